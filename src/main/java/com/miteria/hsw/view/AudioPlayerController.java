package com.miteria.hsw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miteria.hsw.R;

import java.util.concurrent.TimeUnit;

import roboguice.util.Strings;

/**
 * The Class AudioPlayerController.
 */
public class AudioPlayerController extends LinearLayout implements View.OnClickListener {
    /** The audio player control. */
    protected AudioPlayerControl audioPlayerControl;
    /** The time elapsed view. */
    protected TextView timeElapsedView;
    /** The time remaining view. */
    protected TextView timeRemainingView;
    /** The progress seek bar. */
    protected SeekBar progressSeekBar;
    /** The play view. */
    protected View playView;
    /** The pause view. */
    protected View pauseView;
    /** The fast rewind view. */
    protected View fastRewindView;
    /** The fast forward view. */
    protected View fastForwardView;
    /** Boolean flag to know whether the seek bar track is in progress or not. */
    protected boolean isSeekBarTrackInProgress;
    /** The Constant FAST_SEEK_TIME_INTERVAL. */
    private static final int FAST_SEEK_TIME_INTERVAL = 30;
    /** The Constant DURATION_FORMAT_HOURS. */
    private static final String DURATION_FORMAT_HOURS = "%1$s:%2$s:%3$s";
    /** The Constant DURATION_FORMAT_MINUTES. */
    private static final String DURATION_FORMAT_MINUTES = "%1$s:%2$s";

    /**
     * Instantiates a new audio player controller.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public AudioPlayerController(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new audio player controller.
     *
     * @param context the context
     */
    public AudioPlayerController(final Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new audio player controller.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public AudioPlayerController(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.audio_player_controller, this);
        timeElapsedView = (TextView) findViewById(R.id.time_elapsed);
        timeRemainingView = (TextView) findViewById(R.id.time_remaining);
        progressSeekBar = (SeekBar) findViewById(R.id.progress_seek_bar);
        playView = findViewById(R.id.play);
        pauseView = findViewById(R.id.pause);
        fastRewindView = findViewById(R.id.fast_rewind);
        fastForwardView = findViewById(R.id.fast_forward);
        // The seek and play controls stay disabled until initialize supplies a duration. Pause is
        // left enabled.
        playView.setEnabled(false);
        fastRewindView.setEnabled(false);
        fastForwardView.setEnabled(false);
        playView.setOnClickListener(this);
        pauseView.setOnClickListener(this);
        fastRewindView.setOnClickListener(this);
        fastForwardView.setOnClickListener(this);

        // A seek is reported only when the drag is released. This avoids seeking on every
        // intermediate progress change.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag is cleared first, so the next progress update can move the thumb again.
                isSeekBarTrackInProgress = false;
                if (audioPlayerControl != null) {
                    final int currentPosition = seekBar.getProgress();
                    audioPlayerControl.onSeekChanged(currentPosition);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarTrackInProgress = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }

    /**
     * Sets the player control listener.
     *
     * @param audioPlayerControl the new player control listener
     */
    public void setPlayerControlListener(final AudioPlayerControl audioPlayerControl) {
        this.audioPlayerControl = audioPlayerControl;
    }

    /**
     * Initializes the progress, time labels and play state.
     *
     * @param totalDuration the total duration
     * @param currentPosition the current position
     * @param isPaused whether playback is paused
     */
    public void initialize(final int totalDuration, final int currentPosition, final boolean isPaused) {
        // The max, the progress and the labels all use milliseconds, the same unit
        // getDurationString assumes.
        progressSeekBar.setMax(totalDuration);
        // Progress is not set while the user drags, so the thumb does not jump under the finger.
        // The labels below still update.
        if(!isSeekBarTrackInProgress) {
            progressSeekBar.setProgress(currentPosition);
        }
        timeElapsedView.setText(getDurationString(currentPosition, false));
        // The remaining time is the total less the position, as in updateMediaProgress. For
        // example, 125000 ms at position 0 displays as "-02:05".
        timeRemainingView.setText(getDurationString(totalDuration - currentPosition, true));
        playView.setEnabled(true);
        fastRewindView.setEnabled(true);
        fastForwardView.setEnabled(true);
        playView.setVisibility(isPaused ? View.VISIBLE : View.GONE);
        pauseView.setVisibility(isPaused ? View.GONE : View.VISIBLE);
    }

    /**
     * Re initialize.
     */
    public void reInitialize() {
        // Resets to "00:00" and "-00:00" with play enabled. Fast seek stays disabled until the
        // next initialize.
        progressSeekBar.setMax(0);
        progressSeekBar.setProgress(0);
        timeElapsedView.setText(getDurationString(0, false));
        timeRemainingView.setText(getDurationString(0, true));
        playView.setEnabled(true);
        fastRewindView.setEnabled(false);
        fastForwardView.setEnabled(false);
        playView.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.GONE);
    }

