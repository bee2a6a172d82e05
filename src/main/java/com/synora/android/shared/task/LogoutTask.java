/*
 * Ends the current session on the server and then clears local app state. It follows the same flow
 * as LogoutFromAllDevices and differs only in the endpoint. An empty JSON object is POSTed. A
 * successful reply, or an error whose code is 601, leads to clearState(LogoutSource.MANUAL)
 * followed by a true result; other errors go to the error listener.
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

public class LogoutTask {

    public WebServiceSuccessListener<Boolean> mSuccessListener;
    public WebServiceErrorListener mErrorListener;

    /**
     * Read once, when the task object is built, and used by both callbacks.
     */
    public Synora mApplication = Synora.getInstance();

    public LogoutTask(WebServiceSuccessListener<Boolean> success,
                      WebServiceErrorListener error) {

        this.mSuccessListener = success;
        this.mErrorListener = error;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/logout.html";

        JSONObject requestBody = new JSONObject();

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("LogoutTask");
        // The reply body is requested as a String and never inspected; only reaching this callback
        // matters.
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                // Clearing happens before the listener is told, so the listener sees the
                // logged-out state.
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
                    // Codes other than 601 are passed on with the original status code and
                    // ErrorVo.
                    mErrorListener.onErrorResponse(errorCode, errorVo);
                }
            }
        });

        masterNetworkTask.POST(url, requestBody);
        masterNetworkTask.execute();
    }

}
