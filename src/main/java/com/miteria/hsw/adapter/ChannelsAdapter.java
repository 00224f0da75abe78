/*
 * Feeds an expandable list in which each group is a channel and each child is one of its
 * sub-channels, looked up in a map keyed by the parent's id. Both data sets can be swapped later
 * through updateChannels and updateSubChannels, and each swap redraws the list. Until a channel's
 * sub-channels appear in the map, the channel reports one child, which is drawn as a loading row.
 * Group rows show a chevron that turns to 90 degrees when expanded; tapping it reports to the
 * category listener rather than toggling the group itself.
 */
package com.miteria.hsw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.miteria.hsw.R;
import com.miteria.hsw.listener.OnCategoryActionListener;
import com.miteria.hsw.model.Channel;
import com.miteria.hsw.util.CrashlyticsLogger;

import java.util.List;
import java.util.Map;

import roboguice.util.Strings;

public class ChannelsAdapter extends BaseExpandableListAdapter {
    /**
     * Chevron angles in degrees: 0 when collapsed and 90 when expanded.
     */
    private static final float DEFAULT_ROTATION = 0f;
    private static final float EXPANDED_ROTATION = 90f;

    protected Context context;
    protected List<Channel> channelList;
    /**
     * Keyed by parent channel id. A missing key means that channel's sub-channels are not loaded
     * yet.
     */
    protected Map<Integer, List<Channel>> subChannelMap;
    protected OnCategoryActionListener categoryActionListener;

    public ChannelsAdapter(Context context,
                           List<Channel> channelList,
                           Map<Integer, List<Channel>> subChannelMap,
                           OnCategoryActionListener categoryActionListener) {
        this.context = context;
        this.channelList = channelList;
        this.subChannelMap = subChannelMap;
        this.categoryActionListener = categoryActionListener;

        CrashlyticsLogger.logAdapterCreated(this.getClass().getSimpleName());
    }

    @Override
    public int getGroupCount() {
        return channelList != null ? channelList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Channel channel = getGroup(groupPosition);

        // The group is recognized by a title equal to the localized latest string, not by id.
        if (channel != null && Strings.equals(channel.getTitle(), context.getString(R.string.latest))) {
            // will not have any sub categories so always return 0
            return 0;
        } else {
            // Channel will have sub categories
            // if sub categories not specified they may have not been loaded yet so at least always return
            // 1 to show loading indicator
            int channelId = channel != null ? channel.getId() : -1;

            if (subChannelMap != null) {
                List<Channel> subChannels = subChannelMap.get(channelId);
                // Example: a channel with id 7 and a three-item list under key 7 reports 3
                // children. With no entry under 7 it reports 1, the loading placeholder.
                return subChannels != null ? subChannels.size() : 1;
            }

            return 1;
        }
    }

    @Override
    public Channel getGroup(int groupPosition) {
        // An empty or null list gives null. Otherwise groupPosition must be a valid index.
        return channelList != null && channelList.size() > 0 ? channelList.get(groupPosition) : null;
    }

    @Override
    public Channel getChild(int groupPosition, int childPosition) {
        Channel parentChannel = getGroup(groupPosition);
        int channelId = parentChannel != null ? parentChannel.getId() : -1;
        // The id check skips the lookup when there is no parent. A null list gives null, which
        // getChildView turns into the loading row. When the list exists, childPosition must be
        // within it.
        if (subChannelMap != null && channelId > -1) {
            List<Channel> subchannels = subChannelMap.get(channelId);
            return subchannels != null ? subchannels.get(childPosition) : null;
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, and hasStableIds returning false tells the list not
        // to rely on these ids.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {

        ChannelViewHolder holder;

        // On first use the row is inflated and its two views are cached in a holder on the tag.
        // Recycled rows reuse that holder.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.channel_list_item, parent, false);

            holder = new ChannelViewHolder();
            holder.channelName = (TextView) convertView.findViewById(R.id.channel_name);
            holder.subChannelChevron = convertView.findViewById(R.id.subchannel_chevron);

            convertView.setTag(holder);

        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        Channel channel = getGroup(groupPosition);

        holder.channelName.setText(channel.getTitle());
        // The chevron is hidden for channels whose links are null.
        holder.subChannelChevron.setVisibility(channel.getLinks() != null ? View.VISIBLE : View.GONE);

        // A row already at 90 degrees whose group is expanded snaps into place. Every other case
        // animates over 200 ms; for example, a recycled row at 0 that is now expanded turns to 90.
        if (shouldAnimateDisclosureIndicator(holder.subChannelChevron.getRotation(), isExpanded)) {
            holder.subChannelChevron.animate()
                    .rotation(isExpanded ? EXPANDED_ROTATION : DEFAULT_ROTATION)
                    .setDuration(200);
        } else {
            holder.subChannelChevron.setRotation(isExpanded ? EXPANDED_ROTATION : DEFAULT_ROTATION);
        }

        // A new listener is set on each bind, so the captured isExpanded and groupPosition match
        // the row's current state. A tap asks the listener to collapse an expanded group or expand
        // a collapsed one.
        holder.subChannelChevron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryActionListener != null) {
                    if (isExpanded) {
                        categoryActionListener.onCategoryCollapse(groupPosition);
                    } else {
                        categoryActionListener.onCategoryExpand(groupPosition);
                    }
                }
            }
        });

        return convertView;
    }

    private boolean shouldAnimateDisclosureIndicator(float currentRotation, boolean expanded) {
        // False only when the chevron already sits at 90 degrees and the group is expanded.
        return !(currentRotation == EXPANDED_ROTATION && expanded);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SubChannelViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.subchannel_list_item, parent, false);

            holder = new SubChannelViewHolder();
            holder.subChannelName = (TextView) convertView.findViewById(R.id.subchannel_name);
            holder.loadingView = convertView.findViewById(R.id.loading_view);

            convertView.setTag(holder);
        } else {
            holder = (SubChannelViewHolder) convertView.getTag();
        }

        // A null child comes from a sub-channel list that is not loaded yet; it shows an empty
        // name with the loading view. The text is cleared so a recycled row does not keep an old
        // name.
        Channel subChannel = getChild(groupPosition, childPosition);
        if (subChannel != null) {
            holder.subChannelName.setText(subChannel.getTitle());
            holder.loadingView.setVisibility(View.GONE);
        } else {
            holder.subChannelName.setText("");
            holder.loadingView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replacing either data set calls notifyDataSetChanged, so groups and children are redrawn.
     */
    public void updateChannels(List<Channel> channels) {
        channelList = channels;
        notifyDataSetChanged();
    }

    public void updateSubChannels(Map<Integer, List<Channel>> subchannels) {
        subChannelMap = subchannels;
        notifyDataSetChanged();
    }

    private class ChannelViewHolder {
        public TextView channelName;
        public View subChannelChevron;
    }

    private class SubChannelViewHolder {
        public TextView subChannelName;
        public View loadingView;
    }
}
