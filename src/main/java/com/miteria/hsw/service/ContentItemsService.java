/*
 * Builds and queues API requests for content: news-feed pages, the featured front-page articles,
 * one channel's pages, one item as raw JSON, podcast episodes by reference id, and article
 * details. Each request unwraps the parsed container and passes the result, or the failure
 * unchanged, to the caller's callback. getArticles is the entry point for paging: with a channel
 * it loads that channel's page; without one, page 0 puts the featured articles ahead of the first
 * news-feed page, and later pages load only the news feed. Every request is marked cacheable, and
 * the three list loaders also pass forceNetworkDownload to the queue.
 */
package com.miteria.hsw.service;

import com.android.volley.VolleyError;
import com.miteria.hsw.application.HSWApplication;
import com.miteria.hsw.model.Channel;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.model.Link;
import com.miteria.hsw.model.ModuleContainer;
import com.miteria.hsw.model.article.Article;
import com.miteria.hsw.model.article.ArticleDetails;
import com.miteria.hsw.model.show.Episode;
import com.miteria.hsw.rest.HSWApiRequester;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.util.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentItemsService extends HSWService {

	/**
	 * The URL and schema default to the base URL's default content path; once ChannelsService has
	 * saved container links, the contents link and its schema are used instead.
	 */
	public void getNewsFeedArticles(final int page, final int pageSize, boolean forceNetworkDownload,
	                           final HSWCallback<List<ContentItem>> callback) {
		String resultSchema = DEFAULT_CONTENT_SCHEMA;

		Link containerLinks = sharedPreferenceUtil.getChannelContainerLinks();
		String url = sharedPreferenceUtil.getBaseUrl() + DEFAULT_CONTENT_URL;
		// The links are null until a top-level channel request has succeeded.
		if (containerLinks != null) {
			resultSchema = getContentSchemaFromLink(containerLinks);
			url = containerLinks.getContents().getHref();
		}

		Class<ContentItem.Container> containerClass = ContentItem.Container.class;

		// Query parameters are built from page and pageSize by the shared helper.
		Map<String, String> params = setupCommonParams(page, pageSize);

		HSWApiRequester<ContentItem.Container> apiRequest =
				new HSWApiRequester<>(url, containerClass, params, ALL_FEED_GROUPS, resultSchema,
						new HSWCallback<ContentItem.Container>() {
							@Override
							public void onSuccess(ContentItem.Container container, HSWNetworkResponse networkResponse) {
								callback.onSuccess(container.getContentItems(), networkResponse);
							}

							@Override
							public void onFailure(String errorMessage, VolleyError error) {
								callback.onFailure(errorMessage, error);
							}
						});

		apiRequest.setShouldCacheRequest(true);
		HSWApplication.getInstance().addToRequestQueue(apiRequest, forceNetworkDownload);
	}

	public void getInitialArticles(boolean forceNetworkDownload, final HSWCallback<List<ContentItem>> callback) {
		// Fixed front-page URL with its query already percent-encoded; params is passed as null
		// because every parameter is in the URL.
		String url = sharedPreferenceUtil.getBaseUrl() + "/contents/www.howstuffworks.com/_?embed=pages.modules.members%3Bschema%3Dcontents/page/module/members/2&pages.modules.page%5B%5D=0&pages.modules.position%5B%5D=Left%20Triptych&pages.modules.position%5B%5D=New%20Stuff";
		String resultSchema = GLOBAL_CONTENT_SCHEMA;

		HSWApiRequester<ModuleContainer> apiRequest =
				new HSWApiRequester<>(url, ModuleContainer.class, null, resultSchema,
						new HSWCallback<ModuleContainer>() {
							@Override
							public void onSuccess(ModuleContainer container, HSWNetworkResponse networkResponse) {
								// Only the supported items from all modules are passed on,
								// flattened into one list.
								callback.onSuccess(processFeaturedContentArticles(container), networkResponse);
							}

							@Override
							public void onFailure(String errorMessage, VolleyError error) {
								callback.onFailure(errorMessage, error);
							}
						});

		apiRequest.setShouldCacheRequest(true);
		HSWApplication.getInstance().addToRequestQueue(apiRequest, forceNetworkDownload);
	}

	public void getContentForChannel(final Channel channel, final int page, int pageSize, boolean forceNetworkDownload,
	                                 final HSWCallback<List<ContentItem>> callback) {
		// Schema and URL both come from the channel, so this works for any channel that carries
		// its own content link.
		String resultSchema = channel.getContentSchema();
		String url = channel.getContentURL();

		Class<ContentItem.Container> containerClass = ContentItem.Container.class;

		Map<String, String> params = setupCommonParams(page, pageSize);

		HSWApiRequester<ContentItem.Container> apiRequest =
				new HSWApiRequester<>(url, containerClass, params, ALL_FEED_GROUPS, resultSchema,
						new HSWCallback<ContentItem.Container>() {
							@Override
							public void onSuccess(ContentItem.Container container, HSWNetworkResponse networkResponse) {
								// Logs the number of items together with the page number.
								CrashlyticsLogger.logDataLoaded("home feed for channel" + container.getContentItems().size() + " " + page);
								callback.onSuccess(container.getContentItems(), networkResponse);
							}

							@Override
							public void onFailure(String errorMessage, VolleyError error) {
								callback.onFailure(errorMessage, error);
							}
						});

		apiRequest.setShouldCacheRequest(true);
		HSWApplication.getInstance().addToRequestQueue(apiRequest, forceNetworkDownload);
	}

	/**
	 * Parsed as String.class, so the callback receives the response body as raw JSON.
	 */
	public void getContentForContentId(final String contentItemId, final HSWCallback<String> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("embed", createEmbedParamForArticleDetails());
		HSWApiRequester<String> hswApiRequester =
				new HSWApiRequester<>(sharedPreferenceUtil.getBaseUrl() + "/contents/" + contentItemId,
						String.class, params, GLOBAL_CONTENT_SCHEMA, new HSWCallback<String>() {
					@Override
					public void onSuccess(String contentItemJson, HSWNetworkResponse networkResponse) {
						callback.onSuccess(contentItemJson, networkResponse);
					}

					@Override
					public void onFailure(String errorMessage, VolleyError error) {
						callback.onFailure(errorMessage, error);
					}
				});

		HSWApplication.getInstance().addToRequestQueue(hswApiRequester.setShouldCacheRequest(true));
	}

	/**
	 * Looks the episode up by referenceId as a query parameter, and the callback receives the
	 * whole container.
	 */
	public void getPodcastForReferenceId(final String referenceId, final HSWCallback<Episode.Container> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("referenceId", referenceId);
		params.put("embed", createEmbedParamForPodcastEpisode());
		HSWApiRequester<Episode.Container> hswApiRequester =
				new HSWApiRequester<>(sharedPreferenceUtil.getBaseUrl() + "/contents",
						Episode.Container.class, params, ALL_FEED_GROUPS, DEFAULT_CONTENT_SCHEMA_2,
						new HSWCallback<Episode.Container>() {
					@Override
					public void onSuccess(Episode.Container container, HSWNetworkResponse networkResponse) {
						callback.onSuccess(container, networkResponse);
					}

					@Override
					public void onFailure(String errorMessage, VolleyError error) {
						callback.onFailure(errorMessage, error);
					}
				});

		HSWApplication.getInstance().addToRequestQueue(hswApiRequester.setShouldCacheRequest(true));
	}

	public void getArticleDetails(final ContentItem articleContentItem, final HSWCallback<Article> callback) {
		String url = articleContentItem.getSelfURL();
		Map<String, String> params = new HashMap<>();
		params.put("embed", createEmbedParamForArticleDetails());
		HSWApiRequester<ArticleDetails> hswApiRequester =
				new HSWApiRequester<>(url, ArticleDetails.class, params,
						GLOBAL_CONTENT_SCHEMA, new HSWCallback<ArticleDetails>() {
					@Override
					public void onSuccess(ArticleDetails articleDetails, HSWNetworkResponse networkResponse) {
						// The fetched details are combined with the item the caller passed in, so
						// the Article keeps the item's list data as well.
						Article article = new Article(articleDetails, articleContentItem);
						callback.onSuccess(article, networkResponse);
					}

					@Override
					public void onFailure(String errorMessage, VolleyError error) {
						callback.onFailure(errorMessage, error);
					}
				});

		HSWApplication.getInstance().addToRequestQueue(hswApiRequester.setShouldCacheRequest(true));
	}

	public void getArticles(final Channel channel, int page, int pageSize, final boolean forceNetworkDownload, final HSWCallback<List<ContentItem>> callback) {
		if (channel != null) {
			getContentForChannel(channel, page, pageSize, forceNetworkDownload, callback);
		} else {
			// With no channel, page 0 needs two requests in sequence: the featured request, then
			// the news feed once it has succeeded. Either failure goes to the callback once and
			// ends the chain.
			if (page == 0) {
				// Collects the results of both requests in order; 5 featured items and 20 feed
				// items give 25, with the featured ones at indexes 0 to 4.
				final List<ContentItem> contentItemList = new ArrayList<>();
				getInitialArticles(forceNetworkDownload, new HSWCallback<List<ContentItem>>() {
					@Override
					public void onSuccess(List<ContentItem> result, HSWNetworkResponse networkResponse) {
						contentItemList.addAll(result);
						getNewsFeedArticles(page, pageSize, forceNetworkDownload, new HSWCallback<List<ContentItem>>() {
							@Override
							public void onSuccess(List<ContentItem> result, HSWNetworkResponse networkResponse) {
								CrashlyticsLogger.logDataLoaded("home feed " + result.size() + " " + page);
								contentItemList.addAll(result);
								// The callback receives the news-feed request's network response,
								// not the featured request's.
								callback.onSuccess(contentItemList, networkResponse);
							}

							@Override
							public void onFailure(String errorMessage, VolleyError error) {
								callback.onFailure(errorMessage, error);
							}
						});
					}

					@Override
					public void onFailure(String errorMessage, VolleyError error) {
						callback.onFailure(errorMessage, error);
					}
				});
			} else {
				// Pages after 0 load only the news feed, so the featured articles appear once, at
				// the top.
				getNewsFeedArticles(page, pageSize, forceNetworkDownload, callback);
			}
		}
	}

	/**
	 * Walks pages, then modules, then items in order, keeping only supported items; each kept item
	 * is changed in place, its self link replaced by its content link and its category set to the
	 * module's title.
	 */
	private List<ContentItem> processFeaturedContentArticles(ModuleContainer moduleContainer) {
		List<ContentItem> contentItems = new ArrayList<>();
		for (ModuleContainer.Page page : moduleContainer.getPages()) {
			for (ModuleContainer.Module module : page.getModules()) {
				for (ContentItem contentItem : module.getContentItems()) {
					if (contentItem.isSupported()) {
						contentItem.replaceSelfWithContent(contentItem.getLinks().getContent());
						contentItem.setCategoryTitle(module.getTitle());
						contentItems.add(contentItem);
					}
				}
			}
		}

		return contentItems;
	}
}
