// Stand-in for the SwipeActionAdapter library's row wrapper: a FrameLayout holding one background
// view per swipe direction under the row's content view. Touches that reach the row are passed to
// its swipe listener as well, so a swipe also starts over children that take touches.
package com.wdullaer.swipeactionadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeViewGroup extends FrameLayout {
    private final SparseArray<View> mBackgrounds = new SparseArray<View>();
    private View mContentView;
    private SwipeActionTouchListener mSwipeTouchListener;

    public SwipeViewGroup(Context context) {
        super(context);
    }

    public void addBackground(View background, int direction) {
        background.setVisibility(View.INVISIBLE);
        mBackgrounds.put(direction, background);
        addView(background, 0);
    }

    public void setSwipeTouchListener(SwipeActionTouchListener swipeTouchListener) {
        mSwipeTouchListener = swipeTouchListener;
    }

    public View getContentView() {
        return mContentView;
    }

    public void setContentView(View contentView) {
        if (contentView == mContentView) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        addView(contentView);
    }

    // Slides the content by dx and shows the background for direction (a far direction without a
    // background of its own shows the near one); fixed backgrounds stay put, others follow the
    // content's edge.
    void translate(float dx, int direction, boolean fixedBackgrounds, boolean fadeOut) {
        View shown = mBackgrounds.get(direction, mBackgrounds.get(direction / 2));
        for (int i = 0; i < mBackgrounds.size(); i++) {
            View background = mBackgrounds.valueAt(i);
            background.setVisibility(background == shown ? View.VISIBLE : View.INVISIBLE);
            background.setTranslationX(fixedBackgrounds || dx == 0 ? 0 : dx - Math.signum(dx) * getWidth());
        }
        mContentView.setTranslationX(dx);
        mContentView.setAlpha(fadeOut && getWidth() > 0 ? 1 - Math.abs(dx) / getWidth() : 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return passToListener(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return passToListener(event) || super.onTouchEvent(event);
    }

    // The listener works in the list's coordinates; this row is a direct child of the list.
    private boolean passToListener(MotionEvent event) {
        if (mSwipeTouchListener == null) {
            return false;
        }
        MotionEvent listEvent = MotionEvent.obtain(event);
        listEvent.offsetLocation(getLeft(), getTop());
        boolean handled = mSwipeTouchListener.onTouch(this, listEvent);
        listEvent.recycle();
        return handled;
    }
}
