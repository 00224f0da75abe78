package com.miteria.hsw.application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.miteria.hsw.orm.CachedResponse;
import com.miteria.hsw.rest.HSWApiRequester;
import com.miteria.hsw.rest.HTTPErrorParser;
import com.orm.SugarApp;

import java.lang.reflect.Field;
import java.util.List;

import roboguice.inject.InjectResource;

/**
 * The application: holds the one Volley queue, replays stored responses before the network
 * answers, and starts the Sugar database (SugarApp).
 */
public class HSWApplication extends SugarApp {

    private static HSWApplication instance;

    private RequestQueue requestQueue;

    public static HSWApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before anything is injected: SharedPreferenceUtil's constructor reads it.
        instance = this;
        super.onCreate();
        injectStaticResources(HTTPErrorParser.class);
    }

    /**
     * RoboGuice's resource listener skips static fields, so the static @InjectResource strings
     * are set here.
     */
    private void injectStaticResources(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            InjectResource annotation = field.getAnnotation(InjectResource.class);
            if (annotation != null) {
                try {
                    field.setAccessible(true);
                    field.set(null, getString(annotation.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
        }
        return requestQueue;
    }

    /**
     * The normal cache path: a stored response answers first, the network refreshes it.
     */
    public <T> void addToRequestQueue(HSWApiRequester<T> request) {
        addToRequestQueue(request, false);
    }

    /**
     * Unless forced, a stored response for the same url and schema is delivered at once; the
     * request is queued either way, so the network result refreshes the stored copy (its second
     * delivery is dropped by the requester).
     */
    public <T> void addToRequestQueue(HSWApiRequester<T> request, boolean forceNetworkDownload) {
        // getUrl builds the url that parsing and caching use as the key.
        String url = request.getUrl();
        if (!forceNetworkDownload) {
            List<CachedResponse> cachedResponses = CachedResponse.find(CachedResponse.class,
                    "url = ? and schema = ?", url, request.getSchema());
            if (cachedResponses != null && cachedResponses.size() > 0) {
                request.parseCachedResponse(cachedResponses.get(0));
            }
        }
        getRequestQueue().add(request);
    }
}
