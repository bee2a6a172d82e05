/*
 * POSTs a caption request for an existing chat message to the shared generate endpoint. The body
 * holds country, message, feature, id and messageId. Unlike AICaptionRegenerateTask, it has no
 * type field. The constructor stores the inputs. execute() builds the body, wires the callbacks
 * and starts the request. A success body becomes an AICaptionResult for the success listener, and
 * errors pass straight through with their status and ErrorVo.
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

public class AICaptionRegenerateWithActionTask {
    public WebServiceErrorListener mErrorListener;
    public WebServiceSuccessListener<AICaptionResult> mSuccessListener;
    public int id;
    public int messageId;
    public String message;
    public String feature;

    public AICaptionRegenerateWithActionTask(int id, int messageId, String message, String feature, WebServiceSuccessListener<AICaptionResult> successListener,
                                   WebServiceErrorListener errorListener) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        this.id = id;
        this.messageId = messageId;
        this.message = message;
        this.feature = feature;
    }

    public void execute() {
        // Rebuilt on each call from the base URL of that moment; the path matches
        // AICaptionGenerateTask and AICaptionRegenerateTask.
        String URL = UrlPaths.getBaseUrlCrowdfire2() + "/mentions/api/1.0/firebotx/chat/generate";
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("country","worldwide");
            jsonParams.put("message",message);
            jsonParams.put("feature",feature);
            // id and messageId are ints and so always present, even when 0; message and feature
            // are left out if null, since org.json drops null values on put.
            jsonParams.put("id",id);
            jsonParams.put("messageId",messageId);
        } catch (JSONException e) {
        }

        // The simple class name tags this task's requests.
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(AICaptionRegenerateWithActionTask.class.getSimpleName());
        masterNetworkTask.POST(URL, jsonParams);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseStr) {
                Gson gson = new Gson();
                // Gson decodes the raw body; an empty body yields null for the listener.
                AICaptionResult responseObj = gson.fromJson(responseStr, AICaptionResult.class);
                mSuccessListener.onSuccessfulResponse(responseObj);
            }

            @Override
            public void onErrorResponse(int httpStatusCode, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(httpStatusCode, errorVo);
            }
        });

        // Runs last, after the body and callbacks are in place.
        masterNetworkTask.execute();

    }

}
