/*
 * Lists saved content items as rows with a thumbnail, title, description and content-type icon.
 * updateItems replaces the whole list and notifies the view, and getView inflates or reuses a row
 * whose views are held in a tagged holder, loading the image through Picasso. removeItem drops one
 * entry without notifying, so the caller must call notifyDataSetChanged before the list redraws.
 */
package com.miteria.hsw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.miteria.hsw.R;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.util.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class ReadLaterAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until updateItems runs.
     */
    protected List<ContentItem> contentItemList;

    private Context context;

    public ReadLaterAdapter(Context context) {
        this.context = context;
        contentItemList = new ArrayList<ContentItem>();

        CrashlyticsLogger.logAdapterCreated(getClass().getSimpleName());
    }

    @Override
    public int getCount() {
        return contentItemList.size();
    }

    @Override
    public ContentItem getItem(int position) {
        return contentItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ReadLaterViewHolder viewHolder;

        // A recycled row that is a FrameLayout is not reused; a new row is inflated in its place.
        if (convertView == null || convertView instanceof FrameLayout) {
            // Normal article feed item
            convertView = mInflater.inflate(R.layout.search_list_item, parent, false);
            viewHolder = new ReadLaterViewHolder();
            viewHolder.contentItemImage = (ImageView) convertView.findViewById(R.id.search_thumb_image);
            viewHolder.contentItemType = (ImageView) convertView.findViewById(R.id.feed_item_type);
            viewHolder.contentItemTitle = (TextView) convertView.findViewById(R.id.search_title);
            viewHolder.contentItemDescription = (TextView) convertView.findViewById(R.id.search_description);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ReadLaterViewHolder) convertView.getTag();
        }

        ContentItem contentItem = getItem(position);
        // Only a null element skips binding, and the row then keeps whatever it showed before.
        if (contentItem != null) {
            // The loading drawable shows until the image arrives, fitted and center-cropped to the
            // view.
            Picasso.with(context).load(contentItem.getImageUrl()).centerCrop().placeholder(R.drawable.feed_image_loading).fit().centerCrop().into(viewHolder.contentItemImage);
            viewHolder.contentItemTitle.setText(contentItem.getTitle());
            viewHolder.contentItemDescription.setText(contentItem.getDescription());
            viewHolder.contentItemType.setImageResource(getItemTypeResourceId(contentItem.getContentType()));
        }

        return convertView;
    }

    private static class ReadLaterViewHolder {
        public ImageView contentItemImage;
        public TextView contentItemTitle;
        public TextView contentItemDescription;
        private ImageView contentItemType;
    }

    /**
     * Maps a content type to its gray icon; types without a case give 0, and a null type makes the
     * switch throw a NullPointerException.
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
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public void removeItem(int position) {
        contentItemList.remove(position);
    }

    /**
     * Clears and then copies, so the adapter keeps its own list; a null argument makes addAll
     * throw after the list has already been cleared.
     */
    public void updateItems(List<ContentItem> contentItemList) {
        if (this.contentItemList == null) {
            this.contentItemList = new ArrayList<ContentItem>();
        }

        this.contentItemList.clear();
        this.contentItemList.addAll(contentItemList);
        notifyDataSetChanged();
    }

}
