/*
 * Drives the app's content requests against the local ContentServer held in the inherited server
 * field. It checks four things: that a stored feed answers when the server is down, the
 * user-facing text HTTPErrorParser gives for each error kind, how HSWApiRequester builds URLs and
 * the Accept header, and when parsed responses become CachedResponse rows. Got captures each
 * callback, and asynchronous answers are awaited with waitFor. One test stops the server and
 * starts a new one, so tests read server.getBaseUrl() afresh each time.
 */
package com.miteria.hsw.rules;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.miteria.hsw.R;
import com.miteria.hsw.ServerTestBase;
import com.miteria.hsw.application.HSWApplication;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.orm.CachedResponse;
import com.miteria.hsw.rest.HSWApiRequester;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.rest.HTTPErrorParser;
import com.miteria.hsw.service.ContentItemsService;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import roboguice.RoboGuice;

/** Offline cache, error text, and the request/cache rules they rest on. */
public class CacheAndErrorsTest extends ServerTestBase {

    /** Records what the app's callback receives. */
    static class Got<T> implements HSWCallback<T> {
        /**
         * Each success is appended in order, so size() counts deliveries; a later unchanged size
         * shows a callback was not repeated.
         */
        final List<T> values = new ArrayList<>();
        /**
         * Holds only the latest failure message; null means no failure has arrived yet, which the
         * waitFor conditions poll on.
         */
        String error;

        @Override
        public void onSuccess(T response, HSWNetworkResponse networkResponse) {
            values.add(response);
        }

        @Override
        public void onFailure(String errMessage, VolleyError e) {
            error = errMessage;
        }
    }

    /**
     * Feeds are compared by title list; ServiceRulesTest imports this helper too.
     */
    static List<String> titles(List<ContentItem> items) {
        List<String> t = new ArrayList<>();
        for (ContentItem i : items) t.add(i.getTitle());
        return t;
    }

    /**
     * Resolves the expected message from the app's own resources, so assertions follow whatever
     * text R.string holds.
     */
    private static String text(int id) {
        return HSWApplication.getInstance().getString(id);
    }

    private static ContentItemsService contentItems() {
        return RoboGuice.getInjector(HSWApplication.getInstance()).getInstance(ContentItemsService.class);
    }

    /**
     * Builds a response with no headers and notModified false; the body bytes use the platform
     * default charset.
     */
    private static NetworkResponse response(int status, String body) {
        return new NetworkResponse(status, body.getBytes(), Collections.<String, String>emptyMap(), false);
    }

    @Test
    public void storedFeedAnswersWhenServerIsDownAndPullToRefreshBypassesIt() {
        final Got<List<ContentItem>> online = new Got<>();
        contentItems().getArticles(null, 0, 20, false, online);
        // The first fetch must complete while the server is up so that its answer is stored before
        // stop().
        waitFor(() -> online.values.size() == 1);
        server.stop();
        try {
            Got<List<ContentItem>> offline = new Got<>();
            contentItems().getArticles(null, 0, 20, false, offline);
            // No waitFor precedes this, so the stored feed must reach the callback during the
            // getArticles call itself; otherwise get(0) throws.
            assertEquals(titles(online.values.get(0)), titles(offline.values.get(0)));

            final Got<List<ContentItem>> refresh = new Got<>();
            // The true argument forces a refresh, which skips the stored feed and must fail with
            // the no_internet text and deliver no value.
            contentItems().getArticles(null, 0, 20, true, refresh);
            waitFor(() -> refresh.error != null);
            assertTrue(refresh.values.isEmpty());
            assertEquals(text(R.string.no_internet), refresh.error);
        } finally {
            // Port 0 asks for any free port, so the restarted server may have a new base URL.
            server = ContentServer.start(0);
        }
    }

    @Test
    public void failureCallbackGetsUserTextForEachErrorKind() {
        final Got<String> unknownId = new Got<>();
        contentItems().getContentForContentId("999999", unknownId);
        final Got<List<ContentItem>> badPage = new Got<>();
        contentItems().getArticles(null, -1, 20, false, badPage);
        // Both requests are queued before waiting, so their answers may arrive in either order.
        waitFor(() -> unknownId.error != null && badPage.error != null);
        assertEquals("Content 999999 not found", unknownId.error);
        assertEquals("page must be a non-negative integer, got '-1'", badPage.error);

        // The mapping expected here: a timeout or a 500 gives generic_server_down even when the
        // body has a message; a 401 passes the body's JSON message through; an unparseable 422
        // body falls back to the error's own getMessage(); an error with no response gives
        // generic_error.
        assertEquals(text(R.string.generic_server_down), HTTPErrorParser.getMessage(new TimeoutError()));
        assertEquals("Session expired",
                HTTPErrorParser.getMessage(new AuthFailureError(response(401, "{\"message\":\"Session expired\"}"))));
        assertEquals(text(R.string.generic_server_down),
                HTTPErrorParser.getMessage(new ServerError(response(500, "{\"message\":\"boom\"}"))));
        ServerError unreadable = new ServerError(response(422, "<html>"));
        assertEquals(unreadable.getMessage(), HTTPErrorParser.getMessage(unreadable));
        assertEquals(text(R.string.generic_error), HTTPErrorParser.getMessage(new ServerError()));
    }

