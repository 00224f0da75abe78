/*
 * Loads the show list and a show's episodes over the network, and picks the shows channel out of a
 * channel list. Each fetch wraps the caller's callback in one that unwraps the response container
 * into a plain list. It then marks the request cacheable and adds it to the application-wide
 * request queue. Results therefore arrive later through the callback, never as a return value.
 */
package com.miteria.hsw.service;

import com.android.volley.VolleyError;
import com.miteria.hsw.application.HSWApplication;
import com.miteria.hsw.model.Channel;
import com.miteria.hsw.model.show.Episode;
import com.miteria.hsw.model.show.Show;
import com.miteria.hsw.model.show.ShowsContainer;
import com.miteria.hsw.rest.HSWApiRequester;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;

import java.util.List;

public class ShowsService extends HSWService
{
	private static final String SHOWS_CHANNEL_NAME = "Shows";

	public void getShows(final HSWCallback<List<Show>> callback)
	{
		// The URL is the stored base URL plus a fixed path. Its query embeds page modules and
		// their members, filtered to modules of type Shows; %5b%5d is the encoded [] after the
		// type parameter.
		HSWApiRequester requester = new HSWApiRequester<ShowsContainer>(sharedPreferenceUtil.getBaseUrl() + "/contents/www.howstuffworks.com/_?embed=pages.modules.members&pages.modules.type%5b%5d=Shows", ShowsContainer.class, GLOBAL_CONTENT_SCHEMA, new HSWCallback<ShowsContainer>()
		{
			@Override
			public void onSuccess(ShowsContainer container, HSWNetworkResponse cacheResponse)
			{
				callback.onSuccess(container.getShows(), cacheResponse);
			}

			@Override
			public void onFailure(String errorMessage, VolleyError error)
			{
				callback.onFailure(errorMessage, error);
			}
		});

		HSWApplication.getInstance().addToRequestQueue(requester.setShouldCacheRequest(true));
	}

	public void getEpisodes(Show show, int pageIndex, int pageSize, final HSWCallback<List<Episode>> callback)
	{
		// pageIndex and pageSize reach the request only through setupCommonParams. The show's own
		// self URL is the endpoint.
		HSWApiRequester requester = new HSWApiRequester<Episode.Container>(show.getSelfURL(), Episode.Container.class, setupCommonParams(pageIndex, pageSize), EPISODE_FEED_GROUPS, DEFAULT_CONTENT_SCHEMA_2, new HSWCallback<Episode.Container>()
		{
			@Override
			public void onSuccess(Episode.Container container, HSWNetworkResponse cacheResponse)
			{
				callback.onSuccess(container.getEpisodes(), cacheResponse);
			}

			@Override
			public void onFailure(String errorMessage, VolleyError error)
			{
				callback.onFailure(errorMessage, error);
			}
		});

		HSWApplication.getInstance().addToRequestQueue(requester.setShouldCacheRequest(true));
	}

	public Channel getAndRemoveShowsChannel(List<Channel> result)
	{
		// The method returns right after the remove, so the for-each iterator never advances past
		// the change and cannot throw ConcurrentModificationException. Only the first channel
		// titled exactly "Shows" is taken out; null comes back when none matches.
		for (Channel channel : result)
		{
			if (channel.getTitle().equals(SHOWS_CHANNEL_NAME))
			{
				result.remove(channel);
				return channel;
			}
		}

		return null;
	}
}
