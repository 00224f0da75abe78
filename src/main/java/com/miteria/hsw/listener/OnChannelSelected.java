package com.miteria.hsw.listener;

import com.miteria.hsw.model.Channel;

/**
 * Implement this interface in an activity or fragment
 * when a channel item has been selected.
 */
public interface OnChannelSelected {

    /**
     * Called with the Channel instance that the user selected.
     */
    public void onChannelSelected(Channel channel);

}
