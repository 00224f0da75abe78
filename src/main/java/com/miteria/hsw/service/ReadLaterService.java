/*
 * Stores content items the user saves for later as ORM rows and reads them back. Rows are matched
 * by the pair of content id, from `getId`, and title. Saving and lookup run on the caller's
 * thread, while loading everything and removing run on new threads. The cached read-later list in
 * `MemoryStore` is set to null when rows are inserted or deleted, and filled again after a full
 * load.
 */
package com.miteria.hsw.service;

import android.app.Activity;
import android.content.Context;

import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.storage.MemoryStore;
import com.miteria.hsw.util.Constants;
import com.miteria.hsw.util.JsonMapperUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import roboguice.RoboGuice;
import roboguice.util.Strings;

public class ReadLaterService {

	@Inject MemoryStore memoryStore;
	
	/**
	 * For callers that have a Context but are not injected; the store is fetched from that
	 * context's RoboGuice injector.
	 */
	public ReadLaterService(final Context context) {
	    memoryStore = RoboGuice.getInjector(context).getInstance(MemoryStore.class);
	}

	/**
	 * Lets the injector build instances; field injection then fills `memoryStore`.
	 */
	@Inject
	private ReadLaterService() {}

	/**
	 * Returns true once the row is inserted or updated, and false if an IOException escapes the
	 * block.
	 */
	public boolean saveContentItemForLater(final ContentItem contentItem) {

		try {
			final String articleId = getId(contentItem);
			final List<com.miteria.hsw.orm.ContentItem> currentContentItems = com.miteria.hsw.orm.ContentItem.find(
					com.miteria.hsw.orm.ContentItem.class,
					"contentid = ? and title = ?",
					articleId,
					contentItem.getTitle());

			// A new item is inserted and the cached list is cleared. An existing match has its
			// first row overwritten with fresh data, and in that case the cache is left as is.
			if(currentContentItems == null || currentContentItems.size() == 0) {
				com.miteria.hsw.orm.ContentItem orm = new com.miteria.hsw.orm.ContentItem();
				orm.init(contentItem);
				// Set after `init` so the lookup column holds the `getId` key, for example a
				// podcast's reference id.
				orm.contentid = articleId;

				orm.save();
				memoryStore.setReadLaterList(null);
			} else {
				currentContentItems.get(0).init(contentItem);
				currentContentItems.get(0).save();
			}


			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean isArticleInReadLaterList( final ContentItem contentItem) {
		// Runs the query on the caller's thread.
		final List<com.miteria.hsw.orm.ContentItem> currentContentItems = com.miteria.hsw.orm.ContentItem.find(
				com.miteria.hsw.orm.ContentItem.class, 
				"contentid = ? and title = ?", 
				getId(contentItem),
                contentItem.getTitle());

		return currentContentItems != null && currentContentItems.size() != 0;
	}

	public void getContentItemsForLater( final Activity context, final HSWCallback<List<ContentItem>> callback) {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				final List<ContentItem> readLaterItems = new ArrayList<ContentItem>();
				final Iterator<com.miteria.hsw.orm.ContentItem> readLaterSavedItems = com.miteria.hsw.orm.ContentItem.findAll(com.miteria.hsw.orm.ContentItem.class);
				// Each stored row is rebuilt from its JSON; rows that fail to parse are logged and
				// skipped.
				while (readLaterSavedItems.hasNext()) {
					com.miteria.hsw.orm.ContentItem contentItem = readLaterSavedItems.next();

					try {
						readLaterItems.add(JsonMapperUtil.mapJsonToObject(contentItem.contentItemJson, ContentItem.class));
					} catch (IOException e) {
						e.printStackTrace();
					}								
				}

				memoryStore.setReadLaterList(readLaterItems);

				// An Activity is required so the callback runs on the UI thread; the network
				// response passed is null.
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						callback.onSuccess(readLaterItems, null);
					}
				});
				
			}

		});
		
		thread.start();
	}

	public void removeContentItemFromDb( final ContentItem contentItem) {

		// Deletes every matching row in the background with no callback, clearing the cache after
		// each deletion.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				final List<com.miteria.hsw.orm.ContentItem> currentContentItems = com.miteria.hsw.orm.ContentItem.find(
						com.miteria.hsw.orm.ContentItem.class,
						"contentid = ? and title = ?",
						getId(contentItem),
						contentItem.getTitle());

				if(currentContentItems != null && currentContentItems.size() > 0) {
					for (com.miteria.hsw.orm.ContentItem foundContentItem : currentContentItems) {
						foundContentItem.delete();
						memoryStore.setReadLaterList(null);
					}
				}

			}
		});

		thread.start();

	}

	private String getId(ContentItem item) {
		// Podcast episodes are stored under their reference id
		if(item.getContentType() == ContentItem.ContentItemType.PodcastEpisode) {
			return  Strings.notEmpty(item.getReferenceId()) ? item.getReferenceId() : Strings.notEmpty(item.getOriginal_url()) ? item.getOriginal_url().replace(Constants.HSW_REF_ID_BASE,"") : null;
		}
		return item.getId();
		
	}
}
