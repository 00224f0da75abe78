/*
 * Shows one show's page: the show JSON passed in the launching intent is parsed into a Show, a
 * list header with the description and thumbnail is built, and its episodes are loaded page by
 * page into an EpisodeAdapter. onCreate fixes the order: parse, toolbar, header views, adapter,
 * then the first request for 20 episodes at offset 0. When the thumbnail bitmap arrives, its
 * dominant color is used for the toolbar, the status bar and the header gradients. The adapter
 * asks for later pages through a listener that re-enters loadEpisodesPaginated. Tapping an episode
 * opens a podcast or video screen depending on its content type.
 */
package com.miteria.hsw.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.miteria.hsw.R;
import com.miteria.hsw.adapter.EpisodeAdapter;
import com.miteria.hsw.listener.OnLoadNextPageListener;
import com.miteria.hsw.model.show.Episode;
import com.miteria.hsw.model.show.Show;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.service.ShowsService;
import com.miteria.hsw.util.Constants;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.DeviceUtil;
import com.miteria.hsw.util.DominantColorUtil;
import com.miteria.hsw.util.HideToolBarUtil;
import com.miteria.hsw.util.ImageResizeUtil;
import com.miteria.hsw.util.IntentFactory;
import com.miteria.hsw.util.JsonMapperUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class ShowPageActivity extends HSWBaseActivity {

    private final static String ANALYTICS_CATEGORY = "Show Page";
    /**
     * Raw JSON from the intent extra; it is read only in onCreate, where it becomes the show
     * field.
     */
    @InjectExtra(value = Constants.Extra.SHOW_JSON)
    private String showJson;
    @InjectView(R.id.episode_list)
    private ObservableListView episodeList;
    @InjectView(R.id.show_container)
    private View rootView;
    @InjectView(R.id.loading_view)
    private View loadingView;
    @Inject
    protected IntentFactory intentFactory;
    @InjectView(R.id.tool_bar)
    protected Toolbar toolbar;
    private ImageView notificationsSubscribe;
    /**
     * Header views looked up in setupViews and given gradient backgrounds once the thumbnail has
     * loaded.
     */
    private View gradientBackground;
    private View darkerGradientMask;

    private Show show;

    @Inject
    protected ShowsService showsService;
    @Inject
    protected HideToolBarUtil hideToolBarUtil;
    private EpisodeAdapter episodeListAdapter;
    private ImageView showThumbnail;
    private boolean isNotificationEnabled;
    @Inject
    protected DominantColorUtil dominantColorUtil;
    @Inject
    protected DeviceUtil deviceUtil;
    private ViewGroup listHeader;

    /**
     * Kept in a field because Picasso holds targets only weakly, so a target with no other
     * reference could be collected before the bitmap arrives.
     */
    protected Target showImageTarget = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            showThumbnail.setImageBitmap(bitmap);
            // The bitmap both fills the thumbnail and drives all the screen's accent colors.
            updateColorBasedOnBitmap(bitmap);
        }

        // On failure nothing changes, so the toolbar and header keep their layout colors and the
        // thumbnail stays empty.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: show must be parsed before initToolBar reads its title and setupViews
        // reads its description and image. The adapter must also exist before the first load,
        // because the load callback writes into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_page);
        try {
            show = JsonMapperUtil.mapJsonToObject(showJson, Show.class);
        } catch (IOException e) {
            Ln.e(e);
        }
        initToolBar();
        setupViews();
        setupAdapter();
        // Offset 0 makes loadEpisodesPaginated show the full loading view; later pages come from
        // the adapter.
        loadEpisodesPaginated(0, 20);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return ANALYTICS_CATEGORY;
    }

    private void setupViews() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated against the list so it takes the list's layout params, but not attached here;
        // addHeaderView attaches it below.
        listHeader =  (ViewGroup) inflater.inflate(R.layout.show_episodes_list_header, episodeList, false);

        gradientBackground = listHeader.findViewById(R.id.gradient_background);
        darkerGradientMask = listHeader.findViewById(R.id.darker_gradient_mask);

        TextView showDescription  = ((TextView)listHeader.findViewById(R.id.shows_description));
        showDescription.setText(show.getDescription());


        showThumbnail = (ImageView) listHeader.findViewById(R.id.shows_thumb_image);
        // Asks for a copy of the show image resized to 320, rather than the full-size source.
        String newUrl = ImageResizeUtil.generateResizedImageURL(show.getImage(), 320);
        Picasso.with(this).load(newUrl).into(showImageTarget);

        notificationsSubscribe = (ImageView) listHeader.findViewById(R.id.notification_subscribe);
        show.getTitle();
        // The header is added as not selectable and shifts every adapter position by one, which
        // the click listener undoes.
        episodeList.addHeaderView(listHeader, null, false);
    }

    private void setNotificationButtonState(boolean buttonOn) {
        int theImageResource = buttonOn ? R.drawable.ic_notification_on : R.drawable.ic_notification_off;
        notificationsSubscribe.setImageResource(theImageResource);
    }

    /**
     * Uses the show's image URL along with the bitmap to get the dominant color. The toolbar gets
     * that color as its background, and its title and first ImageButton child are painted white.
     * The loop stops after that first button, so any later buttons keep their own color.
     */
    private void updateColorBasedOnBitmap(Bitmap bitmap) {
        String imageUrl = show.getImage();
        int dominantColor = dominantColorUtil.getDominantColor(bitmap, imageUrl);
        int textAndButtonColor = getResources().getColor(R.color.white);
        toolbar.setBackground(new ColorDrawable(dominantColor));
        toolbar.setTitleTextColor(textAndButtonColor);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            if (v instanceof ImageButton) {
                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(textAndButtonColor, PorterDuff.Mode.SRC_ATOP);
                ((ImageButton) v).getDrawable().setColorFilter(colorFilter);
                break;
            }
        }
        // Window.setStatusBarColor exists only from API 21, hence the version check before calling
        // the Lollipop-targeted method.
        if (deviceUtil.isSdkIntGreaterOrEqual(Build.VERSION_CODES.LOLLIPOP)) {
            changeStatusBarColor(dominantColor);
        }
        if (gradientBackground != null) {
            int semitransparentGreyColor = getResources().getColor(R.color.grey_transparent_50);
            int transparentColor = getResources().getColor(R.color.transparent);
            // The header fades top to bottom from the dominant color to transparent. A second
            // fade, from semi-transparent grey to transparent, on the mask view darkens the top of
            // that gradient.
            int[] colors = {dominantColor, transparentColor};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gradientBackground.setBackground(gradientDrawable);
            int[] darkColors = {semitransparentGreyColor, transparentColor};
            GradientDrawable darkerGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, darkColors);
            darkerGradientMask.setBackground(darkerGradientDrawable);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void changeStatusBarColor(int color) {
        // The window is reached through the root view's context, which is this activity.
        Window window = ((Activity) rootView.getContext()).getWindow();
        window.setStatusBarColor(color);
    }

    protected void loadEpisodesPaginated(int offset, int limit) {
        // Only the first page (offset 0) covers the screen with the loading view; for later pages
        // the list stays visible.
        loadingView.setVisibility(offset == 0 ? View.VISIBLE : View.GONE);
        showsService.getEpisodes(show, offset, limit, new HSWCallback<List<Episode>>() {

            @Override
            public void onSuccess(List<Episode> result, HSWNetworkResponse networkResponse) {
                CrashlyticsLogger.logDataLoaded("shows " + result.size());
                // A non-empty page is appended as a copy of the result list.
                if (result.size() > 0) {
                    episodeListAdapter.updateItems(new ArrayList<Episode>(result), false);
                } else {
                    // An empty page means there are no more episodes. Turning continue-loading off
                    // and notifying stops the adapter from asking for further pages.
                    episodeListAdapter.setContinueLoading(false);
                    episodeListAdapter.notifyDataSetChanged();
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String errorMessage, VolleyError error) {
                loadingView.setVisibility(View.GONE);
                // A failed request also ends paging, so the list stops at whatever episodes it
                // already has.
                episodeListAdapter.setContinueLoading(false);
                episodeListAdapter.notifyDataSetChanged();
            }
        });
    }

    protected void initToolBar() {
        // The toolbar has to be installed as the support action bar first, or initActionBar would
        // get a null action bar.
        setSupportActionBar(toolbar);
        initActionBar();
    }

    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(show.getTitle());
        }
        // The toolbar helper is tied to the show container and then fed the list's scroll
        // callbacks.
        hideToolBarUtil.init(this, findViewById(R.id.show_container));
        episodeList.setScrollViewCallbacks(hideToolBarUtil);
        episodeList.setOnItemClickListener(getOnItemClickListener());
    }

    private void setupAdapter() {
        // The adapter chooses the offset and limit for each later page and passes them straight
        // into loadEpisodesPaginated.
        episodeListAdapter = new EpisodeAdapter(this, new OnLoadNextPageListener() {

            @Override
            public void onLoadNextPage(int offset, int limit) {
                loadEpisodesPaginated(offset, limit);
            }
      });
      episodeList.setAdapter(episodeListAdapter);
    }

    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view added in setupViews.
                if (position == 0) {
                    // clicked on the list header
                    return;
                }
                analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Select Cell", "Cell", position, null);
                // For example, a tap at list position 3 opens adapter item 2.
                Episode episode = episodeListAdapter.getItem(position - 1); //minus one because of the header view.
                try {
                    switch (episode.getContentType()) {
                      case PodcastEpisode:
                          intentFactory.startPodcastActivity(episode);
                          break;
                      case Video:
                          intentFactory.startVideoPlayerActivity(episode);
                          break;
                      // Any other content type does nothing on tap, although the tap is still
                      // logged.
                      default:
                          break;
                    }
                } catch (IOException e) {
                    // If starting the target screen throws, the error is only logged and the user
                    // stays on this page.
                    Ln.e(e);
                }
            }
        };
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Handles the toolbar's up arrow: it logs the tap and closes this screen, and returning
        // true marks navigation as handled.
        analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Header", "Back button", 0, null);
        finish();
        return true;
    }
}