    @Test
    public void urlIsBaseVerbatimWithoutParamsElseEncodedQueryWithFeedGroups() throws Exception {
        String base = server.getBaseUrl() + "/contents";
        String ready = base + "/x/_?embed=a%3Bb&p%5B%5D=0";
        // Without a params map, the URL is kept verbatim, so already-encoded %3B and %5B%5D are
        // not encoded a second time.
        assertEquals(ready, new HSWApiRequester<>(ready, String.class, "contents/1", null).getUrl());
        Map<String, String> num = Collections.singletonMap("num", "10");
        assertEquals(base + "?num=10", new HSWApiRequester<>(base, String.class, num, "contents/1", null).getUrl());
        // With feed groups, the query is the params first, then site[] for HSW and WP, then one
        // feedGroup[] per group in list order, then isHtml5Compat=true, with the brackets
        // percent-encoded.
        HSWApiRequester<String> grouped = new HSWApiRequester<>(base, String.class, num, asList("list", "article"), "taxonomy/content/2", null);
        assertEquals(base + "?num=10&site%5B%5D=HSW&site%5B%5D=WP&feedGroup%5B%5D=list&feedGroup%5B%5D=article&isHtml5Compat=true",
                grouped.getUrl());
        // The schema name passed to the constructor ends up inside the Accept media type.
        assertEquals("application/vnd.dsc; format=application/json; schema=taxonomy/content/2",
                grouped.getHeaders().get("Accept"));
    }

    @Test
    public void storedResponseReplaysOnceForItsUrlAndSchemaAndForcedSkipsIt() {
        HSWApplication app = HSWApplication.getInstance();
        String url = server.getBaseUrl() + "/taxonomy/HSW";
        // The row is keyed by both url and schema; only a request matching both should replay it.
        new CachedResponse("stored", url, "taxonomy/1", 1L).save();
        final List<Request<?>> finished = new ArrayList<>();
        // Records every request the queue finishes, so the test can tell that the first request
        // ran to completion even though its callback stays silent.
        app.getRequestQueue().addRequestFinishedListener(finished::add);

        Got<String> cached = new Got<>();
        final HSWApiRequester<String> first = new HSWApiRequester<>(url, String.class, "taxonomy/1", cached);
        app.addToRequestQueue(first);
        // The stored body must arrive synchronously inside addToRequestQueue.
        assertEquals(asList("stored"), cached.values);
        Got<String> otherSchema = new Got<>();
        app.addToRequestQueue(new HSWApiRequester<>(url, String.class, "contents/1", otherSchema));
        final Got<String> forced = new Got<>();
        app.addToRequestQueue(new HSWApiRequester<>(url, String.class, "taxonomy/1", forced), true);
        // A different schema gets no synchronous replay, and the true flag on addToRequestQueue
        // skips the stored row entirely.
        assertTrue(otherSchema.values.isEmpty() && forced.values.isEmpty());

        waitFor(() -> finished.contains(first) && forced.values.size() == 1);
        // After the first request finishes on the network, its callback still holds only the
        // replayed value, so it is delivered once.
        assertEquals(asList("stored"), cached.values);
        assertTrue(forced.values.get(0).contains("\"title\":\"HSW\""));
    }

    /** Exposes the network parse step. */
    static class Parsing extends HSWApiRequester<String> {
        /**
         * The null callback is fine here because only the caching side effect of parsing is
         * observed.
         */
        Parsing(String url) {
            super(url, String.class, "contents/1", null);
            getUrl();
        }

        Parsing parse(int status, String body) {
            // The parsed result is discarded; returning this lets calls be chained.
            parseNetworkResponse(response(status, body));
            return this;
        }
    }

    @Test
    public void onlyOkBodiesOfCachingRequestsAreStoredOneRowPerUrl() {
        String url = server.getBaseUrl() + "/contents";
        // A request that was not marked with setShouldCacheRequest stores nothing, even for a 200.
        new Parsing(url).parse(200, "not cached");
        Parsing caching = new Parsing(url);
        caching.setShouldCacheRequest(true);
        // Only status 200 is stored; 203 leaves the table empty.
        caching.parse(203, "not ok");
        assertEquals(0, CachedResponse.count(CachedResponse.class));
        // A second 200 for the same url replaces the row rather than adding one, so the count
        // stays 1 and the json is the latest body.
        caching.parse(200, "old").parse(200, "new");
        List<CachedResponse> rows = CachedResponse.listAll(CachedResponse.class);
        assertEquals(1, rows.size());
        assertEquals("new", rows.get(0).json);
        assertEquals(url, rows.get(0).url);
    }
}
