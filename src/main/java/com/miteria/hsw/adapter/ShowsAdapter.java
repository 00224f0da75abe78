/*
 * Shows a list of shows as rows with a square thumbnail, title and description. The list passed to
 * the constructor is held as is and never replaced, so to update rows the caller must change that
 * list and call notifyDataSetChanged. getView reuses recycled rows through a tagged ShowViewHolder
 * and loads each image with Picasso.
 */
package com.miteria.hsw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.miteria.hsw.R;
import com.miteria.hsw.model.show.Show;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.ImageResizeUtil;

import java.util.List;

public class ShowsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must not be null, since getCount calls size on it directly.
     */
    private List<Show> shows;

    public ShowsAdapter(Context context, List<Show> shows) {
        this.context = context;
        this.shows = shows;

        CrashlyticsLogger.logAdapterCreated(getClass().getSimpleName());
    }

    @Override
    public int getCount() {
        return shows.size();
    }

    @Override
    public Show getItem(int position) {
        return shows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ShowViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.show_list_item, parent, false);
            viewHolder = new ShowViewHolder();
            viewHolder.showImage = (ImageView) convertView.findViewById(R.id.shows_thumb_image);
            viewHolder.showTitle = (TextView) convertView.findViewById(R.id.show_title);
            viewHolder.showDescription = (TextView) convertView.findViewById(R.id.shows_description);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShowViewHolder) convertView.getTag();
        }

        Show show = getItem(position);
        // A null show leaves a reused row with its previous content.
        if (show != null) {
            // The image URL goes through ImageResizeUtil with 340 before loading, and the square
            // placeholder shows until the image arrives.
            Picasso.with(context).load(ImageResizeUtil.generateResizedImageURL(show.getImage(), 340)).placeholder(R.drawable.feed_image_loading_square).into(viewHolder.showImage);
            viewHolder.showTitle.setText(show.getTitle());
            viewHolder.showDescription.setText(show.getDescription());
        }

        return convertView;
    }

    private static class ShowViewHolder {
        public ImageView showImage;
        public TextView showTitle;
        public TextView showDescription;
    }
}
