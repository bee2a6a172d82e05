// Stand-in for the Fabric Crashlytics API's core kit (com.crashlytics.sdk.android:crashlytics-core),
// which no registry serves. Keeps the members the app calls: log lines and reported exceptions go
// to the device log (logcat) instead of Fabric's servers.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final String TAG = "CrashlyticsCore";

    public void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
