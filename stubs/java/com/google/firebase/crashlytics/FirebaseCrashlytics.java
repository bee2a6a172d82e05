// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics). The served SDK needs a
// configured FirebaseApp and Google's crash-report servers, which can't be had here. This keeps the
// members the app calls: reports and log lines go to the device log (logcat) instead of a server.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) {
            Log.w(TAG, "non-fatal", throwable);
        }
    }

    public void log(String message) {
        if (collectionEnabled) {
            Log.i(TAG, message);
        }
    }

    public void setUserId(String userId) {
        log("user id: " + userId);
    }

    public void setCustomKey(String key, String value) {
        log(key + " = " + value);
    }
}
