/*
 * Shows one podcast episode that arrives as a JSON extra, with its title, date, description,
 * duration, artwork, an ad, social buttons and a related-items carousel. onCreate decodes the
 * episode first and finishes at once if the extra is absent or cannot be parsed, so every later
 * step can read episode. The setup then runs in order: toolbar, views, ad, and a network refetch
 * of the same episode by id. When the refetch succeeds, its first episode replaces the field, but
 * only the duration line is redrawn. Back and up go to the parent screen when the activity was
 * opened from a deep link.
 */
package com.miteria.hsw.activity;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.miteria.hsw.R;
import com.miteria.hsw.model.show.Episode;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.service.ContentItemsService;
import com.miteria.hsw.util.AdUtils;
import com.miteria.hsw.util.BitmapUtils;
import com.miteria.hsw.util.Constants;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.DateUtils;
import com.miteria.hsw.util.DeviceUtil;
import com.miteria.hsw.util.ImageResizeUtil;
import com.miteria.hsw.util.IntentFactory;
import com.miteria.hsw.util.JsonMapperUtil;
import com.miteria.hsw.view.RelatedStuffCarouselView;
import com.miteria.hsw.view.SocialButtonsView;

import java.io.IOException;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;
import roboguice.util.Strings;

public class PodcastActivity extends HSWBaseActivity {

  private static final String ANALYTICS_CATEGORY = "Podcast Player";
  @Inject protected BitmapUtils bitmapUtils;
  @Inject protected AdUtils adUtils;
  @Inject protected DeviceUtil deviceUtil;
  @Inject protected IntentFactory intentFactory;
  @InjectView(R.id.tool_bar) protected Toolbar toolbar;

  @InjectView(R.id.podcast_small_image) protected ImageView podcastSmallImage;
  @InjectView(R.id.podcast_blurred_image) protected ImageView podcastBlurredImage;
  @InjectView(R.id.podcast_blurred_image_overlay) protected View podcastBlurredImageOverlay;
  @InjectView(R.id.podcast_image_container) protected View podcastImageContainer;
  @InjectView(R.id.title) protected TextView titleView;
  @InjectView(R.id.duration) protected TextView durationView;
  @InjectView(R.id.date_added) protected TextView dateAddedView;
  @InjectView(R.id.date_duration_separator) View dateDurationSeparator;
  @InjectView(R.id.description) protected TextView description;
  @InjectView(R.id.play_button) protected View playButton;
  @InjectView(R.id.ad_container) private FrameLayout adContainer;
  @InjectView(R.id.social_buttons_view) private SocialButtonsView socialButtonsView;
  @InjectView(R.id.related_stuff_layout) private RelatedStuffCarouselView relatedStuffCarouselView;
  /**
   * Optional extra, so it stays false when the launching intent does not set it.
   */
  @InjectExtra(value = Constants.Extra.FROM_DEEPLINK, optional = true) private boolean fromDeeplink;
  /**
   * Null when the extra is missing; onCreate checks this before anything else reads it.
   */
  @InjectExtra(value = Constants.Extra.CONTENT_ITEM_JSON, optional = true) private String contentItemJson;

  @Inject
  ContentItemsService contentItemsService;