    /**
     * Update media progress.
     *
     * @param totalDuration the total duration
     * @param currentPosition the current position
     */
    public void updateMediaProgress(final int totalDuration, final int currentPosition) {
        if(!isSeekBarTrackInProgress) {
            progressSeekBar.setProgress(currentPosition);
        }
        timeElapsedView.setText(getDurationString(currentPosition, false));
        // For example, a total of 3725000 and a position of 65000 leave 3660000, shown as
        // "-01:01:00".
        timeRemainingView.setText(getDurationString(totalDuration - currentPosition, true));
    }

    /**
     * Sets the checks if is playing.
     */
    public void setIsPlaying() {
        playView.setVisibility(View.GONE);
        pauseView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the checks if is paused.
     */
    public void setIsPaused() {
        playView.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.GONE);
    }

    /**
     * Fast seek time interval.
     *
     * @return the int
     */
    private int getFastSeekTimeInterval() {
        // 30 seconds gives 30000 ms.
        return (int)TimeUnit.SECONDS.toMillis(FAST_SEEK_TIME_INTERVAL);
    }

    /**
     * Gets the duration string.
     *
     * @param duration the duration
     * @param isRemaining the is remaining
     * @return the duration string
     */
    private String getDurationString(final int duration, final boolean isRemaining) {
        // For example, 3725000 ms gives 1 h, 2 min and 5 s, shown as "01:02:05". Under one hour
        // the hours are dropped, so 125000 ms shows "02:05".
        final long hours = TimeUnit.MILLISECONDS.toHours(duration);
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(hours);
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes);
        // Values below 10 get a leading zero. Larger values pass through unchanged.
        String hoursString = Strings.toString(hours < 10 ? "0" + hours : hours);
        String minutesString = Strings.toString(minutes < 10 ? "0" + minutes : minutes);
        String secondsString = Strings.toString(seconds < 10 ? "0" + seconds : seconds);
        // Remaining time is prefixed with a minus sign.
        String padding = isRemaining ? "-" : "";
        return padding + (hours > 0 ? String.format(DURATION_FORMAT_HOURS, hoursString, minutesString, secondsString) : String.format(DURATION_FORMAT_MINUTES, minutesString, secondsString));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fast_rewind:
                if (audioPlayerControl != null) {
                    final int currentPosition = progressSeekBar.getProgress();
                    // The new position is not clamped to 0 or to the max here. onRewind is called
                    // before onSeekChanged.
                    final int newPosition = currentPosition - getFastSeekTimeInterval();
                    audioPlayerControl.onRewind();
                    audioPlayerControl.onSeekChanged(newPosition);
                }
                break;
            case R.id.play:
                if (audioPlayerControl != null) {
                    // True when progress is past 0, meaning playback resumes rather than starts.
                    audioPlayerControl.onAudioPlay(progressSeekBar.getProgress() > 0);
                }
                // The button swap happens even when no listener is set.
                playView.setVisibility(View.GONE);
                pauseView.setVisibility(View.VISIBLE);
                break;
            case R.id.pause:
                if (audioPlayerControl != null) {
                    audioPlayerControl.onAudioPause();
                }
                playView.setVisibility(View.VISIBLE);
                pauseView.setVisibility(View.GONE);
                break;
            case R.id.fast_forward:
                if (audioPlayerControl != null) {
                    final int currentPosition = progressSeekBar.getProgress();
                    // The new position is 30000 ms ahead and may pass the max. onFastForward is
                    // called before onSeekChanged.
                    final int newPosition = currentPosition + getFastSeekTimeInterval();
                    audioPlayerControl.onFastForward();
                    audioPlayerControl.onSeekChanged(newPosition);
                }
                break;
        }
    }

    /**
     * The listener interface for receiving audioPlayerControl events.
     * The object implementing this interface is registered with
     * setPlayerControlListener. When the audioPlayerControl event
     * occurs, that object's appropriate method is invoked.
     *
     */
    public interface AudioPlayerControl {

        /**
         * On audio play.
         *
         * @param isResume the is resume
         */
        void onAudioPlay(boolean isResume);

        /**
         * On audio pause.
         */
        void onAudioPause();

        /**
         * On seek changed.
         *
         * @param currentPosition the new position
         */
        void onSeekChanged(int currentPosition);

        /**
         * On fast forward.
         */
        void onFastForward();

        /**
         * On rewind.
         */
        void onRewind();
    }
}
