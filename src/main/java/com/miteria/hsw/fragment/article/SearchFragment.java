/*
 * Runs keyword searches as the user types, filtered by content type, with paged results. Each text
 * change stores the query in currentQuery, clears the adapter and requests the first 20 results.
 * The adapter's next-page callback requests further pages with the offset and limit it passes in.
 * currentQuery and feedGroup are shared state that every request reads, so a filter tap changes
 * the group and, when a query is present, restarts the search from offset 0. The result callbacks
 * switch between the loading view, the result list and the no-results text.
 */
package com.miteria.hsw.fragment.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.inject.Inject;
import com.miteria.hsw.R;
import com.miteria.hsw.activity.SecretScreenActivity;
import com.miteria.hsw.adapter.SearchAdapter;
import com.miteria.hsw.analytics.AnalyticsService;
import com.miteria.hsw.listener.OnLoadNextPageListener;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.service.HSWService;
import com.miteria.hsw.service.SearchService;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.IntentFactory;

import java.io.IOException;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Acts as the SearchView's query listener. Text changes start searches, and submitting text starts
 * none.
 */
public class SearchFragment extends RoboFragment implements SearchView.OnQueryTextListener {
    private static final String ANALYTICS_CATEGORY = "Search";
    @InjectView(R.id.no_search_results)
    TextView noSearchResults;

    @InjectView(R.id.filter_article)
    ImageView filterArticle;
    @InjectView(R.id.filter_audio)
    ImageView filterAudio;
    @InjectView(R.id.filter_quiz)
    ImageView filterQuiz;
    @InjectView(R.id.filter_video)
    ImageView filterVideo;
    @InjectView(R.id.filter_gallery)
    ImageView filterGallery;
    @InjectView(R.id.show_all)
    TextView showAll;

    @Inject
    SearchService searchService;
    @Inject
    IntentFactory intentFactory;
    @Inject
    AnalyticsService analyticsService;

    @InjectView(R.id.loading_view)
    View loadingView;

    @InjectView(R.id.search_results)
    ListView searchResults;

