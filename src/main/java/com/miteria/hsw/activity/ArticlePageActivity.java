/*
 * Shows one article as swipeable pages, each rendered as HTML. A content item is parsed from a
 * JSON extra. On a deep link the article details parsed from that same JSON are used at once;
 * otherwise the content service fetches them. setupAdapter turns every page into HTML, merges the
 * gallery items of all pages into one gallery, and gives both to a ViewPager adapter. A
 * page-change listener keeps the previous/next controls and the neighbouring page title in step.
 * The action bar hides or shows with the scroll direction, and up or back from a deep link
 * rebuilds the parent task stack.
 */
package com.miteria.hsw.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.inject.Inject;
import com.miteria.hsw.R;
import com.miteria.hsw.adapter.ArticleWebViewPagerAdapter;
import com.miteria.hsw.analytics.AnalyticsService;
import com.miteria.hsw.model.ContentBodyItem;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.model.Gallery;
import com.miteria.hsw.model.article.Article;
import com.miteria.hsw.model.article.ArticleDetails;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.service.ContentItemsService;
import com.miteria.hsw.service.HSWHTMLGenerator;
import com.miteria.hsw.util.Constants;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.JsonMapperUtil;
import com.miteria.hsw.view.HSWLoadingView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Article page activity
 *
 * Renders the article pages using a ViewPager
 * Each page is rendered in the ViewPager using a web view,
 * relevant html, css and javascript has to be injected into each page
 *
 */
public class ArticlePageActivity extends HSWBaseActivity implements ObservableScrollViewCallbacks, View.OnClickListener {

