package com.synora.android.shared.notifications;

import com.synora.android.network.UrlPaths;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.device.registration.model.DeviceInfo;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

/**
 * Registers the device (its installation id, and the user if one is signed in) with the
 * notification engine, the service whose device/{instanceId} the FCM token is later PUT to
 * (UpdateFcmTokenTask). The reply body is handed to the success listener as it came.
 */
public class RegisterDeviceInfoTask {

    public static final String TAG = "RegisterDeviceInfoTask";

    public DeviceInfo deviceInfo;
    public WebServiceSuccessListener<String> successListener;
    public WebServiceErrorListener errorListener;
    public boolean isCancelled = false;

    public RegisterDeviceInfoTask(DeviceInfo deviceInfo,
                                  WebServiceSuccessListener<String> successListener,
                                  WebServiceErrorListener errorListener) {
        this.deviceInfo = deviceInfo;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/notification-engine/api/1.0/device";
        String body = Synora.getInstance().getGsonInstance().toJson(deviceInfo);

        MasterNetworkTask task = new MasterNetworkTask(TAG);
        task.setMaxNumRetries(2);
        task.POST(url, body);
        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                if (!isCancelled && successListener != null) {
                    successListener.onSuccessfulResponse(response);
                }
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                if (!isCancelled && errorListener != null) {
                    errorListener.onErrorResponse(statusCode, errorVo);
                }
            }
        });
        task.execute();
    }

    /**
     * Stops a registration in flight; neither listener is called afterwards.
     */
    public void cancel() {
        isCancelled = true;
        new MasterNetworkTask(TAG).cancelAll(TAG);
    }
}
