/*
 * Posts a prescribe flag for the current user's auth record and reports the raw response string to
 * the success listener. execute sends a JSON body that holds only that flag and identifies the
 * user with the auth-uid header. Failures pass through ErrorHandler before they reach the error
 * listener. It follows the same build, configure and execute order as the other tasks here.
 */
package com.synora.android.settings.AccountSettings.task;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMarketViaChannelTask {

  private Synora mApplication;
  private AppCompatActivity mActivity;
  VolleyOnSuccessListener<String> mSuccessListener;
  VolleyOnErrorListener mErrorListener;
  /**
   * Copied into the JSON body as its single prescribe field.
   */
  boolean prescribe;
  String authUid;

  public SetMarketViaChannelTask(VolleyOnSuccessListener<String> successListener,
      VolleyOnErrorListener errorListener, Synora application, AppCompatActivity activity,
      String authuid, boolean prescribe) {

    mErrorListener = errorListener;
    mSuccessListener = successListener;
    mApplication = application;
    mActivity = activity;
    this.prescribe = prescribe;
    this.authUid = authuid;
  }

  public void execute() {
    String url =
        UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/auth/me/prescribe.html";

    HashMap<String, String> headerParams = new HashMap<>();
    headerParams.put("auth-uid", authUid);

    // With prescribe true the body is {"prescribe":true}. put with a literal key does not throw in
    // practice, so the empty catch is not expected to run.
    JSONObject payload = new JSONObject();
    try {
      payload.put("prescribe", prescribe);
    } catch (JSONException o_O) {
    }

    MasterNetworkTask masterNetworkTask = new MasterNetworkTask("SetMarketViaChannelTask");
    masterNetworkTask.setHeaderParams(headerParams);
    masterNetworkTask.POST(url, payload);
    masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
      @Override
      public void onSuccessfulResponse(String response) {
        mSuccessListener.onSuccessfulResponse(response);
      }

      @Override
      public void onErrorResponse(int statusCode, ErrorVo errorVo) {
        // Shared handling gets the auth uid before the caller's listener is notified.
        ErrorHandler.handleErrorState(mActivity, errorVo, authUid,
            null, null, "SetMarketViaChannelTask");
        mErrorListener.onErrorResponse(statusCode, errorVo);
      }
    });

    masterNetworkTask.execute();

  }
}
