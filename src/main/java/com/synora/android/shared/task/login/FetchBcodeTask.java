/*
 * Requests a bcode for a given platform by posting login JSON to that platform's login path on the
 * second base URL. A query flag is added for re-authentication, and isMultiAuth is always written
 * into the body. The JSON response and any errors are forwarded unchanged. A static isRunning flag
 * is raised during execute and lowered in either callback, and cancelAll is called with this
 * task's tag before the POST.
 */
package com.synora.android.shared.task.login;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.auth.AuthType;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.models.action.AuthenticationAction;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FetchBcodeTask {

    public WebServiceSuccessListener<JSONObject> mSuccessListener;
    public WebServiceErrorListener mErrorListener;
    public JSONObject urlParams;
    public boolean isMultiAuth;
    public Platform platform;
    public AuthenticationAction authenticationAction;
    /**
     * Static, so it is shared by every FetchBcodeTask instance.
     */
    public static boolean isRunning = false;
    public MasterNetworkTask masterNetworkTask;

    public FetchBcodeTask(Platform platform, JSONObject urlParams,
                          boolean isMultiAuth,
                          AuthenticationAction authenticationAction,
                          WebServiceSuccessListener<JSONObject> mSuccessListener,
                          WebServiceErrorListener mErrorListener) {
        this.platform = platform;
        this.urlParams = urlParams;
        this.isMultiAuth = isMultiAuth;
        this.authenticationAction = authenticationAction;
        this.mSuccessListener = mSuccessListener;
        this.mErrorListener = mErrorListener;
    }

    public void execute() {

        // for all including ReAuth
        String fetchBcodeUrl = UrlPaths.getBaseUrlCrowdfire2() + platform.getLoginUrl();

        isRunning = true;

        // for ReAuth
        if (authenticationAction != null && authenticationAction.getAuthType() == AuthType.REAUTHENTICATE)
            fetchBcodeUrl = fetchBcodeUrl + "?" + "isReAuth=true";

        // The new object is stored in the field, so a second execute on the same instance reuses
        // it rather than starting from null.
        if (urlParams == null) {
            urlParams = new JSONObject();
        }

        try {
            // This overwrites any isMultiAuth key the caller already put in the body. A non-null
            // caller object is changed in place.
            urlParams.put("isMultiAuth" , isMultiAuth);
        } catch (JSONException e) {
            // The failure is only logged, and the request still goes out without the key.
            Timber.e(e);
        }


        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("api-secret", "YOUR_API_SECRET");

        masterNetworkTask = new MasterNetworkTask("FetchBcodeTask");
        masterNetworkTask.setHeaderParams(headerParams);
        // Uses this task's own tag, and runs before the new POST is configured.
        masterNetworkTask.cancelAll("FetchBcodeTask");

        masterNetworkTask.POST(fetchBcodeUrl, urlParams);

        masterNetworkTask.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject responseObject) {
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
