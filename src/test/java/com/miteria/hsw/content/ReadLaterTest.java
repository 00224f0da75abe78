/*
 * Drives the read-later feature end to end, checking it through a ReadLaterService built on the
 * test application. A podcast screen's button saves and unsaves the item and swaps its drawable. A
 * freshly built carousel then lists the saved item on its fourth tab, a row tap starts a podcast
 * screen for it, and a leftward drag removes it. The steps depend on their order: the item is
 * saved, unsaved, then saved again before the carousel is built, so the list holds exactly one row
 * to open and swipe.
 */
package com.miteria.hsw.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miteria.hsw.R;
import com.miteria.hsw.activity.HSWCarousel;
import com.miteria.hsw.activity.PodcastActivity;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.service.ReadLaterService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The read-later button saves and removes; tab 3 lists, opens and swipes away saved items. */
public class ReadLaterTest extends ContentTestBase {

    @Test
    public void saveListOpenAndSwipeAway() throws Exception {
        final ContentItem podcast = item("3001");
        final ReadLaterService saved = new ReadLaterService(RuntimeEnvironment.getApplication());
        // The button must first show the off drawable, so item 3001 is not saved when the test
        // begins; this click is what stores it.
        ImageView button = readLaterButton(open(podcast, PodcastActivity.class), R.drawable.social_readlater);
        button.performClick();
        assertTrue(saved.isArticleInReadLaterList(podcast));
        // A podcast is stored under its reference id; its screen must still show it as saved.
        button = readLaterButton(open(podcast, PodcastActivity.class), R.drawable.social_readlater_on);
        button.performClick();
        // Unlike the save above, the removal is waited for rather than asserted at once.
        waitFor(() -> !saved.isArticleInReadLaterList(podcast));
        assertEquals(R.drawable.social_readlater, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Saving it again is what gives the carousel below exactly one item to list.
        button.performClick();

        // A new carousel reads the list back from the database.
        final HSWCarousel carousel = Robolectric.buildActivity(HSWCarousel.class).setup().get();
        ((ViewGroup) carousel.findViewById(R.id.tab_host)).getChildAt(3).findViewById(R.id.ripple).performClick();
        waitFor(() -> {
            ListView l = (ListView) carousel.findViewById(R.id.read_later_articles);
            return l != null && l.getChildCount() == 1;
        });
        ListView list = (ListView) carousel.findViewById(R.id.read_later_articles);
        View row = list.getChildAt(0);
        assertEquals("Why Do Cats Knock Things Over?", ((TextView) row.findViewById(R.id.search_title)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(carousel).getNextStartedActivity();
        assertEquals(PodcastActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the item as JSON, and reference id CMH-0001 shows that the
        // saved podcast is the one opened.
        assertTrue(next.getStringExtra("content_item_json").contains("\"reference_id\":\"CMH-0001\""));

        // Swipe the row far to the left.
        float y = (row.getTop() + row.getBottom()) / 2f;
        // Drags along the row's vertical middle from 90% to 10% of the list width; for a 480-pixel
        // list that is from x 432 to x 48.
        drag(list, list.getWidth() * 0.9f, y, list.getWidth() * 0.1f, y);
        waitFor(() -> !saved.isArticleInReadLaterList(podcast));
        assertEquals(0, list.getAdapter().getCount());
        // With the last row gone, the empty-list view is shown in its place.
        assertTrue(carousel.findViewById(R.id.no_read_later_articles).isShown());
    }

    private static ImageView readLaterButton(PodcastActivity screen, int shownState) {
        ImageView button = (ImageView) screen.findViewById(R.id.read_later_button);
        assertEquals(shownState, shadowOf(button.getDrawable()).getCreatedFromResId());
        return button;
    }
}
