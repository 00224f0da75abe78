// Stand-in for the Crashlytics crash-reporting library: log lines go to android.util.Log only.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final Crashlytics INSTANCE = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static class Core {
        public void log(int priority, String tag, String message) {
            Log.println(priority, tag, message);
        }
    }
}
