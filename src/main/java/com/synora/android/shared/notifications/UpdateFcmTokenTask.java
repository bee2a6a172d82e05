package com.synora.android.shared.notifications;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Forwards the FCM Token to the App Server.
 */
public class UpdateFcmTokenTask {
    private String fcmToken;
    private String gcmRegID;
    private String appVersion;
    private VolleyOnErrorListener volleyOnErrorListener;
    private VolleyOnSuccessListener<String> volleyOnSuccessListener;
    private String fcmInstanceID;

    /**
     * Constructor without callbacks; errors are still logged.
     */
    public UpdateFcmTokenTask(String fcmInstanceID, String fcmToken, String gcmRegID, String appVersion) {
        this(fcmInstanceID, fcmToken, gcmRegID, appVersion, null, null);
    }

    public UpdateFcmTokenTask(String fcmInstanceID, String fcmToken, String gcmRegID, String appVersion,
                              VolleyOnSuccessListener<String> volleyOnSuccessListener,
                              VolleyOnErrorListener volleyOnErrorListener) {
        this.fcmToken = fcmToken;
        this.gcmRegID = gcmRegID;
        this.appVersion = appVersion;
        this.fcmInstanceID = fcmInstanceID;
        this.volleyOnSuccessListener = volleyOnSuccessListener;
        this.volleyOnErrorListener = volleyOnErrorListener;
    }


    public void execute() {
        // Request path: {{BASE_URL}}/notification-engine/api/1.0/device/{instanceID}
        // Request method: PUT
        String UPDATE_FCM_TOKEN_URL = UrlPaths.getBaseUrlCrowdfire2() + "/notification-engine/api/1.0/device/%s";
        // A null instance id is formatted into the path as the text "null".
        UPDATE_FCM_TOKEN_URL = String.format(UPDATE_FCM_TOKEN_URL, fcmInstanceID);

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("UpdateFcmTokenTask");
        masterNetworkTask.setMaxNumRetries(2);
        // Final because the error callback logs it.
        final JSONObject payload = new JSONObject();
        try {
            payload.put("appVersion", appVersion);
            // This check comes before any request is queued, so an empty token sends nothing and
            // no callback fires.
            if (StringUtil.isEmpty(this.fcmToken)) {
                // Dont trigger anything without a valid FCM Push Address
                return;
            }
            payload.put("fcmPushAddress", fcmToken);
            // platformPushAddress is left out entirely when there is no registration id.
            if (!StringUtil.isEmpty(gcmRegID)) {
                payload.put("platformPushAddress", this.gcmRegID);
            }
        } catch (JSONException e) {
            Timber.e(e);
        }
        // Both listeners are optional, and null ones are skipped.
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                if(volleyOnSuccessListener != null) {
                    volleyOnSuccessListener.onSuccessfulResponse(response);
                }
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // Logs both the FCM and stored instance ids, so any mismatch between them shows up
                // alongside the failure.
                Timber.e(new FcmTokenSyncFailedException(errorVo.getMessage()),
                        "FcmInstanceId:%s, PrefsInstanceId:%s, Request:%s",
                        fcmInstanceID, JuPreferences.getDeviceInstanceId(), payload.toString());
                if(volleyOnErrorListener != null) {
                    volleyOnErrorListener.onErrorResponse(statusCode, errorVo);
                }
            }
        });
        masterNetworkTask.PUT(UPDATE_FCM_TOKEN_URL, payload);
        masterNetworkTask.execute();
    }
}
