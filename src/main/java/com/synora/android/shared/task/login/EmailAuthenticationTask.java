/*
 * Posts caller-supplied JSON to a caller-supplied URL with an api-secret header and hands the
 * parsed JSON response to the success listener, or the code and ErrorVo to the error listener. A
 * static isRunning flag, shared by every instance, is set when execute starts and cleared in
 * whichever callback fires. Other code can read it to tell whether an attempt is in flight.
 */
package com.synora.android.shared.task.login;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmailAuthenticationTask {

    public WebServiceSuccessListener<JSONObject> mSuccessListener;
    public WebServiceErrorListener mErrorListener;
    public JSONObject urlParams;
    public String url;
    /**
     * Static, so one value is shared by all instances. It stays true if neither callback ever
     * runs.
     */
    public static boolean isRunning = false;
    public MasterNetworkTask masterNetworkTask;

    public EmailAuthenticationTask(String url, JSONObject urlParams,
                                   WebServiceSuccessListener<JSONObject> mSuccessListener,
                                   WebServiceErrorListener mErrorListener) {
        this.url = url;
        this.urlParams = urlParams;
        this.mSuccessListener = mSuccessListener;
        this.mErrorListener = mErrorListener;
    }

    public void execute() {
        isRunning = true;
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("api-secret", "YOUR_API_SECRET");

        masterNetworkTask = new MasterNetworkTask("EmailAuthenticationTask");
        masterNetworkTask.setHeaderParams(headerParams);
        // Called with the same tag given to the constructor just above, before this task's own
        // POST is configured.
        masterNetworkTask.cancelAll("EmailAuthenticationTask");
        masterNetworkTask.POST(url, urlParams);

        masterNetworkTask.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject responseObject) {
                // Cleared before the listener runs, so a listener that reads isRunning already
                // sees false.
                isRunning = false;
                mSuccessListener.onSuccessfulResponse(responseObject);
            }

            @Override
            public void onErrorResponse(int mErrorCode, ErrorVo errorVo) {
                isRunning = false;
                mErrorListener.onErrorResponse(mErrorCode, errorVo);
            }
        });

        masterNetworkTask.execute();
    }
}
