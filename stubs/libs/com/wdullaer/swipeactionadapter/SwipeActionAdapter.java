// Stand-in for the SwipeActionAdapter library's adapter: decorates a BaseAdapter so each row sits
// in a SwipeViewGroup, and passes the swipes its SwipeActionTouchListener reports to a
// SwipeActionListener. Directions: -1 left, -2 far left, 1 right, 2 far right.
package com.wdullaer.swipeactionadapter;

import android.database.DataSetObserver;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class SwipeActionAdapter extends BaseAdapter implements SwipeActionTouchListener.ActionCallbacks {
    protected BaseAdapter mBaseAdapter;
    protected SparseIntArray mBackgroundResIds = new SparseIntArray();
    private SwipeActionTouchListener mTouchListener;
    private ListView mListView;
    private SwipeActionListener mSwipeActionListener;

    public interface SwipeActionListener {
        boolean hasActions(int position);

        boolean shouldDismiss(int position, int direction);

        void onSwipe(int[] positionList, int[] directionList);
    }

    public SwipeActionAdapter(BaseAdapter baseAdapter) {
        mBaseAdapter = baseAdapter;
        mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public int getCount() {
        return mBaseAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mBaseAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mBaseAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeViewGroup row = convertView instanceof SwipeViewGroup ? (SwipeViewGroup) convertView : null;
        if (row == null) {
            row = new SwipeViewGroup(parent.getContext());
            for (int i = 0; i < mBackgroundResIds.size(); i++) {
                row.addBackground(View.inflate(parent.getContext(), mBackgroundResIds.valueAt(i), null), mBackgroundResIds.keyAt(i));
            }
            row.setSwipeTouchListener(mTouchListener);
        }
        row.setContentView(mBaseAdapter.getView(position, row.getContentView(), row));
        return row;
    }

    public BaseAdapter getAdapter() {
        return mBaseAdapter;
    }

    public SwipeActionAdapter addBackground(int direction, int layoutResId) {
        mBackgroundResIds.put(direction, layoutResId);
        return this;
    }

    public SwipeActionAdapter setSwipeActionListener(SwipeActionListener listener) {
        mSwipeActionListener = listener;
        return this;
    }

    // Call after setListView: the fraction of the row width past which a swipe is a far swipe.
    public SwipeActionAdapter setFarSwipeFraction(float fraction) {
        // This stub only offers the far-swipe fraction. The SwipeActionAdapter library also has
        // setNormalSwipeFraction for the plain-swipe threshold, whereas here that threshold is
        // always half of this fraction.
        mTouchListener.setFarSwipeFraction(fraction);
        return this;
    }

    public SwipeActionAdapter setListView(ListView listView) {
        mListView = listView;
        mTouchListener = new SwipeActionTouchListener(listView, this);
        mListView.setOnTouchListener(mTouchListener);
        mListView.setOnScrollListener(mTouchListener.makeScrollListener());
        mListView.setClipChildren(false);
        return this;
    }

    @Override
    public boolean hasActions(int position) {
        return mSwipeActionListener != null && mSwipeActionListener.hasActions(position);
    }

    @Override
    public boolean onPreAction(ListView listView, int position, int direction) {
        return mSwipeActionListener != null && mSwipeActionListener.shouldDismiss(position, direction);
    }

    @Override
    public void onAction(ListView listView, int[] positionList, int[] directionList) {
        if (mSwipeActionListener != null) {
            mSwipeActionListener.onSwipe(positionList, directionList);
        }
    }
}
