/*
 * Renders one page of an article. newInstance stores the page HTML and JSON copies of the gallery
 * and content item in the arguments. onActivityCreated parses the content item back, then wires
 * the views and builds the ad. The web view loads the HTML against the asset folder, and its
 * client hides the loading view when the page finishes. The client also turns gallery links into
 * an ImageGalleryActivity launch that carries the gallery JSON unchanged. The scroll view reports
 * to the host only when that activity implements the scroll callbacks.
 */
package com.miteria.hsw.fragment.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.inject.Inject;
import com.miteria.hsw.R;
import com.miteria.hsw.activity.ImageGalleryActivity;
import com.miteria.hsw.analytics.AnalyticsService;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.model.Gallery;
import com.miteria.hsw.util.AdUtils;
import com.miteria.hsw.util.Constants;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.HideToolBarUtil;
import com.miteria.hsw.util.JsonMapperUtil;
import com.miteria.hsw.view.HSWLoadingView;
import com.miteria.hsw.view.RelatedStuffCarouselView;
import com.miteria.hsw.view.SocialButtonsView;

import java.io.IOException;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * One article page: the generator's HTML in a web view, then the social buttons, the related
 * strip and an ad. An image link opens the article's gallery.
 */
public class ArticleWebViewFragment extends RoboFragment {
    /**
     * Base URL for loadDataWithBaseURL, so relative links in the page HTML, such as its script,
     * resolve to files in the app's assets.
     */
    private static final String ASSET_BASE_URL = "file:///android_asset/";

    @Inject
    protected AdUtils adUtils;
    @Inject
    protected AnalyticsService analyticsService;
    // Listed for this class in the annotation database; the host activity takes the scroll
    // callbacks instead.
    @Inject
    protected HideToolBarUtil hideToolBarUtil;

    @InjectView(R.id.article_scroll_view)
    private ObservableScrollView articleScrollView;
    @InjectView(R.id.article_web_view)
    private WebView articleWebView;
    @InjectView(R.id.loading_view)
    private HSWLoadingView loadingView;
    @InjectView(R.id.social_buttons_view)
    private SocialButtonsView socialButtonsView;
    @InjectView(R.id.ad_container)
    private FrameLayout adContainer;
    @InjectView(R.id.related_stuff_layout)
    private RelatedStuffCarouselView relatedStuffCarouselView;

    private ContentItem contentItem;

    /**
     * pageIndex is not kept: the page number is already in its HTML, and the gallery is the whole
     * article's, so every page opens the same one.
     */
    public static ArticleWebViewFragment newInstance(Gallery gallery, int pageIndex, String pageHtml, ContentItem contentItem) {
        ArticleWebViewFragment fragment = new ArticleWebViewFragment();
        Bundle args = new Bundle();
        args.putString(Constants.Extra.ARTICLE_PAGE_HTML, pageHtml);
        // Both serializations sit in one try, so if the gallery fails the content item key is
        // skipped too; the error is only logged, and the missing key reads back as null later.
        try {
            args.putString(Constants.Extra.PAGE_GALLERY_ITEMS, JsonMapperUtil.serializeObjectToJson(gallery));
            args.putString(Constants.Extra.CONTENT_ITEM_JSON, JsonMapperUtil.serializeObjectToJson(contentItem));
        } catch (IOException e) {
            Ln.e(e);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article_web_view, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // If parsing fails, the error is logged and contentItem stays null for setupViews and
            // setupAds.
            contentItem = JsonMapperUtil.mapJsonToObject(getArguments().getString(Constants.Extra.CONTENT_ITEM_JSON), ContentItem.class);
        } catch (IOException e) {
            Ln.e(e);
        }
        setupViews();
        setupAds();
        CrashlyticsLogger.logFragmentAttached(getClass().getSimpleName());
    }

    private void setupViews() {
        // ArticlePageActivity hides and shows its action bar from these callbacks.
        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            articleScrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
        }

        // The page loads hsw.js.
        articleWebView.getSettings().setJavaScriptEnabled(true);
        articleWebView.setWebViewClient(new ArticleWebViewClient());
        // Started before the load so the spinner stays up until
        // ArticleWebViewClient.onPageFinished stops it.
        loadingView.startLoading();
        // UTF-8 is named so that non-ASCII text in the page HTML decodes correctly.
        articleWebView.loadDataWithBaseURL(ASSET_BASE_URL, getArguments().getString(Constants.Extra.ARTICLE_PAGE_HTML),
                "text/html", "UTF-8", null);

        socialButtonsView.init(contentItem, analyticsService);
        relatedStuffCarouselView.init(contentItem);
    }

    private void setupAds() {
        // The ad unit id and request both come from adUtils after init has given it this page's
        // content item. The view is created in code at the fixed 300x250 medium rectangle size and
        // then added to the container.
        adUtils.init(contentItem);
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(adUtils.buildPath());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.loadAd(adUtils.generateAdRequest());
        adContainer.addView(adView);
    }

    private class ArticleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every image is wrapped in this link (HSWHTMLGenerator).
            if (url.startsWith(Constants.INTERNAL_URL_IMAGE_GALLERY)) {
                // The gallery JSON is not parsed here; it is passed on as stored, under the same
                // extra key it was saved with.
                Intent galleryIntent = new Intent(getActivity(), ImageGalleryActivity.class);
                galleryIntent.putExtra(Constants.Extra.PAGE_GALLERY_ITEMS, getArguments().getString(Constants.Extra.PAGE_GALLERY_ITEMS));
                startActivity(galleryIntent);
                // Returning true keeps the web view from navigating to the internal link; any
                // other URL returns false and loads in the web view itself.
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingView.stopLoading();
        }
    }
}
