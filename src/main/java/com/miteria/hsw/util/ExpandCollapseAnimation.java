package com.miteria.hsw.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view from 0 to the height it was measured at (see setHeightForWrapContent).
 */
public class ExpandCollapseAnimation extends Animation {

    private final View view;
    private final int targetHeight;

    public ExpandCollapseAnimation(View view, int duration) {
        this.view = view;
        this.targetHeight = view.getMeasuredHeight();
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    /**
     * Measures the view's wrap-content height at the screen width, then collapses it to 0 and
     * shows it, ready to expand. Returns the measured height.
     */
    public static int setHeightForWrapContent(Activity activity, View view) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        return height;
    }
}
