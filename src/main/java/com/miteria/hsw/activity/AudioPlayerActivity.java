/*
 * Plays a podcast episode and shows its artwork, show name, title and release date. The episode is
 * parsed from a JSON extra, recorded as now playing in the memory store and sent to
 * AudioStreamingService with ACTION_PLAY. The service replies with local broadcasts, which the
 * receiver passes to the AudioPlayerController view. User actions on that controller come back
 * through the AudioPlayerControl callbacks and go out as further service intents. When the artwork
 * bitmap loads, its dominant colour tints the toolbar, the status bar and an optional gradient
 * background. Up and back from a notification rebuild the parent task stack.
 */
package com.miteria.hsw.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.miteria.hsw.R;
import com.miteria.hsw.model.NowPlaying;
import com.miteria.hsw.model.show.Episode;
import com.miteria.hsw.service.AudioStreamingService;
import com.miteria.hsw.storage.MemoryStore;
import com.miteria.hsw.util.BitmapUtils;
import com.miteria.hsw.util.Constants;
import com.miteria.hsw.util.DateUtils;
import com.miteria.hsw.util.DeviceUtil;
import com.miteria.hsw.util.DominantColorUtil;
import com.miteria.hsw.util.ImageResizeUtil;
import com.miteria.hsw.util.JsonMapperUtil;
import com.miteria.hsw.view.AudioPlayerController;

import java.io.IOException;
import java.util.Map;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;
import roboguice.util.Strings;

public class AudioPlayerActivity extends HSWBaseActivity implements AudioPlayerController.AudioPlayerControl {

    private static final String ANALYTICS_CATEGORY = "Podcast Player";

    /**
     * False when absent. When true, up and back start the parent stack instead of only leaving
     * this screen.
     */
    @InjectExtra(value = Constants.Extra.FROM_NOTIFICATION, optional = true)
    private boolean fromNotification;

    @InjectView(R.id.tool_bar)
    protected Toolbar toolbar;

    /**
     * May be absent from the inflated layout, so updateColorBasedOnBitmap checks it for null
     * before using it.
     */
    @Nullable
    @InjectView(R.id.gradient_background)
    protected View gradientBackground;

    @InjectView(R.id.audio_player_controller)
    AudioPlayerController audioPlayerController;

    @InjectView(R.id.root_view)
    protected View rootView;

    @InjectView(R.id.title)
    private TextView titleView;

    @InjectView(R.id.podcast_name)
    private TextView podcastName;

    @InjectView(R.id.blurred_image)
    protected ImageView blurredImage;

    @InjectView(R.id.blurred_image_overlay)
    protected View blurredImageOverlay;

    @InjectView(R.id.image_container)
    protected View imageContainer;

    @InjectView(R.id.small_image)
    protected ImageView smallImage;

    @InjectView(R.id.released_date)
    private TextView releasedDate;

    /**
     * Parsed into episode and also stored unparsed inside NowPlaying by playAudio.
     */
    @InjectExtra(value = Constants.Extra.CONTENT_ITEM_JSON)
    private String contentItemJson;

    @Inject
    MemoryStore memoryStore;

    @Inject
    DominantColorUtil dominantColorUtil;

    @Inject
    DeviceUtil deviceUtil;

    @Inject
    BitmapUtils bitmapUtils;

    /**
     * Set in onCreate. playAudio, setupViews, the colour lookup and the analytics values all read
     * it.
     */
    private Episode episode;

