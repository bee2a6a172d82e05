/*
 * Sends a request for a new AI caption as a JSON POST and hands the decoded reply to the caller.
 * The constructor only stores the message, the feature and the two listeners. On each call,
 * execute() builds the body, sets up a MasterNetworkTask and starts it. A success body goes
 * through Gson into an AICaptionResult for the success listener. An error status and its ErrorVo
 * go unchanged to the error listener.
 */
package com.synora.android.v3.aiCaption.service;

import com.google.gson.Gson;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v3.aiCaption.model.AICaptionResult;

import org.json.JSONException;
import org.json.JSONObject;

public class AICaptionGenerateTask {
    public WebServiceErrorListener mErrorListener;
    public WebServiceSuccessListener<AICaptionResult> mSuccessListener;
    public String message;
    public String feature;

    public AICaptionGenerateTask(String message, String feature, WebServiceSuccessListener<AICaptionResult> successListener,
                                 WebServiceErrorListener errorListener) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        this.message = message;
        this.feature = feature;
    }

    public void execute() {
        // The URL is rebuilt on every execute(), so the base URL in force at call time is the one
        // used.
        String URL = UrlPaths.getBaseUrlCrowdfire2() + "/mentions/api/1.0/firebotx/chat/generate";
        JSONObject jsonParams = new JSONObject();
        try {
            // country is always sent as worldwide, while message and feature come from the
            // constructor; with org.json, putting a null value removes the key, so a null message
            // is left out of the body rather than sent as JSON null.
            jsonParams.put("country","worldwide");
            jsonParams.put("message",message);
            jsonParams.put("feature",feature);
        } catch (JSONException e) {
        }

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(AICaptionGenerateTask.class.getSimpleName());
        masterNetworkTask.POST(URL, jsonParams);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseStr) {
                Gson gson = new Gson();
                // A new Gson parses the raw body; an empty body decodes to null, which reaches the
                // success listener as is.
                AICaptionResult responseObj = gson.fromJson(responseStr, AICaptionResult.class);
                mSuccessListener.onSuccessfulResponse(responseObj);
            }

            @Override
            public void onErrorResponse(int httpStatusCode, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(httpStatusCode, errorVo);
            }
        });

        // Called only after the method, body and both callbacks are set on the task.
        masterNetworkTask.execute();

    }

}
