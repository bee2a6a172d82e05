/*
 * Saves one preference, given as a type and status pair, on a single account. execute() serializes
 * a one-element list of UserDetailVo.UserPreferences with the app's Gson instance, wraps it under
 * a "preferences" key and parses the text into a JSONObject. It then POSTs that object with the
 * account's auth uid and the current access token as headers. The raw reply string goes to the
 * success listener, and errors are logged and forwarded.
 */
package com.synora.android.shared.task;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UpdateAuthPreferenceTask {
    public static final String TAG = "UpdateAuthPreferenceTask";

    public String type;
    public String status;
    public String authId;

    public WebServiceSuccessListener<String> successListener;
    public WebServiceErrorListener errorListener;

    public UpdateAuthPreferenceTask(String type,
                                    String status,
                                    String authId,
                                    WebServiceSuccessListener<String> successListener,
                                    WebServiceErrorListener errorListener) {
        this.type = type;
        this.status = status;
        this.authId = authId;

        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlIdentity() + "/crowdfire/api/2.0/auth/me/update";

        Map<String, String> headerParams = new HashMap<>();
        // The auth uid comes from the constructor, while the access token is read from
        // UserProfileManager when execute() runs.
        headerParams.put("auth-uid", authId);
        headerParams.put("access-token", UserProfileManager.getInstance().getAccessToken());

        List<UserDetailVo.UserPreferences> preferencesList = new ArrayList<>();
        preferencesList.add(new UserDetailVo.UserPreferences(type, status));
        // Gson renders the list as a JSON array, so the text has the shape {"preferences":[{...}]}
        // and holds exactly one entry.
        String requestJson = "{\"preferences\":" + Synora.getInstance().getGsonInstance().toJson(preferencesList) + '}';

        // Starts empty so that, if parsing below fails, an empty object is what gets POSTed.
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
                successListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                // The log line carries the status code as a string and the ErrorVo message; the
                // same values then go to the listener unchanged.
                Timber.i("Updating topics failed: %s, %s", String.valueOf(errorCode), errorVo.getMessage());
                errorListener.onErrorResponse(errorCode, errorVo);
            }
        });

        task.execute();
    }

}
