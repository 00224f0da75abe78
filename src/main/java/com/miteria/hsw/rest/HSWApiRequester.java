/*
 * Issues Volley GET requests that send a schema-specific Accept header and append query parameters
 * to the base url. The JSON body is mapped into the requested class with Jackson, or passed
 * through raw when that class is String. Network replies go through parseNetworkResponse and can
 * be written to the CachedResponse table, while parseCachedResponse replays a stored record
 * through the same delivery. Both paths keep an HSWNetworkResponse wrapper, which deliverResponse
 * hands to the callback together with the result. getUrl must run before either parse method,
 * because it fills constructedUrl, which the wrapper and the cache lookup use.
 */
package com.miteria.hsw.rest;

import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.miteria.hsw.orm.CachedResponse;
import com.miteria.hsw.util.CrashlyticsLogger;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class HSWApiRequester<T> extends Request<T> {

	/**
	 * The %s is filled with this request's schema in getHeaders.
	 */
	public static final String ACCEPT_HEADER = "application/vnd.dsc; format=application/json; schema=%s";

	/**
	 * A request with a feed group adds one site[] parameter for each entry here.
	 */
	public static final List<String> SITES = Arrays.asList("HSW", "WP");

	public static final String PAGES_MODULES_PAGE_PARAM = "pages.modules.position[]";
	public static final String PAGE_PARAM = "page";
	public static final String NUM_PARAM = "num";
	public static final String SORT_PARAM = "sort";
	public static final String TERMS_PARAM = "terms";
	public static final String RELATED_TO_PARAM = "relatedTo";
	public static final String REFERENCE_ID = "referenceId";
	public static final String EMBED_PARAM = "embed";
	public static final String FEED_GROUP_PARAM = "feedGroup[]";
	public static final String SITE_PARAM = "site[]";
	public static final String HTML5_COMPATIBLE_PARAM = "isHtml5Compat";

	private final com.miteria.hsw.rest.HSWCallback<T> hswCallback;

	/**
	 * Null means getUrl returns the base url unchanged, and then feedGroup is ignored too, since
	 * it is only read when params is set.
	 */
	private Map<String, String> params = null;
	private List<String> feedGroup;

	private ObjectMapper mapper = new ObjectMapper();

	private String schema;

	private final Class<T> clazz;

	private String constructedUrl;

	/**
	 * Makes onSuccess run at most once per request, whether the result came from the cache or the
	 * network; nothing in this class resets it.
	 */
	private boolean responseSendFromCatch;

	private HSWNetworkResponse networkResponse;

	/**
	 * Off by default and set through setShouldCacheRequest; this is separate from Volley's own
	 * cache, which every constructor turns off.
	 */
	private boolean shouldCache;

	public HSWApiRequester(String url, Class<T> clazz, String schema,
			com.miteria.hsw.rest.HSWCallback<T> hswCallback) {
		super(Method.GET, url, null);
		this.schema = schema;
		this.clazz = clazz;
		this.hswCallback = hswCallback;
		this.setShouldCache(false);
	}

	public HSWApiRequester(String url, Class<T> clazz,
			Map<String, String> params, String schema,
			com.miteria.hsw.rest.HSWCallback<T> hswCallback) {
		super(Method.GET, url, null);
		this.schema = schema;
		this.clazz = clazz;
		this.params = params;
		this.hswCallback = hswCallback;
		this.setShouldCache(false);
	}

	public HSWApiRequester(String url, Class<T> clazz,
			Map<String, String> params, List<String> feedGroup, String schema,
			com.miteria.hsw.rest.HSWCallback<T> hswCallback) {
		super(Method.GET, url, null);
		this.schema = schema;
		this.clazz = clazz;
		this.params = params;
		this.feedGroup = feedGroup;
		this.hswCallback = hswCallback;
		this.setShouldCache(false);
	}

	/**
	 * A fresh map is returned, so Accept is the only header this request sends.
	 */
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", String.format(ACCEPT_HEADER, schema));
		return headers;
	}

	/**
	 * Forwards Volley errors to deliverError, so they reach onFailure with a readable message.
	 */
	public Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				deliverError(error);
			}
		};
	}

	@Override
	public String getUrl() {
		// The url is rebuilt on every call, and constructedUrl always holds the latest result.
		if (params == null) {
			constructedUrl = super.getUrl();
		} else {
			// Only a query is built, so query.toString() starts with "?". For example, a base url plus
			// num=10 gives base + "?num=10". Bracketed keys such as site[] are percent-encoded.
			Uri.Builder builder = new Uri.Builder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				builder.appendQueryParameter(param.getKey(), param.getValue());
			}
			// With a feed group, both sites come after the params, then the feeds, then the HTML5
			// flag; for example, feedGroup [a] adds site[]=HSW, site[]=WP, feedGroup[]=a and
			// isHtml5Compat=true.
			if (feedGroup != null) {
				for (String site : SITES) {
					builder.appendQueryParameter(SITE_PARAM, site);
				}
				for (String feed : feedGroup) {
					builder.appendQueryParameter(FEED_GROUP_PARAM, feed);
				}
				// Always set to true
				builder.appendQueryParameter(HTML5_COMPATIBLE_PARAM, "true");
			}

			Uri query = builder.build();
			constructedUrl = super.getUrl() + query.toString();
		}
		return constructedUrl;
	}

	@Override
	protected void deliverResponse(T response) {
		// Once a result is delivered, any later one for this request, such as a network reply
		// after a cached one, is dropped.
		if (!responseSendFromCatch) {
			responseSendFromCatch = true;
			if (hswCallback != null) {
				hswCallback.onSuccess(response, networkResponse);
			}
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		// Unlike deliverResponse, this has no once-only guard, so every error reaches onFailure,
		// even after a result was delivered.
		if (hswCallback != null) {
			hswCallback.onFailure(HTTPErrorParser.getMessage(error), error);
		}
	}

	public void parseCachedResponse(com.miteria.hsw.orm.CachedResponse cachedResponse) {
		Log.w("loading data from cache", "true");
		T result;
		// The stored body is wrapped as a NetworkResponse so the callback gets the same wrapper
		// type as from the network; getBytes uses the platform default charset.
		NetworkResponse response = new NetworkResponse(
				cachedResponse.json.getBytes());
		networkResponse = new HSWNetworkResponse(response, constructedUrl);
		try {
			// A String result skips Jackson and is the raw body; the unchecked cast holds because
			// T is String on this branch.
			if (clazz != String.class) {
				result = mapper.readValue(cachedResponse.json, clazz);
			} else {
				result = (T) cachedResponse.json;
			}
		} catch (IOException e) {
			// A body that cannot be mapped is reported as a ParseError, and no success is
			// delivered.
			e.printStackTrace();
			deliverError(new ParseError(e));
			return;
		}
		deliverResponse(result);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> parsedResponse;
		try {
			networkResponse = new HSWNetworkResponse(response, constructedUrl);
			CrashlyticsLogger.logRequestUrl(constructedUrl);
			// The body is decoded with the charset named in the response headers.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			CrashlyticsLogger.logApiJson(json);

			T result;
			if (clazz != String.class) {
				result = mapper.readValue(json, clazz);
			} else {
				result = (T) json;
			}
			// Only a 200 reply is cached, and only after mapping succeeded, because readValue
			// throws first on a body it cannot map.
			if (shouldCache && response.statusCode == 200) {
				cacheResponse(json);
			}
			parsedResponse = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (JsonMappingException e) {
			e.printStackTrace();
			parsedResponse = Response.error(new ParseError(e));
		} catch (JsonParseException e) {
			e.printStackTrace();
			parsedResponse = Response.error(new ParseError(e));
		} catch (IOException e) {
			e.printStackTrace();
			parsedResponse = Response.error(new ParseError(e));
		}
		return parsedResponse;
	}

	private void cacheResponse(String json) {
		// update the existing record if there is one, otherwise create it, stamped with today's date
		List<com.miteria.hsw.orm.CachedResponse> oldData = com.miteria.hsw.orm.CachedResponse.find(
				com.miteria.hsw.orm.CachedResponse.class, "url = ? and schema = ?",
				constructedUrl, schema);
		com.miteria.hsw.orm.CachedResponse cachedResponse = null;

		if (oldData != null && oldData.size() > 0) {
			cachedResponse = oldData.get(0);
		}
		if (cachedResponse != null) {
			cachedResponse.json = json;
			cachedResponse.savedDate = new Date().getTime();
		} else {
			cachedResponse = new com.miteria.hsw.orm.CachedResponse(json, constructedUrl, schema, new Date().getTime());
		}

		cachedResponse.save();
	}

	public String getSchema() {
		return schema;
	}

	/**
	 * Returns this so the call can be chained after construction, before the request is queued.
	 */
	public HSWApiRequester<T> setShouldCacheRequest(boolean shouldCache) {
		this.shouldCache = shouldCache;
		return this;
	}

	public HSWNetworkResponse getNetworkResponse() {
		return networkResponse;
	}
}
