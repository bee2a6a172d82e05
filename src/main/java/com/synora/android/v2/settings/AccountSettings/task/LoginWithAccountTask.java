/*
 * POSTs a one-field JSON body with the isLogin flag to the account update endpoint, and passes the
 * raw string reply to the success listener. The user id goes in the auth-uid header. Failures go
 * to ErrorHandler first, with the stored activity, and then to the error listener.
 */
package com.synora.android.v2.settings.AccountSettings.task;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithAccountTask {


    public WebServiceErrorListener mErrorListener;
    public WebServiceSuccessListener<String> mSuccessListener;
    public AppCompatActivity mActivity;
    /**
     * Becomes the only field of the request body: true gives {"isLogin":true}, and false gives
     * {"isLogin":false}.
     */
    public boolean isLogin;
    public String authUid;

    public LoginWithAccountTask(WebServiceSuccessListener<String> successListener, WebServiceErrorListener errorListener, AppCompatActivity activity, String authUid, boolean isLogin){
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.mActivity = activity;
        this.isLogin = isLogin;
        this.authUid = authUid;
    }

    public void execute(){
        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/auth/me/update";
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", authUid);
        JSONObject jsonObject = new org.json.JSONObject();
        try {
            // org.json's put with a boolean throws only for a null key, so with this constant key
            // the empty catch is never reached.
            jsonObject.put("isLogin", isLogin);
        } catch (JSONException ignore) {
        }
        // This tag is reused in the ErrorHandler call below, so both places log failures under the
        // same label.
        MasterNetworkTask task = new MasterNetworkTask("setLoginWithAccountTask");
        task.setHeaderParams(headerParams);
        // The JSONObject is passed as it is, not first turned into a string as
        // UpdateActionSettingsTask does with its Gson output.
        task.POST(url, jsonObject);
        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, null, null, "setLoginWithAccountTask");
                mErrorListener.onErrorResponse(errorCode, errorVo);
            }
        });
        task.execute();
    }
}
