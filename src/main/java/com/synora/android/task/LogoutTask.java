/*
 * Logs the user out on the server and, once the server accepts or reports error code 601, clears
 * the application's state through clearState and reports true. The registration id is posted in a
 * JSON body. Any other error goes to the error listener and leaves local state as it was.
 */
package com.synora.android.task;

import com.crashlytics.android.Crashlytics;
import com.synora.android.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.util.JuPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutTask {
    VolleyOnSuccessListener<Boolean> mSuccessListener;
    VolleyOnErrorListener mErrorListener;
    private Synora mApplication = Synora.getInstance();

    /**
     * @param successListener : it will be called when the api call is successful
     * @param errorListener   : it will be called when the api call has error
     */
    public LogoutTask(VolleyOnSuccessListener<Boolean> successListener, VolleyOnErrorListener errorListener) {
        this.mSuccessListener = successListener;
        this.mErrorListener = errorListener;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/logout.html";
        // If putting the registration id fails, the exception is only logged and the POST still
        // goes out with whatever the body holds.
        JSONObject params = new JSONObject();
        try {
            params.put("registrationId", JuPreferences.getGCMRegId());
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("LogoutTask");
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mApplication.clearState();
                mSuccessListener.onSuccessfulResponse(true);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // Error code 601 follows the success path: a failure carrying 601 clears state and
                // calls the success listener with true, while any other code, such as 500, reaches
                // the error listener. This branch reads errorVo first, so it expects the network
                // layer to supply one.
                if (errorVo.getBuffrErrorCode() == 601) {
                    mApplication.clearState();
                    mSuccessListener.onSuccessfulResponse(true);
                } else {
                    mErrorListener.onErrorResponse(StatusCode, errorVo);
                }
            }
        });
        // The body is the JSON object holding registrationId, and this request sets no extra
        // headers.
        masterNetworkTask.POST(url, params);
        masterNetworkTask.execute();
    }
}
