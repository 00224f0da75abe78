// Stand-in for the SwipeActionAdapter library's touch listener: set on the ListView, it turns a
// horizontal drag on a row into a slide of that row's content, and on release past the thresholds
// (half the far-swipe fraction of the row width for a swipe, the far-swipe fraction for a far
// swipe) asks the callbacks whether to dismiss the row, slides it out or back, then reports it.
package com.wdullaer.swipeactionadapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

public class SwipeActionTouchListener implements View.OnTouchListener {
    public interface ActionCallbacks {
        boolean hasActions(int position);

        // Returns whether the row is dismissed (slid out) before onAction.
        boolean onPreAction(ListView listView, int position, int direction);

        void onAction(ListView listView, int[] positionList, int[] directionList);
    }

    private final ListView mListView;
    private final ActionCallbacks mCallbacks;
    private final int mSlop;
    private float mFarSwipeFraction = 0.5f;
    private boolean mFadeOut;
    private boolean mFixedBackgrounds;
    private boolean mPaused;
    private boolean mSwiping;
    private float mDownX;
    private float mDownY;
    private float mDx;
    private int mDownPosition;
    private SwipeViewGroup mDownView;

    public SwipeActionTouchListener(ListView listView, ActionCallbacks callbacks) {
        mListView = listView;
        mCallbacks = callbacks;
        mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    protected void setFadeOut(boolean fadeOut) {
        mFadeOut = fadeOut;
    }

    protected void setFixedBackgrounds(boolean fixedBackgrounds) {
        mFixedBackgrounds = fixedBackgrounds;
    }

    void setFarSwipeFraction(float farSwipeFraction) {
        mFarSwipeFraction = farSwipeFraction;
    }

    // Whether swipes in this direction (negative left, positive right) move the row.
    protected boolean isSwipeEnabled(int direction) {
        return true;
    }

    // No swipe starts while the list scrolls under the finger.
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSwiping = false;
                mDownView = null;
                mDx = 0;
                if (mPaused) {
                    return false;
                }
                mDownX = event.getX();
                mDownY = event.getY();
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    View child = mListView.getChildAt(i);
                    if (mDownY >= child.getTop() && mDownY < child.getBottom()) {
                        int position = mListView.getPositionForView(child);
                        if (child instanceof SwipeViewGroup && mCallbacks.hasActions(position)) {
                            mDownView = (SwipeViewGroup) child;
                            mDownPosition = position;
                        }
                        break;
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDownView == null) {
                    return false;
                }
                float dx = event.getX() - mDownX;
                if (!mSwiping && !mPaused && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    mSwiping = true;
                    mListView.requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (!mSwiping) {
                    return false;
                }
                mDx = isSwipeEnabled(dx < 0 ? -1 : 1) ? dx : 0;
                mDownView.translate(mDx, direction(mDx), mFixedBackgrounds, mFadeOut);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mSwiping) {
                    mDownView = null;
                    return false;
                }
                // This stub judges a swipe by distance alone, with the plain-swipe threshold fixed
                // at half the far fraction. The library reads that threshold from its own
                // normal-swipe fraction.
                boolean past = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(mDx) >= mDownView.getWidth() * mFarSwipeFraction / 2;
                int direction = past ? direction(mDx) : 0;
                boolean dismiss = direction != 0 && mCallbacks.onPreAction(mListView, mDownPosition, direction);
                finish(mDownView, mDownPosition, direction, dismiss);
                mSwiping = false;
                mDownView = null;
                return true;
        }
        return false;
    }

    private int direction(float dx) {
        if (dx == 0 || mDownView.getWidth() == 0) {
            return 0;
        }
        int direction = Math.abs(dx) >= mDownView.getWidth() * mFarSwipeFraction ? 2 : 1;
        return dx < 0 ? -direction : direction;
    }

    // Slides the row out (dismiss) or back, then resets it and reports the swipe, if any.
    private void finish(final SwipeViewGroup row, final int position, final int direction, boolean dismiss) {
        final float from = mDx;
        ValueAnimator animator = ValueAnimator.ofFloat(from, dismiss ? Math.signum(from) * row.getWidth() : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float dx = (Float) animation.getAnimatedValue();
                row.translate(dx, direction != 0 ? direction : Integer.signum((int) dx), mFixedBackgrounds, mFadeOut);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                row.translate(0, 0, mFixedBackgrounds, mFadeOut);
                if (direction != 0) {
                    // This stub calls onAction once per finished swipe, with one-element arrays.
                    // The library's array parameters let it report several pending swipes in a
                    // single call.
                    mCallbacks.onAction(mListView, new int[]{position}, new int[]{direction});
                }
            }
        });
        animator.start();
    }
}
