// Stand-in for MaterialMenu's MaterialMenuIconToolbar: sets a MaterialMenuDrawable as the
// navigation icon of the activity's toolbar (found by getToolbarViewId) and drives its state.
package com.balysv.materialmenu.extras.toolbar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;

public abstract class MaterialMenuIconToolbar {
    private static final String STATE_KEY = "material_menu_icon_state";

    private final MaterialMenuDrawable drawable;

    public MaterialMenuIconToolbar(Activity activity, int color, MaterialMenuDrawable.Stroke stroke) {
        drawable = new MaterialMenuDrawable(activity, color, stroke);
        ((Toolbar) activity.findViewById(getToolbarViewId())).setNavigationIcon(drawable);
    }

    public abstract int getToolbarViewId();

    // The drawable draws no touch feedback (the toolbar's button draws its own), so there is
    // nothing to turn off.
    public void setNeverDrawTouch(boolean neverDrawTouch) {
    }

    public void syncState(Bundle savedInstanceState) {
        String state = savedInstanceState == null ? null : savedInstanceState.getString(STATE_KEY);
        if (state != null) {
            setState(MaterialMenuDrawable.IconState.valueOf(state));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_KEY, getState().name());
    }

    public MaterialMenuDrawable.IconState getState() {
        return drawable.getIconState();
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    public void setTransformationOffset(MaterialMenuDrawable.AnimationState animationState, float offset) {
        drawable.setTransformationOffset(animationState, offset);
    }
}
