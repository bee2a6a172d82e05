/*
 * Sends a changed email address to the server as a POST and relays the reply to the caller. The
 * constructor stores the address and two listeners. execute() builds form parameters, including
 * the current access token, hands them to a MasterNetworkTask with an empty body, and forwards the
 * string response or the error code to the matching listener.
 */
package com.synora.android.v2.settings.task;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;

public class UpdateEmailTask {
    public WebServiceSuccessListener<String> mSuccessListener;
    public WebServiceErrorListener mErrorListener;

    public String email;

    public UpdateEmailTask(String email, WebServiceSuccessListener<String> listener, WebServiceErrorListener errorListener) {
        this.email = email;
        mErrorListener = errorListener;
        mSuccessListener = listener;
    }

    public void execute() {
        final String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/2.0/user/me/update-email.html";
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        // The token is read from the user profile singleton when execute() runs, not when the task
        // is built, so a token refreshed in between is the one sent.
        params.put("access_token", UserProfileManager.getInstance().getAccessToken());
        params.put("api_key", "YOUR_API_KEY");
        MasterNetworkTask task = new MasterNetworkTask("UpdateEmailTask");
        task.setUrlParams(params);
        task.POST(url, "");
        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String result) {
                mSuccessListener.onSuccessfulResponse(result);
            }

            @Override
            public void onErrorResponse(int code, ErrorVo error) {
                mErrorListener.onErrorResponse(code, error);
            }
        });
        task.execute();
    }
}
