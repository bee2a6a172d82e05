package com.synora.android.prescriptionsActivity.activity.searchAndAddAccount;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.shared.util.JuPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a screen name to the given add-action URL. The body and flow are the same as
 * AddBlacklistTask, and only the URL and tag differ.
 */
class AddWhitelistTask {

    private VolleyOnSuccessListener<String> mSuccessListener;
    private VolleyOnErrorListener mErrorListener;

    private String authUid;
    private String url;
    private String screenName;
    private String mPrescriptionName;

    AddWhitelistTask(VolleyOnSuccessListener<String> successListener
            , VolleyOnErrorListener errorListener
            , String authUid
            , String addActionUrl
            , String screenName, String prescriptionName) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        this.authUid = authUid;
        this.url = addActionUrl;
        this.screenName = screenName;
        this.mPrescriptionName = prescriptionName;
    }

    public void execute() {
        // When actions are disabled, no request is sent. The error listener is called at once with
        // 405, and the success listener is never called.
        if (JuPreferences.isDisableActions()) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setMessage("API action requests are disabled explicitly for testing");
            mErrorListener.onErrorResponse(405, errorVo);
        } else {
            Map<String, String> headerParams = new HashMap<String, String>();
            headerParams.put("auth-uid", authUid);

            // The body is a flat object such as {"screenName":"abc"}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("screenName", screenName);
            } catch (JSONException e) {
                // donothing
            }

            MasterNetworkTask tasks = new MasterNetworkTask("AddWhitelistTask");
            tasks.setHeaderParams(headerParams);

            tasks.POST(url, jsonObject);

            tasks.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {

                // Responses are forwarded as raw strings, so any parsing is left to the listener.
                @Override
                public void onSuccessfulResponse(String response) {
                    mSuccessListener.onSuccessfulResponse(response);
                }

                @Override
                public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                    mErrorListener.onErrorResponse(StatusCode, errorVo);
                }
            });
            tasks.execute();
        }
    }
}
