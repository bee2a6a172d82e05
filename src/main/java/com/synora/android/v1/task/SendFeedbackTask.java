/*
 * Submits feedback through MasterNetworkTask as a POST with the email, the feedback and the "mpu"
 * tag, and forwards the outcome to the success or error listener given to the constructor. execute
 * runs last, after both the request and the response callbacks have been set.
 */
package com.synora.android.v1.task;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;

public class SendFeedbackTask {
    public String email;
    public String feedback;
    public WebServiceErrorListener mErrorListener;
    public WebServiceSuccessListener<String> mSuccessListener;

    public SendFeedbackTask(String email, String feedback, WebServiceSuccessListener<String> successListener, WebServiceErrorListener errorListener) {
        this.email = email;
        this.feedback = feedback;
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
    }


    public void execute() {
        // The full URL is the base URL from UrlPaths plus "/v2" and the feedback path, which is
        // the same endpoint SendFeedbackHttpTask posts to.
        String url = UrlPaths.getBaseUrlCrowdfire() + "/v2" + "/json/usergang/saveFeedbackV2/save-feedback.html";
        HashMap<String, String> params = new HashMap<>();
        // Unlike SendFeedbackHttpTask, no access token or api key is added here, and a null email
        // is put into the map as null rather than left out.
        params.put("email", email);
        params.put("feedback", feedback);
        params.put("tag", "mpu");

        MasterNetworkTask networkTask = new MasterNetworkTask("SendFeedbackTask");
        networkTask.POST(url, params);
        networkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(errorCode, errorVo);
            }
        });
        networkTask.execute();
    }
}
