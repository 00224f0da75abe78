/*
 * Rewrites image URLs from known static hosts into resize-service URLs that carry a width prefix;
 * all other URLs pass through unchanged.
 */
package com.miteria.hsw.util;

import android.net.Uri;

import roboguice.util.Strings;

public class ImageResizeUtil
{
	private static final String hswBaseImageServiceURL = "http://r.hswstatic.com/";

	private static boolean imageURLIsSafe(final String originalURL)
	{
		boolean isOk = false;

		if (Strings.notEmpty(originalURL))
		{
			final String lowerCaseURL = originalURL.toLowerCase();

			// The host test is a case-insensitive substring match on the whole URL, so a listed
			// name anywhere in it, including the path, counts as a match.
			isOk = (lowerCaseURL.contains("s.hswstatic.com") ||
					lowerCaseURL.contains("static.hswstatic.com") ||
					lowerCaseURL.contains("static.howstuffworks.com"));
		}

		return isOk;
	}

	/**
	 * Only the path is kept, so query and fragment are dropped. Width 300 with path /gif/a.jpg
	 * gives the service base plus w_300/gif/a.jpg. Null, empty or unmatched input comes back
	 * unchanged.
	 */
	public static String generateResizedImageURL(final String startURL, final int withWidth)
	{
		String resizedURL = startURL;

		if (imageURLIsSafe(startURL))
		{
			final Uri startURI = Uri.parse(startURL);
			final String subPath = startURI.getPath();

			if (Strings.notEmpty(startURL) && Strings.notEmpty(subPath))
			{
				resizedURL = hswBaseImageServiceURL + String.format("w_%s", withWidth) + subPath;
			}
		}

		return resizedURL;
	}
}
