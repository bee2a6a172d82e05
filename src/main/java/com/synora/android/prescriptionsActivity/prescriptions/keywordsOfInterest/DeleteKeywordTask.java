package com.synora.android.prescriptionsActivity.prescriptions.keywordsOfInterest;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.shared.util.JuPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a DELETE for one keyword id. The url is expected to carry an "{id}" placeholder.
 */
class DeleteKeywordTask {

    private VolleyOnSuccessListener<String> mSuccessListener;
    private VolleyOnErrorListener mErrorListener;
    private FragmentActivity mActivity;
    private String id;
    private String url, authUid;
    private String mPrescriptionName;

    DeleteKeywordTask(VolleyOnSuccessListener<String> successListener,
                      VolleyOnErrorListener errorListener, String authUid, FragmentActivity activity, String id, String url, String mPrescriptionName) {

        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.authUid = authUid;
        this.mActivity = activity;
        this.id = id;
        this.url = url;
        this.mPrescriptionName = mPrescriptionName;
    }

    public void execute() {
        // Same test switch as adding: no request is made, 405 goes straight to the error listener,
        // and ErrorHandler is not called.
        if(JuPreferences.isDisableActions()) {
            ErrorVo body = new ErrorVo();
            body.setMessage("API action requests are disabled explicitly for testing");
            mErrorListener.onErrorResponse(405, body);
            return;
        }
        // Replaces every "{id}", e.g. ".../keywords/{id}" with id "a1" becomes ".../keywords/a1".
        // The field is overwritten, so a later execute() finds no placeholder.
        url = url.replaceAll("\\{id\\}", id);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("auth-uid", authUid);
        final MasterNetworkTask networkTask = new MasterNetworkTask("DeleteKeywordTask");
        networkTask.setHeaderParams(headerMap);
        networkTask.DELETE(url);
        networkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                // Runs before the listener so the adapter sees whether a message was already
                // shown.
                ErrorHandler.handleErrorState(mActivity, errorResponse, authUid, mPrescriptionName, null, "DeleteKeywordTask");
                mErrorListener.onErrorResponse(errorCode, errorResponse);
            }
        });
        networkTask.execute();
    }
}
