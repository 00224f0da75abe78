/*
 * Callback contract asking the implementer to load the next page of items from an offset and a
 * count.
 */
package com.miteria.hsw.listener;

public interface OnLoadNextPageListener {
    public void onLoadNextPage(int offset, int count);
}
