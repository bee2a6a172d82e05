/*
 * Sends the user's action limits to the planning service as a JSON POST and reports the raw
 * response string to the success listener. The payload object is stored at construction and
 * serialized with Gson only when execute runs, so changes made to it before execute are included.
 * Unlike the fetch task, it always targets the me/limits path and never adds an api-key header,
 * whatever the API type.
 */
package com.synora.android.settings.AccountSettings.ActionSettings;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.synora.android.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.Settings.AdvanceSettings.ActionSettingsPayloadVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import java.util.HashMap;

public class UpdateActionSettingsTask {

  private Synora mApplication;
  private AppCompatActivity mActivity;
  VolleyOnSuccessListener<String> mSuccessListener;
  VolleyOnErrorListener mErrorListener;
  ActionSettingsPayloadVo actionSettingsPayloadVo;
  String authUid;

  public UpdateActionSettingsTask(VolleyOnSuccessListener<String> successListener,
      VolleyOnErrorListener errorListener, Synora application, AppCompatActivity activity,
      String authUid, ActionSettingsPayloadVo actionSettingsPayloadVo) {

    mErrorListener = errorListener;
    mSuccessListener = successListener;
    mApplication = application;
    mActivity = activity;
    this.authUid = authUid;
    this.actionSettingsPayloadVo = actionSettingsPayloadVo;
  }

  public void execute() {
    String url =
        UrlPaths.getBaseUrlPlanning() + "/planning-engine/api/1.0/prescriptions/me/limits";

    HashMap<String, String> headerParams = new HashMap<>();
    headerParams.put("auth-uid", authUid);
    // Gson turns a null payload into the text null, so a missing VO still produces a request body.
    String payload = new Gson().toJson(actionSettingsPayloadVo);
    MasterNetworkTask masterNetworkTask = new MasterNetworkTask("UpdateActionSettingTask");
    masterNetworkTask.setHeaderParams(headerParams);
    masterNetworkTask.POST(url, payload);
    // The response is delivered as a String, so its body is not parsed here.
    masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
      @Override
      public void onSuccessfulResponse(String response) {
        mSuccessListener.onSuccessfulResponse(response);
      }

      @Override
      public void onErrorResponse(int statusCode, ErrorVo errorVo) {
        // Shared error handling runs first, then the caller's listener gets the same status and
        // error.
        ErrorHandler.handleErrorState(mActivity, errorVo, authUid,
            null, null, "UpdateActionSettingTask");
        mErrorListener.onErrorResponse(statusCode, errorVo);
      }
    });

    masterNetworkTask.execute();

  }

}
