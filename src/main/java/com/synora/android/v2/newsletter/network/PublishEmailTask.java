/*
 * Sends a newsletter email by POSTing a JSONObject that the caller builds to emails/send, and
 * passes back the raw response text. The payload is stored and sent as given, with no fields added
 * and no checks. Its shape is therefore entirely up to the caller. Errors pass through with their
 * status and ErrorVo unchanged.
 */
package com.synora.android.v2.newsletter.network;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import org.json.JSONObject;

public class PublishEmailTask {

    public static final String TAG = "PublishEmailTask";
    public WebServiceErrorListener webServiceErrorListener;
    public WebServiceSuccessListener<String> webServiceSuccessListener;
    public JSONObject payload;

    public PublishEmailTask(JSONObject payload, WebServiceSuccessListener<String> webServiceSuccessListener,
                            WebServiceErrorListener webServiceErrorListener) {
        this.webServiceErrorListener = webServiceErrorListener;
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.payload = payload;
    }

    public void execute() {

        String url = UrlPaths.getBaseUrlCrowdfire2() + "/newsletter-engine/api/1.0/emails/send";
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                webServiceSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int httpStatus, ErrorVo errorVo) {
                webServiceErrorListener.onErrorResponse(httpStatus, errorVo);
            }
        });

        // The payload is held by reference and only attached here inside execute. Changes the
        // caller makes to it after construction but before execute are therefore sent.
        masterNetworkTask.POST(url, payload);
        masterNetworkTask.execute();
    }
}
