// Stand-in for the Fabric Crashlytics API (com.crashlytics.sdk.android:crashlytics), which no registry
// serves. Keeps the members the app calls: log lines and reported exceptions go to the device log
// (logcat) instead of Fabric's servers.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private static final Crashlytics INSTANCE = new Crashlytics();

    /** The core kit, which the app logs through as Crashlytics.getInstance().core. */
    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }
}
