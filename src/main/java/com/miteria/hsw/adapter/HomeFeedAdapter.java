/*
 * Builds rows for the paginated home feed; item storage and paging are inherited from
 * PaginatedContentAdapter. Each row shows a full-width image whose height comes from the screen
 * width, a type icon that starts the audio player for podcast episodes, a channel label, a title
 * and an optional short description.
 */
package com.miteria.hsw.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.squareup.picasso.Picasso;
import com.miteria.hsw.R;
import com.miteria.hsw.listener.OnLoadNextPageListener;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.DeviceUtil;
import com.miteria.hsw.util.IntentFactory;

import java.io.IOException;

import roboguice.util.Strings;

public class HomeFeedAdapter extends PaginatedContentAdapter<ContentItem> {
    /**
     * Source of the display metrics used for the image height in setupViewHolder.
     */
    @Inject
    DeviceUtil deviceUtil;

    @Inject
    IntentFactory intentFactory;

    public HomeFeedAdapter(Context context, OnLoadNextPageListener onLoadNextPageListener) {
        super(context, onLoadNextPageListener);

        CrashlyticsLogger.logAdapterCreated(this.getClass().getSimpleName());
    }

    @Override
    protected View setupViewHolder(LayoutInflater layoutInflater, ViewGroup parent, View convertView, int position) {
        HomeFeedViewHolder viewHolder;

        // A FrameLayout convert view is never reused as a feed row; a fresh layout is inflated
        // instead. Only non-FrameLayout rows have their tag read as a HomeFeedViewHolder.
        if (convertView == null || convertView instanceof FrameLayout) {
            convertView = layoutInflater.inflate(R.layout.home_feed_list_item, parent, false);

            viewHolder = new HomeFeedViewHolder();
            viewHolder.feedImage = (ImageView) convertView.findViewById(R.id.feed_image);
            viewHolder.feedItemType = (ImageView) convertView.findViewById(R.id.feed_item_type);
            viewHolder.feedChannel = (TextView) convertView.findViewById(R.id.feed_channel);
            viewHolder.feedTitle = (TextView) convertView.findViewById(R.id.feed_title);
            viewHolder.feedDescription = (TextView) convertView.findViewById(R.id.feed_description);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (HomeFeedViewHolder) convertView.getTag();
        }

        ContentItem contentItem = getItem(position);
        // A null item leaves a recycled row showing whatever it was last bound to.
        if (contentItem != null) {
            setImageViewSize(viewHolder.feedImage);

            Picasso.with(context)
                    .load(contentItem.getImageUrl())
                    .placeholder(R.drawable.feed_image_loading)
                    .fit()
                    .centerCrop()
                    .into(viewHolder.feedImage);

            // Replaces the height setImageViewSize just set. On a 1080 px wide screen it becomes
            // 1080 × 0.56 = 604.8, truncated to 604, where the 16:9 step gave 603.
            ViewGroup.LayoutParams layoutParams = viewHolder.feedImage.getLayoutParams();
            layoutParams.height = (int) (deviceUtil.getDisplayMetrics().widthPixels * 0.56f);
            viewHolder.feedImage.setLayoutParams(layoutParams);

            ContentItem.ContentItemType itemType = contentItem.getContentType();
            viewHolder.feedItemType.setImageResource(getItemTypeResourceId(itemType));
            // Only podcast episodes get a click handler. Other types get null, which clears any
            // handler left on a recycled row.
            viewHolder.feedItemType.setOnClickListener(
                    itemType == ContentItem.ContentItemType.PodcastEpisode
                            ? new OnItemTypeClickListener(position)
                            : null);

            String subCat = contentItem.getSubCategory();
            // Uses the sub-category, falling back to the category when the sub-category is null or
            // empty.
            viewHolder.feedChannel.setText(Strings.notEmpty(subCat) ? subCat : contentItem.getCategory());

            viewHolder.feedTitle.setText(contentItem.getTitle());

            String desc = contentItem.getShortDescription();
            viewHolder.feedDescription.setText(desc);
            // A null or empty description hides the view so it takes no space.
            viewHolder.feedDescription.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        }

        return convertView;
    }

    private void setImageViewSize(ImageView imageView) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // Integer division truncates before the multiply: a 1080 px width gives 1080 / 16 = 67,
        // then 67 × 9 = 603.
        int imageHeight = ((screenWidth / 16) * 9);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = imageHeight;
        imageView.setLayoutParams(layoutParams);
    }

    private class HomeFeedViewHolder {
        public ImageView feedImage;
        public ImageView feedItemType;
        public TextView feedChannel;
        public TextView feedTitle;
        public TextView feedDescription;
    }

    private class OnItemTypeClickListener implements View.OnClickListener {

        private int position;

        public OnItemTypeClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            try {
                // The position captured at bind time picks the item from the superclass list. An
                // IOException from starting the player is only printed.
                intentFactory.startAudioPlayerActivity(contentItemList.get(position));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
