package com.miteria.hsw.listener;

import android.widget.ListView;

import com.wdullaer.swipeactionadapter.SwipeActionTouchListener;

/**
 * The swipe touch listener with its fade-out and fixed-background options opened up, and right
 * swipes that can be switched off (the row then stays put when dragged to the right).
 */
public class HSWSwipeActionTouchListener extends SwipeActionTouchListener {

    private boolean swipeRightEnabled = true;

    public HSWSwipeActionTouchListener(ListView listView, ActionCallbacks callbacks) {
        super(listView, callbacks);
    }

    @Override
    public void setFadeOut(boolean fadeOut) {
        super.setFadeOut(fadeOut);
    }

    @Override
    public void setFixedBackgrounds(boolean fixedBackgrounds) {
        super.setFixedBackgrounds(fixedBackgrounds);
    }

    public void setSwipeRightEnabled(boolean enabled) {
        this.swipeRightEnabled = enabled;
    }

    @Override
    protected boolean isSwipeEnabled(int direction) {
        return direction < 0 || swipeRightEnabled;
    }
}
