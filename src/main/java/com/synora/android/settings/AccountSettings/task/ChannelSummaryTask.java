/*
 * Fetches the channel summary for the authenticated user from the identity service and passes the
 * parsed ThirdpartyVo to the success listener. execute builds the URL, sets the auth-uid header,
 * registers the callbacks and then starts the request. Errors go through ErrorHandler before they
 * reach the error listener.
 */
package com.synora.android.settings.AccountSettings.task;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.Settings.AdvanceSettings.channelSettings.ThirdpartyVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import java.util.HashMap;

public class ChannelSummaryTask {

  VolleyOnSuccessListener<ThirdpartyVo> mSuccessListener;
  VolleyOnErrorListener mErrorListener;
  String authUid;
  private AppCompatActivity mActivity;
  private String url = null;


  public ChannelSummaryTask(VolleyOnSuccessListener<ThirdpartyVo> successListener,
      VolleyOnErrorListener errorListener, String authUid, AppCompatActivity activity) {
    mErrorListener = errorListener;
    mSuccessListener = successListener;
    mActivity = activity;
    this.authUid = authUid;
  }

  public void execute() {
    // Rebuilt on every execute, so it uses whatever base URL UrlPaths returns at call time.
    url = UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/summary";

    HashMap<String, String> headerParams = new HashMap<>();
    // The user is identified only by this header, because the path uses me rather than an id.
    headerParams.put("auth-uid", authUid);


    MasterNetworkTask masterNetworkTask = new MasterNetworkTask("ChannelSummaryTask");
    masterNetworkTask.setHeaderParams(headerParams);
    masterNetworkTask.GET(url);
    masterNetworkTask
        .setResponseCallbacks(ThirdpartyVo.class, new MasterNetworkTask.ResponseCallbacks<ThirdpartyVo>() {
          @Override
          public void onSuccessfulResponse(ThirdpartyVo response) {
            mSuccessListener.onSuccessfulResponse(response);
          }

          @Override
          public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
            ErrorHandler.handleErrorState(mActivity, errorVo, authUid,
                null, null, "ChannelSummaryTask");
            mErrorListener.onErrorResponse(StatusCode, errorVo);
          }
        });

    // Started last, after the headers, the method and the callbacks are all set.
    masterNetworkTask.execute();
  }

}
