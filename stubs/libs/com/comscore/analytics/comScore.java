// Stand-in for the comScore analytics library: each call is written to android.util.Log only.
package com.comscore.analytics;

import android.util.Log;

public class comScore {
    private static final String TAG = "comScore";

    public static void onEnterForeground() {
        Log.d(TAG, "onEnterForeground");
    }

    public static void onExitForeground() {
        Log.d(TAG, "onExitForeground");
    }

    public static void onUxActive() {
        Log.d(TAG, "onUxActive");
    }

    public static void onUxInactive() {
        Log.d(TAG, "onUxInactive");
    }
}
