/*
 * Checks a podcast screen's share buttons and its related-items strip against the test content
 * server. Each button is clicked through share(), which returns the intent the click started.
 * Before install() runs, Facebook and Twitter open web share pages. install() then registers
 * activities for both apps that accept plain-text ACTION_SEND, and after that the screen targets
 * those apps instead. The related test stops the shared server partway through and starts a new
 * one in finally, so a server is running again even when an assertion fails.
 */
package com.miteria.hsw.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miteria.hsw.R;
import com.miteria.hsw.activity.PodcastActivity;
import com.miteria.hsw.view.RelatedStuffCarouselView;

import contentserver.ContentServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShareAndRelatedTest extends ContentTestBase {

    /** Facebook and Twitter share through their app when installed, else their web page; share sends the text. */
    @Test
    public void shareTitleAndLink() throws Exception {
        PodcastActivity podcast = open(item("3002"), PodcastActivity.class);
        // The expected share text is the title, one space, then the item's link on the test
        // server, such as the base URL followed by /contents/3002.
        String message = "The Secret Life of Escalators " + server.getBaseUrl() + "/contents/3002";

        Intent facebook = share(podcast, R.id.facebook_button);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        // With no apps installed, the message is appended unencoded to the web share URL and
        // opened with ACTION_VIEW.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + message, facebook.getDataString());
        Intent twitter = share(podcast, R.id.twitter_button);
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://twitter.com/intent/tweet?text=" + message, twitter.getDataString());
        Intent chooser = share(podcast, R.id.send_button);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(message, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Order matters here: the web-page assertions above only hold while neither app is
        // registered with the package manager.
        install(new ComponentName("com.facebook.katana", "com.facebook.ShareActivity"));
        install(new ComponentName("com.twitter.android", "com.twitter.ComposerActivity"));
        facebook = share(podcast, R.id.facebook_button);
        // Facebook is targeted by package only, while Twitter below is targeted by its exact
        // component.
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(message, facebook.getStringExtra(Intent.EXTRA_TEXT));
        twitter = share(podcast, R.id.twitter_button);
        assertEquals(new ComponentName("com.twitter.android", "com.twitter.ComposerActivity"), twitter.getComponent());
        assertEquals(message, twitter.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Up to 10 related items, a row opens its screen; an item related to nothing hides the
     * strip; with the server down no rows show.
     */
    @Test
    public void relatedStripOpensRelatedItem() throws Exception {
        PodcastActivity podcast = open(item("3101"), PodcastActivity.class);
        final RecyclerView related = (RecyclerView) podcast.findViewById(R.id.related_stuff_view);
        waitFor(() -> related.getChildCount() > 0);
        // Ten items is the most the strip holds.
        assertEquals(10, related.getAdapter().getItemCount());
        related.getChildAt(0).performClick();
        // peek leaves the intent queued, and startNext further down relies on this to open that
        // same screen.
        Intent next = shadowOf(podcast).peekNextStartedActivity();
        assertEquals(PodcastActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("content_item_json").contains("\"title\":\"Why Do Knuckles Crack?\""));

        // A strip built directly for item 1007, which is related to nothing, hides itself once its
        // result arrives.
        final RelatedStuffCarouselView lone = new RelatedStuffCarouselView(podcast);
        lone.init(item("1007"));
        waitFor(() -> lone.getVisibility() == View.GONE);

        // With the server stopped, the related request for the next screen can only fail.
        server.stop();
        try {
            // Opens the screen queued by the row click above; its strip is the one that loads
            // while the server is down.
            final View strip = startNext(podcast, PodcastActivity.class).findViewById(R.id.related_stuff_layout);
            // The test continues once loading has finished, so the check that follows is not made
            // while the request is still pending.
            waitFor(() -> !strip.findViewById(R.id.loading_view).isShown());
            assertFalse(strip.findViewById(R.id.related_stuff_view).isShown());
        } finally {
            // Reassigns the shared server field so that later tests use the new instance.
            server = ContentServer.start(0);
        }
    }

    private static Intent share(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void install(ComponentName app) throws Exception {
        // Implicit activity starts match only filters in the default category, so the filter needs
        // CATEGORY_DEFAULT as well as the ACTION_SEND text/plain pair.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity has to exist in the package manager before a filter can be attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, send);
    }
}
