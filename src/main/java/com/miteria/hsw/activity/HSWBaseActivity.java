/*
 * Base for the app's screens. It logs activity creation and destruction to the crash logger and
 * tells comScore when the screen enters or leaves the foreground. After creation it logs one
 * analytics screen view built from two template methods that subclasses override. It also offers
 * up-navigation that rebuilds the parent task stack.
 */
package com.miteria.hsw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;

import com.comscore.analytics.comScore;
import com.google.inject.Inject;
import com.miteria.hsw.analytics.AnalyticsService;
import com.miteria.hsw.util.CrashlyticsLogger;

import java.util.Map;

import roboguice.activity.RoboActionBarActivity;
import roboguice.util.Strings;

public abstract class HSWBaseActivity extends RoboActionBarActivity {

    /**
     * Injected here; used by logScreenViewEvent and read by subclasses.
     */
    @Inject
    protected AnalyticsService analyticsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashlyticsLogger.logActivityCreated(this.getClass().getSimpleName());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Read in onPostCreate, so a subclass's onCreate has already set the fields these template
        // methods may use.
        String screenName = getAnalyticsScreenName();
        Map<String, Object> values = getAnalyticsScreenValues();

        // A null map logs a plain screen view, a non-empty map logs one with values, and an empty
        // map skips logging.
        if (values == null || !values.isEmpty()) {
            logScreenViewEvent(screenName, values);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        comScore.onEnterForeground();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CrashlyticsLogger.logActivityDestroyed(this.getClass().getSimpleName());
    }

    /**
     * Log screen view event
     */
    public void logScreenViewEvent(String screenName, Map<String, Object> values) {
        // A null or empty name logs nothing, so with the default null name no screen view is sent.
        if (Strings.notEmpty(screenName)) {
            if (values == null) {
                analyticsService.screenView(screenName);
            } else {
                analyticsService.screenView(screenName, values);
            }
        }
    }

    /**
     * Template method for subclasses to specify the name of the analytics screen
     */
    protected String getAnalyticsScreenName() {
        return null;
    }

    /**
     * Template method for subclasses to specify the values of the analytics screen
     */
    protected Map<String, Object> getAnalyticsScreenValues() {
        return null;
    }

    /**
     * Navigate to parent activity
     */
    protected void navigateToParentActivity() {
        // NavUtils resolves the parent from the activity's manifest declaration. The builder adds
        // that parent chain and starts it as a fresh task stack.
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(upIntent).startActivities();
    }

}
