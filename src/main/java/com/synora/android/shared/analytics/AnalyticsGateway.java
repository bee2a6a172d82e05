/*
 * Sends events and profile properties to the default CleverTap instance obtained from the given
 * context. When the debug-analytics preference is on, every send also shows its payload as a long
 * Toast. trackMap additionally stamps the profile's "Last Activity" with the current time.
 */
package com.synora.android.shared.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.clevertap.android.sdk.CleverTapAPI;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.util.JuPreferences;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsGateway {

    public Context context;
    public CleverTapAPI cleverTapAPI;

    public AnalyticsGateway(Context context) {
        this.context = context;
        cleverTapAPI = CleverTapAPI.getDefaultInstance(context);
    }

    /**
     * Unlike trackMap, this does not refresh "Last Activity".
     */
    public void track(String eventName) {
        cleverTapAPI.pushEvent(eventName);
        showToast(eventName);
    }

    public void trackMap(String eventName, Map<String, Object> parametersMap) {
        cleverTapAPI.pushEvent(eventName, parametersMap);
        showToast(eventName + "\n" + parametersMap);
        trackLastActivityProperty();
    }

    public void trackLastActivityProperty() {
        String lastActivityKey = "Last Activity";
        Map<String, Object> lastActivityMap = new HashMap<>();
        lastActivityMap.put(lastActivityKey, DateUtil.getIsoString(System.currentTimeMillis()));
        setPeoplePropertiesMap(lastActivityMap);
        cleverTapAPI.pushProfile(lastActivityMap);
    }

    public void setPeoplePropertiesMap(Map<String, Object> propertiesMap) {
        showToast("People Properties map \n" + propertiesMap);
        cleverTapAPI.pushProfile(propertiesMap);
    }

    public final void showToast(final String message) {
        if (JuPreferences.isDebugAnalyticsEnabled()) {
            // Posting to the main looper lets tracking calls from background threads show the
            // Toast, which needs a looper thread. The preference is read on each call, so turning
            // it on or off takes effect with the next event.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
