/*
 * Asks for a fresh caption for an existing chat message. It POSTs to the same generate endpoint as
 * AICaptionGenerateTask, and the body also carries the chat id, the message id and a type of
 * regenerate. The constructor only stores its inputs. The URL and body are built on each
 * execute(). The reply is decoded with Gson into an AICaptionResult, and errors are forwarded
 * unchanged.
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

public class AICaptionRegenerateTask {
    public WebServiceErrorListener mErrorListener;
    public WebServiceSuccessListener<AICaptionResult> mSuccessListener;
    /**
     * Both ints are primitives, so they are always written to the body; a caller passing 0 sends
     * 0, not an absent field.
     */
    public int id;
    public int messageId;
    public String message;
    public String feature;

    public AICaptionRegenerateTask(int id, int messageId, String message, String feature, WebServiceSuccessListener<AICaptionResult> successListener,
                                 WebServiceErrorListener errorListener) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        this.id = id;
        this.messageId = messageId;
        this.message = message;
        this.feature = feature;
    }

    public void execute() {
        // Same endpoint as a first generation; only the body fields below tell the requests apart.
        String URL = UrlPaths.getBaseUrlCrowdfire2() + "/mentions/api/1.0/firebotx/chat/generate";
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("country","worldwide");
            jsonParams.put("message",message);
            jsonParams.put("feature",feature);
            jsonParams.put("id",id);
            jsonParams.put("messageId",messageId);
            // This marker is the only field that sets this body apart from
            // AICaptionRegenerateWithActionTask's; without it the two requests carry the same
            // keys.
            jsonParams.put("type","regenerate");

        } catch (JSONException e) {
        }

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(AICaptionRegenerateTask.class.getSimpleName());
        masterNetworkTask.POST(URL, jsonParams);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseStr) {
                Gson gson = new Gson();
                // An empty body decodes to null and is passed on as is.
                AICaptionResult responseObj = gson.fromJson(responseStr, AICaptionResult.class);
                mSuccessListener.onSuccessfulResponse(responseObj);
            }

            @Override
            public void onErrorResponse(int httpStatusCode, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(httpStatusCode, errorVo);
            }
        });

        // Started only once the body, method and both callbacks are set.
        masterNetworkTask.execute();

    }

}
