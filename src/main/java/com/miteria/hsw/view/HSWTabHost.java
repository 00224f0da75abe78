package com.miteria.hsw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.miteria.hsw.R;

import java.util.ArrayList;
import java.util.List;

/** The row of HSWTab items under the toolbar; one tab is active at a time. */
public class HSWTabHost extends LinearLayout {

    private final List<HSWTab> tabs = new ArrayList<>();

    public HSWTabHost(Context context) {
        this(context, null);
    }

    public HSWTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public HSWTab newTab() {
        HSWTab tab = new HSWTab(getContext());
        tab.setPrimaryColor(getResources().getColor(R.color.primary_color));
        tab.setAccentColor(getResources().getColor(R.color.white));
        return tab;
    }

    /** Adds the tab at the next position; the first tab starts active, as the pager starts there. */
    public void addTab(HSWTab tab) {
        tab.setPosition(tabs.size());
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (tab.getPosition() == 0) {
            tab.activateTab();
        } else {
            tab.disableTab();
        }
    }

    public void setSelectedNavigationItem(int position) {
        for (HSWTab tab : tabs) {
            if (tab.getPosition() == position) {
                tab.activateTab();
            } else {
                tab.disableTab();
            }
        }
    }
}
