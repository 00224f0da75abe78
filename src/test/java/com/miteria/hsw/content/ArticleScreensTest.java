/*
 * Checks the article pager, the image gallery and analytics logging, opening each item as a feed
 * row does through ContentTestBase. Every WebView here is shadowed by LoadingWebView, so each HTML
 * load also reports a successful page load. html() reads back the last HTML given to a page's web
 * view. Pages are taken from the activity's fragment list by index, and analytics is checked as
 * lines logged under AnalyticsService.TAG.
 */
package com.miteria.hsw.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.miteria.hsw.R;
import com.miteria.hsw.activity.ArticlePageActivity;
import com.miteria.hsw.activity.ImageGalleryActivity;
import com.miteria.hsw.activity.VideoPlayerActivity;
import com.miteria.hsw.analytics.AnalyticsService;
import com.miteria.hsw.util.Constants;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The shadow applies to every test in this class.
 */
@Config(shadows = ArticleScreensTest.LoadingWebView.class)
public class ArticleScreensTest extends ContentTestBase {

    /** Reports each page as loaded, as the platform's web view does (Robolectric's never does). */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // The client's load callbacks run first, and then super records the load that html()
            // later reads.
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    private static ArticlePageActivity openArticle(String id, int pages) throws Exception {
        final ArticlePageActivity article = open(item(id), ArticlePageActivity.class);
        // The pager gets its adapter asynchronously, so its page count is checked only after
        // polling.
        waitFor(() -> ((ViewPager) article.findViewById(R.id.pager)).getAdapter() != null);
        assertEquals(pages, ((ViewPager) article.findViewById(R.id.pager)).getAdapter().getCount());
        return article;
    }

    private static View page(ArticlePageActivity article, int index) {
        // The fragment at that index in the manager's list is taken as that page.
        return article.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static String html(View page) {
        ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) page.findViewById(R.id.article_web_view)).getLastLoadDataWithBaseURL();
        // The asset base URL lets relative links in the HTML resolve from the app's assets.
        assertEquals("file:///android_asset/", load.baseUrl);
        return load.data;
    }

    /** Pages from the generator with the assets, each with only its own video; prev/next; toolbar hides on scroll. */
    @Test
    public void readArticlePageByPage() throws Exception {
        ArticlePageActivity article = openArticle("1001", 3);
        // Opening and closing both assets fails the test if either file is missing, so the links
        // below point at real files.
        article.getAssets().open("hsw.css").close();
        article.getAssets().open("hsw.js").close();
        String first = html(page(article, 0));
        assertTrue(first.contains("<h1>How Ice Moons Keep Their Hidden Oceans</h1>"));
        // The stylesheet link is absolute, while the script relies on the asset base URL.
        assertTrue(first.contains("href='file:///android_asset/hsw.css'") && first.contains("<script src='hsw.js'>"));
        assertTrue(first.contains("embed-1001-shell.mp4"));
        String second = html(page(article, 1));
        assertTrue(second.contains("<p class='page-title'>A Warm Heart</p>"));
        // The second page carries its own video and not the first page's.
        assertTrue(second.contains("embed-1001-vents.mp4"));
        assertFalse(second.contains("embed-1001-shell.mp4"));

        View scroll = page(article, 0).findViewById(R.id.article_scroll_view);
        // Dragging up by 200 px hides the action bar, and dragging back down shows it again.
        drag(scroll, 100, 300, 100, 100);
        assertFalse(article.getSupportActionBar().isShowing());
        drag(scroll, 100, 100, 100, 300);
        assertTrue(article.getSupportActionBar().isShowing());

        View prev = article.findViewById(R.id.prev_page);
        View next = article.findViewById(R.id.next_page);
        // Trace: on page 0 the next name is page 1. On page 1 it is page 2. On page 2, the last
        // page, the label becomes "Previous" and the name shows page 1.
        assertEquals("Next", text(article, R.id.page_navigation_label));
        assertEquals("A Warm Heart", text(article, R.id.next_page_name));
        assertFalse(prev.isEnabled());
        next.performClick();
        assertEquals("Searching for Life", text(article, R.id.next_page_name));
        assertTrue(prev.isEnabled());
        next.performClick();
        assertEquals("Previous", text(article, R.id.page_navigation_label));
        assertEquals("A Warm Heart", text(article, R.id.next_page_name));
        assertFalse(next.isEnabled());
        prev.performClick();
        assertEquals(1, ((ViewPager) article.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Searching for Life", text(article, R.id.next_page_name));
    }

    /** An image link in a gallery article opens the full-screen pager of its images. */
    @Test
    public void imageLinkOpensGallery() throws Exception {
        ArticlePageActivity article = openArticle("1004", 1);
        // A one-page article hides the page navigator.
        assertEquals(View.GONE, article.findViewById(R.id.page_navigator).getVisibility());
        assertTrue(html(page(article, 0)).contains("<a href='" + Constants.INTERNAL_URL_IMAGE_GALLERY + "'><img"));
        WebView web = (WebView) page(article, 0).findViewById(R.id.article_web_view);
        // Returning true means the client handles the internal gallery link itself, and the next
        // test step expects it to have started the gallery.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Constants.INTERNAL_URL_IMAGE_GALLERY));

        ImageGalleryActivity gallery = startNext(article, ImageGalleryActivity.class);
        ViewPager images = (ViewPager) gallery.findViewById(R.id.image_pager);
        assertEquals(4, images.getAdapter().getCount());
        // The caption and credit shown are those of the first of the four images.
        assertEquals("Yellow blooms cover a dry wash", text(gallery, R.id.captions));
        assertEquals("Photo: Stand-in Studio", text(gallery, R.id.credits));
        CirclePageIndicator indicator = (CirclePageIndicator) gallery.findViewById(R.id.circle_page_indicator);
        assertTrue(indicator.isShown());
        // Moving the indicator moves the image pager with it.
        indicator.setCurrentItem(2);
        assertEquals(2, images.getCurrentItem());
    }

    /** Screen views (plain and with values) and events reach AnalyticsService. */
    @Test
    public void screenViewsAndEventsReachAnalytics() throws Exception {
        ArticlePageActivity article = openArticle("1002", 2);
        assertTrue(analytics().contains("screenView Article View\n"));
        shadowOf(article).clickMenuItem(android.R.id.home);
        assertTrue(article.isFinishing());
        // Events log their fields joined by " | ".
        assertTrue(analytics().contains("event Article | Header | Back button | 0 | null\n"));

        open(item("4001"), VideoPlayerActivity.class);
        String log = analytics();
        // The values appear in braces after the screen name, and each key=value is checked on its
        // own, so their order does not matter.
        assertTrue(log, log.contains("screenView Video Page {") && log.contains("id=4001") && log.contains("title=Mars Rover Wheel Test"));
    }

    private static String analytics() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsService.TAG)) {
            // Each message ends with a newline, so contains() checks can match a whole line.
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }
}