    private SearchAdapter searchAdapter;
    /**
     * Starts empty so that filter taps made before any typing trigger no search.
     */
    private String currentQuery = "";
    /**
     * Starts at ALL to match the show-all filter, which setupViews highlights.
     */
    private HSWService.FeedGroup feedGroup = HSWService.FeedGroup.ALL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // searchAdapter must exist before onResume and the search methods use it, so it is created
        // first.
        setupAdapter();
        setupViews();
        super.onActivityCreated(savedInstanceState);
    }

    private void setupViews() {
        FilterClickListener filterClickListener = new FilterClickListener();

        filterArticle.setOnClickListener(filterClickListener);
        filterAudio.setOnClickListener(filterClickListener);
        filterGallery.setOnClickListener(filterClickListener);
        filterQuiz.setOnClickListener(filterClickListener);
        filterVideo.setOnClickListener(filterClickListener);
        showAll.setOnClickListener(filterClickListener);

        // Show-all starts highlighted. selectFilter changes only appearance, so no search starts
        // here.
        selectFilter(showAll);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no items in the adapter, the list is hidden and the no-results text is shown.
        // Otherwise visibility stays as the last search set it.
        if (searchAdapter.isEmpty()) {
            noSearchResults.setVisibility(View.VISIBLE);
            searchResults.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Only this exact query opens SecretScreenActivity. Returning false leaves the
        // SearchView's default submit handling in place.
        if (query.equals("open hsw console")) {
            startActivity(new Intent(getActivity(), SecretScreenActivity.class));
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String searchQuery) {
        currentQuery = searchQuery;
        // Each text change drops the shown results and asks again from offset 0 for the full
        // current text. Returning true marks the change as handled.
        searchAdapter.updateItems(null, true);
        loadSearchResultsPaginated(0, 20);
        return true;
    }

    private void setupAdapter() {
        // Next-page requests use currentQuery and feedGroup as they stand when the adapter asks,
        // not as they were for the first page.
        searchAdapter = new SearchAdapter(getActivity(), new OnLoadNextPageListener() {
            @Override
            public void onLoadNextPage(int offset, int limit) {
                loadSearchResultsPaginated(offset, limit);
            }
        });

        searchResults.setAdapter(searchAdapter);
        searchResults.setOnItemClickListener(getOnItemClickListener());
        searchResults.setDividerHeight(0);

        CrashlyticsLogger.logFragmentAttached(getClass().getSimpleName());
    }

    protected void loadSearchResultsPaginated(final int offset, int limit) {

        noSearchResults.setVisibility(View.GONE);
        // The spinner shows for a first page (offset 0) or when no rows are shown. For example,
        // offset 20 with 20 rows already shown gives GONE.
        loadingView.setVisibility(offset == 0 || searchAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        searchService.searchWithKeywords(currentQuery, offset, limit, feedGroup, new HSWCallback<List<ContentItem>>() {
            @Override
            public void onSuccess(List<ContentItem> result, HSWNetworkResponse networkResponse) {
                loadingView.setVisibility(View.GONE);
                CrashlyticsLogger.logDataLoaded("search results " + result.size());

                // An empty later page only ends paging, and the results already shown stay.
                if (result.size() == 0 && offset == 0) {
                    noSearchResults.setVisibility(View.VISIBLE);
                    searchResults.setVisibility(View.GONE);

                } else {
                    // The flag is true only for a first page. That is the same value used to clear
                    // the list before a new search, so later pages add to the rows already shown.
                    searchAdapter.updateItems(result, (offset == 0));
                    searchResults.setVisibility(View.VISIBLE);
                    noSearchResults.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String message, VolleyError error) {
                // Any failure, for a first or a later page, hides the whole list, including rows
                // from earlier pages.
                searchResults.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                noSearchResults.setVisibility(View.VISIBLE);
            }
        });
    }

    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Select Cell", "Cell", position, null);
                ContentItem contentItem = searchAdapter.getItem(position);
                try {
                    intentFactory.startActivityBasedOnContentType(contentItem);
                } catch (IOException e) {
                    Ln.e(e);
                }
            }
        };
    }

    /**
     * Dims all five icons to 0.25 alpha and sets the show-all text to the off colour. The passed
     * view is then restored: full alpha if it is an ImageView, the on colour otherwise. Any view
     * that is not an ImageView is cast to TextView.
     */
    private void selectFilter(View filter) {
        filterArticle.setAlpha(0.25f);
        filterVideo.setAlpha(0.25f);
        filterAudio.setAlpha(0.25f);
        filterQuiz.setAlpha(0.25f);
        filterGallery.setAlpha(0.25f);
        showAll.setTextColor(getResources().getColor(R.color.filter_off));

        if (filter instanceof ImageView) {
            filter.setAlpha(1.0f);
        } else {
            ((TextView) filter).setTextColor(getResources().getColor(R.color.filter_on));
        }
    }

    /**
     * Shared by all six filter views. It highlights the tapped view, maps its id to a feed group
     * (unknown ids fall back to ALL), and reruns the current query from offset 0.
     */
    private class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            selectFilter(v);

            switch (v.getId()) {
                case R.id.filter_quiz:
                    feedGroup = HSWService.FeedGroup.QUIZ;
                    break;
                case R.id.filter_gallery:
                    feedGroup = HSWService.FeedGroup.IMAGE_GALLERY;
                    break;
                case R.id.filter_article:
                    feedGroup = HSWService.FeedGroup.ARTICLE;
                    break;
                case R.id.filter_video:
                    feedGroup = HSWService.FeedGroup.VIDEO;
                    break;
                case R.id.filter_audio:
                    feedGroup = HSWService.FeedGroup.AUDIO;
                    break;
                case R.id.show_all:
                    feedGroup = HSWService.FeedGroup.ALL;
                    break;
                default:
                    feedGroup = HSWService.FeedGroup.ALL;
            }

            // With a null or empty query nothing reloads, and the new group takes effect on the
            // next text change.
            if (currentQuery != null && !currentQuery.isEmpty()) {
                searchAdapter.updateItems(null, true);
                loadSearchResultsPaginated(0, 20);
            }
        }
    }
}
