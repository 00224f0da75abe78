package com.miteria.hsw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miteria.hsw.R;
import com.miteria.hsw.listener.OnLoadNextPageListener;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.util.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/**
 * A generic Paginated Adapter for dealing with paginated content items
 *
 * Extend this class to add your own ViewHolders
 */
public class PaginatedContentAdapter<T> extends BaseAdapter {

    protected static final int DEFAULT_ITEMS_PER_PAGE = 20;
    protected Context context;
    protected int paginationLimit;
    protected int paginationPage;
    protected boolean continueLoading;
    /** Set while the next page is asked for and not yet here, so that page is asked for once. */
    protected boolean nextPageRequested;
    protected OnLoadNextPageListener onLoadNextPageListener;
    protected List<T> contentItemList;

    public PaginatedContentAdapter(Context context, OnLoadNextPageListener onLoadNextPageListener) {
        this.context = context;
        this.onLoadNextPageListener = onLoadNextPageListener;
        this.contentItemList = new ArrayList<T>();

        paginationLimit = DEFAULT_ITEMS_PER_PAGE;
        // The list is still empty here, so this is 0 / 20 = page 0.
        paginationPage = getCount() / paginationLimit;
        continueLoading = true;

        // Injection runs inside the base constructor, before any subclass constructor body.
        RoboGuice.getInjector(context).injectMembers(this);

        CrashlyticsLogger.logAdapterCreated(getClass().getSimpleName());
    }

    @Override
    public int getCount() {
        int size = 0;
        // An empty list reports 0 rows, so no loading row is shown and no page request fires until
        // the first updateItems. With 20 items and loading on, the count is 21.
        if (contentItemList != null && contentItemList.size() > 0) {
            size = contentItemList.size();
            // We want to display the loading view as the last item of the list if we should continue loading
            // and there are items to show
            size += shouldContinueLoading() ? 1 : 0;
        }

        return size;
    }

    @Override
    public T getItem(int position) {
        // While loading, the loading row sits at position == list size. It fails this check and
        // yields null instead of an index error.
        return contentItemList != null && position + (shouldContinueLoading() ? 1 : 0) <= contentItemList.size() ? contentItemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        // We always want to display the loading view as the last item of the list
        // But only if there's more content allowed to be loaded
        if (position == getCount() - 1 && shouldContinueLoading()) {
            rowView = mInflater.inflate(R.layout.home_feed_list_loading, null, false);
            // Setting any click listener, even null, makes the row clickable, so it takes its own
            // taps.
            rowView.setOnClickListener(null);
            // Load next page of events, unless a bind before it arrived has already asked for it
            if (!nextPageRequested) {
                nextPageRequested = true;
                paginationPage++;
                onLoadNextPageListener.onLoadNextPage(paginationPage, paginationLimit);
            }
        } else {
            rowView = setupViewHolder(mInflater, parent, convertView, position);
        }

        return rowView;
    }

    /**
     * Subclasses should override this method to provide specific view holders styles for their feeds
     */
    protected View setupViewHolder(LayoutInflater mInflater, ViewGroup parent, View convertView, int position) {
        // Subclasses must override this, or every content row comes back null.
        return null;
    }

    public boolean shouldContinueLoading() {
        return continueLoading;
    }

    public void setContinueLoading(boolean continueLoading) {
        this.continueLoading = continueLoading;
    }

    /**
     * A null page counts as empty, which also turns loading off. Reset restarts at page 0 and
     * drops all rows.
     */
    public void updateItems(List<T> newContentItems, boolean reset) {
        if (newContentItems == null) {
            newContentItems = new ArrayList<T>();
        }
        nextPageRequested = false;
        if (reset) {
            paginationPage = 0;
            contentItemList.clear();
        }

        // Loading continues only while a page comes back full, counted before filtering. For
        // example, 20 received with 3 unsupported adds 17 rows and keeps loading on.
        setContinueLoading(newContentItems.size() >= paginationLimit);
        // Don't add unsupported items into the list
        contentItemList.addAll(filterOutUnsupportedContentItems(newContentItems));
        notifyDataSetChanged();
    }

    /**
     * Types not listed return 0. A null type throws from the switch.
     */
    protected int getItemTypeResourceId(ContentItem.ContentItemType contentItemType) {
        switch (contentItemType) {
            case BlogPost:
            case ShowPost:
            case Article:
                return R.drawable.icon_media_article_gray;
            case List:
                return R.drawable.icon_media_lists_gray;
            case Gallery:
                return R.drawable.icon_media_gallery_gray;
            case Video:
                return R.drawable.icon_media_video_gray;
            case PodcastEpisode:
                return R.drawable.icon_media_audio_gray;
            case Quiz:
                return R.drawable.icon_media_quiz;
        }
        return 0;
    }



    /**
     * Check the objects recieved and filter the unknown ContentItemType
     */
    private List<T> filterOutUnsupportedContentItems(List<T> theOrignalList){
        List<T> theFilteredList = new ArrayList<T>();
        for(T theItem : theOrignalList){
            if(theItem instanceof ContentItem){
                if(((ContentItem)theItem).isSupported()){
                    theFilteredList.add(theItem);
                }
            }
            else{
                theFilteredList.add(theItem);
            }
        }
        return theFilteredList;
    }
}
