/*
 * Wraps a BaseAdapter so that each row sits inside a SwipeViewGroup with swipe backgrounds behind
 * it, and replaces the superclass's touch listener with an HSWSwipeActionTouchListener.
 * setListView builds that listener, attaches it to the list, and writes both the listener and the
 * list into the superclass's private fields by reflection. When getView builds a new wrapper, it
 * reads that same private field. So setListView must run before rows are created, or the wrappers
 * will not receive this listener.
 */
package com.miteria.hsw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.miteria.hsw.listener.HSWSwipeActionTouchListener;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.wdullaer.swipeactionadapter.SwipeActionAdapter;
import com.wdullaer.swipeactionadapter.SwipeActionTouchListener;
import com.wdullaer.swipeactionadapter.SwipeViewGroup;

import java.lang.reflect.Field;

/**
 * Can be used with {@link android.widget.ListView}
 * <p/>
 * This Adapter is used to enrich the wrapped {@link android.widget.Adapter}.<br/>
 * SwipeActionAdapter is designed to detect Swipe of each item of the {@code ListView}
 * and simply tell {@code SwipeActionListener}.
 */
public class HSWSwipeActionAdapter extends SwipeActionAdapter implements SwipeActionTouchListener.ActionCallbacks {

    private ListView mListView;
    public HSWSwipeActionTouchListener touchListener;

    private boolean swipeRightEnabled = true;

    public HSWSwipeActionAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);

        CrashlyticsLogger.logAdapterCreated(this.getClass().getSimpleName());
    }

    public void setSwipeRightEnabled(boolean enabled) {
        this.swipeRightEnabled = enabled;
        if (touchListener != null) {
            touchListener.setSwipeRightEnabled(enabled);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SwipeViewGroup ret = null;
        // A null convert view stays null here and triggers creation below. A SwipeViewGroup is
        // reused, and a plain FrameLayout is dropped.
        if (!(convertView instanceof FrameLayout) || convertView instanceof SwipeViewGroup) {
            ret = (SwipeViewGroup) convertView;
        }
        if (ret == null) {
            ret = new SwipeViewGroup(parent.getContext());
            // Adds one inflated background view for each registered resource, keyed by the key
            // stored with it.
            for (int i = 0; i < mBackgroundResIds.size(); i++) {
                ret.addBackground(View.inflate(parent.getContext(), mBackgroundResIds.valueAt(i), null), mBackgroundResIds.keyAt(i));
            }
            SwipeActionTouchListener listener = null;
            try {
                // Reads the superclass's private touch listener. If reflection fails, the wrapper
                // is given null.
                Field touchListenerField = SwipeActionAdapter.class.getDeclaredField("mTouchListener");
                touchListenerField.setAccessible(true);
                listener = (SwipeActionTouchListener) touchListenerField.get(this);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            ret.setSwipeTouchListener(listener);
        }
        View item = mBaseAdapter.getView(position, ret.getContentView(), ret);
        // A FrameLayout returned by the wrapped adapter is passed back as is, without the swipe
        // wrapper. Any other view becomes the wrapper's content.
        if (!(item instanceof FrameLayout)) { // split this item away from it's group
            ret.setContentView(item);
            item = ret;
        }
        return item;
    }

    @Override
    public SwipeActionAdapter setListView(final ListView listView) {

        // This replaces the superclass listener. A setSwipeRightEnabled made before setListView is
        // handed on here.
        this.touchListener = new HSWSwipeActionTouchListener(listView, this);

        this.mListView = listView;
        mListView.setOnTouchListener(touchListener);
        mListView.setOnScrollListener(touchListener.makeScrollListener());
        // Turning off child clipping lets row content draw outside the row's bounds while it is
        // swiped.
        mListView.setClipChildren(false);

        touchListener.setFadeOut(false);
        touchListener.setFixedBackgrounds(false);
        touchListener.setSwipeRightEnabled(this.swipeRightEnabled);

        try {
            Field touchListenerField = SwipeActionAdapter.class.getDeclaredField("mTouchListener");
            Field listViewField = SwipeActionAdapter.class.getDeclaredField("mListView");

            touchListenerField.setAccessible(true);
            listViewField.setAccessible(true);

            // These writes make the superclass fields point at the same listener and list as this
            // class. If a field is not found, the error is only printed and the field keeps its
            // previous value.
            touchListenerField.set(this, touchListener);
            listViewField.set(this, mListView);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return this;
    }

}
