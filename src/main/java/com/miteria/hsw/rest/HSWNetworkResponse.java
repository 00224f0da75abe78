/*
 * Wraps a Volley NetworkResponse with the url it came from and a body decoded once into a string,
 * using the charset from the response headers. The other getters read straight through to the
 * wrapped response. If that charset is unsupported, the exception is only printed and getJson
 * returns null.
 */
package com.miteria.hsw.rest;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class HSWNetworkResponse {

	private NetworkResponse volleyResponse;
	private String json;
	private String url;

	public HSWNetworkResponse(NetworkResponse response, String url) {
		volleyResponse = response;
		this.url = url;
		try {
			json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public String getJson() {
		return json;
	}

	public String getUrl() {
		return url;
	}

	public int getStatusCode() {
		return volleyResponse.statusCode;
	}

	public boolean isNotModified() {
		return volleyResponse.notModified;
	}

	public long getNetworkTimeMs() {
		return volleyResponse.networkTimeMs;
	}

	public Map<String, String> getHeaders() {
		return volleyResponse.headers;
	}

}
