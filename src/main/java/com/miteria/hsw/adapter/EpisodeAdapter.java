/*
 * Supplies episode rows to a paginated list; item storage and paging come from
 * PaginatedContentAdapter, and only the row views are built here. Each row loads a resized
 * thumbnail with Picasso and sets the title, description and a type icon. For podcast episodes,
 * tapping the thumbnail starts the audio player through the injected IntentFactory.
 */
package com.miteria.hsw.adapter;

import android.content.Context;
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
import com.miteria.hsw.model.show.Episode;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.ImageResizeUtil;
import com.miteria.hsw.util.IntentFactory;

import java.io.IOException;

import roboguice.RoboGuice;

public class EpisodeAdapter extends PaginatedContentAdapter<Episode> {

    @Inject
    protected IntentFactory intentFactory;

    public EpisodeAdapter(Context context, OnLoadNextPageListener onLoadNextPageListener) {
        super(context, onLoadNextPageListener);

        CrashlyticsLogger.logAdapterCreated(this.getClass().getSimpleName());
        // Fills the @Inject field after the superclass constructor has run; intentFactory is null
        // until then.
        RoboGuice.getInjector(context).injectMembers(this);
    }

    @Override
    protected View setupViewHolder(LayoutInflater layoutInflater, ViewGroup parent, View convertView, int position) {
        EpisodeViewHolder viewHolder;

        // A FrameLayout convert view is never reused here and a fresh row is inflated instead.
        // Only non-FrameLayout rows have their tag read as an EpisodeViewHolder.
        if (convertView == null || convertView instanceof FrameLayout) {
            convertView = layoutInflater.inflate(R.layout.episode_list_item, parent, false);

            viewHolder = new EpisodeViewHolder();
            viewHolder.episodeImage = (ImageView) convertView.findViewById(R.id.episode_thumb_image);
            viewHolder.episodeType = (ImageView) convertView.findViewById(R.id.feed_item_type);
            viewHolder.episodeTitle = (TextView) convertView.findViewById(R.id.episode_title);
            viewHolder.episodeDescription = (TextView) convertView.findViewById(R.id.episode_description);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EpisodeViewHolder) convertView.getTag();
        }

        Episode episode = getItem(position);
        // A null item leaves a recycled row showing whatever it was last bound to.
        if (episode != null) {

            // ImageResizeUtil rewrites the URL with a size of 340 before loading. fit and
            // centerCrop scale the image to the view, and the placeholder shows while it loads.
            Picasso.with(context)
                    .load(ImageResizeUtil.generateResizedImageURL(episode.getImageUrl(), 340))
                    .placeholder(R.drawable.feed_image_loading_square)
                    .fit()
                    .centerCrop()
                    .into(viewHolder.episodeImage);


            ContentItem.ContentItemType itemType = episode.getContentType();
            // Non-podcast items get a null listener, which also clears any listener left on a
            // recycled row.
            viewHolder.episodeImage.setOnClickListener(
                    itemType == ContentItem.ContentItemType.PodcastEpisode
                            ? new OnItemTypeClickListener(position)
                            : null);

            viewHolder.episodeTitle.setText(episode.getTitle());
            viewHolder.episodeDescription.setText(episode.getDescription());

            viewHolder.episodeType.setImageResource(getItemTypeResourceId(itemType));
        }

        return convertView;
    }

    private static class EpisodeViewHolder {
        public ImageView episodeImage;
        private ImageView episodeType;
        public TextView episodeTitle;
        public TextView episodeDescription;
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
