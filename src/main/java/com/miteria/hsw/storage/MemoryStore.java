/*
 * Holds the read-later list and the current now-playing item in memory in one injected singleton;
 * nothing here is persisted.
 */
package com.miteria.hsw.storage;

import com.google.inject.Singleton;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.model.NowPlaying;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class MemoryStore
{
	private List<ContentItem> readLaterList;
	private NowPlaying nowPlaying;

	/**
	 * The list is created lazily, so this never returns null, even after setReadLaterList(null).
	 * Callers get the stored list itself, so their changes alter the store.
	 */
	public List<ContentItem> getReadLaterList()
	{
		if (readLaterList == null)
		{
			readLaterList = new ArrayList<ContentItem>();
		}

		return readLaterList;
	}

	public void setReadLaterList(final List<ContentItem> readLaterList)
	{
		this.readLaterList = readLaterList;
	}

	public NowPlaying getNowPlaying()
	{
		return nowPlaying;
	}

	public void setNowPlaying(final NowPlaying nowPlaying)
	{
		this.nowPlaying = nowPlaying;
	}
}