    private BroadcastReceiver playerBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Paused and stopped share one handler. Actions with no case are ignored, since the
            // switch has no default.
            switch (action) {
                case Constants.MediaEngine.ACTION_MEDIA_PREPARED:
                    AudioPlayerActivity.this.onMediaPrepared(intent);
                    break;
                case Constants.MediaEngine.ACTION_MEDIA_REOPENED:
                    AudioPlayerActivity.this.onMediaReopened(intent);
                    break;
                case Constants.MediaEngine.ACTION_MEDIA_PAUSED:
                case Constants.MediaEngine.ACTION_MEDIA_STOPPED:
                    AudioPlayerActivity.this.onMediaPaused();
                    break;
                case Constants.MediaEngine.ACTION_MEDIA_RESUMED:
                    AudioPlayerActivity.this.onMediaResumed();
                    break;
                case Constants.MediaEngine.ACTION_MEDIA_COMPLETION:
                    AudioPlayerActivity.this.onMediaCompletion();
                    break;
                case Constants.MediaEngine.ACTION_UPDATE_PROGRESS_BAR:
                    AudioPlayerActivity.this.onUpdateProgressBar(intent);
                    break;
            }
        }
    };

    /**
     * Kept in a field so the target stays strongly reachable while Picasso loads into it.
     */
    protected Target blurredImageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            smallImage.setImageBitmap(bitmap);

            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();

            // A square image is shown twice: blurred behind, and small and centred with vertical
            // margins. Any other shape hides the blurred layer and its overlay and crops the small
            // image to fill.
            if (width == height) {
                blurredImage.setImageBitmap(bitmap);
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) smallImage.getLayoutParams();

                // Do different settings to the image view for orientation
                int smallImageMargin;
                if (deviceUtil.isLandscape()) {
                    // The margins are pixel values passed to setMargins: 60 in landscape, 25 in
                    // portrait.
                    smallImageMargin = 60;
                } else {
                    smallImageMargin = 25;
                }

                params.setMargins(0, smallImageMargin, 0, smallImageMargin);
                smallImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                blurredImage.setVisibility(View.GONE);
                blurredImageOverlay.setVisibility(View.GONE);
                smallImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            updateColorBasedOnBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Update UI color based on the dominant color on episode image
     */
    private void updateColorBasedOnBitmap(Bitmap bitmap) {
        // Builds the same 640-wide resized URL that setupViews loaded, so the colour lookup gets
        // the URL of the bitmap it is handed.
        final String imageUrl = ImageResizeUtil.generateResizedImageURL(episode.getImageUrl(), 640);
        int dominantColor = dominantColorUtil.getDominantColor(bitmap, imageUrl);
        // White is used for the title text and for the tint of the toolbar button.
        int textAndButtonColor = getResources().getColor(R.color.white);

        // Adjust toolbar color
        toolbar.setBackground(new ColorDrawable(dominantColor));
        toolbar.setTitleTextColor(textAndButtonColor);
        // Tints only the first ImageButton child and then stops. SRC_ATOP keeps the icon's shape
        // and replaces its colour.
        for (int i = 0; i < toolbar.getChildCount(); i++){
            final View v = toolbar.getChildAt(i);
            if (v instanceof ImageButton){
                final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(textAndButtonColor, PorterDuff.Mode.SRC_ATOP);
                ((ImageButton) v).getDrawable().setColorFilter(colorFilter);
                break;
            }
        }

        //Adjust status bar color (API 21 and above)
        if (deviceUtil.isSdkIntGreaterOrEqual(Build.VERSION_CODES.LOLLIPOP)) {
            // Window.setStatusBarColor exists only from API 21, hence the version check.
            changeStatusBarColor(dominantColor);
        }

        // Adjust background color
        if (gradientBackground != null) {
            int transparent = getResources().getColor(R.color.transparent);

            // A top-to-bottom fade from the dominant colour to transparent.
            final int[] colors = {dominantColor, transparent};
            final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gradientBackground.setBackground(gradientDrawable);
        }
    }

    @TargetApi(21)
    protected void changeStatusBarColor(int color) {
        // Reaches the window through rootView's context, which the cast expects to be an Activity.
        final Window window = ((Activity)rootView.getContext()).getWindow();
        window.setStatusBarColor(color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);

        try {
            episode = JsonMapperUtil.mapJsonToObject(contentItemJson, Episode.class);
        } catch (IOException e) {
            Ln.e(e);
            // playAudio reads episode, so without it the activity finishes here.
            finish();
            return;
        }

        // Listens for every media action the receiver handles. Registration happens before
        // playAudio starts the service.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.MediaEngine.ACTION_MEDIA_PREPARED);
        filter.addAction(Constants.MediaEngine.ACTION_MEDIA_REOPENED);
        filter.addAction(Constants.MediaEngine.ACTION_MEDIA_PAUSED);
        filter.addAction(Constants.MediaEngine.ACTION_MEDIA_RESUMED);
        filter.addAction(Constants.MediaEngine.ACTION_MEDIA_STOPPED);
        filter.addAction(Constants.MediaEngine.ACTION_MEDIA_COMPLETION);
        filter.addAction(Constants.MediaEngine.ACTION_UPDATE_PROGRESS_BAR);
        LocalBroadcastManager.getInstance(this).registerReceiver(playerBroadcastReceiver, filter);

        // The toolbar is set up first, then the views start the image load, and playback is
        // requested last.
        initToolBar();
        setupViews();
        playAudio();
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate, so a destroyed player gets no more broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return ANALYTICS_CATEGORY;
    }

    @Override
    protected Map<String, Object> getAnalyticsScreenValues() {
        // Read by the base class in onPostCreate, after onCreate has parsed episode.
        return analyticsService.getDimensionsFromContent(episode);
    }

    /**
     * Initialize the toolbar
     */
    protected void initToolBar() {
        setSupportActionBar(toolbar);
        initActionBar();
    }

    /**
     * Initialize the action bar
     */
    protected void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.now_playing);
        }
    }

    /**
     * Setup views
     */
    private void setupViews() {
        if (episode != null) {
            // Set image container dimensions
            final int deviceWidth = deviceUtil.getDisplayMetrics().widthPixels;
            // The container height is 0.583 of the screen width; a 1080-pixel-wide screen gives
            // (int) 629.64 = 629.
            final int imageContainerHeight = (int) (deviceWidth * 0.583F);
            ViewGroup.LayoutParams params = imageContainer.getLayoutParams();
            params.height = imageContainerHeight;
            imageContainer.setLayoutParams(params);

            // Update image
            final String newUrl = ImageResizeUtil.generateResizedImageURL(episode.getImageUrl(), 640);
            // The load finishes asynchronously in blurredImageTarget, which sets both image views
            // and the colours.
            Picasso.with(this)
                    .load(newUrl)
                    .into(blurredImageTarget);

            final String subCategory = episode.getSubCategory();
            // Shows the sub-category when it is non-empty and falls back to the category
            // otherwise.
            podcastName.setText(Strings.notEmpty(subCategory) ? subCategory : episode.getCategory());
            titleView.setText(episode.getTitle());
            releasedDate.setText(String.format(getString(R.string.released_date_format), DateUtils.getFormattedDate(episode.getDate())));

            // Setup player control
            audioPlayerController.setPlayerControlListener(this);
        }
    }

    // Audio management
    private void playAudio() {
        // Starts playback from the beginning. It is used on create and whenever play is pressed
        // without resuming.
        String mediaUrl = episode.getAssetUrl();
        String mediaTitle = episode.getTitle();

        // Records the current episode, with its raw JSON, as now playing before the service is
        // asked to play it.
        memoryStore.setNowPlaying(new NowPlaying(contentItemJson, episode));

        Intent streamingServiceIntent = new Intent(this, AudioStreamingService.class);
        streamingServiceIntent.setAction(Constants.MediaEngine.ACTION_PLAY);
        streamingServiceIntent.putExtra(Constants.MediaEngine.KEY_MEDIA_URL, mediaUrl);
        streamingServiceIntent.putExtra(Constants.MediaEngine.KEY_MEDIA_TITLE, mediaTitle);
        startService(streamingServiceIntent);
    }

    private void onMediaPrepared(Intent intent) {
        // A new stream starts at position 0 and not paused; a missing duration extra gives 0.
        int mediaDuration = intent.getIntExtra(Constants.MediaEngine.KEY_MEDIA_DURATION, 0);
        audioPlayerController.initialize(mediaDuration, 0, false);
    }

    private void onMediaReopened(Intent intent) {
        int mediaDuration = intent.getIntExtra(Constants.MediaEngine.KEY_MEDIA_DURATION, 0);
        int currentPosition = intent.getIntExtra(Constants.MediaEngine.KEY_MEDIA_CURRENT_POSITION, 0);
        // Restores the controller from the service's reported state. Missing extras default to 0,
        // 0 and not paused.
        boolean isPaused = intent.getBooleanExtra(Constants.MediaEngine.KEY_MEDIA_IS_PAUSED, false);
        audioPlayerController.initialize(mediaDuration, currentPosition, isPaused);
    }

    private void onMediaPaused() {
        // Only updates the controller's state; the service has already paused or stopped.
        audioPlayerController.setIsPaused();
    }

    private void onMediaResumed() {
        audioPlayerController.setIsPlaying();
    }

    private void onMediaCompletion() {
        // Resets the controller and clears the now-playing record once the episode ends.
        audioPlayerController.reInitialize();
        memoryStore.setNowPlaying(null);
    }

    private void onUpdateProgressBar(Intent intent) {
        int mediaDuration = intent.getIntExtra(Constants.MediaEngine.KEY_MEDIA_DURATION, 0);
        int currentPosition = intent.getIntExtra(Constants.MediaEngine.KEY_MEDIA_CURRENT_POSITION, 0);
        // Called for each progress broadcast, with the duration and position read from the intent,
        // 0 when missing.
        audioPlayerController.updateMediaProgress(mediaDuration, currentPosition);
    }

    // Audio control
    @Override
    public void onAudioPlay(boolean shouldResume) {
        // Paired with onUxInactive in onAudioPause.
        comScore.onUxActive();
        analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Content Well", "Play", 0, null);
        // Resuming sends only ACTION_RESUME, with no URL. Otherwise playAudio sends the full play
        // request and resets now playing.
        if (shouldResume) {
            final Intent streamingServiceIntent = new Intent(this, AudioStreamingService.class);
            streamingServiceIntent.setAction(Constants.MediaEngine.ACTION_RESUME);
            startService(streamingServiceIntent);
        } else {
            playAudio();
        }
    }

    @Override
    public void onAudioPause() {
        // Sends ACTION_PAUSE; the controller changes state when the paused broadcast comes back.
        comScore.onUxInactive();
        analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Content Well", "Pause", 0, null);
        Intent streamingServiceIntent = new Intent(this, AudioStreamingService.class);
        streamingServiceIntent.setAction(Constants.MediaEngine.ACTION_PAUSE);
        startService(streamingServiceIntent);
    }

    @Override
    public void onRewind() {
        // Only records analytics; this method and onFastForward send nothing to the streaming
        // service.
        analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Content Well", "Rewind", 0, null);
    }

    @Override
    public void onFastForward() {
        analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Content Well", "Forward", 0, null);
    }

    @Override
    public void onSeekChanged(int currentPosition) {
        // The seek position is also the analytics event value. The service receives it under
        // KEY_MEDIA_CURRENT_POSITION.
        analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Content Well", "Scrub", currentPosition, null);
        Intent streamingServiceIntent = new Intent(this, AudioStreamingService.class);
        streamingServiceIntent.setAction(Constants.MediaEngine.ACTION_SEEK_CHANGED);
        streamingServiceIntent.putExtra(Constants.MediaEngine.KEY_MEDIA_CURRENT_POSITION, currentPosition);
        startService(streamingServiceIntent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Header", "Close", 0, null);
        // When opened from a notification the parent stack is started before finishing. Returning
        // true marks the up action as handled.
        if (fromNotification) {
            navigateToParentActivity();
        }

        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // From a notification, back opens the parent stack instead of the default back behaviour.
        if (fromNotification) {
            navigateToParentActivity();
        } else {
            super.onBackPressed();
        }
    }
}
