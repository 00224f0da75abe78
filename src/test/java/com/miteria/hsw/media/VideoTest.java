/*
 * Tests the video page, its fullscreen screen, and screens opened from a link, using Robolectric's
 * VideoView and activity shadows. videoPage() reaches the video page through row 2 of the first
 * show. Fullscreen is tested by building VideoPlayerFullscreenActivity from the page's
 * startActivityForResult intent, then feeding its result back with receiveResult. fromLink fetches
 * an item's JSON through ContentItemsService and rewrites the item's own link, so the built screen
 * can only rely on the JSON it is handed.
 */
package com.miteria.hsw.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.miteria.hsw.R;
import com.miteria.hsw.activity.ArticlePageActivity;
import com.miteria.hsw.activity.HSWBaseActivity;
import com.miteria.hsw.activity.HSWCarousel;
import com.miteria.hsw.activity.PodcastActivity;
import com.miteria.hsw.activity.VideoPlayerActivity;
import com.miteria.hsw.activity.VideoPlayerFullscreenActivity;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.service.AudioStreamingService;
import com.miteria.hsw.service.ContentItemsService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

import roboguice.RoboGuice;

public class VideoTest extends MediaScreens {

    /** The still, then the 800k rendition inline; playing stops audio; a touch shows fullscreen. */
    @Test
    public void videoRowPlays800kInline() {
        VideoPlayerActivity page = videoPage();
        VideoView video = (VideoView) page.findViewById(R.id.video_view);
        // The video is given the 800k rendition before play is pressed, while the still is still
        // showing.
        assertEquals(server.getBaseUrl() + "/media/vid-3004-800k.mp4", shadowOf(video).getVideoURIString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_still).getVisibility());

        page.findViewById(R.id.play_button).performClick();
        // Starting a video first sends action_stop to AudioStreamingService.
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioStreamingService.class.getName(), stop.getComponent().getClassName());
        assertEquals("action_stop", stop.getAction());
        assertEquals(View.GONE, page.findViewById(R.id.video_still).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.play_button).getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        View fullscreen = page.findViewById(R.id.fullscreen_button);
        // A touch on the video shows the fullscreen button.
        touch(video);
        assertEquals(View.VISIBLE, fullscreen.getVisibility());
        // Moving the main looper clock ahead 3 seconds lets the delayed hide run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, fullscreen.getVisibility());
    }

    /** Fullscreen plays from the inline position; back or the video's end returns its position to the page. */
    @Test
    public void fullscreenPlaysFromPositionAndReturnsIt() {
        VideoPlayerActivity page = videoPage();
        page.findViewById(R.id.play_button).performClick();
        VideoView video = (VideoView) page.findViewById(R.id.video_view);
        video.seekTo(15000);
        touch(video);
        page.findViewById(R.id.fullscreen_button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        // The page must ask for a result with this request code, because the position comes back
        // through that result.
        assertEquals(VideoPlayerFullscreenActivity.REQUET_CODE, asked.requestCode);

        VideoPlayerFullscreenActivity full = Robolectric.buildActivity(VideoPlayerFullscreenActivity.class, asked.intent).setup().get();
        VideoView fullVideo = (VideoView) full.findViewById(R.id.video_view);
        assertEquals(server.getBaseUrl() + "/media/vid-3004-800k.mp4", shadowOf(fullVideo).getVideoURIString());
        // Fullscreen starts from the 15000 ms that was set on the inline video.
        assertEquals(15000, fullVideo.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(fullVideo).getCurrentVideoState());
        fullVideo.seekTo(42000);
        full.onBackPressed();
        assertTrue(full.isFinishing());
        // The result is passed between the two built activities by hand, and the page then seeks
        // its own video to the position it reports.
        shadowOf(page).receiveResult(asked.intent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        assertEquals(42000, video.getCurrentPosition());

        // played to its end, fullscreen closes the same way
        page.findViewById(R.id.fullscreen_button).performClick();
        asked = shadowOf(page).getNextStartedActivityForResult();
        full = Robolectric.buildActivity(VideoPlayerFullscreenActivity.class, asked.intent).setup().get();
        fullVideo = (VideoView) full.findViewById(R.id.video_view);
        fullVideo.seekTo(60000);
        // Calls the completion listener directly, as the video would at its end.
        shadowOf(fullVideo).getOnCompletionListener().onCompletion(null);
        assertTrue(full.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(full).getResultIntent());
        assertEquals(60000, video.getCurrentPosition());
    }

    /** A link's content JSON builds the screen without a fetch; back and up rebuild the carousel. */
    @Test
    public void linkBuildsScreenFromJsonAndBackRebuildsCarousel() {
        VideoPlayerActivity video = fromLink(VideoPlayerActivity.class, "4001");
        assertEquals(View.VISIBLE, video.findViewById(R.id.play_button).getVisibility());
        assertEquals(server.getBaseUrl() + "/media/vid-4001-800k.mp4", shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString());
        ArticlePageActivity article = fromLink(ArticlePageActivity.class, "1001");
        // Article 1001 builds a pager with three pages from the JSON alone.
        assertEquals(3, ((ViewPager) article.findViewById(R.id.pager)).getAdapter().getCount());
        PodcastActivity podcast = fromLink(PodcastActivity.class, "3001");
        assertEquals("Why Do Cats Knock Things Over?", ((TextView) podcast.findViewById(R.id.title)).getText().toString());

        for (HSWBaseActivity screen : new HSWBaseActivity[] {video, article, podcast}) {
            screen.onBackPressed();
            assertCarouselRebuilt(screen);
            // Up is tried after back on the same screen, and each must start the carousel again.
            screen.onSupportNavigateUp();
            assertCarouselRebuilt(screen);
            assertTrue(screen.isFinishing());
        }
    }

    private static VideoPlayerActivity videoPage() {
        VideoPlayerActivity page = openEpisode(showPage(0), 2, VideoPlayerActivity.class);
        final View play = page.findViewById(R.id.play_button);
        // The page is returned only once its play button has been shown.
        waitFor(() -> play.getVisibility() == View.VISIBLE);
        return page;
    }

    private static void touch(View view) {
        // A single down event at (10,10) is the whole touch; no up event follows.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    /** The content JSON a link brings, then the screen created from it with from_deeplink. */
    private static <T extends Activity> T fromLink(Class<T> screen, String id) {
        // A one-element array lets the anonymous callback pass the response out, since a captured
        // local can't be reassigned.
        final String[] json = new String[1];
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ContentItemsService.class)
                .getContentForContentId(id, new HSWCallback<String>() {
                    @Override
                    public void onSuccess(String response, HSWNetworkResponse networkResponse) {
                        json[0] = response;
                    }

                    @Override
                    public void onFailure(String errMessage, VolleyError error) {
                    }
                });
        waitFor(() -> json[0] != null);
        // its links then lead nowhere, so a fetch could only fail
        String self = server.getBaseUrl() + "/contents/";
        Intent link = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("from_deeplink", true).putExtra("content_item_json", json[0].replace(self + id, self + "0"));
        return Robolectric.buildActivity(screen, link).create().get();
    }

    private static void assertCarouselRebuilt(Activity from) {
        Intent parent = shadowOf(from).getNextStartedActivity();
        assertEquals(HSWCarousel.class.getName(), parent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the new carousel the only screen in its task.
        assertTrue((parent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
