/*
 * Loads the top-level channel list, or one channel's sub-channels, by queuing cacheable
 * HSWApiRequester calls on the application's request queue; results reach the caller's callback
 * asynchronously, and failures are passed on unchanged. Both lists are sorted by title. The
 * top-level path also saves the container's links through sharedPreferenceUtil, where
 * ContentItemsService looks them up, and puts a title-only latest channel at the head of the list.
 */
package com.miteria.hsw.service;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.inject.Inject;
import com.miteria.hsw.R;
import com.miteria.hsw.application.HSWApplication;
import com.miteria.hsw.model.Channel;
import com.miteria.hsw.rest.HSWApiRequester;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelsService extends HSWService {

	/**
	 * Used only to look up the localized title of the added latest channel.
	 */
	@Inject
	Context context;

	public void getChannels(HSWCallback<List<Channel>> callback) {
		getChannels(getChannelsApiRequester(callback));
	}

	/**
	 * Takes a requester already built by getChannelsApiRequester, so building and queuing can
	 * happen separately.
	 */
	public void getChannels(HSWApiRequester channelsApiRequester) {
		HSWApplication.getInstance().addToRequestQueue(channelsApiRequester.setShouldCacheRequest(true));
	}

	/**
	 * Builds the request but does not queue it.
	 */
	public HSWApiRequester getChannelsApiRequester(final HSWCallback<List<Channel>> callback) {
		Class<Channel.Container> containerClass = Channel.Container.class;
		Map<String, String> params = new HashMap<>();
		params.put("embed", EMBED_CHILDREN);
		String resultSchema = CHANNELS_SCHEMA;
		String url = sharedPreferenceUtil.getBaseUrl() + CHANNELS_URL;
		return new HSWApiRequester<>(url, containerClass, params, resultSchema,
				new HSWCallback<Channel.Container>() {
					@Override
					public void onSuccess(Channel.Container container, HSWNetworkResponse networkResponse) {
						List<Channel> channelList = container.getChannelList();
						// The links are saved before the caller's callback runs, so they are
						// already stored when the caller learns of success.
						sharedPreferenceUtil.saveChannelContainerLinks(container.getLinks());
						Collections.sort(channelList, new ChannelComparator());
						// The latest channel is added after sorting so it stays first instead of
						// being ordered by title.
						callback.onSuccess(addLatestStuffChannel(channelList), networkResponse);
					}

					@Override
					public void onFailure(String errorMessage, VolleyError error) {
						callback.onFailure(errorMessage, error);
					}
				});
	}

	/**
	 * The URL comes from the channel's self link and the schema from the channel itself; no links
	 * are saved and no latest channel is added.
	 */
	public void getSubChannels(Channel topLevelChannel, final HSWCallback<List<Channel>> callback) {
		String schema = topLevelChannel.getSelfSchema();
		Map<String, String> params = new HashMap<>();
		params.put("embed", EMBED_CHILDREN);
		HSWApiRequester hswApiRequester =
				new HSWApiRequester<>(topLevelChannel.getLinks().getSelf().getHref(),
						Channel.Container.class, params, schema, new HSWCallback<Channel.Container>() {
					@Override
					public void onSuccess(Channel.Container container, HSWNetworkResponse networkResponse) {
						List<Channel> channelList = container.getChannelList();
						Collections.sort(channelList, new ChannelComparator());
						callback.onSuccess(channelList, networkResponse);
					}

					@Override
					public void onFailure(String errorMessage, VolleyError error) {
						callback.onFailure(errorMessage, error);
					}
				});

		HSWApplication.getInstance().addToRequestQueue(hswApiRequester.setShouldCacheRequest(true));
	}

	/**
	 * Changes and returns the same list, so the list must be mutable.
	 */
	private List<Channel> addLatestStuffChannel(List<Channel> channelList) {
		Channel channel = new Channel();
		channel.setTitle(context.getString(R.string.latest));
		channelList.add(0, channel);
		return channelList;
	}


	public class ChannelComparator implements Comparator<Channel> {
		@Override
		public int compare(Channel a, Channel b) {
			// Case-sensitive String.compareTo, so "Zoo" sorts before "apple"; every title must be
			// non-null.
			return a.getTitle().compareTo(b.getTitle());
		}
	}
}
