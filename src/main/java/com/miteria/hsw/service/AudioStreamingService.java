/*
 * A started service that streams one audio track at a time through a MediaPlayer, driven by the
 * action of each intent sent to onStartCommand: play, stop, pause, resume or seek. Play hands the
 * uri to a background thread, which builds a new player and prepares it asynchronously; onPrepared
 * then starts playback, starts a timer that broadcasts progress every second, and sets the
 * notification to playing. Changes in player state and progress reach the UI as local broadcasts.
 * A phone-state receiver registered in onCreate pauses playback when a call starts and resumes it
 * when the line goes idle again. Reads and writes of mediaPlayer and mediaUri in the command,
 * setup and control methods all lock on the service instance.
 */
package com.miteria.hsw.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.miteria.hsw.notification.AudioPlayerNotificationPanel;
import com.miteria.hsw.util.Constants;

import java.util.Timer;
import java.util.TimerTask;

import roboguice.util.Ln;

/**
 * The service registers itself as the prepared, completion, info and error listener on each player
 * it creates.
 */
public class AudioStreamingService extends Service implements
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnInfoListener,
		MediaPlayer.OnErrorListener {

	private static final String LOG_TAG = AudioStreamingService.class.getSimpleName();
	/**
	 * Uri of the track last set on the player, compared with each incoming play request to tell a
	 * reopened track from a new one; stopPlayer and a failed setup set it back to null.
	 */
	private String mediaUri;
	/**
	 * Null while no track is loaded; startPlayer replaces it for each new track, and stopPlayer
	 * releases it and sets it to null.
	 */
	private MediaPlayer mediaPlayer;
	private AudioPlayerNotificationPanel audioPlayerNotificationPanel;

	/**
	 * Keeps track of the time that has elapsed for the current played track, so that the seek bar can be updated
	 * accordingly.
	 */
	private Timer trackTimeElapsedTimer;

	/**
	 * Milliseconds, used both as the timer's delay and period and as an offset added to each
	 * reported position; a player at 4200 ms is reported at 5200.
	 */
	public static final int PLAYER_UPDATE_BAR_INTERVAL = 1000;


	@Override
	public void onCreate() {
		super.onCreate();

		// Unregistered in onDestroy; while registered, it pauses and resumes playback around phone
		// calls.
		registerReceiver(callStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		audioPlayerNotificationPanel = new AudioPlayerNotificationPanel(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * This and the player methods below are synchronized with the setup thread of startPlayer,
	 * because both read and write mediaPlayer and mediaUri.
	 */
	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			switch (intent.getAction()) {
				case Constants.MediaEngine.ACTION_PLAY:
					Bundle bundle = intent.getExtras();
					final String uri = bundle.getString(Constants.MediaEngine.KEY_MEDIA_URL);
					// A play request for the uri already loaded only reports the player's current
					// duration, position and paused flag, so a reopened screen can rebuild its
					// controls while playback continues.
					if ((mediaUri != null) && (mediaUri.equals(uri))) {
						// the same track has reopened; just update the UI, not start playing again
						try {
							Intent mediaReopenedIntent = new Intent(Constants.MediaEngine.ACTION_MEDIA_REOPENED);
							mediaReopenedIntent.putExtra(Constants.MediaEngine.KEY_MEDIA_DURATION, mediaPlayer.getDuration());
							// The interval is added here as well, so this position matches the
							// ones the progress timer sends.
							mediaReopenedIntent.putExtra(Constants.MediaEngine.KEY_MEDIA_CURRENT_POSITION, mediaPlayer.getCurrentPosition() + PLAYER_UPDATE_BAR_INTERVAL);
							mediaReopenedIntent.putExtra(Constants.MediaEngine.KEY_MEDIA_IS_PAUSED, !mediaPlayer.isPlaying());

							LocalBroadcastManager.getInstance(this).sendBroadcast(mediaReopenedIntent);
						} catch (IllegalStateException ex ) {
							// If the player is in a state where these queries throw
							// IllegalStateException, the same uri is loaded again from scratch.
							startPlayer(uri);
						}
					} else {
						startPlayer(uri);
					}
					break;
				// Any action not named in the switch is handled like stop.
				case Constants.MediaEngine.ACTION_STOP:
				default:
					// Duration and position are both sent as zero so the progress bar resets
					// before the player is torn down.
					Intent updateIntent = new Intent(Constants.MediaEngine.ACTION_UPDATE_PROGRESS_BAR);
					updateIntent.putExtra(Constants.MediaEngine.KEY_MEDIA_DURATION, 0);
					updateIntent.putExtra(Constants.MediaEngine.KEY_MEDIA_CURRENT_POSITION, 0);
					LocalBroadcastManager.getInstance(this).sendBroadcast(updateIntent);
					stopPlayer();
					audioPlayerNotificationPanel.showNotification(AudioPlayerNotificationPanel.NotificationState.STOPPED);
					break;
				case Constants.MediaEngine.ACTION_PAUSE:
					// The paused notification is shown even when there is no player, since
					// pausePlayer then does nothing.
					pausePlayer();
					audioPlayerNotificationPanel.showNotification(AudioPlayerNotificationPanel.NotificationState.PAUSED);
					break;
				case Constants.MediaEngine.ACTION_RESUME:
					resumePlayer();
					audioPlayerNotificationPanel.showNotification(AudioPlayerNotificationPanel.NotificationState.PLAYING);
					break;
				case Constants.MediaEngine.ACTION_SEEK_CHANGED:
					// A seek intent without a position extra seeks to 0.
					int currentPosition = intent.getIntExtra(Constants.MediaEngine.KEY_MEDIA_CURRENT_POSITION, 0);
					updateSeek(currentPosition);
					break;
			}
		} else {
			Ln.d(LOG_TAG, "onStartCommand: Intent is null");
		}

		// We want this service to continue running until it is explicitly stopped, so return sticky.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The receiver is removed first, so a call-state change can no longer reach resumePlayer
		// while stopPlayer releases the player and cancels the timer.
		unregisterReceiver(callStateReceiver);
		stopPlayer();
		super.onDestroy();
	}

	private void startPlayer(final String uri) {
		// Returns at once; setup runs on a new thread, which waits for the service's monitor and
		// so cannot start until the onStartCommand call that made the request has returned.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (AudioStreamingService.this) {
					if (mediaPlayer != null) {
						// Runs while this thread already holds the monitor, which is reentrant;
						// the old player is released, its stopped broadcast is sent, and the
						// progress timer is cancelled before the new player is created.
						stopPlayer();
					}
					mediaPlayer = new MediaPlayer();
					try {
						Ln.d(LOG_TAG, "startPlayer: uri = " + uri);
						mediaUri = uri;
						mediaPlayer.reset();
						mediaPlayer.setDataSource(uri);
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

						mediaPlayer.setOnErrorListener(AudioStreamingService.this);
						mediaPlayer.setOnInfoListener(AudioStreamingService.this);
						mediaPlayer.setOnCompletionListener(AudioStreamingService.this);
						mediaPlayer.setLooping(false);
						mediaPlayer.setOnPreparedListener(AudioStreamingService.this);
						// Returns without waiting; onPrepared runs later, which is why every
						// listener is set before this call.
						mediaPlayer.prepareAsync();

					} catch (Exception ex) {
						// On any setup failure, the new player is released and the field and the uri
						// are left null, so the same uri sent again starts a new player. Calls that
						// check for null then do nothing.
						Ln.d(LOG_TAG, "startPlayer: Exception: " + ex.getMessage());
						mediaUri = null;
						if (mediaPlayer != null) {
							mediaPlayer.release();
							mediaPlayer = null;
						}
					}
				}
			}
		}).start();
	}

	/**
	 * If pause throws because the player is in the wrong state, the error is only logged and no
	 * paused broadcast is sent.
	 */
	private synchronized void pausePlayer() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.pause();
				sendPausedTrackStatusBroadCastMessage();
			}
		} catch (Exception e) {
			Ln.e(LOG_TAG, "pausePlayer", e);
		}
	}

	/**
	 * Calling start before preparation has finished throws; that is logged and no resumed
	 * broadcast is sent.
	 */
	private synchronized void resumePlayer() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.start();
				sendResumedTrackStatusBroadCastMessage();
			}
		} catch (Exception e) {
			Ln.e(LOG_TAG, "resumePlayer", e);
		}
	}

	/**
	 * Whether or not stop succeeds, it returns with the player and uri set to null and no progress
	 * timer running.
	 */
	private synchronized void stopPlayer() {

		Ln.d(LOG_TAG, "stopPlayer");
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				// The stopped broadcast is sent only when both stop and release return normally.
				sendStoppedTrackStatusBroadCastMessage();
			}
		} catch (Exception e) {
			Ln.e(LOG_TAG, "stopPlayer", e);
			// stop throws while the player is not yet prepared; release still runs, so it is not
			// leaked.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		}

		mediaPlayer = null;
		mediaUri = null;
		if (trackTimeElapsedTimer != null) {
			trackTimeElapsedTimer.cancel();
			trackTimeElapsedTimer = null;
		}

	}

	/**
	 * Not synchronized itself, but its only caller is onStartCommand, which already holds the
	 * monitor.
	 */
	private void updateSeek(int currentPosition) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(currentPosition);
			}
		} catch (Exception e) {
			Ln.e(LOG_TAG, "updateSeek", e);
		}
	}

	/**
	 * Called from onPrepared; captures the player and its duration once, then sends a progress
	 * broadcast one interval after scheduling and every interval after that. Example: duration
	 * 180000 with the player at 59000 sends 180000 and 60000.
	 */
	private void scheduleProgressBarUpdate(MediaPlayer player) {

		// Cancels any earlier timer so that two timers never report at once.
		if (trackTimeElapsedTimer != null) {
			trackTimeElapsedTimer.cancel();
		}
		final MediaPlayer ttsMediaPlayer = player;
		final int max = player.getDuration();
		// A daemon timer, so its thread does not keep the process alive.
		trackTimeElapsedTimer = new Timer(true);
		trackTimeElapsedTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {

					int crtPosition = ttsMediaPlayer.getCurrentPosition() + PLAYER_UPDATE_BAR_INTERVAL;

					Intent intent = new Intent(Constants.MediaEngine.ACTION_UPDATE_PROGRESS_BAR);
					intent.putExtra(Constants.MediaEngine.KEY_MEDIA_DURATION, max);
					intent.putExtra(Constants.MediaEngine.KEY_MEDIA_CURRENT_POSITION, crtPosition);
					LocalBroadcastManager.getInstance(AudioStreamingService.this).sendBroadcast(intent);

				} catch (IllegalStateException e) {
					Ln.e(LOG_TAG, "scheduleProgressBarUpdate", e);
				}
			}
		}, PLAYER_UPDATE_BAR_INTERVAL, PLAYER_UPDATE_BAR_INTERVAL);
	}

	private BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
		// Starts at 0, the value of CALL_STATE_IDLE, so the first ringing or off-hook state pauses
		// playback.
		private int previousCallState;

		@Override
		public void onReceive(Context context, Intent intent) {
			TelephonyManager telephony = (TelephonyManager)
					getSystemService(Context.TELEPHONY_SERVICE);
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The state is read from TelephonyManager, not from the intent's extras.
			int currentCallState = telephony.getCallState();
			Ln.d(LOG_TAG, "#onReceive telephony manager, state: " + currentCallState);
			switch (currentCallState) {
				case TelephonyManager.CALL_STATE_IDLE:
					// Playback resumes only when the phone returns to idle from ringing or
					// off-hook, with the audio back in its normal mode.
					if (previousCallState != TelephonyManager.CALL_STATE_IDLE) {
						audio.setMode(AudioManager.MODE_NORMAL);
						audio.setSpeakerphoneOn(false);
						resumePlayer();
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// Pauses only when leaving idle, so going from ringing to off-hook does not
					// call pausePlayer a second time.
					if (previousCallState == TelephonyManager.CALL_STATE_IDLE) {
						pausePlayer();
					}
					break;
			}
			// Stored after the switch so the next broadcast can tell which transition took place.
			previousCallState = currentCallState;
		}
	};

	private void sendPreparedTrackStatusBroadCastMessage(MediaPlayer mediaPlayer) {
			Intent intent = new Intent(Constants.MediaEngine.ACTION_MEDIA_PREPARED);
			intent.putExtra(Constants.MediaEngine.KEY_MEDIA_DURATION, mediaPlayer.getDuration());
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}


	private void sendPausedTrackStatusBroadCastMessage() {
			Intent intent = new Intent(Constants.MediaEngine.ACTION_MEDIA_PAUSED);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendResumedTrackStatusBroadCastMessage() {
			Intent intent = new Intent(Constants.MediaEngine.ACTION_MEDIA_RESUMED);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendStoppedTrackStatusBroadCastMessage() {
			Intent intent = new Intent(Constants.MediaEngine.ACTION_MEDIA_STOPPED);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Uses the player passed in, not the field; sends the duration first, then always starts from
	 * position zero, then starts the progress timer and shows the playing notification.
	 */
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		sendPreparedTrackStatusBroadCastMessage(mediaPlayer);

		mediaPlayer.seekTo(0);
		mediaPlayer.start();
		scheduleProgressBarUpdate(mediaPlayer);
		audioPlayerNotificationPanel.showNotification(AudioPlayerNotificationPanel.NotificationState.PLAYING);
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Completion is broadcast before the player is released. The mediaPlayer field and
		// mediaUri are left as they are, so a later play of the same uri goes through the reopen
		// path in onStartCommand.
		Intent intent = new Intent(Constants.MediaEngine.ACTION_MEDIA_COMPLETION);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}

		audioPlayerNotificationPanel.showNotification(AudioPlayerNotificationPanel.NotificationState.STOPPED);
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnInfoListener#onInfo(android.media.MediaPlayer, int, int)
	 */
	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		String whatString;
		switch (what) {
			case MediaPlayer.MEDIA_INFO_UNKNOWN:
				whatString = "MEDIA_INFO_UNKNOWN";
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				whatString = "MEDIA_INFO_VIDEO_RENDERING_START";
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
				whatString = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				whatString = "MEDIA_INFO_BUFFERING_START";
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				whatString = "MEDIA_INFO_BUFFERING_END";
				break;
			case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
				whatString = "MEDIA_INFO_BAD_INTERLEAVING";
				break;
			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				whatString = "MEDIA_INFO_NOT_SEEKABLE";
				break;
			case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
				whatString = "MEDIA_INFO_METADATA_UPDATE";
				break;
			default:
				whatString = "OTHER " + what;
				break;
		}

		Ln.d(LOG_TAG, "onInfo: what = " + whatString + "; extra = " + extra);
		return false;
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		String whatString;
		String extraString;
		switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				whatString = "MEDIA_ERROR_SERVER_DIED";
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				whatString = "MEDIA_ERROR_UNKNOWN";
				break;
			default:
				whatString = "OTHER " + what;
				break;
		}
		switch (extra) {
			case MediaPlayer.MEDIA_ERROR_IO:
				extraString = "MEDIA_ERROR_IO";
				break;
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
				extraString = "MEDIA_ERROR_MALFORMED";
				break;
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				extraString = "MEDIA_ERROR_TIMED_OUT";
				break;
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				extraString = "MEDIA_ERROR_UNSUPPORTED";
				break;
			default:
				extraString = "OTHER " + extra;
				break;
		}
		Ln.e(LOG_TAG, "onError: what = " + whatString + "; extra = " + extraString);

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}

		return false;
	}
}
