/*
 * Builds and posts, or cancels, the ongoing media notification for whatever the memory store
 * reports as now playing. For PLAYING or PAUSED, showNotification builds three pending intents and
 * posts them under id 2. A tap on the notification opens the audio player activity with the
 * carousel as its back stack. The play/pause toggle and the stop action are both sent to the
 * streaming service. The notification manager is fetched lazily on the first non-stopped call and
 * then reused, so a STOPPED call before anything was shown cancels nothing.
 */
package com.miteria.hsw.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.inject.Inject;
import com.miteria.hsw.R;
import com.miteria.hsw.activity.AudioPlayerActivity;
import com.miteria.hsw.activity.HSWCarousel;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.model.NowPlaying;
import com.miteria.hsw.service.AudioStreamingService;
import com.miteria.hsw.storage.MemoryStore;
import com.miteria.hsw.util.Constants;

import roboguice.RoboGuice;

public class AudioPlayerNotificationPanel {

	/**
	 * PLAYING shows a pause action, PAUSED shows a play action, and STOPPED removes the
	 * notification.
	 */
	public enum NotificationState {
		PLAYING, PAUSED, STOPPED
	}

	/**
	 * Filled by injectMembers in the constructor; showNotification dereferences it directly, so it
	 * must be set before the first call.
	 */
	@Inject
	private MemoryStore memoryStore;

	private Context context;

	/**
	 * Null until the first PLAYING or PAUSED call, then kept for later posts and cancels.
	 */
	private NotificationManager nm;

	public AudioPlayerNotificationPanel(Context context) {
		this.context = context;
		RoboGuice.getInjector(context).injectMembers(this);
	}

	public void showNotification(NotificationState state) {
		NowPlaying np = memoryStore.getNowPlaying();
		// With nothing playing, no notification is posted or cancelled, even for STOPPED.
		if (np != null) {
			// check if stopped
			if (state == NotificationState.STOPPED) {
				// Id 2 must match the id passed to notify below, or the cancel would leave the
				// panel showing. Without a manager this panel has posted nothing to cancel.
				if (nm != null) {
					nm.cancel(2);
				}
			} else {

				if (nm == null) {
					nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				}

				String ciJson = np.getNowPlayingJson();

				ContentItem ci = np.getNowPlayingItem();

				Intent apIntent = new Intent(context, AudioPlayerActivity.class).putExtra(
						Constants.Extra.CONTENT_ITEM_JSON, ciJson).putExtra(
						Constants.Extra.FROM_NOTIFICATION, true);

				// The toggle sends the opposite of the current state: PLAYING asks the service to
				// pause, PAUSED asks it to resume.
				Intent playPauseIntent = new Intent(context, AudioStreamingService.class)
						.setAction((state == NotificationState.PLAYING) ? Constants.MediaEngine.ACTION_PAUSE
								: Constants.MediaEngine.ACTION_RESUME);
				Intent stopIntent = new Intent(context, AudioStreamingService.class)
						.setAction(Constants.MediaEngine.ACTION_STOP);

				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addParentStack(HSWCarousel.class);
				stackBuilder.addNextIntentWithParentStack(apIntent);

				// Request codes 100, 101 and 102 keep the three pending intents apart, and
				// FLAG_UPDATE_CURRENT makes a repeat call replace their extras, such as the new
				// content item JSON, instead of keeping stale ones.
				PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(100, PendingIntent.FLAG_UPDATE_CURRENT);

				PendingIntent playPausePendingIntent = PendingIntent.getService(context, 101, playPauseIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				PendingIntent stopPendingIntent = PendingIntent.getService(context, 102, stopIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.ic_nav_nowplaying).setContentTitle(ci.getTitle())
						.setContentText(ci.getShortDescription()).setDefaults(Notification.DEFAULT_VIBRATE)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(ci.getShortDescription()))
						.addAction(
								(state == NotificationState.PLAYING) ? R.drawable.ic_pause_black_24dp
										: R.drawable.ic_play_arrow_black_24dp,
								(state == NotificationState.PLAYING) ? context.getString(R.string.pause) : context
										.getString(R.string.play), playPausePendingIntent)
						.addAction(R.drawable.ic_stop_black_24dp, context.getString(R.string.stop), stopPendingIntent)
						.setContentIntent(resultPendingIntent);

				Notification notification = builder.build();
				// FLAG_ONGOING_EVENT marks it as ongoing, so it stays until a STOPPED call cancels
				// id 2.
				notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR; // don't allow
																	// the user
																	// to clear

				nm.notify(2, notification);
			}
		}
	}
}
