/*
 * Updates the isLogin flag on the current user's auth record with a JSON POST and reports the raw
 * response string to the success listener. The flag and the auth uid are fixed at construction.
 * execute builds the body, sets the auth-uid header, registers the callbacks and starts the
 * request. Failures go through ErrorHandler before they reach the error listener.
 */
package com.synora.android.settings.AccountSettings.task;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithAccountTask {

  VolleyOnSuccessListener<String> mSuccessListener;
  VolleyOnErrorListener mErrorListener;
  String authUid;
  boolean isLogin;
  private AppCompatActivity mActivity;

  public LoginWithAccountTask(VolleyOnSuccessListener<String> successListener,
      VolleyOnErrorListener errorListener, AppCompatActivity activity, String authUid,
      boolean isLogin) {
    mErrorListener = errorListener;
    mSuccessListener = successListener;
    mActivity = activity;
    this.isLogin = isLogin;
    this.authUid = authUid;
  }

  public void execute() {
    String url =
        UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/auth/me/update";

    HashMap<String, String> headerParams = new HashMap<>();
    headerParams.put("auth-uid", authUid);

    // For example, isLogin false produces the body {"isLogin":false}. The key is a non-null
    // literal, so put has no reason to throw here.
    JSONObject payload = new JSONObject();
    try {
      payload.put("isLogin", isLogin);
    } catch (JSONException o_O) {
    }

    // The same tag string is also passed to ErrorHandler on failure.
    MasterNetworkTask masterNetworkTask = new MasterNetworkTask("setLoginWithAccountTask");
    masterNetworkTask.setHeaderParams(headerParams);
    masterNetworkTask.POST(url, payload);
    masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
      @Override
      public void onSuccessfulResponse(String response) {
        mSuccessListener.onSuccessfulResponse(response);
      }

      @Override
      public void onErrorResponse(int statusCode, ErrorVo errorVo) {
        ErrorHandler.handleErrorState(mActivity, errorVo, authUid,
            null, null, "setLoginWithAccountTask");
        mErrorListener.onErrorResponse(statusCode, errorVo);
      }
    });

    masterNetworkTask.execute();

  }
}
