/*
 * Exercises the show page, podcast page, audio player screen and AudioStreamingService, using
 * Robolectric shadows in place of real media and telephony. The player and service fields carry
 * state between the helpers and the tests. ShadowMediaPlayer's create listener stores each new
 * shadow player in player, play() builds the service by hand, and deliver() passes it the
 * start-service intents that the screens queue, because Robolectric only records those intents.
 * stopPlayer sends action_stop after any test that built a service.
 */
package com.miteria.hsw.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.miteria.hsw.R;
import com.miteria.hsw.activity.AudioPlayerActivity;
import com.miteria.hsw.adapter.EpisodeAdapter;
import com.miteria.hsw.activity.PodcastActivity;
import com.miteria.hsw.activity.ShowPageActivity;
import com.miteria.hsw.activity.VideoPlayerActivity;
import com.miteria.hsw.service.AudioStreamingService;
import com.miteria.hsw.storage.MemoryStore;
import com.miteria.hsw.util.AdUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import roboguice.RoboGuice;

public class ShowPodcastTest extends MediaScreens {

    private static final String CATS = "Why Do Cats Knock Things Over?";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set from the media player create listener and read inside wait conditions; each new player
     * replaces the one before, which failedStreamPlaysAgain uses to tell a second player from the
     * first.
     */
    private volatile ShadowMediaPlayer player;
    /**
     * Stays null unless play() or failedStreamPlaysAgain builds a service; stopPlayer checks for
     * this.
     */
    private AudioStreamingService service;

