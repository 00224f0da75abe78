package com.miteria.hsw.listener;

import android.content.Context;

import com.miteria.hsw.adapter.ReadLaterAdapter;
import com.miteria.hsw.model.ContentItem;
import com.wdullaer.swipeactionadapter.SwipeActionAdapter;

/**
 * Swipe handling for the read-later list. Only a far-left swipe deletes, removing the item from
 * both the adapter and the database.
 */
public class ReadLaterSwipeActionListener extends HSWSwipeActionListener {

    private OnLastItemDeletedListener lastItemDeletedListener;

    /**
     * Implement this interface in an activity or fragment
     * when you need to be notified when all of the contents in
     * the read later adapter have been deleted.
     */
    public interface OnLastItemDeletedListener {
        void onLastItemDeleted();
    }

    public ReadLaterSwipeActionListener(Context context, SwipeActionAdapter swipeActionAdapter) {
        super(context, swipeActionAdapter);
    }

    public void setLastItemDeletedListener(OnLastItemDeletedListener listener) {
        this.lastItemDeletedListener = listener;
    }

    @Override
    public boolean shouldDismiss(int position, int direction) {
        // only dismiss items swiped far to the left (direction -2)
        return (direction == -2);
    }

    @Override
    public void onSwipe(int[] positionList, int[] directionList) {
        // positionList and directionList are parallel: index i in both arrays describes one swiped
        // row.
        for (int i = 0; i < positionList.length; i++) {
            int direction = directionList[i];
            int position = positionList[i];
            // The item is read before removeItem, because the database delete needs the object and
            // removal shifts the positions.
            ContentItem contentItem = (ContentItem) swipeActionAdapter.getItem(position);

            switch (direction) {
                case -2:
                    ((ReadLaterAdapter) swipeActionAdapter.getAdapter()).removeItem(position);
                    readLaterService.removeContentItemFromDb(contentItem);

                    // check list count to see if all items has been removed
                    if (swipeActionAdapter.getCount() == 0 && lastItemDeletedListener != null) {
                        lastItemDeletedListener.onLastItemDeleted();
                    }

                    break;
            }
            // Runs for every swiped row, including directions other than -2 that change nothing.
            swipeActionAdapter.notifyDataSetChanged();
        }
    }
}
