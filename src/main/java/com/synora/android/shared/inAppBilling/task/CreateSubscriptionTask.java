/*
 * Sends a subscribe request to the payment engine as a multipart POST and passes the outcome to
 * one of two listeners. The constructor only stores the payload and listeners. execute builds the
 * form fields, gives a MasterNetworkTask the request and a typed response callback, then starts
 * it. Each execute call therefore issues one new request.
 */
package com.synora.android.shared.inAppBilling.task;

import com.synora.android.shared.inAppBilling.models.CreateSubscriptionResponse;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;

public class CreateSubscriptionTask {
    /**
     * Sent unchanged as the "payload" form field, and read when execute runs rather than when the
     * object is constructed.
     */
    public String developerPayload;
    public WebServiceErrorListener errorListener;
    public WebServiceSuccessListener<CreateSubscriptionResponse> successListener;

    public CreateSubscriptionTask(String developerPayload, WebServiceSuccessListener<CreateSubscriptionResponse> successListener, WebServiceErrorListener errorListener) {
        this.developerPayload = developerPayload;
        this.errorListener = errorListener;
        this.successListener = successListener;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/payment-engine/api/1.0/subscribe";
        HashMap<String, String> params = new HashMap<>();
        params.put("payload", developerPayload);
        // The gateway value is fixed, so every request from this class names the Android gateway.
        params.put("gateway", "ANDROID");
        params.put("appVersion", "4.17.0");

        MasterNetworkTask task = new MasterNetworkTask("CreateSubscriptionTask");
        task.postMultipartRequest(url, params);
        // The callback only relays to the stored listeners, so a null listener fails with a
        // NullPointerException when its response arrives, not at construction.
        task.setResponseCallbacks(CreateSubscriptionResponse.class, new MasterNetworkTask.ResponseCallbacks<CreateSubscriptionResponse>() {
            @Override
            public void onSuccessfulResponse(CreateSubscriptionResponse response) {
                successListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int responseCode, ErrorVo errorObject) {
                errorListener.onErrorResponse(responseCode, errorObject);
            }
        });
        task.execute();
    }
}
