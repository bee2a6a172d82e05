/*
 * Sends one POST to a caller-given URL with the auth-uid header and a JSON body holding a
 * prescription id and an integer preference, then relays the result. The constructor only stores
 * its arguments. execute builds the header map and the body, hands both to a MasterNetworkTask
 * tagged "SkipModuleTask", attaches the callbacks and starts it. On failure
 * ErrorHandler.handleErrorState sees the error before the caller's error listener does.
 */
package com.synora.android.prescriptionsActivity.tasks;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SkipModuleTask {

    VolleyOnSuccessListener<String> mSuccessListener;
    VolleyOnErrorListener mErrorListener;

    private String authUid;
    private String url;
    private String prescriptionId;
    private int preference;
    private FragmentActivity mActivity;
    private Synora mApplication;

    public SkipModuleTask(VolleyOnSuccessListener<String> successListener,
                          VolleyOnErrorListener errorListener,
                          String authUid,
                          Synora application,
                          FragmentActivity activity,
                          String url,
                          String prescriptionId,
                          int preference) {
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.authUid = authUid;
        this.mApplication = application;
        this.mActivity = activity;
        this.url = url;
        this.prescriptionId = prescriptionId;
        this.preference = preference;
    }


    public void execute() {
        String requestUrl = url;

        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("auth-uid", authUid);

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("prescriptionId", prescriptionId);
            // preference goes in as a JSON number, so prescriptionId "p1" with preference 2 gives
            // the body {"prescriptionId":"p1","preference":2}.
            requestJson.put("preference", preference);
        } catch (JSONException e) {
        }

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("SkipModuleTask");

        masterNetworkTask.setHeaderParams(headerParams);
        masterNetworkTask.POST(requestUrl, requestJson);
        // Callbacks are attached after POST and before execute, so they are in place when the
        // request starts; a success response is passed to the listener unchanged as a String.
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                // Prescription name and subscription context are passed as null because this task
                // carries neither; the shared handler runs first, then the listener gets the same
                // code and ErrorVo.
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, null, null, "SkipModuleTask");
                mErrorListener.onErrorResponse(errorCode, errorVo);
            }
        });
        masterNetworkTask.execute();

    }

}
