// Stand-in for com.localytics.android.LocalyticsSession, the Localytics analytics SDK session the
// older version used (not served by any registry). There is no Localytics service here: a tagged
// event is written to the log instead. Called members only.
package com.localytics.android;

import android.content.Context;
import android.util.Log;

public class LocalyticsSession {

    public LocalyticsSession(Context context) {
    }

    public void tagEvent(String event) {
        Log.d("Localytics", "tagEvent: " + event);
    }
}
