package com.miteria.hsw.listener;

import android.content.Context;

import com.miteria.hsw.service.ReadLaterService;
import com.wdullaer.swipeactionadapter.SwipeActionAdapter;

/**
 * Base for the list swipe listeners: every row can be swiped; subclasses decide what a swipe
 * dismisses and does.
 */
public abstract class HSWSwipeActionListener implements SwipeActionAdapter.SwipeActionListener {

    protected SwipeActionAdapter swipeActionAdapter;
    protected ReadLaterService readLaterService;

    public HSWSwipeActionListener(Context context, SwipeActionAdapter swipeActionAdapter) {
        this.swipeActionAdapter = swipeActionAdapter;
        this.readLaterService = new ReadLaterService(context);
    }

    @Override
    public boolean hasActions(int position) {
        return true;
    }
}
