/*
 * Serializes an ActionSettingsPayloadVo to JSON and POSTs it to the limits endpoint that
 * GetActionSettingsTask reads outside DUMMY mode. The reply is passed on as a raw string. Unlike
 * the read task, the URL here is fixed whatever the API type is, and no api-key header is added.
 * Failures go to ErrorHandler first and then to the error listener.
 */
package com.synora.android.v2.settings.AccountSettings.ActionSettings;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.settings.model.AdvanceSettings.ActionSettingsPayloadVo;

import java.util.HashMap;
import java.util.Map;

public class UpdateActionSettingsTask {

    public WebServiceErrorListener mErrorListener;
    public WebServiceSuccessListener<String> mSuccessListener;
    public AppCompatActivity mActivity;
    public String authUid;
    /**
     * Held by reference and only serialized when execute runs, so any edits made to it after
     * construction are still sent.
     */
    public ActionSettingsPayloadVo actionSettingsPayloadVo;

    public UpdateActionSettingsTask(WebServiceSuccessListener<String> successListener, WebServiceErrorListener
                                    errorListener, AppCompatActivity activity,String authUid,ActionSettingsPayloadVo actionSettingsPayloadVo){
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.mActivity = activity;
        this.authUid = authUid;
        this.actionSettingsPayloadVo = actionSettingsPayloadVo;
    }

    public void execute(){
        String url = UrlPaths.getBaseUrlPlanning() + "/planning-engine/api/1.0/prescriptions/me/limits";
        // create the headers
        Map<String, String> headers = new HashMap<>();
        headers.put("auth-uid", authUid);
        // Uses the shared Gson instance, so the JSON field names follow that instance's settings
        // and any annotations on the payload class.
        String body = Synora.getInstance().getGsonInstance().toJson(actionSettingsPayloadVo);
        MasterNetworkTask task  = new MasterNetworkTask("UpdateActionSettingTask");
        task.setHeaderParams(headers);
        task.POST(url, body);
        // Registering String.class hands the response body to the listener as text without parsing
        // it into a model.
        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // The tag here matches the one given to MasterNetworkTask, so the handler and the
                // network layer report under the same label.
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, null, null, "UpdateActionSettingTask");
                mErrorListener.onErrorResponse(statusCode, errorVo);
            }
        });
        task.execute();
    }
}
