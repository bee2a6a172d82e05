package com.synora.android.prescriptionsActivity.prescriptions.locationOfInterest;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.shared.util.JuPreferences;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Deletes one location by putting its id into the URL's "{id}" placeholder and sending DELETE with
 * the auth-uid header.
 */
class DeleteLocationTask {

    private VolleyOnErrorListener mErrorListener;
    private VolleyOnSuccessListener<String> mSuccessListener;
    private String authUid;
    private String url;
    private String id;
    private String mPrescriptionName;

    DeleteLocationTask(VolleyOnSuccessListener<String> successResponse,
                       VolleyOnErrorListener errorResponse,
                       String authUid,
                       String id,
                       String deleteUrl,
                       String prescriptionName) {
        this.mErrorListener = errorResponse;
        this.mSuccessListener = successResponse;
        this.authUid = authUid;
        this.id = id;
        this.url = deleteUrl;
        this.mPrescriptionName = prescriptionName;
    }

    public void execute() {
        // Same short-circuit as adding: when actions are disabled, the error listener gets 405 and
        // no request is sent.
        if (JuPreferences.isDisableActions()) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setMessage("API action requests are disabled explicitly for testing");
            mErrorListener.onErrorResponse(HttpsURLConnection.HTTP_BAD_METHOD, errorVo);
        } else {
            // Every "{id}" is replaced, so "/locations/{id}" with id "42" becomes "/locations/42".
            // The result is stored back in url, so a second execute() finds no placeholder and
            // reuses the first id.
            url = url.replaceAll("\\{id\\}", id);
            Map<String, String> headerParams = new HashMap<String, String>();
            headerParams.put("auth-uid", authUid);
            MasterNetworkTask masterNetworkTask = new MasterNetworkTask("DeleteLocationTask");
            masterNetworkTask.setHeaderParams(headerParams);
            masterNetworkTask.DELETE(url);
            masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
                @Override
                public void onSuccessfulResponse(String response) {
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
}