  /**
   * Set from the JSON extra, then possibly replaced by the refetch in updateEpisodeData.
   */
  protected Episode episode;
  /**
   * Created only in setupAds, so it is still null if onCreate finished early.
   */
  private AdView adView;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_podcast);
    // Returning right after finish() keeps the toolbar, view and ad setup from reading a null
    // episode.
    if (contentItemJson == null) {
      CrashlyticsLogger.logCustomMessage("unable to inject contentItemJson " + getClass().getSimpleName());
      finish();
      return;
    }
    try {
      episode = JsonMapperUtil.mapJsonToObject(contentItemJson, Episode.class);
    } catch (IOException e) {
      Ln.e(e);
      CrashlyticsLogger.logCustomMessage("unable to inject contentItemJson " + getClass().getSimpleName());
      finish();
      return;
    }
    // initActionBar reads episode's category, so this call must come after the decoding above.
    initToolBar();
    setupViews();
    setupAds();
    updateEpisodeData();
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void onResume() {
    super.onResume();
    // Tints only the first ImageButton child of the toolbar, then stops. This runs on every
    // resume, and setColorFilter replaces the previous filter, so the tint does not stack.
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      View v = toolbar.getChildAt(i);
      if (v instanceof ImageButton) {
        PorterDuffColorFilter colorFilter =
            new PorterDuffColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.MULTIPLY);
        ((ImageButton) v).getDrawable().setColorFilter(colorFilter);
        break;
      }
    }
  }

  protected void initToolBar() {
    setSupportActionBar(toolbar);
    initActionBar();
  }

  protected void initActionBar() {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle(episode.getCategory());
  }

  /**
   * Kept in a field because Picasso holds its targets only weakly. A local target could be
   * collected before the bitmap arrives.
   */
  protected Target blurredImageTarget = new Target() {
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
      // The loaded bitmap always goes to the small image, whatever its shape.
      podcastSmallImage.setImageBitmap(bitmap);
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // A square bitmap also fills the blurred background and gets 25-pixel top and bottom
      // margins. For any other shape the background and its overlay are hidden, leaving only the
      // small image.
      if (width == height) {
        podcastBlurredImage.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) podcastSmallImage.getLayoutParams();
        params.setMargins(0, 25, 0, 25);
      } else {
        podcastBlurredImage.setVisibility(View.GONE);
        podcastBlurredImageOverlay.setVisibility(View.GONE);
      }
    }

    // On failure or before the load starts, the image views keep their layout defaults.
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
  };

  private void setupViews() {
    titleView.setText(episode.getTitle());
    dateAddedView.setText(DateUtils.getFormattedDate(episode.getDate()));
    description.setText(episode.getDescription());
    updateDuration();
    // Requests a 320-wide resized variant of the episode image rather than the full-size URL.
    String newUrl = ImageResizeUtil.generateResizedImageURL(episode.getImageUrl(), 320);
    Picasso.with(this).load(newUrl).into(blurredImageTarget);

    int screenWidth = deviceUtil.getDisplayMetrics().widthPixels;
    // The container height is 58.3% of the screen width. For example, 1080 px wide gives 1080 *
    // 0.583 = 629.64, which the cast truncates to 629 px.
    int imageContainerHeight = (int) (screenWidth * 0.583f);
    ViewGroup.LayoutParams params = podcastImageContainer.getLayoutParams();
    params.height = imageContainerHeight;
    podcastImageContainer.setLayoutParams(params);

    playButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Content Well", "Play", 0, null);

        try {
          // If starting the player throws IOException, the error is only logged and nothing opens.
          intentFactory.startAudioPlayerActivity(episode);
        } catch (IOException e) {
          Ln.e(e);
        }
      }
    });

    // Both views get the episode decoded from JSON. A later refetch does not hand them the new
    // object.
    socialButtonsView.init(episode, analyticsService);
    relatedStuffCarouselView.init(episode);
  }

  private void updateEpisodeData() {

    // A null, empty or episode-less result leaves the JSON episode in place. Failures are ignored,
    // so the screen keeps the extra's data.
    if (episode != null) {
      contentItemsService.getPodcastForReferenceId(episode.getId(), new HSWCallback<Episode.Container>() {
        @Override public void onSuccess(Episode.Container result, HSWNetworkResponse networkResponse) {
          if ((result != null) && (result.getEpisodes() != null) && (result.getEpisodes().size() > 0)) {
            episode = result.getEpisodes().get(0);
            // Only the duration is refreshed from the fetched episode. Title, date and description
            // stay as first shown.
            updateDuration();
          }
        }

        @Override public void onFailure(String errorMessage, VolleyError error) {

        }
      });
    }
  }

  private void updateDuration() {
    String durationString = DateUtils.getFormattedTime(this, episode.getDuration());
    // An empty or null formatted duration hides both the duration and its separator, so the date
    // stands alone.
    if (Strings.notEmpty(durationString)) {
      durationView.setText(durationString);
      durationView.setVisibility(View.VISIBLE);
      dateDurationSeparator.setVisibility(View.VISIBLE);
    } else {
      durationView.setVisibility(View.GONE);
      dateDurationSeparator.setVisibility(View.GONE);
    }
  }

  private void setupAds() {
    // The helper receives the episode before the unit id and the ad request are taken from it.
    adUtils.init(episode);
    adView = new AdView(this);
    adView.setAdUnitId(adUtils.buildPath());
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

  @Override public boolean onSupportNavigateUp() {
    // From a deep link, the parent screen is opened first. Either way this screen then finishes
    // and the event counts as handled.
    if (fromDeeplink) {
      navigateToParentActivity();
    }
    finish();
    return true;
  }

  @Override
  public void onBackPressed() {
    // From a deep link, back opens the parent screen instead of the default back behaviour.
    if (fromDeeplink) {
      navigateToParentActivity();
    } else {
      super.onBackPressed();
    }
  }
}
