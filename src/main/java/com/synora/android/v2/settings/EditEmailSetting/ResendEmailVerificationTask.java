/*
 * Posts a request to resend the email verification for one address and reports a text message
 * back. execute builds the URL and query parameters, including the current user's access token,
 * and hands them to MasterNetworkTask. It turns the JSON reply into the server's "message" value
 * when present, otherwise a fixed confirmation. Errors are passed unchanged to the error listener.
 */
package com.synora.android.v2.settings.EditEmailSetting;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResendEmailVerificationTask {

    public WebServiceSuccessListener<String> mSuccessListener;
    public WebServiceErrorListener mErrorListener;
    public String email;

    public ResendEmailVerificationTask(String email,WebServiceSuccessListener<String> successListener, WebServiceErrorListener errorListener) {
        this.email = email;
        mErrorListener = errorListener;
        mSuccessListener = successListener;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/2.0/user/me/resend-email-verification.html";
        // All values travel as URL parameters; the body passed to POST is empty.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("access_token", UserProfileManager.getInstance().getAccessToken());
        params.put("api_key", "YOUR_API_KEY");

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("ResendEmailTask");
        masterNetworkTask.setUrlParams(params);
        masterNetworkTask.POST(url, "");
        // Callbacks are registered before execute starts the task, so the reply always has a
        // handler.
        masterNetworkTask.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject response) {
                // Fallback text for a reply without a readable "message", e.g. {"message":"Sent"}
                // yields "Sent" while {} yields this default.
                String message = "Email verification sent.";
                if (response != null && response.has("message")) {
                    try {
                        message = response.getString("message");
                        mSuccessListener.onSuccessfulResponse(message);

                    } catch (JSONException e) {
                        // If reading the field throws, message still holds the default, so exactly
                        // one success call is made on every path.
                        mSuccessListener.onSuccessfulResponse(message);
                    }
                }
                else
                    mSuccessListener.onSuccessfulResponse("Email verification sent.");

            }

            @Override
            public void onErrorResponse(int status, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(status, errorVo);
            }
        });
        masterNetworkTask.execute();
    }

}
