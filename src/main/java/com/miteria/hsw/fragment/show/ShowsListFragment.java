/*
 * Shows a list of shows fetched from ShowsService. Once the activity exists, setupViews wires item
 * clicks and toolbar-hiding scroll callbacks. loadShows then requests the data, and its callback
 * installs a fresh ShowsAdapter and hides the loading view. The click listener reads that same
 * adapter, serializes the tapped Show to JSON and opens ShowPageActivity with it. When the
 * fragment becomes visible again with an empty list, the load is retried.
 */
package com.miteria.hsw.fragment.show;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.google.inject.Inject;
import com.miteria.hsw.R;
import com.miteria.hsw.activity.ShowPageActivity;
import com.miteria.hsw.adapter.ShowsAdapter;
import com.miteria.hsw.model.show.Show;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.service.ShowsService;
import com.miteria.hsw.util.Constants;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.HideToolBarUtil;
import com.miteria.hsw.util.JsonMapperUtil;

import java.io.IOException;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ShowsListFragment extends RoboFragment {

    @Inject
    protected ShowsService showsService;

    @Inject
    protected HideToolBarUtil hideToolBarUtil;

    @InjectView(R.id.shows_list)
    protected ObservableListView showList;

    @InjectView(R.id.loading_view)
    protected View loadingView;

    /**
     * Null until the first successful load and replaced by each later load. The item click
     * listener reads it to find the tapped show.
     */
    protected ShowsAdapter showsAdapter;

    public static ShowsListFragment newInstance() {
        return new ShowsListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shows_feed, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        loadShows();
        CrashlyticsLogger.logFragmentAttached(getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is added or before its views are injected, so
        // both conditions are checked. A count of 0 covers a load that failed or returned no
        // shows, and either case triggers another load when the page is shown.
        if (isVisibleToUser && isAdded()) {
            if (showList != null && showList.getCount() == 0) {
                loadShows();
            }
        }
    }

    private void setupViews() {
        // Scroll callbacks from the list go to the helper bound to the activity's
        // carousel_container.
        hideToolBarUtil.init(getActivity(), getActivity().findViewById(R.id.carousel_container));
        showList.setOnItemClickListener(getOnItemClickListener());
        showList.setScrollViewCallbacks(hideToolBarUtil);
    }

    protected void loadShows() {
        // The loading view is shown for the request and hidden again on both success and failure.
        loadingView.setVisibility(View.VISIBLE);
        showsService.getShows(new HSWCallback<List<Show>>() {
            @Override
            public void onSuccess(List<Show> result, HSWNetworkResponse networkResponse) {
                CrashlyticsLogger.logDataLoaded("shows " + result.size());
                // A new adapter is built for each result and replaces any earlier adapter on the
                // list.
                showsAdapter = new ShowsAdapter(getActivity(), result);
                showList.setAdapter(showsAdapter);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String errorMessage, VolleyError error) {
                // On failure the list keeps its previous content, so if it is still empty, the
                // next visibility change retries the load.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Protected so that a subclass can supply different click handling.
     */
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent showPageIntent = new Intent(getActivity(), ShowPageActivity.class);
                try {
                    // position indexes the current showsAdapter. If serialization throws, the
                    // stack trace is printed and no activity is started.
                    showPageIntent.putExtra(Constants.Extra.SHOW_JSON, JsonMapperUtil.serializeObjectToJson(showsAdapter.getItem(position)));
                    startActivity(showPageIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
