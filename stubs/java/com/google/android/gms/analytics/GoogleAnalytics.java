// Stand-in for Google Analytics v4 (com.google.android.gms:play-services-analytics). The served 8.4.0
// SDK fails against the newer play-services-basement the rest of the app needs, and its hits go to
// Google's analytics servers, which can't be had here. Trackers made here keep the hits they send.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Hits are kept by their trackers as they are sent; there is nothing queued to dispatch. */
    public void dispatchLocalHits() {
    }
}
