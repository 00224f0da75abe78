/*
 * Turns a Volley error into a message for display. Timeouts get the server-down text. Server and
 * auth failures with status 401, 404 or 422 use the body's message field when it has one; other
 * statuses get the server-down text. Network and no-connection errors get the no-internet text,
 * and anything else gets the generic text. The texts live in static fields that stay null until
 * RoboGuice resource injection fills them.
 */
package com.miteria.hsw.rest;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.miteria.hsw.R;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import roboguice.inject.InjectResource;

public class HTTPErrorParser {

	@InjectResource(R.string.generic_error)
	private static String genericError;

	@InjectResource(R.string.generic_server_down)
	private static String genericServerError;

	@InjectResource(R.string.no_internet)
	private static String noInternetConnection;

	public static String getMessage(Object error) {
		String result;
		// TimeoutError is tested first, so a timeout always gets the server-down text.
		if (error instanceof TimeoutError) {
			result = genericServerError;
		} else if (isServerProblem(error)) {
			result = handleServerError(error);
		} else if (isNetworkProblem(error)) {
			result = noInternetConnection;
		} else {
			result = genericError;
		}
		return result;
	}

	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}

	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}

	private static String handleServerError(Object err) {
		String result;

		VolleyError error = (VolleyError) err;
		NetworkResponse response = error.networkResponse;
		// Without a response there is no status to inspect, so the generic text is used.
		if (response != null) {
			switch (response.statusCode) {

			case 404:
			case 401:
			case 422:

				try {
					// use the server's message from the response body when present
					HashMap<String, String> data = (HashMap<String, String>) new ObjectMapper().readValue(response.data,
							new TypeReference<Map<String, String>>() {
							});
					// A body with no message key, or one that is not a flat JSON object, falls
					// back to the error's own message, which can be null.
					if (data != null && data.containsKey("message")) {
						result = data.get("message");
					} else {
						result = error.getMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = error.getMessage();
				}

				break;

			default:
				// Any other status, such as 500, gets the server-down text whatever the body says.
				result = genericServerError;
				break;
			}
		} else {
			result = genericError;
		}
		return result;
	}
}
