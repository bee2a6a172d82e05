/*
 * Runs one configured API action as a GET or POST through MasterNetworkTask and reports the
 * outcome to the two listeners given at construction. A success passes on only the response's
 * "message" text, and a failure passes on the status code and the ErrorVo. When actions are
 * disabled in preferences, the error listener is called with status 0 and no request is made.
 */
package com.synora.android.shared.task;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.models.action.CallAPIAction;
import com.synora.android.v2.network.MasterNetworkTask;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CallApiTask {

    public WebServiceSuccessListener<String> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;

    public CallAPIAction callAPIAction;
    public CallApiTask(CallAPIAction callAPIAction, WebServiceSuccessListener<String> webServiceSuccessListener, WebServiceErrorListener webServiceErrorListener) {
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
        this.callAPIAction = callAPIAction;
    }

    public void execute() {
        if (JuPreferences.isDisableActions()) {
            webServiceErrorListener.onErrorResponse(0, new ErrorVo("Perform Actions Disabled!"));
            return;
        }
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(this.getClass().getSimpleName());
        masterNetworkTask.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject jsonObject) {
                // The message stays empty when the response is null, has no message key, or
                // reading it throws.
                String message = "";
                if (jsonObject != null && jsonObject.has("message")) {
                    try {
                        message = jsonObject.getString("message");
                    }
                    catch (JSONException e) {
                        Timber.e(e);
                    }
                }
                webServiceSuccessListener.onSuccessfulResponse(message);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // The error listener is called first; failures with error code 3333 are then not
                // logged.
                webServiceErrorListener.onErrorResponse(statusCode, errorVo);
                if(errorVo.getBuffrErrorCode() != 3333) {
                    Timber.e(new CallApiActionTaskFailed(errorVo.getMessage()), errorVo.getMessage(), errorVo.getBuffrErrorCode());
                }
            }
        });

        if(callAPIAction.getHeaderParams()!=null)
            masterNetworkTask.setHeaderParams(callAPIAction.getHeaderParams());        //  Set header params if present.
        if(callAPIAction.getQueryParams()!=null)
            masterNetworkTask.setUrlParams(callAPIAction.getQueryParams());            //  Set query params if present.

        // POST turns the payload into JSON with the app's shared Gson instance, and a null payload
        // is posted as an empty body.
        switch (callAPIAction.getMethod()) {
            case GET:
                masterNetworkTask.GET(callAPIAction.getUrl());
                break;

            case POST:
                String payload = "";
                if(callAPIAction.getPayload() != null) {
                    payload = Synora.getInstance().getGsonInstance().toJson(callAPIAction.getPayload());
                }
                masterNetworkTask.POST(callAPIAction.getUrl(), payload);
                break;
        }
        // Callbacks, headers, query params and the method are all set before the request starts.
        masterNetworkTask.execute();
    }

    /**
     * Used as the throwable handed to Timber when a failure is logged; the shown code never throws
     * it.
     */
    public static class CallApiActionTaskFailed extends IllegalStateException {
        public CallApiActionTaskFailed(String message) {
            super(message);
        }
    }
}
