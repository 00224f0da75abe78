/*
 * Holds one API response body as a Sugar ORM record, matched by url and schema, with savedDate in
 * epoch milliseconds.
 */
package com.miteria.hsw.orm;

import com.orm.SugarRecord;

/**
 * ORM class for caching API responses.
 * 
 */

public class CachedResponse extends SugarRecord {
	public String json;
	public String url;
	public String schema;
	public long savedDate;

	public CachedResponse() {
	}

	public CachedResponse(String json, String url, String schema, long savedDate) {
		this.json = json;
		this.url = url;
		this.schema = schema;
		this.savedDate = savedDate;
	}
}
