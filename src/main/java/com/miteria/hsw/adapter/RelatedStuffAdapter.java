/*
 * Feeds a RecyclerView with related content items as rows of image, title, type icon and short
 * description, and reports taps to one OnItemSelectedListener. setItems stores the list and
 * notifies, onCreateViewHolder inflates a row and its holder, and onBindViewHolder fills it for a
 * position. The listener lives in a single adapter field that each holder's click reads at tap
 * time, so setting it after rows exist still takes effect.
 */
package com.miteria.hsw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.miteria.hsw.R;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.util.CrashlyticsLogger;

import java.util.List;

public class RelatedStuffAdapter extends RecyclerView.Adapter<RelatedStuffAdapter.ViewHolder> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Null until setItems runs; getItemCount then reports 0 and getItem returns null.
     */
    private List<ContentItem> contentItemList;
    private OnItemSelectedListener mOnItemSelectedListener;

    public RelatedStuffAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        CrashlyticsLogger.logAdapterCreated(getClass().getSimpleName());
    }

    public void setItems(List<ContentItem> contentItems) {
        // The caller's list itself is kept, not a copy, so changes the caller makes to it show
        // after the next notify.
        contentItemList = contentItems;
        notifyDataSetChanged();
    }

    public List<ContentItem> getContentItems() {
        return contentItemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(mInflater.inflate(R.layout.related_stuff_list_item, parent, false));
        // The holder writes this into the same adapter field it was read from, so the listener
        // stays as it was.
        viewHolder.setOnItemSelectedListener(mOnItemSelectedListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContentItem item = getItem(position);
        // The placeholder shows until Picasso delivers the image, fitted and center-cropped to the
        // view.
        Picasso.with(mContext).load(item.getImageUrl()).
                centerCrop().
                placeholder(R.drawable.feed_image_loading).
                fit().centerCrop().into(holder.imageView);
        holder.title.setText(item.getTitle());
        holder.feedItemType.setImageResource(getItemTypeResourceId(item.getContentType()));
        String description = item.getShortDescription();
        holder.description.setText(description);
        // Hidden when the short description is null or empty, so the row keeps no blank space for
        // it.
        holder.description.setVisibility(TextUtils.isEmpty(description)?View.GONE:View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return  contentItemList != null ? contentItemList.size() : 0;
    }

    public ContentItem getItem(int position) {
        return contentItemList != null ? contentItemList.get(position) : null;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Non-static so its clicks can read the adapter's listener and items.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private TextView title;
        private TextView description;
        private ImageView feedItemType;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.feed_image);
            title = (TextView) itemView.findViewById(R.id.feed_title);
            description = (TextView) itemView.findViewById(R.id.feed_description);
            feedItemType = (ImageView) itemView.findViewById(R.id.feed_item_type);

            itemView.setOnClickListener(this);
        }

        public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
            // Sets the listener for the whole adapter, not only for this holder.
            RelatedStuffAdapter.this.mOnItemSelectedListener = onItemSelectedListener;
        }


        @Override
        public void onClick(View v) {
            if (mOnItemSelectedListener != null) {
                // getPosition is read at tap time, so the reported item matches the row's current
                // position.
                mOnItemSelectedListener.onItemSelected(getItem(getPosition()), getPosition());
            }

        }
    }

    /**
     * Maps a content type to its gray icon; types without a case give 0, and a null type makes the
     * switch throw.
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

    public interface OnItemSelectedListener {
        public void onItemSelected(ContentItem contentItem, int position);
    }
}
