// Stand-in for the Fabric Crashlytics API (com.crashlytics.sdk.android:crashlytics), which no registry
// serves. Keeps the members the app calls: log lines and reported exceptions go to the device log
// (logcat) instead of Fabric's servers.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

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
