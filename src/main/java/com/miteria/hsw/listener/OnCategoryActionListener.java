/*
 * Callback contract reporting that the category group at a given position was expanded or
 * collapsed.
 */
package com.miteria.hsw.listener;

public interface OnCategoryActionListener {
    void onCategoryExpand(int groupPosition);
    void onCategoryCollapse(int groupPosition);
}
