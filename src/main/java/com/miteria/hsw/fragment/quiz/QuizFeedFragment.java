/*
 * Feeds a paginated list of quizzes into the inherited home-feed list and opens a quiz page when a
 * row is tapped. The overridden paging hook asks QuizzesService for a skip/limit window of the
 * selected channel. The callback either appends the results to homeFeedAdapter or stops further
 * paging. In both outcomes it clears the loading and pull-to-refresh indicators. The adapter,
 * views, selectedChannel and the analytics and intent helpers all come from the superclass.
 */
package com.miteria.hsw.fragment.quiz;

import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.miteria.hsw.fragment.article.HomeFeedFragment;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.service.QuizzesService;
import com.miteria.hsw.util.CrashlyticsLogger;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import roboguice.util.Ln;

public class QuizFeedFragment extends HomeFeedFragment {
    @Inject QuizzesService quizzesService;
    /**
     * Category used for every row-tap analytics event sent from this feed.
     */
    private static final String ANALYTICS_CATEGORY = "Topic";

    public static QuizFeedFragment newInstance() {
        return new QuizFeedFragment();
    }

    @Override
    protected void loadHomeFeedPaginated(int skip, int limit, boolean shouldForceNetworkDownload) {
        quizzesService.getQuizzes(selectedChannel, skip, limit, shouldForceNetworkDownload, new HSWCallback<List<ContentItem>>() {

            @Override
            public void onSuccess(List<ContentItem> contentItems, HSWNetworkResponse response) {
                CrashlyticsLogger.logDataLoaded("quizes " + contentItems.size());
                // An empty page is treated as the end of the feed: paging is switched off and the
                // adapter is redrawn instead of receiving items.
                if (contentItems.size() > 0) {
                    homeFeedAdapter.updateItems(contentItems, false);
                } else {
                    homeFeedAdapter.setContinueLoading(false);
                    homeFeedAdapter.notifyDataSetChanged();
                }

                loadingView.stopLoading();
                pullRefreshLayout.setRefreshing(false);
            }

            // A failed load also switches paging off, so an error ends the feed for this session
            // rather than retrying; the error text is neither shown nor logged here.
            @Override
            public void onFailure(String error, VolleyError e) {
                loadingView.stopLoading();
                pullRefreshLayout.setRefreshing(false);
                homeFeedAdapter.setContinueLoading(false);
                homeFeedAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position is sent as the event value.
                analyticsService.eventWithCategory(ANALYTICS_CATEGORY,
                        "Select Cell",
                        "Cell",
                        position,
                        null);
                ContentItem quizSummary = homeFeedAdapter.getItem(position);
                // Opening the quiz can throw IOException, which is only logged, so a failed open
                // just leaves the feed as it is.
                try {
                    intentFactory.startQuizPageActivity(quizSummary);
                }catch (IOException e){
                    Ln.e(e);
                }
            }
        };
    }
}
