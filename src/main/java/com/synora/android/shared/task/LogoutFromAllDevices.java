/*
 * Asks the server to end the user's sessions on all devices, then clears local app state and
 * reports true. It POSTs an empty JSON object. On success, or on an error whose code is 601, it
 * calls clearState with LogoutSource.MANUAL before telling the success listener; any other error
 * is forwarded unchanged.
 */
package com.synora.android.shared.task;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import org.json.JSONObject;

public class LogoutFromAllDevices {

    public WebServiceSuccessListener<Boolean> mSuccessListener;
    public WebServiceErrorListener mErrorListener;

    /**
     * Read once, when the task object is built, and used by both callbacks.
     */
    public Synora mApplication = Synora.getInstance();

    public LogoutFromAllDevices(WebServiceSuccessListener<Boolean> success,
                                WebServiceErrorListener error) {

        this.mSuccessListener = success;
        this.mErrorListener = error;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/2.0/user/me/logout-all-devices.html";

        JSONObject requestBody = new JSONObject();

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("LogoutFromAllDevices");
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                // State is cleared before the listener runs, so the listener already sees the
                // logged-out app.
                mApplication.clearState(LogoutSource.MANUAL);
                mSuccessListener.onSuccessfulResponse(true);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                // Error code 601 is treated as a successful logout
                if (errorVo.getBuffrErrorCode() == 601) {
                    mApplication.clearState(LogoutSource.MANUAL);
                    mSuccessListener.onSuccessfulResponse(true);
                } else {
                    // Any code other than 601 reaches the caller with the original status code and
                    // ErrorVo.
                    mErrorListener.onErrorResponse(errorCode, errorVo);
                }
            }
        });

        // Callbacks were attached before the request was configured; both steps happen before
        // execute().
        masterNetworkTask.POST(url, requestBody);
        masterNetworkTask.execute();
    }

}
