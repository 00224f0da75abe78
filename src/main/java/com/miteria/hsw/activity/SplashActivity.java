/*
 * Startup screen with no layout of its own that warms data before handing off to the carousel. It
 * first requests channels unless a cached response for the channels request is already stored. It
 * then fetches the read-later list unless memory already holds one. Every branch, including
 * failures, ends in startCarouselActivity, which also finishes this activity. onResume and onPause
 * report foreground entry and exit to an analytics library.
 */
package com.miteria.hsw.activity;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.comscore.analytics.comScore;
import com.google.inject.Inject;
import com.miteria.hsw.model.Channel;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.orm.CachedResponse;
import com.miteria.hsw.rest.HSWApiRequester;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.service.ChannelsService;
import com.miteria.hsw.service.ReadLaterService;
import com.miteria.hsw.storage.MemoryStore;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.IntentFactory;

import java.util.List;

import roboguice.activity.RoboActivity;

public class SplashActivity extends RoboActivity {

    @Inject
    private IntentFactory intentFactory;
    @Inject
    private ChannelsService channelsService;
    @Inject
    private MemoryStore memoryStore;
    @Inject
    private ReadLaterService readLaterService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getChannels();
        CrashlyticsLogger.logActivityCreated(getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        comScore.onEnterForeground();
    }

    private void getChannels() {
        // Success and failure both continue to the read-later step, so a channels error never
        // blocks startup; the result list is not used here.
        HSWApiRequester requester = channelsService.getChannelsApiRequester(
                new HSWCallback<List<Channel>>() {

            @Override
            public void onSuccess(List<Channel> result, HSWNetworkResponse networkResponse) {
                getReadLaterList();
            }

            @Override
            public void onFailure(String errorMessage, VolleyError error) {
                getReadLaterList();
            }
        });

        // A stored response for the same URL and schema counts as cached, so the network call is
        // skipped.
        if (!isRequestCached(requester)) {
            channelsService.getChannels(requester);
        } else {
            getReadLaterList();
        }


    }

    private void getReadLaterList() {
        // An empty in-memory list triggers a fetch, and a successful fetch stores the items before
        // moving on.
        if (memoryStore.getReadLaterList().size() == 0) {
            readLaterService.getContentItemsForLater(this, new HSWCallback<List<ContentItem>>() {

                @Override
                public void onSuccess(List<ContentItem> result, HSWNetworkResponse networkResponse) {
                    memoryStore.setReadLaterList(result);
                    startCarouselActivity();
                }



                @Override
                public void onFailure(String errorMessage, VolleyError error) {
                    // A failed fetch still opens the carousel, just without read-later items.
                    startCarouselActivity();
                }
            });
        } else {
            startCarouselActivity();
        }
    }

    private boolean isRequestCached(HSWApiRequester requester) {
        // Looks up stored responses whose url and schema columns match the requester; a null or
        // empty result means not cached.
        List<CachedResponse> cachedResponses = CachedResponse.find(CachedResponse.class, "url = ? and schema = ?",
                requester.getUrl(), requester.getSchema());
        return cachedResponses != null &&  cachedResponses.size() > 0;
    }

    private void startCarouselActivity() {
        intentFactory.startCarouselActivity();
        // Finishing means Back from the carousel does not return to the splash screen.
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the foreground call in onResume, so analytics sees this screen's time in the
        // foreground.
        comScore.onExitForeground();
    }
}
