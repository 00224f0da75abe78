// Stand-in for the PullRefreshLayout library: pull to refresh handed on to the support library's
// SwipeRefreshLayout (setRefreshing, setOnRefreshListener and OnRefreshListener come from it).
package com.baoyz.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullRefreshLayout extends SwipeRefreshLayout {
    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
