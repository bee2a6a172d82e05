/*
 * Tells the server whether the user should see the prescription UI and, only after the server
 * accepts, stores the same flag locally through UserProfileManager. A failed request leaves the
 * local flag untouched and goes to the error listener.
 */
package com.synora.android.task;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUITask {

    VolleyOnSuccessListener<String> mSuccessListener;
    VolleyOnErrorListener mErrorListener;
    /**
     * The desired UI mode, sent to the server and written locally only on success.
     */
    boolean PrescriptionUI;

    /**
     * @param successListener : it will be called when the api call is successful
     * @param errorListener   : it will be called when the api call has error
     */

    public UpdateUITask(VolleyOnSuccessListener<String> successListener,
                        VolleyOnErrorListener errorListener, boolean PrescriptionUI) {
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.PrescriptionUI = PrescriptionUI;
    }

    public void execute() {

        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/user/me/update-ui.html";

        JSONObject params = new JSONObject();
        try {
            // With PrescriptionUI true the body is {"isPrescriptionUI":true}. A JSONException here
            // would leave the body empty, and the POST would still run.
            params.put("isPrescriptionUI", PrescriptionUI);
        } catch (JSONException e) {

        }
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("UpdateUITask");
        masterNetworkTask.POST(url, params);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                // The local flag is updated before the listener runs, so a listener that reads it
                // from UserProfileManager sees the new value.
                UserProfileManager.getInstance().setIsPrescriptionUI(PrescriptionUI);
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
