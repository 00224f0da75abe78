/*
 * Shows one video episode described by a JSON extra. That JSON is parsed both as an Episode, which
 * fills the title, date, description, duration, still image, social buttons and related items, and
 * as ArticleDetails, which holds the video URL. When opened from a deeplink, the parsed details
 * are used as they are; otherwise loadData fetches fresh details before the video URI is set.
 * Tapping play stops streaming audio and swaps the still for the inline VideoView. The fullscreen
 * button passes the URL and current position to the fullscreen screen, and onActivityResult seeks
 * to the position that screen reports back.
 */
package com.miteria.hsw.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.comscore.analytics.comScore;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;
import com.miteria.hsw.R;
import com.miteria.hsw.model.ContentBodyItem;
import com.miteria.hsw.model.article.Article;
import com.miteria.hsw.model.article.ArticleDetails;
import com.miteria.hsw.model.show.Episode;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.service.AudioStreamingService;
import com.miteria.hsw.service.ContentItemsService;
import com.miteria.hsw.util.AdUtils;
import com.miteria.hsw.util.Constants;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.DateUtils;
import com.miteria.hsw.util.DeviceUtil;
import com.miteria.hsw.util.IntentFactory;
import com.miteria.hsw.util.JsonMapperUtil;
import com.miteria.hsw.view.RelatedStuffCarouselView;
import com.miteria.hsw.view.SocialButtonsView;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;
import roboguice.util.Strings;

