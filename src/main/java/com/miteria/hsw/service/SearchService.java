package com.miteria.hsw.service;

import com.android.volley.VolleyError;
import com.miteria.hsw.application.HSWApplication;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.rest.HSWApiRequester;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;

import java.util.List;
import java.util.Map;

/**
 * Search requests all go to the base URL plus /contents with the "taxonomy/content/1" schema.
 */
public class SearchService extends HSWService {

	/**
	 * Search for content related to the given item.
	 * 
	 * @param contentItem item to find related content for
	 * @param page page number of the result
	 * @param num number of items shown in one page
	 * @param callback callback to handle the response
	 */
	public void searchForRelatedContent(ContentItem contentItem, int page, int num, final HSWCallback<List<ContentItem>> callback) {

		String contentsUrl = sharedPreferenceUtil.getBaseUrl() + SEARCH_CONTENT_URL;
		Map<String, String> paramsMap = setupCommonParams(page, num);
		// Related content is looked up by the item's id and is not narrowed to one feed group.
		paramsMap.put("relatedTo", contentItem.getId());

		HSWApiRequester<ContentItem.Container> relatedRequest = new HSWApiRequester<ContentItem.Container>(
			contentsUrl, ContentItem.Container.class, paramsMap,
			ALL_FEED_GROUPS,
			DEFAULT_CONTENT_SCHEMA,
			new HSWCallback<ContentItem.Container>() {

				@Override
				public void onSuccess(ContentItem.Container result, HSWNetworkResponse networkResponse) {
						callback.onSuccess(result.getContentItems(), networkResponse);
				}

				@Override
				public void onFailure(String errorMessage, VolleyError error) {
					callback.onFailure(errorMessage, error);
				}
			});

		// setShouldCacheRequest returns the request, so it can be enqueued directly.
		HSWApplication.getInstance().addToRequestQueue(relatedRequest.setShouldCacheRequest(true));

	}

	/**
	 * Search for contents with keywords.
	 * 
	 * @param keywords input the topic words
	 * @param page page number of the result
	 * @param num number of items shown in one page
	 * @param filterContentsByFeedGroup feed group the results are filtered by
	 * @param callback callback to handle the response
	 */
	public void searchWithKeywords(String keywords, int page, int num, FeedGroup filterContentsByFeedGroup, final HSWCallback<List<ContentItem>> callback) {

		String contentsUrl = sharedPreferenceUtil.getBaseUrl() + SEARCH_CONTENT_URL;
		Map<String, String> paramsMap = setupCommonParams(page, num);
		// Commas become spaces, so "mars,rover" is sent as "mars rover".
		paramsMap.put("terms", keywords.replace(",", " "));

		HSWApiRequester<ContentItem.Container> searchRequest = new HSWApiRequester<ContentItem.Container>(
			contentsUrl, ContentItem.Container.class, paramsMap,
			filterContentsByFeedGroup.toList(),
			DEFAULT_CONTENT_SCHEMA,
			new HSWCallback<ContentItem.Container>() {

				@Override
				public void onSuccess(ContentItem.Container result, HSWNetworkResponse networkResponse) {
						callback.onSuccess(result.getContentItems(), networkResponse);
				}

				@Override
				public void onFailure(String errorMessage, VolleyError error) {
					callback.onFailure(errorMessage, error);
				}
			});

		HSWApplication.getInstance().addToRequestQueue(searchRequest.setShouldCacheRequest(true));

	}
	
}
