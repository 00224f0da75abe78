package com.miteria.hsw.orm;

import com.orm.SugarRecord;
import com.miteria.hsw.util.JsonMapperUtil;

import java.io.IOException;

/**
 * Top level ORM class for content items. The model item is stored as its
 * JSON representation alongside its title and id.
 */

public class ContentItem extends SugarRecord {

	public String title;

	public String contentid;

	public String contentItemJson;

	/**
	 * The JSON serialization can fail, and that failure propagates as IOException before the item
	 * is saved.
	 */
	public void init(com.miteria.hsw.model.ContentItem ci)
			throws IOException {
		this.title = ci.getTitle();
		this.contentid = ci.getId();
		this.contentItemJson = JsonMapperUtil.serializeObjectToJson(ci);
	}

	/**
	 * This is a void method, not a constructor. It fills the same fields as init but takes title
	 * and id from the arguments.
	 */
	public void ContentItem(String title, String contentid,
			com.miteria.hsw.model.ContentItem ci) throws IOException {
		this.title = title;
		this.contentid = contentid;
		this.contentItemJson = JsonMapperUtil.serializeObjectToJson(ci);
	}
}
