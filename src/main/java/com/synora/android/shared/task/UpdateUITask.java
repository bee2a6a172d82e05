/*
 * Sends the prescription-UI flag to the server as a JSON POST body, and once the server answers
 * successfully, saves the same flag in the local user profile and passes the raw string response
 * to the caller's success listener. Server errors go straight to the error listener and leave the
 * local profile as it was. Each execute call builds a new network request from the flag and the
 * two listeners held by the instance.
 */
package com.synora.android.shared.task;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUITask {

    public WebServiceErrorListener mErrorListener;
    public WebServiceSuccessListener<String> mSuccessListener;
    public boolean PrescriptionUI;

    public UpdateUITask(WebServiceSuccessListener<String> mSuccessListener,
                        WebServiceErrorListener mErrorListener, boolean PrescriptionUI) {
        this.mErrorListener = mErrorListener;
        this.mSuccessListener = mSuccessListener;
        this.PrescriptionUI = PrescriptionUI;
    }

    public void execute() {

        String mUrl = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/user/me/update-ui.html";
        JSONObject urlParams = new JSONObject();
        try {
            // A JSONException here is swallowed, so the request would still go out, just without
            // the flag in its body.
            urlParams.put("isPrescriptionUI", PrescriptionUI);

        } catch (JSONException e) {
            //ignore
        }
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("UpdateUITask");
        masterNetworkTask.POST(mUrl, urlParams);
        // The callbacks are attached after POST has configured the request and before execute() is
        // called.
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseObject) {
                // The profile is written only on success, so the local flag changes only after the
                // server has accepted the same value.
                UserProfileManager.getInstance().setIsPrescriptionUI(PrescriptionUI);
                mSuccessListener.onSuccessfulResponse(responseObject);
            }

            @Override
            public void onErrorResponse(int mErrorCode, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(mErrorCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
