/*
 * Sends the device's FCM push token, app version and optional platform push address to the
 * notification engine in a PUT request keyed by the instance ID. A caller builds the task with
 * these values, optionally with listeners, and then calls execute. Execute builds the JSON body,
 * registers the response callbacks and starts the network task. Failures are logged unless their
 * error code is 3333, and are then passed to the error listener if one was given.
 */
package com.synora.android.shared.notifications.firebase;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.notifications.FcmTokenSyncFailedException;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UpdateFcmTokenTask {

  public String fcmToken;
  public String fcmInstanceID;
  public String gcmRegID;
  public String appVersion;
  public String appVersionCode;

  public WebServiceSuccessListener<String> webServiceSuccessListener;
  public WebServiceErrorListener webServiceErrorListener;

  public UpdateFcmTokenTask(String fcmInstanceID, String fcmToken, String gcmRegID, String appVersion, int appVersionCode, WebServiceSuccessListener<String> webServiceSuccessListener, WebServiceErrorListener webServiceErrorListener) {
    this.fcmToken = fcmToken;
    this.gcmRegID = gcmRegID;
    this.appVersion = appVersion;
    // Stored as text, so the payload sends it as a string; for example 42 becomes "42".
    this.appVersionCode = Integer.toString(appVersionCode);
    this.fcmInstanceID = fcmInstanceID;
    this.webServiceSuccessListener = webServiceSuccessListener;
    this.webServiceErrorListener = webServiceErrorListener;
  }

  /**
   * without success and error listener. Will not callback.
   */
  public UpdateFcmTokenTask(String fcmInstanceID, String fcmToken, String gcmRegID, String appVersion, int appVersionCode) {
    // Null listeners are allowed; the callbacks in execute check each one before calling it.
    this(fcmInstanceID, fcmToken, gcmRegID, appVersion, appVersionCode, null, null);
  }

  public void execute() {
    // The instance ID fills the %s at the end of the path, so each device updates its own record.
    String url = String.format(UrlPaths.getBaseUrlCrowdfire2() + "/notification-engine/api/1.0/device/%s", fcmInstanceID);
    MasterNetworkTask task = new MasterNetworkTask("UpdateFcmTokenTask");
    task.setMaxNumRetries(2);
    final JSONObject payload = new JSONObject();
    try {
      payload.put("appVersion", appVersion);
      payload.put("appVersionCode", appVersionCode);

      // With no FCM token, nothing is sent and no listener is called, because execute returns
      // before the callbacks are set or the request is started.
      if (StringUtil.isEmpty(fcmToken)) {
        return;
      }
      payload.put("fcmPushAddress", fcmToken);

      if (!StringUtil.isEmpty(gcmRegID)) {
        payload.put("platformPushAddress", gcmRegID);
      }
    } catch (JSONException e) {
      // A JSON failure is only logged; the request still goes out with whatever fields were added
      // before it.
      Timber.e(e);
    }

    task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
      @Override
      public void onSuccessfulResponse(String response) {
        if (webServiceSuccessListener != null) {
          webServiceSuccessListener.onSuccessfulResponse(response);
        }
      }

      @Override
      public void onErrorResponse(int responseCode, ErrorVo errorVo) {
        // Errors with code 3333 are not logged, but they still reach the error listener below.
        if (errorVo.getBuffrErrorCode() != 3333) {
          Timber.e(new FcmTokenSyncFailedException(errorVo.getMessage()),
              "FcmInstanceId: %s, PrefsInstanceId: %s, Request: %s",
              fcmInstanceID,
              JuPreferences.getDeviceInstanceId(),
              payload.toString());
        }

        if (webServiceErrorListener != null) {
          webServiceErrorListener.onErrorResponse(responseCode, errorVo);
        }
      }
    });
    task.PUT(url, payload);
    task.execute();
  }
}
