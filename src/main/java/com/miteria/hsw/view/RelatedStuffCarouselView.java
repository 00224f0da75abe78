/*
 * A horizontal carousel of content related to one item, kept hidden until init is called. The
 * constructor inflates the layout, wires a RelatedStuffAdapter to a horizontal RecyclerView and
 * injects searchService through RoboGuice, so init can use that service. init then shows the view
 * and a loading indicator while related items are fetched. A non-empty result swaps the loading
 * view for the list, while an empty result or a failure hides the whole carousel. Tapping an item
 * opens it through IntentFactory according to its content type.
 */
package com.miteria.hsw.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.inject.Inject;
import com.miteria.hsw.R;
import com.miteria.hsw.adapter.RelatedStuffAdapter;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.service.SearchService;
import com.miteria.hsw.util.IntentFactory;

import java.io.IOException;
import java.util.List;

import roboguice.RoboGuice;

public class RelatedStuffCarouselView extends RelativeLayout {

    private final RecyclerView relatedStuffView;
    private final RelatedStuffAdapter relatedStuffAdapter;
    private final View loadingView;

    @Inject
    SearchService searchService;

    public RelatedStuffCarouselView(final Context context) {
        this(context, null);
    }

    public RelatedStuffCarouselView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelatedStuffCarouselView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.related_stuff_layout, this);
        relatedStuffView = (RecyclerView) findViewById(R.id.related_stuff_view);
        relatedStuffAdapter = new RelatedStuffAdapter(context);
        loadingView = findViewById(R.id.loading_view);
        // Loading view shown and list hidden, so the first visible state after init is the loading
        // indicator.
        loadingView.setVisibility(View.VISIBLE);
        relatedStuffView.setAdapter(relatedStuffAdapter);
        relatedStuffView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        relatedStuffView.setVisibility(View.GONE);
        // Fills the @Inject searchService field, which init depends on.
        RoboGuice.getInjector(context).injectMembers(this);
        relatedStuffAdapter.setOnItemSelectedListener(new RelatedStuffAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final ContentItem item, final int position) {
                IntentFactory intentFactory = new IntentFactory(context);
                try {
                    intentFactory.startActivityBasedOnContentType(item);
                } catch (IOException e) {
                    // A failure to start the activity is only printed, and the carousel stays as
                    // it is.
                    e.printStackTrace();
                }
            }
        });
        // The whole carousel starts hidden, and only init makes it visible.
        setVisibility(View.GONE);
    }

    public void init(final ContentItem contentItem) {
        setVisibility(View.VISIBLE);
        // The callback both ends the loading state and decides whether the carousel stays shown.
        searchService.searchForRelatedContent(contentItem, 0, 10, new HSWCallback<List<ContentItem>>() {
            @Override
            public void onSuccess(List<ContentItem> result, HSWNetworkResponse networkResponse) {
                loadingView.setVisibility(View.GONE);
                // An empty list hides the entire view rather than showing an empty strip.
                if(result.size() > 0) {
                    relatedStuffView.setVisibility(View.VISIBLE);
                    relatedStuffAdapter.setItems(result);
                } else {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(final String errorMessage, final VolleyError error) {
              // As with no results, the whole carousel is hidden.
              loadingView.setVisibility(View.GONE);
              setVisibility(View.GONE);
            }
        });
    }
}
