/*
 * Sends a POST that changes one prescription's status on the planning endpoint and reports the
 * outcome through the two listeners given to the constructor. The constructor only stores the
 * prescription, target status and listeners, and execute() does the work. It first checks two
 * guard conditions, and either one calls the error listener at once and sends nothing. Otherwise
 * it builds the URL, a JSON body and an optional auth-uid header, and hands them to a
 * MasterNetworkTask whose callbacks forward the result straight to the listeners.
 */
package com.synora.android.v2.prescriptionsActivity.tasks;

import android.util.Log;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionSchema;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeStatusTask {

    public WebServiceErrorListener mErrorListener;
    public WebServiceSuccessListener<PrescriptionSchema> mSuccessListener;

    public PrescriptionBase prescriptionBase;
    public PrescriptionBase.Status status;

    public ChangeStatusTask(PrescriptionBase prescription, PrescriptionBase.Status status,
                            WebServiceSuccessListener<PrescriptionSchema> successListener,
                            WebServiceErrorListener errorListener) {
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.prescriptionBase = prescription;
        this.status = status;
    }

    public void execute() {

        // When actions are switched off in preferences, the error listener gets code 405 and no
        // request is made.
        if(JuPreferences.isDisableActions()) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setMessage("API action requests are disabled explicitly for testing");
            mErrorListener.onErrorResponse(405, errorVo);
            return;
        }

        // An id of exactly "0" is rejected with code 0 and error code 1. The check compares
        // strings, so any other id, null included, goes on to the request.
        if("0".equals(prescriptionBase.getId())) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setMessage("PrescriptionId can not be 0");
            errorVo.setBuffrErrorCode(1);
            Log.d("ChangeStatusTask", errorVo.getMessage());
            mErrorListener.onErrorResponse(0, errorVo);
            return;
        }

        // The id goes into both the path and the body. For example, id "42" gives the planning
        // base URL plus "/planning-engine/api/1.0/prescriptions/42/status".
        String url = UrlPaths.getBaseUrlPlanning() + String.format("/planning-engine/api/1.0/prescriptions/%s/status", prescriptionBase.getId());
        JSONObject postData = new JSONObject();
        // A JSONException here is swallowed, so keys already put stay in the body and the request
        // is still sent.
        try {
            postData.put("prescriptionId", prescriptionBase.getId());
            postData.put("status", status);

            // The feature key is left out of the body entirely when the prescription has no
            // feature string.
            if(prescriptionBase.getFeatureString() != null)
                postData.put("feature", prescriptionBase.getFeatureString());

        } catch (JSONException e) {}

        HashMap<String, String> headers = new HashMap<>();
        if(prescriptionBase.getAuthUid() != null)
            headers.put("auth-uid", prescriptionBase.getAuthUid());

        MasterNetworkTask prescriptionTask = new MasterNetworkTask("ChangeStatusTask");
        prescriptionTask.setHeaderParams(headers);
        prescriptionTask.POST(url, postData);
        // Callbacks are registered before execute() starts the request, and they only pass the
        // code, error object or parsed schema through unchanged.
        prescriptionTask.setResponseCallbacks(PrescriptionSchema.class, new MasterNetworkTask.ResponseCallbacks<PrescriptionSchema>() {
            @Override
            public void onSuccessfulResponse(PrescriptionSchema prescriptionSchema) {
                mSuccessListener.onSuccessfulResponse(prescriptionSchema);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(errorCode, errorVo);
            }
        });
        prescriptionTask.execute();
    }
}
