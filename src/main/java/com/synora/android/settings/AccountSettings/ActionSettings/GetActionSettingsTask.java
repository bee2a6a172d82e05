/*
 * Fetches the current user's action limits from the planning service and hands the parsed
 * ActionSettingsResponseVo to the caller's success listener. The constructor only stores the
 * listeners, the auth uid and the activity. execute builds the URL and headers, configures a
 * MasterNetworkTask and then starts it. In DUMMY API mode the request goes to an admin
 * dummy-limits path with an extra api-key header; otherwise it goes to the user's own limits path.
 * Failures pass through ErrorHandler before they reach the error listener.
 */
package com.synora.android.settings.AccountSettings.ActionSettings;

import androidx.appcompat.app.AppCompatActivity;
import android.util.Base64;

import com.synora.android.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.Settings.AdvanceSettings.ActionSettingsResponseVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class GetActionSettingsTask {

  private Synora mApplication;
  private AppCompatActivity mActivity;
  VolleyOnSuccessListener<ActionSettingsResponseVo> mSuccessListener;
  VolleyOnErrorListener mErrorListener;
  String authUid;
  /**
   * Set by execute on each call, so it holds the URL of the latest request.
   */
  private String url = null;

  public GetActionSettingsTask(VolleyOnSuccessListener<ActionSettingsResponseVo> successListener,
      VolleyOnErrorListener errorListener, String authUid, Synora application,
      AppCompatActivity activity) {

    mErrorListener = errorListener;
    mSuccessListener = successListener;
    mApplication = application;
    mActivity = activity;
    this.authUid = authUid;
  }

  public void execute() {

    HashMap<String, String> headerParams = new HashMap<>();
    headerParams.put("auth-uid", authUid);
    if (UrlPaths.getApiType() == UrlPaths.ApiType.DUMMY) {
      url = UrlPaths.getBaseUrlPlanning() + "/planning-engine/admin/1.0/prescriptions/dummy-limits";

    } else {
      url = UrlPaths.getBaseUrlPlanning() + "/planning-engine/api/1.0/prescriptions/me/limits";
    }
    // Decodes a fixed Base64 string to UTF-8 text for the api-key header, which is sent only in
    // DUMMY mode. If the conversion to text throws, the request goes out without that header.
    if (UrlPaths.getApiType() == UrlPaths.ApiType.DUMMY) {
      byte[] data = Base64.decode("MmFkYWRhRUBGP1J3ZnF3RldS", Base64.DEFAULT);
      try {
        String text = new String(data, "UTF-8");
        headerParams.put("api-key", text);
      } catch (UnsupportedEncodingException e) {
      }
    }

    MasterNetworkTask masterNetworkTask = new MasterNetworkTask("GetActionSettingsTask");
    masterNetworkTask.setHeaderParams(headerParams);
    masterNetworkTask.GET(url);
    masterNetworkTask
        .setResponseCallbacks(ActionSettingsResponseVo.class,
            new MasterNetworkTask.ResponseCallbacks<ActionSettingsResponseVo>() {
              @Override
              public void onSuccessfulResponse(ActionSettingsResponseVo response) {
                mSuccessListener.onSuccessfulResponse(response);
              }

              @Override
              public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // Runs the shared error handling with this task's auth uid before the caller's
                // listener sees the status code and error.
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid,
                    null, null, "GetActionSettingsTask");
                mErrorListener.onErrorResponse(StatusCode, errorVo);
              }
            });
    masterNetworkTask.execute();

  }
}
