/*
 * Starts a password reset by posting caller-supplied JSON to the reset-password-initiate path on
 * the second base URL, with an api-secret header. The parsed JSON response goes to the success
 * listener, and failures go to the error listener with their code and ErrorVo. A static isRunning
 * flag is raised at the start of execute and lowered in both callbacks, in the same way as the
 * email authentication task but in a separate field.
 */
package com.synora.android.shared.task.login;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmailForgotPasswordTask {

    public WebServiceSuccessListener<JSONObject> mSuccessListener;
    public WebServiceErrorListener mErrorListener;
    public JSONObject urlParams;
    /**
     * Static and separate from the flag in EmailAuthenticationTask, so each kind of task tracks
     * only its own attempts.
     */
    public static boolean isRunning = false;
    public MasterNetworkTask masterNetworkTask;

    public EmailForgotPasswordTask(JSONObject urlParams,
                                   WebServiceSuccessListener<JSONObject> mSuccessListener,
                                   WebServiceErrorListener mErrorListener) {
        this.urlParams = urlParams;
        this.mSuccessListener = mSuccessListener;
        this.mErrorListener = mErrorListener;
    }

    public void execute() {

        // Rebuilt on each execute call, so it picks up whatever getBaseUrlCrowdfire2 returns at
        // that moment.
        String resetPasswordUrl = UrlPaths.getBaseUrlCrowdfire2() + "/crowdfire/api/1.0/auth/reset-password-initiate";

        isRunning = true;
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("api-secret", "YOUR_API_SECRET");

        masterNetworkTask = new MasterNetworkTask("EmailForgotPasswordTask");
        masterNetworkTask.setHeaderParams(headerParams);
        // Uses this task's own tag, and runs before the reset request is configured with POST.
        masterNetworkTask.cancelAll("EmailForgotPasswordTask");

        masterNetworkTask.POST(resetPasswordUrl, urlParams);

        masterNetworkTask.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject responseObject) {
                isRunning = false;
                mSuccessListener.onSuccessfulResponse(responseObject);
            }

            @Override
            public void onErrorResponse(int mErrorCode, ErrorVo errorVo) {
                // Reset on failure as well, so a failed attempt does not leave the flag stuck at
                // true.
                isRunning = false;
                mErrorListener.onErrorResponse(mErrorCode, errorVo);
            }
        });

        masterNetworkTask.execute();
    }
}
