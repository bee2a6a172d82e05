/*
 * Calls the admin reset-trial endpoint with a GET for the signed-in user and passes a String
 * result or an error straight to the caller's listeners. No activity is held, and errors skip
 * ErrorHandler entirely.
 */
package com.synora.android.v2.settings.AdminPanel.task;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

public class ResetTrialTask {
    public WebServiceSuccessListener<String> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;

    public ResetTrialTask(WebServiceSuccessListener<String> webServiceSuccessListener,
                         WebServiceErrorListener webServiceErrorListener) {
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
    }

    public void execute() {
        // getSimpleName yields "ResetTrialTask". Because the class is not final, a subclass would
        // get its own name as the tag instead.
        MasterNetworkTask task = new MasterNetworkTask(getClass().getSimpleName());

        Map<String, String> urlPrams = new HashMap<>();
        // This endpoint takes the user id under the key "uid" rather than the searchUserId used by
        // the other tasks.
        urlPrams.put("uid", UserProfileManager.getInstance().getUserId());
        task.setUrlParams(urlPrams);

        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseObject) {
                webServiceSuccessListener.onSuccessfulResponse(responseObject);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo error) {
                // Unlike the activity-based tasks, no ErrorHandler call happens here, so the
                // listener alone decides how a failure is shown.
                webServiceErrorListener.onErrorResponse(errorCode, error);
            }
        });
        // This is the only task here that uses the first base URL rather than the second one.
        task.GET(UrlPaths.getBaseUrlCrowdfire() + "/json/admin/reset-trial");
        task.execute();
    }
}
