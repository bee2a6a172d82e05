package com.synora.android.prescriptionsActivity.activity.searchAndAddAccount;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.shared.util.JuPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one channel to the add-action URL, with the caller's auth uid sent as the auth-uid header.
 */
class AddAccountOfInterestTask {

    VolleyOnSuccessListener<String> mSuccessListener;
    VolleyOnErrorListener mErrorListener;

    private String authUid;
    private String url;
    String channelId;
    String channelScreenName;
    private String mPrescriptionName;

    AddAccountOfInterestTask(VolleyOnSuccessListener<String> successListener
            , VolleyOnErrorListener errorListener
            , String authUid
            , String addActionUrl
            , String channelId, String channelScreenName, String prescriptionName) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        this.authUid = authUid;
        this.url = addActionUrl;
        this.channelId = channelId;
        this.channelScreenName = channelScreenName;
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

            // The body has the shape {"channels":[{"channelId":"42","channelScreenName":"abc"}]}:
            // a single-element array, not a bare object.
            JSONArray channelsJsonArray = new JSONArray();
            JSONObject channelJsonObj = new JSONObject();

            JSONObject jsonObject = new JSONObject();
            try {

                channelJsonObj.put("channelId", channelId);
                channelJsonObj.put("channelScreenName", channelScreenName);
                channelsJsonArray.put(channelJsonObj);
                jsonObject.put("channels", channelsJsonArray);

            } catch (JSONException e) {
                // safe to ignore
            }

            // The tag names this request for the network layer. It differs from the class name, so
            // cancelling by "AddAccountOfInterestTask" would not match it.
            MasterNetworkTask tasks = new MasterNetworkTask("AddAccOfInterestTask");
            tasks.setHeaderParams(headerParams);

            tasks.POST(url, jsonObject);

            // Both outcomes are passed through unchanged, so the status code and ErrorVo reach the
            // caller as received.
            tasks.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {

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
