/*
 * Writes screen views and events as Log.i lines under one tag. It also builds a five-entry
 * dimensions map from a content item, which callers can pass back in as event dimensions or screen
 * values.
 */
package com.miteria.hsw.analytics;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.miteria.hsw.model.ContentItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Records every screen view and event, with all its values, to the log.
 */
public class AnalyticsService {

    public static final String TAG = "AnalyticsService";

    @Inject
    private Context context;

    public void screenView(String screenName) {
        Log.i(TAG, "screenView " + screenName);
    }

    public void screenView(String screenName, Map<String, Object> values) {
        Log.i(TAG, "screenView " + screenName + " " + values);
    }

    public void eventWithCategory(String category, String action, String label, int value, Map<String, Object> dimensions) {
        Log.i(TAG, "event " + category + " | " + action + " | " + label + " | " + value + " | " + dimensions);
    }

    /**
     * The keys are fixed strings and the values are taken as the item returns them, so a getter
     * that returns null becomes a null map value, which HashMap accepts; a null contentItem
     * throws.
     */
    public Map<String, Object> getDimensionsFromContent(ContentItem contentItem) {
        Map<String, Object> dimensions = new HashMap<>();
        dimensions.put("category", contentItem.getCategory());
        dimensions.put("subcategory", contentItem.getSubCategory());
        dimensions.put("type", contentItem.getType());
        dimensions.put("id", contentItem.getId());
        dimensions.put("title", contentItem.getTitle());
        return dimensions;
    }
}