    private static final String ANALYTICS_CATEGORY = "Article";
    /**
     * Returned by getAnalyticsScreenName; the base class logs it as a screen view in onPostCreate.
     */
    private static final String SCREEN_NAME = "Article View";

    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.tool_bar)
    Toolbar toolbar;

    @InjectView(R.id.page_navigator)
    private View pageNavigator;
    @InjectView(R.id.prev_page)
    private View prevPage;
    @InjectView(R.id.next_page)
    private View nextPage;
    @InjectView(R.id.page_navigation_label)
    private TextView pageNavigationLabel;
    @InjectView(R.id.next_page_name)
    private TextView nextPageName;

    @InjectView(R.id.loading_view)
    private HSWLoadingView loadingView;

    /**
     * Declared without the optional flag; the same string is parsed into both contentItem and
     * articleDetails.
     */
    @InjectExtra(value = Constants.Extra.CONTENT_ITEM_JSON)
    private String contentItemJson;

    /**
     * False when the extra is absent. It decides whether details come from the JSON or the
     * network, and whether up/back rebuild the parent stack.
     */
    @InjectExtra(value = Constants.Extra.FROM_DEEPLINK, optional = true)
    private boolean fromDeeplink;

    @Inject
    private ContentItemsService contentItemsService;

    @Inject
    private HSWHTMLGenerator htmlGenerator;

    @Inject
    private AnalyticsService analyticsService;

    /**
     * First parsed from the JSON extra, then replaced by the API response when loadData succeeds.
     */
    private ArticleDetails articleDetails;
    private ContentItem contentItem;
    private ArticleWebViewPagerAdapter pagerAdapter;
    /**
     * One HTML string per article page, in the same order as articleDetails.getPages().
     */
    private List<String> pagesHtml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_page);
        // Both models are read from the same JSON extra; on a parse failure the activity finishes.
        try {
            contentItem = JsonMapperUtil.mapJsonToObject(contentItemJson, ContentItem.class);
            articleDetails = JsonMapperUtil.mapJsonToObject(contentItemJson, ArticleDetails.class);
        } catch (IOException e) {
            Ln.e(e);
            finish();
            return;
        }
        // Must run after parsing, because initActionBar reads contentItem.getCategory() for the
        // title.
        initToolBar();
        setupViews();

        if (fromDeeplink) {
            setupAdapter();
        } else {
            loadData();
        }

        CrashlyticsLogger.logActivityCreated(getClass().getName());
    }

    @Override
    protected String getAnalyticsScreenName() {
        return SCREEN_NAME;
    }

    private void setupViews() {
        prevPage.setOnClickListener(this);
        nextPage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.prev_page:
                analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Content Well", "Previous Page", 0, null);
                // Moves one page at a time. ViewPager clamps out-of-range indexes, so pressing
                // previous on page 0 asks for -1 and stays on 0.
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                break;
            case R.id.next_page:
                analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Content Well", "Next Page", 0, null);
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                break;
        }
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
            // The toolbar title is the item's category, not the article title.
            actionBar.setTitle(contentItem.getCategory());
        }
    }

    /**
     * Load article data from API
     */
    private void loadData() {
        loadingView.startLoading();
        contentItemsService.getArticleDetails(contentItem, new HSWCallback<Article>() {
            @Override
            public void onSuccess(Article response, HSWNetworkResponse networkResponse) {
                // Replaces the JSON-parsed details with the fetched ones before the pages are
                // built from them.
                articleDetails = response.getArticleDetails();

                setupAdapter();
                loadingView.stopLoading();
            }

            @Override
            public void onFailure(String errorMessage, VolleyError ex) {
                // Only the spinner is stopped on this path; no adapter is set, so the pager stays
                // empty.
                loadingView.stopLoading();
            }
        });
    }

    /**
     * Setup the web view hosting page adapter
     */
    private void setupAdapter() {
        // The generator must be initialised with the title and details before getContentForPage is
        // called for each index.
        htmlGenerator.init(contentItem.getTitle(), articleDetails);
        final List<ArticleDetails.Page> pages = articleDetails.getPages();

        List<ContentBodyItem> galleryItems = new ArrayList<>();
        pagesHtml = new ArrayList<>();
        int pagesCount = pages.size();
        // A single pass builds both lists. Gallery items are appended in page order, so pages
        // holding 2 and 3 items give a 5-item gallery with page 0's items first.
        for (int index = 0; index < pagesCount; index++) {
            galleryItems.addAll(articleDetails.getGalleryItemsForPage(index));

            final String pageHtml = htmlGenerator.getContentForPage(index);
            pagesHtml.add(pageHtml);
        }

        Gallery gallery = new Gallery();
        gallery.setGalleryItems(galleryItems);

        pagerAdapter = new ArticleWebViewPagerAdapter(this, getSupportFragmentManager(), gallery, pagesHtml, contentItem);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With 3 pages, position 0 labels "next" with page 1's title and disables
                // previous. Position 2 has no next page, so it labels "previous" with page 1's
                // title and disables next.
                final boolean hasNextPage = (position < pages.size() - 1);
                final boolean hasPrevPage = (position > 0);
                // The following page is preferred; the preceding one is shown only on the last
                // page.
                final ArticleDetails.Page nextPrevPage = pages.get(hasNextPage ? position + 1 : position - 1);

                pageNavigationLabel.setText(hasNextPage ? R.string.next: R.string.previous);
                nextPageName.setText(nextPrevPage.getPageTitle());

                nextPage.setEnabled(hasNextPage);
                prevPage.setEnabled(hasPrevPage);
            }
        });

        // The listener covers later selections, so the state for the first page is set here: page
        // 1's title, with previous disabled.
        ArticleDetails.Page nextPrevPage = (pages.size() > 1) ? pages.get(1) : null;
        if (nextPrevPage != null) {
            nextPageName.setText(nextPrevPage.getPageTitle());
            prevPage.setEnabled(false);
        } else {
            // A one-page article hides the whole navigator.
            pageNavigator.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Header", "Back button", 0, null);
        // From a deep link the parent stack is started before finishing. Returning true marks the
        // up action as handled.
        if (fromDeeplink) {
            navigateToParentActivity();
        }

        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // From a deep link, back opens the parent stack instead of the default back behaviour.
        if (fromDeeplink) {
            navigateToParentActivity();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Required by ObservableScrollViewCallbacks; nothing is done here or in onDownMotionEvent.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        final ActionBar actionBar = getSupportActionBar();
        // Upward scroll hides the bar and downward scroll shows it; other states leave it as it
        // is. The isShowing checks skip calls that would change nothing.
        if (scrollState == ScrollState.UP) {
            if (actionBar.isShowing()) {
                actionBar.hide();
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (!actionBar.isShowing()) {
                actionBar.show();
            }
        }
    }
}
