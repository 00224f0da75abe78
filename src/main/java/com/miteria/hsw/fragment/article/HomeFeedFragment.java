/*
 * Shows a paged list of content items. onActivityCreated builds the adapter, whose loading row
 * requests further pages, ties list scrolling to the toolbar hider, sets up pull to refresh and
 * asks for page 0. Every load goes through loadHomeFeedPaginated, which passes selectedChannel to
 * the content service and then either appends the result or stops paging. A refresh or a channel
 * pick clears the rows and starts again at page 0; only the refresh bypasses the cache. A row
 * click logs an analytics event and opens the item by its content type.
 */
package com.miteria.hsw.fragment.article;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.baoyz.widget.PullRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.google.inject.Inject;
import com.miteria.hsw.R;
import com.miteria.hsw.adapter.HomeFeedAdapter;
import com.miteria.hsw.analytics.AnalyticsService;
import com.miteria.hsw.listener.OnChannelSelected;
import com.miteria.hsw.listener.OnLoadNextPageListener;
import com.miteria.hsw.model.Channel;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.service.ContentItemsService;
import com.miteria.hsw.service.HSWHTMLGenerator;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.HideToolBarUtil;
import com.miteria.hsw.util.IntentFactory;
import com.miteria.hsw.view.HSWLoadingView;

import java.io.IOException;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;
import roboguice.util.Ln;
import roboguice.util.Strings;

/**
 * The Latest tab: featured items, then the news feed, a page at a time; once a drawer channel is
 * picked, that channel's content instead. Subclasses change the source and the row click through
 * loadHomeFeedPaginated and getOnItemClickListener.
 */
public class HomeFeedFragment extends RoboFragment implements OnChannelSelected {
    private static final String ANALYTICS_CATEGORY = "Topic";
    /**
     * Rows asked for per load: the first load, a refresh and a channel change each ask for this
     * many, while later pages use the limit the adapter passes in.
     */
    private static final int PAGE_SIZE = 20;

    @Inject
    protected ContentItemsService contentItemsService;
    @Inject
    protected IntentFactory intentFactory;
    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected HideToolBarUtil hideToolBarUtil;
    // Listed for this class in the annotation database; nothing here renders HTML.
    @Inject
    protected HSWHTMLGenerator htmlGenerator;

    @InjectView(R.id.loading_view)
    protected HSWLoadingView loadingView;
    @InjectView(R.id.pull_refresh_layout)
    protected PullRefreshLayout pullRefreshLayout;
    @InjectView(R.id.home_feed_list_view)
    protected ObservableListView homeFeedListView;

    protected HomeFeedAdapter homeFeedAdapter;
    /**
     * Null for the unfiltered feed.
     */
    protected Channel selectedChannel;

    public static HomeFeedFragment newInstance() {
        return new HomeFeedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_feed_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        // The spinner is shown only for this first load; later pages rely on the adapter's loading
        // row, and both callbacks stop the spinner either way.
        loadingView.startLoading();
        loadHomeFeedPaginated(0, PAGE_SIZE, false);
        CrashlyticsLogger.logFragmentAttached(getClass().getSimpleName());
    }

    private void setupViews() {
        // The adapter's loading row asks for the next page.
        homeFeedAdapter = new HomeFeedAdapter(getActivity(), new OnLoadNextPageListener() {
            @Override
            public void onLoadNextPage(int page, int limit) {
                loadHomeFeedPaginated(page, limit, false);
            }
        });
        homeFeedListView.setAdapter(homeFeedAdapter);
        homeFeedListView.setOnItemClickListener(getOnItemClickListener());

        // The hider gets the carousel container from the host activity, so this fragment depends
        // on that activity's layout having it.
        hideToolBarUtil.init(getActivity(), getActivity().findViewById(R.id.carousel_container));
        homeFeedListView.setScrollViewCallbacks(hideToolBarUtil);

        pullRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 0 again, past the cache; the rows go first because pages are appended.
                homeFeedAdapter.updateItems(null, true);
                loadHomeFeedPaginated(0, PAGE_SIZE, true);
            }
        });
    }

    /**
     * Reached through MainNavigationPagerAdapter.getItemPosition after a drawer pick. The "Latest"
     * entry, found by its title as elsewhere, stands for the unfiltered feed.
     */
    @Override
    public void onChannelSelected(Channel channel) {
        // Example: a null channel, or one titled the same as the latest string, clears the filter;
        // any other channel is kept and passed to getArticles on the next load.
        selectedChannel = (channel != null && !Strings.equals(channel.getTitle(), getString(R.string.latest))) ? channel : null;

        // Before onActivityCreated the first load picks the channel up by itself.
        if (homeFeedAdapter != null) {
            homeFeedAdapter.updateItems(null, true);
            loadingView.startLoading();
            // Unlike a refresh, this load does not force a network download.
            loadHomeFeedPaginated(0, PAGE_SIZE, false);
        }
    }

    protected void loadHomeFeedPaginated(int page, int limit, boolean shouldForceNetworkDownload) {
        contentItemsService.getArticles(selectedChannel, page, limit, shouldForceNetworkDownload, new HSWCallback<List<ContentItem>>() {
            @Override
            public void onSuccess(List<ContentItem> contentItems, HSWNetworkResponse response) {
                CrashlyticsLogger.logDataLoaded("home feed " + contentItems.size());
                // An empty page ends the feed.
                if (contentItems.size() > 0) {
                    // False keeps the rows already shown and adds these after them; clearing is
                    // done elsewhere by passing null with true.
                    homeFeedAdapter.updateItems(contentItems, false);
                } else {
                    // setContinueLoading changes no items, so the list has to be told to redraw by
                    // hand.
                    homeFeedAdapter.setContinueLoading(false);
                    homeFeedAdapter.notifyDataSetChanged();
                }

                loadingView.stopLoading();
                // Cleared on every success, whether or not a pull started this load.
                pullRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(String error, VolleyError e) {
                loadingView.stopLoading();
                pullRefreshLayout.setRefreshing(false);
                // Paging stops; pull to refresh tries again.
                homeFeedAdapter.setContinueLoading(false);
                homeFeedAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Protected so that a subclass can replace what a row click does while keeping the rest of the
     * list setup.
     */
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is sent as the event value, and no dimensions are attached.
                analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Select Cell", "Cell", position, null);
                ContentItem contentItem = homeFeedAdapter.getItem(position);
                try {
                    // The item's content type decides which screen the factory opens; an
                    // IOException is logged and the click does nothing more.
                    intentFactory.startActivityBasedOnContentType(contentItem);
                } catch (IOException e) {
                    Ln.e(e);
                }
            }
        };
    }
}
