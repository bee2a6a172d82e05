/*
 * Saves one preference, given as a type and status pair, through the user update endpoint instead
 * of a per-account one. The body is built as in UpdateAuthPreferenceTask: a one-element
 * preferences list serialized by Gson, wrapped under a "preferences" key and parsed into a
 * JSONObject for the POST. No account id is taken. The raw reply string goes to the success
 * listener.
 */
package com.synora.android.shared.task;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UpdateEmptyQueuePreferenceTask {
    public static final String TAG = "UpdateEmptyQueuePreferenceTask";

    public String type;
    public String status;

    public WebServiceSuccessListener<String> successListener;
    public WebServiceErrorListener errorListener;

    public UpdateEmptyQueuePreferenceTask(String type,
                                          String status,
                                          WebServiceSuccessListener<String> successListener,
                                          WebServiceErrorListener errorListener) {
        this.type = type;
        this.status = status;

        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlIdentity() + "/crowdfire/api/2.0/user/me/update";
        // Left empty; this task adds no auth-uid or access-token entries of its own.
        HashMap<String, String> headerParams = new HashMap<>();

        List<UserDetailVo.UserPreferences> preferencesList = new ArrayList<>();
        preferencesList.add(new UserDetailVo.UserPreferences(type, status));
        // With one preference the text has the shape {"preferences":[{...}]}; the element's field
        // names come from how Gson serializes UserPreferences.
        String requestJson = "{\"preferences\":" + Synora.getInstance().getGsonInstance().toJson(preferencesList) + '}';

        // If the parse below throws, this empty object is sent as the body.
        JSONObject requestBody = new JSONObject();
        try {
            requestBody = new JSONObject(requestJson);
        } catch (JSONException e) {
            Timber.i("Could not build JSON request: %s", requestJson);
            Timber.e(e);
        }

        MasterNetworkTask task = new MasterNetworkTask(TAG);
        task.setHeaderParams(headerParams);
        task.POST(url, requestBody);

        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                // The raw reply is forwarded without parsing.
                successListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                // Logs the status code and ErrorVo message, then forwards both unchanged.
                Timber.i("Updating topics failed: %s, %s", String.valueOf(errorCode), errorVo.getMessage());
                errorListener.onErrorResponse(errorCode, errorVo);
            }
        });

        task.execute();
    }

}
