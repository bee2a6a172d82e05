/*
 * Sends a new email address for the signed-in user as a POST. The values travel as URL parameters
 * and the body is empty. The result is passed unchanged to the caller's success or error listener.
 * Callers build the task with the address and both listeners, then call execute() to send it.
 */
package com.synora.android.settings.task;

import com.synora.android.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import java.util.HashMap;

public class UpdateEmailTask {

    VolleyOnSuccessListener<String> mSuccessListener;
    VolleyOnErrorListener mErrorListener;
    private String email;

    public UpdateEmailTask(String email, VolleyOnSuccessListener<String> successListener,
                           VolleyOnErrorListener errorListener) {
        this.email = email;
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
    }

    public void execute() {

        String api = UrlPaths.getBaseUrlCrowdfire() + "/json/user/update-email.html";
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("email", email);
        // The token is read when execute() runs, so it reflects the session at send time rather
        // than at construction.
        urlParams.put("access_token", UserProfileManager.getInstance().getAccessToken());
        urlParams.put("api_key", "YOUR_API_KEY");
        MasterNetworkTask task = new MasterNetworkTask("UpdateEmailTask");
        task.setUrlParams(urlParams);
        task.POST(api, "");
        // Callbacks are attached before task.execute() below so the response has listeners to
        // reach; the error path passes the status code and ErrorVo through with no local handling.
        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(statusCode, errorVo);
            }
        });
        task.execute();

    }
}
