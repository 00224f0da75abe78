/*
 * Process-wide, lazily created singleton that maps image URLs to int colors. It uses an LRU cache
 * of 100 entries and evicts the least recently used entry beyond that.
 */
package com.miteria.hsw.storage;

import android.util.LruCache;

public class ImageDominantColorCache
{
	private static final int MAX_SIZE = 100;
	private static ImageDominantColorCache instance = null;
	private LruCache<String, Integer> memoryCache;

	private ImageDominantColorCache()
	{
		memoryCache = new LruCache<>(MAX_SIZE);
	}

	public static synchronized ImageDominantColorCache getInstance()
	{
		if (instance == null)
		{
			instance = new ImageDominantColorCache();
		}

		return instance;
	}

	public void putColor(final String imageUrl, final int color)
	{
		memoryCache.put(imageUrl, color);
	}

	public int getColor(final String imageUrl)
	{
		final Integer colorInt = memoryCache.get(imageUrl);

		// A miss returns 0, so callers read 0 as "not cached".
		return colorInt != null ? colorInt : 0;
	}
}
