/*
 * Receives a requester's outcome: the mapped result with its response wrapper, or a message with
 * the error.
 */
package com.miteria.hsw.rest;

import com.android.volley.VolleyError;

public interface HSWCallback<T> {

	void onSuccess(T response, HSWNetworkResponse networkResponse);

	void onFailure(String errMessage, VolleyError error);
}