    /** Header, toolbar and status bar in the art's colour, the episodes; rows open their screens. */
    @Test
    public void showRowOpensShowPage() {
        ShowPageActivity page = showPage(0);
        assertEquals("Curious Minds Hour", page.getSupportActionBar().getTitle());
        assertEquals("Two friends chase down the everyday questions nobody else bothers to ask.", text(page, R.id.shows_description));
        final ImageView art = (ImageView) page.findViewById(R.id.shows_thumb_image);
        waitFor(() -> art.getDrawable() instanceof BitmapDrawable);
        // Pixel (0,0) of the loaded art is the colour the toolbar is compared with.
        int artColor = ((BitmapDrawable) art.getDrawable()).getBitmap().getPixel(0, 0);
        int bar = ((ColorDrawable) page.findViewById(R.id.tool_bar).getBackground()).getColor();
        // the dominant colour is the art's, quantised to 5 bits a channel
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Math.abs((artColor >>> shift & 255) - (bar >>> shift & 255)) < 8);
        }
        // The status bar must use exactly the toolbar's colour.
        assertEquals(bar, page.getWindow().getStatusBarColor());

        // Position 1 is the first episode, a podcast, and position 2 is a video, because position
        // 0 is the header.
        tapEpisode(page, 1);
        Intent podcast = shadowOf(page).getNextStartedActivity();
        assertEquals(PodcastActivity.class.getName(), podcast.getComponent().getClassName());
        assertTrue(podcast.getStringExtra("content_item_json").contains(CATS));
        tapEpisode(page, 2);
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // the header and the show's 4 episodes; a short page ends paging, so no loading row
        assertEquals(5, ((ListView) page.findViewById(R.id.episode_list)).getAdapter().getCount());
    }

    /** With a show the server doesn't know: paging stops, the loading view goes, no rows. */
    @Test
    public void unknownShowLeavesEmptyList() {
        // The feed URL is a name the server doesn't know, so the first page comes back empty.
        Intent intent = new Intent(app, ShowPageActivity.class)
                .putExtra("show_json", "{\"article_title\":\"No Such Show\",\"video_feed_url\":\"No Such Show\"}");
        ShowPageActivity page = Robolectric.buildActivity(ShowPageActivity.class, intent).setup().get();
        ListView episodes = (ListView) page.findViewById(R.id.episode_list);
        // The list wraps the EpisodeAdapter together with its header, so it is unwrapped here to
        // read the paging flag.
        final EpisodeAdapter adapter = (EpisodeAdapter) ((HeaderViewListAdapter) episodes.getAdapter()).getWrappedAdapter();
        waitFor(() -> !adapter.shouldContinueLoading());
        assertEquals(View.GONE, page.findViewById(R.id.loading_view).getVisibility());
        // A count of 1 means only the header is left.
        assertEquals(1, episodes.getAdapter().getCount());
    }

    /** Art, title, date, description, the duration from the request by referenceId; play. */
    @Test
    public void podcastRowOpensPodcastPage() {
        ShowPageActivity show = showPage(0);
        tapEpisode(show, 1);
        Intent row = shadowOf(show).getNextStartedActivity();
        // a copy without its duration: the page must get it by the episode's referenceId
        row.putExtra("content_item_json", row.getStringExtra("content_item_json").replace("\"duration\":1920", "\"duration\":0"));
        // The page has to show 32 min, which is 1920 s, so that value can only come from the
        // request by referenceId and not from the edited intent.
        PodcastActivity page = Robolectric.buildActivity(PodcastActivity.class, row).setup().get();
        assertEquals(CATS, text(page, R.id.title));
        // Only the month and year are fixed; any day number matches.
        assertTrue(text(page, R.id.date_added).matches("March \\d+, 2016"));
        assertEquals("We dig into play, hunting instinct and attention seeking. Spoiler: it is mostly attention.", text(page, R.id.description));
        final View duration = page.findViewById(R.id.duration);
        waitFor(() -> duration.getVisibility() == View.VISIBLE);
        assertEquals("32 min", text(page, R.id.duration));
        final ImageView art = (ImageView) page.findViewById(R.id.podcast_small_image);
        waitFor(() -> art.getDrawable() instanceof BitmapDrawable);

        page.findViewById(R.id.play_button).performClick();
        // The play click queues AudioPlayerActivity, which is built here and shows the same title.
        assertEquals(CATS, text(startNext(page, AudioPlayerActivity.class), R.id.title));
    }

    /** NowPlaying, the asset URL streamed, progress, pause and play, scrub, -30 s and +30 s. */
    @Test
    public void playerStreamsAssetWithControls() {
        AudioPlayerActivity audio = play();
        MemoryStore store = RoboGuice.getInjector(app).getInstance(MemoryStore.class);
        // Reads the now-playing item from the MemoryStore handed out by the app's RoboGuice
        // injector.
        assertEquals(CATS, store.getNowPlaying().getNowPlayingItem().getTitle());
        assertEquals(DataSource.toDataSource(server.getBaseUrl() + "/media/cmh-0001.wav"), player.getDataSource());
        SeekBar bar = (SeekBar) audio.findViewById(R.id.progress_seek_bar);
        // 1920000 ms is the length registered in play(), which is 32 minutes.
        assertEquals(1920000, bar.getMax());
        waitFor(() -> "00:01".equals(text(audio, R.id.time_elapsed)));

        // click() also calls deliver(), so the service receives the pause intent before the
        // assertion runs.
        click(audio, R.id.pause);
        assertEquals(State.PAUSED, player.getState());
        assertEquals(View.VISIBLE, audio.findViewById(R.id.play).getVisibility());
        click(audio, R.id.play);
        assertEquals(State.STARTED, player.getState());

        bar.setProgress(600000);
        // setProgress alone is not treated as a scrub; the stop-tracking callback is called by
        // hand, as when the user releases the thumb, and deliver() then passes on what it started.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        deliver();
        assertEquals(600000, player.getPendingSeek());
        click(audio, R.id.fast_rewind);
        // Rewind asks for 30 s before 600000 ms. Fast forward then gives 630000, which is 30 s
        // past 600000 and not past the pending 570000.
        assertEquals(570000, player.getPendingSeek());
        click(audio, R.id.fast_forward);
        assertEquals(630000, player.getPendingSeek());

        // A player screen that is destroyed takes no more of the service's broadcasts.
        ActivityController<AudioPlayerActivity> closed = Robolectric.buildActivity(AudioPlayerActivity.class, audio.getIntent()).setup();
        String elapsed = text(closed.get(), R.id.time_elapsed);
        closed.destroy();
        // Sent synchronously, so any registered receiver runs before the assertions; 65000 ms
        // shows as 01:05.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("action_update_progress_bar")
                .putExtra("key_media_duration", 1920000).putExtra("key_media_current_position", 65000));
        assertEquals("01:05", text(audio, R.id.time_elapsed));
        // The destroyed screen keeps the label it had before the broadcast.
        assertEquals(elapsed, text(closed.get(), R.id.time_elapsed));

        // A destroyed service releases its player and stops listening for calls.
        service.onDestroy();
        // State.END means the shadow player was released.
        assertEquals(State.END, player.getState());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)));
    }

    /** With a stream that fails to open: playing it again starts a new player. */
    @Test
    public void failedStreamPlaysAgain() {
        String url = server.getBaseUrl() + "/media/cmh-0001.wav";
        // Any player given this URL throws this IOException when its data source is set.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        service = Robolectric.buildService(AudioStreamingService.class).create().get();
        Intent play = new Intent("action_play").putExtra("key_media_url", url);
        // The play intent goes straight to the service, with no screens involved.
        service.onStartCommand(play, 0, 1);
        waitFor(() -> player != null && player.getState() == State.END);
        // Kept so the next wait can require a different player object, not the released one.
        ShadowMediaPlayer failed = player;
        service.onStartCommand(play, 0, 1);
        waitFor(() -> player != failed && player.getState() == State.END);
    }

    /** The notification's pause and stop, and a phone call pausing until it ends. */
    @Test
    public void notificationAndPhoneCallControlPlayer() {
        AudioPlayerActivity audio = play();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The player's notification is posted under id 2.
        Notification panel = shadowOf(nm).getNotification(2);
        assertEquals(CATS, panel.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pause", panel.actions[0].title.toString());
        assertEquals("Stop", panel.actions[1].title.toString());

        // call() sets the call state, broadcasts the change and idles the main looper, so the
        // service's receiver has run before the checks.
        call(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(State.PAUSED, player.getState());
        assertEquals(View.VISIBLE, audio.findViewById(R.id.play).getVisibility());
        call(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(State.STARTED, player.getState());
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Once the call ends, the audio mode is back to normal and the speakerphone is off.
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        assertFalse(audioManager.isSpeakerphoneOn());

        // The intents saved in the notification's pending intents are handed to the service
        // directly, as a tap on the action would deliver them.
        service.onStartCommand(shadowOf(panel.actions[0].actionIntent).getSavedIntent(), 0, 1);
        assertEquals(State.PAUSED, player.getState());
        // While paused, the panel's first action reads Play.
        assertEquals("Play", shadowOf(nm).getNotification(2).actions[0].title.toString());
        service.onStartCommand(shadowOf(panel.actions[1].actionIntent).getSavedIntent(), 0, 1);
        assertEquals(State.END, player.getState());
        // Stop also removes the panel.
        assertNull(shadowOf(nm).getNotification(2));

        // A new service, as after a restart, that is told to stop posts no panel.
        Robolectric.buildService(AudioStreamingService.class).create().get().onStartCommand(new Intent("action_stop"), 0, 1);
        assertNull(shadowOf(nm).getNotification(2));
    }

    /** The podcast and video pages each hold a 300x250 ad with the unit and extras AdUtils builds. */
    @Test
    public void podcastAndVideoPagesShowAds() {
        ShowPageActivity show = showPage(0);
        // The unit path and the s2 to s4 extras follow the section, the media type and the show
        // name.
        assertAd(openEpisode(show, 1, PodcastActivity.class), "shows/podcasts/curiousmindshour", "s2=shows, s3=podcasts, s4=curiousmindshour");
        assertAd(openEpisode(show, 2, VideoPlayerActivity.class), "shows/videos/curiousmindshour", "s2=shows, s3=videos, s4=curiousmindshour");
    }

    @After
    public void stopPlayer() {
        // Tests that never built a service leave it null and skip the stop.
        if (service != null) {
            service.onStartCommand(new Intent("action_stop"), 0, 1);
        }
    }

    private void assertAd(Activity page, String path, String extras) {
        final View ad = ((ViewGroup) page.findViewById(R.id.ad_container)).getChildAt(0);
        assertTrue(ad instanceof AdView);
        // The sizes are in dp, so 300x250 at density 2 must measure 600x500 pixels.
        float dp = page.getResources().getDisplayMetrics().density;
        waitFor(() -> ad.getMeasuredWidth() > 0);
        assertEquals(Math.round(300 * dp), ad.getMeasuredWidth());
        assertEquals(Math.round(250 * dp), ad.getMeasuredHeight());
        // The last AdView log line belongs to the ad that loaded most recently.
        String log = ShadowLog.getLogsForTag("AdView").get(ShadowLog.getLogsForTag("AdView").size() - 1).msg;
        assertTrue(log, log.startsWith("loadAd " + AdUtils.BASE_ANDROID_AD_PATH + "/" + path + " "));
        assertTrue(log, log.contains("s1=android_app, " + extras + ", pos=apprectangle, size=[300, 250]"));
    }

    /** The podcast row, play on its page, and the streaming service running what the player asked. */
    private AudioPlayerActivity play() {
        String url = server.getBaseUrl() + "/media/cmh-0001.wav";
        // ShadowMediaPlayer needs media info for a data source before it can be set; this gives it
        // a 1920000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1920000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        PodcastActivity podcast = openEpisode(showPage(0), 1, PodcastActivity.class);
        podcast.findViewById(R.id.play_button).performClick();
        AudioPlayerActivity audio = startNext(podcast, AudioPlayerActivity.class);
        // The service is built only after the screens have queued their intents, so deliver() has
        // the play request waiting for it.
        service = Robolectric.buildService(AudioStreamingService.class).create().get();
        deliver();
        waitFor(() -> player != null && player.getState() == State.STARTED);
        return audio;
    }

    /** Hands the service the intents started for it. */
    private void deliver() {
        // Each getNextStartedService call removes one queued intent, so the loop ends once the
        // queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(i, 0, 1);
        }
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        deliver();
    }

    private void call(int state) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
