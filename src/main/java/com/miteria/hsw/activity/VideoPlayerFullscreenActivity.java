/*
 * Plays a video URL full screen, starting at a position in milliseconds given by the caller, and
 * shows a loading view until the player is prepared. On completion or back press, it returns the
 * current playback position with RESULT_OK and finishes, so the inline player can resume from
 * there.
 */
package com.miteria.hsw.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.comscore.analytics.comScore;
import com.miteria.hsw.R;
import com.miteria.hsw.util.Constants;
import com.miteria.hsw.util.CrashlyticsLogger;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class VideoPlayerFullscreenActivity extends RoboFragmentActivity implements MediaPlayer.OnCompletionListener {
    @InjectView(R.id.video_view)
    private VideoView videoView;
    @InjectView(R.id.loading_view)
    private View loadingView;
    @InjectExtra(Constants.Extra.VIDEO_URL)
    private String videoURL;
    @InjectExtra(Constants.Extra.VIDEO_SEEK_POSITION_MILLIS)
    private int seekPositionMillis;

    /**
     * VideoPlayerActivity.onActivityResult matches this code to recognise the position returned by
     * this screen.
     */
    public static final int REQUET_CODE = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_fullscreen);
        final Uri videoURI = Uri.parse(videoURL);
        // Stays visible until the prepared callback below hides it.
        loadingView.setVisibility(View.VISIBLE);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(videoURI);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadingView.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(this);

        // The seek is requested before start so playback resumes where the inline player left off
        // instead of at the beginning.
        videoView.seekTo(seekPositionMillis);
        videoView.start();
        comScore.onUxActive();
        CrashlyticsLogger.logActivityCreated(getClass().getName());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        exitFullscreenActivity();
    }

    @Override
    public void onBackPressed() {
        exitFullscreenActivity();
    }

    /**
     * Completion and back press both end here, so the caller always gets a position, which is the
     * end of the video after completion.
     */
    private void exitFullscreenActivity() {
        Intent data = new Intent();
        comScore.onUxInactive();
        data.putExtra(Constants.Extra.VIDEO_SEEK_POSITION_MILLIS, videoView.getCurrentPosition());
        setResult(RESULT_OK, data);
        finish();
    }
}
