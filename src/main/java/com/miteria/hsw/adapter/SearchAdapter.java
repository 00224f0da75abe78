/*
 * Search results built on PaginatedContentAdapter: the parent decides the count, appends the
 * loading row and asks for the next page, while this class only draws the result rows through
 * setupViewHolder. Each row shows a Picasso thumbnail, title, description and type icon, with its
 * views held in a tagged SearchViewHolder.
 */
package com.miteria.hsw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.miteria.hsw.R;
import com.miteria.hsw.listener.OnLoadNextPageListener;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.util.CrashlyticsLogger;

public class SearchAdapter extends PaginatedContentAdapter<ContentItem> {

    public SearchAdapter(Context context, OnLoadNextPageListener onLoadNextPageListener) {
        super(context, onLoadNextPageListener);
        // The parent constructor has already logged with the same class name, so creating a
        // SearchAdapter logs twice.
        CrashlyticsLogger.logAdapterCreated(getClass().getSimpleName());
    }

    @Override
    protected View setupViewHolder(LayoutInflater mInflater, ViewGroup parent, View convertView, int position) {
        SearchViewHolder viewHolder;

        // A recycled row that is a FrameLayout is not reused; a new result row is inflated
        // instead.
        if (convertView == null || convertView instanceof FrameLayout) {
            // Normal article feed item
            convertView = mInflater.inflate(R.layout.search_list_item, parent, false);
            viewHolder = new SearchViewHolder();
            viewHolder.contentItemImage = (ImageView) convertView.findViewById(R.id.search_thumb_image);
            viewHolder.contentItemType = (ImageView) convertView.findViewById(R.id.feed_item_type);
            viewHolder.contentItemTitle = (TextView) convertView.findViewById(R.id.search_title);
            viewHolder.contentItemDescription = (TextView) convertView.findViewById(R.id.search_description);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchViewHolder) convertView.getTag();
        }

        // The parent's getItem can return null, and the row is then left unbound.
        ContentItem contentItem = getItem(position);
        if (contentItem != null) {
            Picasso.with(context).load(contentItem.getImageUrl()).centerCrop().placeholder(R.drawable.feed_image_loading).fit().centerCrop().into(viewHolder.contentItemImage);
            viewHolder.contentItemTitle.setText(contentItem.getTitle());
            viewHolder.contentItemDescription.setText(contentItem.getDescription());
            // getItemTypeResourceId comes from PaginatedContentAdapter, where types without a case
            // give 0.
            viewHolder.contentItemType.setImageResource(getItemTypeResourceId(contentItem.getContentType()));
        }

        return convertView;
    }

    private static class SearchViewHolder {
        public ImageView contentItemImage;
        public TextView contentItemTitle;
        public TextView contentItemDescription;
        private ImageView contentItemType;
    }
}
