/*
 * Deletes the auth record identified by the given uid with an HTTP DELETE and reports the raw
 * response string to the success listener. When JuPreferences reports actions disabled, execute
 * makes no network call. It instead reports a locally built 405 error straight to the error
 * listener and skips ErrorHandler. Otherwise the uid goes both into the URL path and through
 * setAuthuid, rather than into a header map.
 */
package com.synora.android.settings.AccountSettings.task;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.util.JuPreferences;

public class DeleteChannelTask {

  private Synora mApplication;
  private AppCompatActivity mActivity;
  VolleyOnSuccessListener<String> mSuccessListener;
  VolleyOnErrorListener mErrorListener;
  String UId;

  public DeleteChannelTask(VolleyOnSuccessListener<String> successListener,
      VolleyOnErrorListener errorListener, Synora application, AppCompatActivity activity,
      String uId) {

    mErrorListener = errorListener;
    mSuccessListener = successListener;
    mApplication = application;
    mActivity = activity;
    this.UId = uId;
  }

  public void execute() {
    // In this test case the error listener is called synchronously, inside execute itself.
    if (JuPreferences.isDisableActions()) {
      ErrorVo errorVo = new ErrorVo();
      errorVo.setMessage("API action requests are disabled explicitly for testing");
      mErrorListener.onErrorResponse(405, errorVo);
    } else {
      String url = UrlPaths.getBaseUrlCrowdfire() + "/api/v1/auths/" + UId;

      MasterNetworkTask masterNetworkTask = new MasterNetworkTask("DeleteChannelTask");
      masterNetworkTask.DELETE(url);
      masterNetworkTask.setAuthuid(UId);
      masterNetworkTask
          .setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
              mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
              // Passes null for the auth uid, unlike the other tasks, so the handler gets no uid
              // for this account.
              ErrorHandler.handleErrorState(mActivity, errorVo, null,
                  null, null, "DeleteChannelTask");
              mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
          });

      masterNetworkTask.execute();
    }

  }

}
