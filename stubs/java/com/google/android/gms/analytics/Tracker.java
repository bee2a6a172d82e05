// Stand-in for Google Analytics v4's Tracker (see GoogleAnalytics.java here): fields set on the tracker
// go with every hit; sent hits are kept in memory and written to the device log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> sent = new ArrayList<>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(fields);
        all.putAll(hit);
        sent.add(all);
        Log.d("GoogleAnalytics", all.toString());
    }
}
