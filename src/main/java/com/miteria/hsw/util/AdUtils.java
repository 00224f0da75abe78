/*
 * Builds an ad unit path and an AdMob request with targeting keys from one content item. init must
 * be called first, because buildPath and generateAdRequest both read the stored item. Both pass
 * category values through cleanString, so the path and the s2 to s4 keys share the same lower-case
 * form.
 */
package com.miteria.hsw.util;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.miteria.hsw.model.ContentItem;

import java.util.Locale;

import roboguice.util.Strings;

public class AdUtils
{
	public static final String BASE_ANDROID_AD_PATH = "/YOUR_AD_NETWORK_CODE/hsw_mobile/android_app";
	private ContentItem contentItem;

	public void init(ContentItem contentItem)
	{
		this.contentItem = contentItem;
	}

	public String buildPath()
	{
		final String categoryPath = getAdCategoryPath(contentItem.getCategory(), contentItem.getSubCategory());

		return String.format("%s/%s", BASE_ANDROID_AD_PATH, categoryPath);
	}

	/**
	 * Shows get "shows" plus the content-type word, and other items with a category get "videos/"
	 * or "articles/" plus the category. A non-empty subcategory is then appended, and the whole
	 * path is cleaned at the end. Example: an article with category "Home &amp; Garden" and
	 * subcategory "Tools" gives "articles/homegarden/tools".
	 */
	private String getAdCategoryPath(String category, String subcategory)
	{
		String fullPath, contentTypeString;

		fullPath = "";
		contentTypeString = getAdStringFromContentType(contentItem.getContentType());

		final boolean isShow = Strings.equalsIgnoreCase(contentItem.getCategory(), "Shows");
		final boolean isVideo = (contentItem.getContentType() == ContentItem.ContentItemType.Video);

		if (isShow)
		{
			fullPath = "shows";

			if (Strings.notEmpty(contentTypeString))
			{
				fullPath = String.format("%s/%s", fullPath, contentTypeString);
			}
		}
		else if (Strings.notEmpty(category))
		{
			if (isVideo)
			{
				fullPath = String.format("videos/%s", category);
			}
			else
			{
				fullPath = String.format("articles/%s", category);
			}
		}

		if (Strings.notEmpty(subcategory))
		{
			fullPath = String.format("%s/%s", fullPath, subcategory);
		}

		return cleanString(fullPath);
	}

	private String getAdStringFromContentType(ContentItem.ContentItemType contentItemType)
	{
		// Only Video and PodcastEpisode map to a word; every other type yields "", which leaves a
		// show's path as plain "shows".
		switch (contentItemType)
		{
			case Video:
				return "videos";
			case PodcastEpisode:
				return "podcasts";
			default:
				return "";
		}
	}

	public AdRequest generateAdRequest()
	{
		final String defaultKeyValue = "articles";
		final Bundle networkExtrasBundle;
		final NetworkExtras networkExtras;
		String contentS2, contentS3, contentS4;

		networkExtrasBundle = new Bundle();
		networkExtrasBundle.putString("s1", "android_app");

		final boolean isShow = Strings.equalsIgnoreCase(contentItem.getCategory(), "Shows");

		final String category = cleanString(contentItem.getCategory());
		final String subcategory = cleanString(contentItem.getSubCategory());
		final String typeCategory = getAdStringFromContentType(contentItem.getContentType());

		// Shows send s2 as the cleaned category ("shows") and s3 as the type word. Other items
		// send s2 "videos" for video and "articles" otherwise, with s3 as the cleaned category.
		// Example: a video in "Science" gives s2 "videos", s3 "science"; a show podcast gives
		// "shows", "podcasts".
		contentS2 = isShow ? category : (Strings.equals(typeCategory, "videos") ? typeCategory : defaultKeyValue);
		contentS3 = isShow ? typeCategory : category;
		contentS4 = subcategory;

		networkExtrasBundle.putString("s2", contentS2);
		networkExtrasBundle.putString("s3", contentS3);
		networkExtrasBundle.putString("s4", contentS4);
		networkExtrasBundle.putString("pos", "apprectangle");
		networkExtrasBundle.putString("size", "[300, 250]");
		networkExtrasBundle.putString("type", String.format("%s", cleanString(contentItem.getType())));

		networkExtras = new AdMobExtras(networkExtrasBundle);

		return new AdRequest.Builder().addNetworkExtras(networkExtras).build();
	}

	private String cleanString(String text)
	{
		// Null becomes "". "Home &amp; Garden" becomes "homegarden". The English locale keeps
		// lower-casing independent of the device language.
		return text != null ? text.replaceAll("&amp;", "").replaceAll("[^A-Za-z0-9-_/]", "").toLowerCase(Locale.ENGLISH) : "";
	}
}