public class VideoPlayerActivity extends HSWBaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String ANALYTICS_CATEGORY = "Video Page";
    @InjectView(R.id.video_view)
    protected VideoView videoView;
    @InjectView(R.id.video_still)
    protected ImageView videoStill;
    @InjectView(R.id.play_button)
    protected View playButton;
    @InjectView(R.id.fullscreen_button)
    protected View fullScreenButton;
    @InjectView(R.id.title)
    protected TextView titleView;
    @InjectView(R.id.date_added)
    protected TextView dateAddedView;
    @InjectView(R.id.date_duration_separator)
    View dateDurationSeparator;
    @InjectView(R.id.description)
    protected TextView description;
    @InjectView(R.id.duration)
    protected TextView durationView;
    @InjectView(R.id.social_buttons_view)
    private SocialButtonsView socialButtonsView;
    @InjectView(R.id.related_stuff_layout)
    private RelatedStuffCarouselView relatedStuffCarouselView;

    @InjectView(R.id.ad_container)
    private FrameLayout adContainer;

    @Inject
    protected DeviceUtil deviceUtil;
    @Inject
    protected ContentItemsService contentItemsService;
    @Inject
    protected IntentFactory intentFactory;
    @Inject
    protected AdUtils adUtils;
    /**
     * Optional extra, so it is false unless set. It picks between using the parsed details
     * directly and fetching them, and it decides whether up and back go to the parent screen.
     */
    @InjectExtra(optional = true, value = Constants.Extra.FROM_DEEPLINK)
    private boolean fromDeeplink;
    /**
     * Required extra, parsed twice in onCreate into two unrelated model types.
     */
    @InjectExtra(Constants.Extra.CONTENT_ITEM_JSON)
    private String contentItemJson;

    @InjectView(R.id.tool_bar)
    protected Toolbar toolbar;

    protected Episode episode;
    protected ArticleDetails articleDetails;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        try {
            // If either parse fails, the activity finishes before the toolbar, views or ad are set
            // up, so nothing below runs with null models.
            episode = JsonMapperUtil.mapJsonToObject(contentItemJson, Episode.class);
            articleDetails = JsonMapperUtil.mapJsonToObject(contentItemJson, ArticleDetails.class);
        } catch (IOException e) {
            Ln.e(e);
            finish();
            return;
        }

        initToolBar();
        setupViews();
        setupAds();
        // The deeplink path trusts the video data in the JSON, while the normal path sets the
        // video only after the network call succeeds.
        if (fromDeeplink) {
            initVideo();
        } else {
            loadData();
        }
    }

    /**
     * The play button is made visible only here, and only when an 800k URL was found, so with no
     * matching rendition the video never gets a URI.
     */
    private void initVideo() {
        CrashlyticsLogger.logDataLoaded(episode.getTitle());
        String videoUrl = getVideoUrl(articleDetails);
        if (Strings.notEmpty(videoUrl)) {
            final Uri videoURI = Uri.parse(videoUrl);
            videoView.setVideoURI(videoURI);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return ANALYTICS_CATEGORY;
    }

    @Override
    protected Map<String, Object> getAnalyticsScreenValues() {
        return analyticsService.getDimensionsFromContent(episode);
    }

    /**
     * Init the ToolBar by setting it as the support action bar and calling {@link VideoPlayerActivity#initActionBar}
     */
    protected void initToolBar() {
        setSupportActionBar(toolbar);
        initActionBar();
    }

    protected void initActionBar() {
        // show Up Button
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The action bar shows the episode's category, not its title.
            actionBar.setTitle(episode.getCategory());
        }
    }

    /**
     * Put data in views and configure them
     */
    private void setupViews() {

        titleView.setText(episode.getTitle());

        // A null date leaves the date view with whatever text the layout gives it.
        if (episode.getDate() != null) {
            dateAddedView.setText(DateUtils.getFormattedDate(episode.getDate()));
        }
        description.setText(episode.getDescription());

        updateDuration(episode.getDuration());

        // The placeholder shows while the still loads; the still is hidden once playback starts
        // and shown again on completion.
        Picasso.with(this)
                .load(episode.getImageUrl())
                .centerCrop()
                .placeholder(R.drawable.feed_image_loading)
                .fit()
                .centerCrop().into(videoStill);

        // The height must be set before the first layout so the player keeps a 16:9 box instead of
        // collapsing or filling the screen.
        setVideoViewSize();

        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);

        final MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch toggles the fullscreen button, and a shown button hides itself after
                // 3000 ms. Returning false leaves the touch unconsumed, so the VideoView still
                // gets it and can show its MediaController.
                fullScreenButton.setVisibility(fullScreenButton.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                if (fullScreenButton.getVisibility() == View.VISIBLE) {
                    fullScreenButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fullScreenButton.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
                return false;
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The current position in milliseconds is handed over so fullscreen playback
                    // resumes from the same point.
                    intentFactory.startVideoPlayerFullscreenActivity(getVideoUrl(articleDetails),videoView.getCurrentPosition());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        socialButtonsView.init(episode, analyticsService);
        relatedStuffCarouselView.init(episode);
    }

    /**
     * When the formatted string is empty, both the duration and its separator are hidden, so no
     * stray separator follows the date.
     */
    private void updateDuration(int durationInSeconds) {
        String durationString = DateUtils.getFormattedTime(this, durationInSeconds);
        if (Strings.notEmpty(durationString)) {
            durationView.setText(durationString);
            durationView.setVisibility(View.VISIBLE);
            dateDurationSeparator.setVisibility(View.VISIBLE);
        } else {
            durationView.setVisibility(View.GONE);
            dateDurationSeparator.setVisibility(View.GONE);
        }
    }

    private void setVideoViewSize() {
        int screenWidth = deviceUtil.getDisplayMetrics().widthPixels;
        //16:9 aspect ratio. 9/16 ratio of width for height
        int videoHeight = screenWidth * 9 / 16;
        //set the height of the video player based on device width
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.height = videoHeight;
        videoView.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On rotation the screen width changes, so the height is derived again from the new width.
        setVideoViewSize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying data from the fullscreen request are applied; a missing extra
        // seeks to 0.
        if (requestCode == VideoPlayerFullscreenActivity.REQUET_CODE && data != null) {
            int seekPositionMillis = data.getIntExtra(Constants.Extra.VIDEO_SEEK_POSITION_MILLIS, 0);
            videoView.seekTo(seekPositionMillis);
        }
    }

    /**
     * Load the article details of the episode and prepare the video.
     */
    private void loadData() {
        contentItemsService.getArticleDetails(episode, new HSWCallback<Article>() {
            @Override
            public void onSuccess(Article data, HSWNetworkResponse networkResponse) {
                // Replaces the details parsed from the JSON, so getVideoUrl and the fullscreen
                // button use the fetched data from here on.
                VideoPlayerActivity.this.articleDetails = data.getArticleDetails();
                initVideo();
                // A zero duration from the episode falls back to the payload of the first body
                // item on the first page. If any link in that chain is missing or empty, the
                // exception is caught and the duration view keeps its earlier state.
                if (episode.getDuration() == 0) {
                    try {
                        int duration = articleDetails.getPages().get(0).getBody().get(0).getPayload().getDuration();
                        updateDuration(duration);
                    } catch (NullPointerException | IndexOutOfBoundsException e) {
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage, VolleyError volleyError) {

            }
        });
    }

    /**
     * Find the video main play url
     *
     * @param articleDetails article details which containing video
     * @return video main play url
     */
    private String getVideoUrl(ArticleDetails articleDetails) {
        // Only the first page is scanned. The first rendition whose bitrate is exactly "800k" in
        // any primary-video item wins, and null means no match, which initVideo treats as no
        // video.
        ArticleDetails.Page page = articleDetails.getPages().get(0);
        for (ContentBodyItem item : page.getBody()) {
            if (Strings.equalsIgnoreCase(Constants.Json.PRIMARY_VIDEO, item.getGroup())) {
                ContentBodyItem.Payload payload = item.getPayload();
                List<ContentBodyItem.Mp4Rendition> mp4RenditionsList = payload.getMp4Renditionses();
                for (ContentBodyItem.Mp4Rendition rendition : mp4RenditionsList) {
                    if (Strings.equals("800k", rendition.getBitrate())) {
                        return rendition.getHref();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Play the video in the inline player
     */
    private void playVideo() {

        // The play event is labelled with the video URL found again by getVideoUrl, so it shares
        // the same first-page, 800k rule.
        comScore.onUxActive();
        analyticsService.eventWithCategory(ANALYTICS_CATEGORY,"Play Content",getVideoUrl(articleDetails), 0, analyticsService.getDimensionsFromContent(episode));

        // stop any playing audio
        Intent intent = new Intent(this, AudioStreamingService.class);
        intent.setAction(Constants.MediaEngine.ACTION_STOP);
        startService(intent);

        // The VideoView is made visible before start so playback is not hidden behind the still.
        videoView.setVisibility(View.VISIBLE);
        videoStill.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        videoView.start();
    }

    private void setupAds() {

        // adUtils is initialised with the episode before the ad unit path and the request are
        // built.
        adUtils.init(episode);

        adView = new AdView(this);
        adView.setAdUnitId(adUtils.buildPath());
        // A new AdView is created on each onCreate and freed in onDestroy.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.loadAd(adUtils.generateAdRequest());
        adContainer.addView(adView);
    }

    @Override
    protected void onDestroy() {
        // Null when the activity finished before its ad was set up.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restores the pre-play state so the play button can start the video again, and tells
        // comScore the user is no longer active.
        comScore.onUxInactive();
        videoStill.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled by this listener, so VideoView falls back to
        // its own error handling.
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Header", "Back button", 0, null);
        // From a deeplink the parent screen is opened first; in both cases this activity then
        // finishes.
        if (fromDeeplink) {
            navigateToParentActivity();
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // A deeplinked screen may have no screen below it, so back goes to the parent instead of
        // the default behaviour.
        if(fromDeeplink) {
            navigateToParentActivity();
        } else {
            super.onBackPressed();
        }
    }

}
