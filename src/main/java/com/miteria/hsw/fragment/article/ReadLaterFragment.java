/*
 * Lists the user's read-later articles in a list whose rows can be deleted by swiping.
 * onActivityCreated builds ReadLaterAdapter, wraps it in HSWSwipeActionAdapter, and then calls
 * loadData. loadData shows any list already held in MemoryStore at once, and in both of its
 * branches asks ReadLaterService for the list; the callback replaces the adapter items and
 * switches between the loading view and the empty message. Later reloads come from onResume and
 * setUserVisibleHint, but only once readLaterAdapter exists, because loadData reads it.
 */
package com.miteria.hsw.fragment.article;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.google.inject.Inject;
import com.miteria.hsw.R;
import com.miteria.hsw.adapter.HSWSwipeActionAdapter;
import com.miteria.hsw.adapter.ReadLaterAdapter;
import com.miteria.hsw.analytics.AnalyticsService;
import com.miteria.hsw.listener.ReadLaterSwipeActionListener;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.service.ReadLaterService;
import com.miteria.hsw.storage.MemoryStore;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.HideToolBarUtil;
import com.miteria.hsw.util.IntentFactory;

import java.io.IOException;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Registers itself on the swipe listener in setupAdapter so that deleting the last row shows the
 * empty message.
 */
public class ReadLaterFragment extends RoboFragment implements ReadLaterSwipeActionListener.OnLastItemDeletedListener {
    private static final String ANALYTICS_CATEGORY = "Read List";
    @Inject
    private ReadLaterService readLaterService;
    @Inject
    private IntentFactory intentFactory;
    @Inject
    private AnalyticsService analyticsService;
    @Inject
    private MemoryStore memoryStore;

    @InjectView(R.id.read_later_articles)
    private ObservableListView readLaterList;
    /**
     * This wrapper, not readLaterAdapter, is the adapter set on the list view, so it handles
     * swipes on every row.
     */
    protected HSWSwipeActionAdapter swipeActionAdapter;
    private ReadLaterAdapter readLaterAdapter;

    @InjectView(R.id.loading_view)
    private View loadingView;

    @InjectView(R.id.no_read_later_articles)
    private TextView noReadLaterArticles;

    @Inject
    private HideToolBarUtil hideToolBarUtil;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.read_later_fragment, container, false);
    }

    public static ReadLaterFragment newInstance() {
        return new ReadLaterFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAdapter();
        loadData();
        CrashlyticsLogger.logFragmentAttached(getClass().getSimpleName());
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint may arrive before onActivityCreated, while readLaterAdapter is still
        // null; the check keeps loadData from reading it then.
        if (isVisibleToUser && (readLaterAdapter != null)) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // refresh the list when returning to this screen
        if (readLaterAdapter != null) {
            // onActivityCreated runs before onResume, so the first display calls loadData twice,
            // once from each method.
            loadData();
        }
    }

    private void setupAdapter() {
        readLaterAdapter = new ReadLaterAdapter(getActivity());

        readLaterList.setOnItemClickListener(getOnItemClickListener());
        readLaterList.setDividerHeight(0);

        // The toolbar-hiding helper gets carousel_container, which is looked up in the host
        // activity and not in this fragment's layout.
        hideToolBarUtil.init(getActivity(), getActivity().findViewById(R.id.carousel_container));
        readLaterList.setScrollViewCallbacks(hideToolBarUtil);

        swipeActionAdapter = new HSWSwipeActionAdapter(readLaterAdapter);
        swipeActionAdapter.addBackground(-1, R.layout.row_bg_left_delete_first)
                .addBackground(-2, R.layout.row_bg_left_delete_second);
        // Only delete backgrounds are registered above, and right swipes are turned off to match.
        swipeActionAdapter.setSwipeRightEnabled(false);           // Disable "swipe from left to right"
        swipeActionAdapter.setListView(readLaterList);

        ReadLaterSwipeActionListener readLaterSwipeActionListener = new ReadLaterSwipeActionListener(getActivity(),
                swipeActionAdapter);
        readLaterSwipeActionListener.setLastItemDeletedListener(this);
        swipeActionAdapter.setSwipeActionListener(readLaterSwipeActionListener);

        // A swipe counts as a far swipe once it passes 0.3 of the row width.
        swipeActionAdapter.setFarSwipeFraction(0.3f);
        readLaterList.setAdapter(swipeActionAdapter);
    }

    private void loadData() {

        // The spinner shows only while no rows are on screen. With rows already shown, for example
        // after returning to the screen, the refresh runs without it.
        loadingView.setVisibility(readLaterAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        noReadLaterArticles.setVisibility(View.GONE);
        List<ContentItem> readLaterItems = memoryStore.getReadLaterList();
        if (readLaterItems.size() == 0) {
            // no data is loaded yet. There's either no readlater content or this is the first load.
            getReadLaterItems();
        } else {
            readLaterAdapter.updateItems(readLaterItems);
            loadingView.setVisibility(View.GONE);
            // This branch is reached only with a non-empty list, so the empty message always stays
            // hidden here.
            noReadLaterArticles.setVisibility(readLaterItems.size() == 0 ? View.VISIBLE : View.GONE);

            // refresh the list from the network as well
            getReadLaterItems();
        }
    }

    private void getReadLaterItems() {

        // Both callbacks hide the spinner. On success the network list replaces the adapter items,
        // and an empty result shows the empty message. On failure the current rows stay, and the
        // message shows only if the adapter holds none.
        readLaterService.getContentItemsForLater(getActivity(), new HSWCallback<List<ContentItem>>() {
            @Override
            public void onSuccess(List<ContentItem> result, HSWNetworkResponse networkResponse) {
                readLaterAdapter.updateItems(result);

                loadingView.setVisibility(View.GONE);
                noReadLaterArticles.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String message, VolleyError error) {
                loadingView.setVisibility(View.GONE);
                noReadLaterArticles.setVisibility(readLaterAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Logs the tap with its row position, then opens the item in the activity its content type
     * selects. An IOException from the intent factory is only logged, and nothing opens.
     */
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Select Cell", "Cell", position, null);
                ContentItem contentItem = readLaterAdapter.getItem(position);
                try {
                    intentFactory.startActivityBasedOnContentType(contentItem);
                } catch (IOException e) {
                    Ln.e(e);
                }
            }
        };
    }

    @Override
    public void onLastItemDeleted() {
        // Only the empty message changes here; the loading view and the list are left as they are.
        noReadLaterArticles.setVisibility(View.VISIBLE);
    }
}
