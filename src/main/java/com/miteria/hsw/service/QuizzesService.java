package com.miteria.hsw.service;

import com.android.volley.VolleyError;
import com.miteria.hsw.application.HSWApplication;
import com.miteria.hsw.model.Channel;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.model.Link;
import com.miteria.hsw.model.ModuleContainer;
import com.miteria.hsw.model.quiz.Quiz;
import com.miteria.hsw.model.quiz.QuizDetails;
import com.miteria.hsw.rest.HSWApiRequester;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuizzesService extends HSWService {

	/**
	 * Get the main list of quizzes.
	 * 
	 * @param pageNum page number of the result
	 * @param num number of items shown in one page
	 * @param forceRefresh refresh request or not
	 * @param callback callback to handle the response
	 */
	public void getMainQuizzes(int pageNum, int num, boolean forceRefresh, final HSWCallback<List<ContentItem>> callback){
		// Defaults are used until a channel-container link has been stored. After that, the link's
		// own URL and schema win.
		String schema = DEFAULT_CONTENT_SCHEMA;
		String contentUrl = sharedPreferenceUtil.getBaseUrl() + DEFAULT_CONTENT_URL;

		Link channelLink = sharedPreferenceUtil.getChannelContainerLinks();

		if (channelLink != null) {
			schema = getContentSchemaFromLink(channelLink);
			contentUrl = channelLink.getContents().getHref();
		}

		// Restricted to the quiz feed group: FeedGroup.QUIZ.toString() is "quiz".
		HSWApiRequester<ContentItem.Container> contentItemRequest = new HSWApiRequester<ContentItem.Container>(
				contentUrl, 
			    ContentItem.Container.class,
			    setupCommonParams(pageNum, num),
			    Arrays.asList(FeedGroup.QUIZ.toString()),
			    schema,
			    new HSWCallback<ContentItem.Container>() {

					@Override
					public void onSuccess(ContentItem.Container result, HSWNetworkResponse networkResponse) {
						callback.onSuccess(result.getContentItems(), networkResponse);
					}

					@Override
					public void onFailure(String message, VolleyError error) {
						callback.onFailure(message, error);
					}
			});
		
		contentItemRequest.setShouldCacheRequest(true);
	    HSWApplication.getInstance().addToRequestQueue(contentItemRequest, forceRefresh);
	}

	/**
	 * Get the quiz list in the first view.
	 * This list is based on the modules.
	 * 
	 * @param forceRefresh refresh request or not
	 * @param callback callback to handle the response
	 */
	public void getInitialQuizzes(boolean forceRefresh, final HSWCallback<List<ContentItem>> callback) {
		
		// Passes no query parameters and no feed-group filter. The URL constant already selects
		// the HP Games module.
		HSWApiRequester<ModuleContainer> initialFeedRequest = new HSWApiRequester<ModuleContainer>(
			    sharedPreferenceUtil.getBaseUrl() + INITIAL_QUIZ_FEED_URL, 
			    ModuleContainer.class, 
			    null,
			    GLOBAL_CONTENT_SCHEMA,
			    new HSWCallback<ModuleContainer>() {

					@Override
					public void onSuccess(ModuleContainer result, HSWNetworkResponse networkResponse) {
						// Results are filtered and changed in place before the caller sees them.
						callback.onSuccess(processFeaturedContentQuizzes(result), networkResponse);
					}
					
					@Override
					public void onFailure(String message, VolleyError error) {
						callback.onFailure(message, error);
					}
			});

		initialFeedRequest.setShouldCacheRequest(true);
	    HSWApplication.getInstance().addToRequestQueue(initialFeedRequest, forceRefresh);
	}

	/**
	 * Get the quiz list of a specific channel.
	 * 
	 * @param channel specific channel
	 * @param pageNum page number of the result
	 * @param num number of items shown in one page
	 * @param forceRefresh refresh request or not
	 * @param callback callback to handle the response
	 */
	public void getQuizzesForChannel(Channel channel, int pageNum, int num, boolean forceRefresh, final HSWCallback<List<ContentItem>> callback) {

		// The channel must have links with a contents href and at least one schema URL containing
		// "/schemas/".
		Link channelLink = channel.getLinks();
		String channelUrl = channelLink.getContents().getHref();
		String schema = getContentSchemaFromLink(channelLink);

		HSWApiRequester<ContentItem.Container> contentItemRequest = new HSWApiRequester<ContentItem.Container>(
				channelUrl, 
			    ContentItem.Container.class,
			    setupCommonParams(pageNum, num),
			    Arrays.asList(FeedGroup.QUIZ.toString()),
			    schema,
			    new HSWCallback<ContentItem.Container>() {

					@Override
					public void onSuccess(ContentItem.Container result, HSWNetworkResponse networkResponse) {
						callback.onSuccess(result.getContentItems(), networkResponse);
					}

					@Override
					public void onFailure(String message, VolleyError error) {
						callback.onFailure(message, error);
					}
			});

		contentItemRequest.setShouldCacheRequest(true);
	    HSWApplication.getInstance().addToRequestQueue(contentItemRequest, forceRefresh);
	}

	/**
	 * Get the quiz details view.
	 * 
	 * @param contentItem one quiz item selected from the list view
	 * @param callback callback to handle the response
	 */
	public void getQuizDetails(final ContentItem contentItem, final HSWCallback<Quiz> callback) {

		String quizDetailsUrl = contentItem.getSelfURL();
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Uses the same embed as article details: pages body, authors and taxonomy.
		paramsMap.put("embed", createEmbedParamForArticleDetails());

		HSWApiRequester<QuizDetails> quizDetailsRequest = new HSWApiRequester<QuizDetails>(
			quizDetailsUrl, QuizDetails.class, paramsMap, GLOBAL_CONTENT_SCHEMA,
			new HSWCallback<QuizDetails>() {

				@Override
				public void onSuccess(QuizDetails quizDetails,
						HSWNetworkResponse networkResponse) {
					final Quiz quiz = new Quiz(quizDetails, contentItem);
					callback.onSuccess(quiz, networkResponse);

				}

				@Override
				public void onFailure(String message, VolleyError error) {
					callback.onFailure(message, error);
				}
			});

		// Always served through the queue's normal cache path, because there is no forceRefresh
		// option here.
		HSWApplication.getInstance().addToRequestQueue(
				quizDetailsRequest.setShouldCacheRequest(true));
	}

	/**
	 * Get the correct quizzes list based on the selected channel.
	 * 
	 * @param channel Channel which you select
	 * @param pageNum page number of the result
	 * @param num number of items shown in one page
	 * @param forceRefresh refresh request or not
	 * @param callback callback to handle the response
	 */
	public void getQuizzes(final Channel channel, final int pageNum, final int num, final boolean forceRefresh, final HSWCallback<List<ContentItem>> callback) {
		// A channel takes priority over the page number. Featured quizzes are only added on the
		// first page of the unfiltered list.
		if(channel != null) {
			getQuizzesForChannel(channel, pageNum, num, forceRefresh, callback);
		} else if (pageNum == 0) {
			// Featured items are fetched first, then the main list. The requests run one after the
			// other, so featured items always lead the combined list.
			final List<ContentItem> contentItemList = new ArrayList<ContentItem>();
			//call the main view cards (Featured content quizzes)
			getInitialQuizzes(forceRefresh, new HSWCallback<List<ContentItem>>() {
				@Override
				public void onSuccess(List<ContentItem> result, HSWNetworkResponse networkResponse) {
					contentItemList.addAll(result);
					//get all quizzes after that
					getMainQuizzes(pageNum, num, forceRefresh, new HSWCallback<List<ContentItem>>() {

						@Override
						public void onSuccess(List<ContentItem> result, HSWNetworkResponse networkResponse) {
							contentItemList.addAll(result);
							// The network response passed on belongs to the second request only.
							callback.onSuccess(contentItemList, networkResponse);
						}
						
						@Override
						public void onFailure(String message, VolleyError error) {
							// If either request fails, the caller gets only the failure, and any
							// featured items already fetched are dropped.
							callback.onFailure(message, error);
						}
					});
				}
				@Override
				public void onFailure(String message, VolleyError error) {
					callback.onFailure(message, error);
				}
			});			
		} else {	
			getMainQuizzes(pageNum, num, forceRefresh, callback);
		}
	}
	
	// Helper method to extract out the list of supported ContentItems from the ModuleContainer object.
	// Items without a category get the title of their module.
	private List<ContentItem> processFeaturedContentQuizzes(ModuleContainer initialFeedItems) {
		List<ContentItem> contentItems = new ArrayList<ContentItem>();

		for (ModuleContainer.Page page : initialFeedItems.getPages()) {
			for (ModuleContainer.Module module : page.getModules()) {
			    for (ContentItem contentItem : module.getContentItems()) {
			        if (contentItem.isSupported()) {
			            contentItem.replaceSelfWithContent(contentItem.getLinks().getContent());
			            if (contentItem.getCategory() == null) {
			            	contentItem.setCategoryTitle(module.getTitle());
			            }
			            contentItems.add(contentItem);
			        }
			    }
			}
		}
		return contentItems;
	}

}
