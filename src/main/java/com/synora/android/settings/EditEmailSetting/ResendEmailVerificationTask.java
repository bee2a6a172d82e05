/*
 * POSTs a request to send the email-verification mail again for a given address, passing the
 * address, the user's access token and a fixed api_key as URL parameters with an empty body. The
 * response is read as a JSONObject and turned into one message string for the caller. That string
 * is the server's "message" field when it is present and readable, and a default text otherwise.
 * Errors go straight to the caller's error listener with no handling here; EditEmailActivity runs
 * ErrorHandler itself.
 */
package com.synora.android.settings.EditEmailSetting;

import com.synora.android.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResendEmailVerificationTask {

    private String email;
    /**
     * Each callback calls these listeners with no null check, so both must be non-null.
     */
    VolleyOnSuccessListener<String> mSuccessListener;
    VolleyOnErrorListener mErrorListener;

    public ResendEmailVerificationTask(String email, VolleyOnSuccessListener<String> mSuccessListener, VolleyOnErrorListener mErrorListener) {
        this.email = email;
        this.mErrorListener = mErrorListener;
        this.mSuccessListener = mSuccessListener;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire() + "/json/user/resend-email-verification.html";

        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("email", email);
        // The access token is read from UserProfileManager when execute runs, not when the task is
        // built.
        urlParams.put("access_token", UserProfileManager.getInstance().getAccessToken());
        urlParams.put("api_key", "YOUR_API_KEY");

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("ResendEmailTask");
        masterNetworkTask.setUrlParams(urlParams);
        // An empty string is passed as the body, since everything travels as URL parameters.
        masterNetworkTask.POST(url, "");

        // The callbacks are attached before execute() so that the response is delivered to them.
        masterNetworkTask.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject response) {
                // The default text is kept if the response is null, has no "message" key, or
                // getString throws.
                String msg = "Email verification sent.";
                if (response != null && response.has("message")) {
                    try {
                        // getString can throw JSONException, for example when the value is JSON
                        // null. In that case the catch still sends the default text, so each
                        // branch calls the success listener exactly once.
                        msg = response.getString("message");
                        mSuccessListener.onSuccessfulResponse(msg);
                    } catch (JSONException e) {
                        mSuccessListener.onSuccessfulResponse(msg);
                    }
                } else {
                    mSuccessListener.onSuccessfulResponse(msg);
                }
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // No ErrorHandler call happens here; the status code and error object go to the
                // caller unchanged.
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });

        masterNetworkTask.execute();
    }
}
