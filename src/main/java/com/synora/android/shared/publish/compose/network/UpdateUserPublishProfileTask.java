/*
 * Sends a PublishProfile to the user-profiles/me endpoint as a PUT through MasterNetworkTask and
 * reports the outcome to the two listeners. The constructor fixes the URL and keeps the listeners.
 * execute builds the userId URL parameter and auth headers from UserProfileManager, serializes the
 * profile with the app's shared Gson, registers callbacks and starts the request. A successful
 * response with a null body is turned into an error callback with code 200 and an empty ErrorVo,
 * so the success listener only ever receives a non-null string.
 */
package com.synora.android.shared.publish.compose.network;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.exceptions.BadRequestException;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.core.model.PublishProfile;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UpdateUserPublishProfileTask {

    public static final String TAG = "UpdateUserPublishProfileTask";
    public String url = null;
    public PublishProfile publishProfile;
    public WebServiceSuccessListener<String> successListener;
    public WebServiceErrorListener errorListener;

    public UpdateUserPublishProfileTask(PublishProfile publishProfile, WebServiceSuccessListener<String> successListener, WebServiceErrorListener errorListener) {
        this.publishProfile = publishProfile;
        this.successListener = successListener;
        this.errorListener = errorListener;
        url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/user-profiles/me";
    }

    public void execute() {
        HashMap<String, String> urlParams = new HashMap<String, String>();
        // userId travels as a URL parameter. The auth-uid header comes from the currently selected
        // account, not from the profile being saved.
        urlParams.put("userId", UserProfileManager.getInstance().getUserId());

        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("auth-uid", UserProfileManager.getInstance().getCurrentSelectedAuthUId());
        headerParams.put("access-token", UserProfileManager.getInstance().getAccessToken());

        String json = Synora.getInstance().getGsonInstance().toJson(publishProfile);
        // If the Gson output cannot be parsed, this empty object is what gets sent, so the PUT
        // still goes out, with {} as its body.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            Timber.i("Could not build JSON request to Update User Publish Profile: %s", json);
            Timber.e(e);
        }

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.setHeaderParams(headerParams);
        // Method, URL and body are set first, then the callbacks, and execute runs last.
        masterNetworkTask.PUT(url, jsonObject);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                if (response != null) {
                    successListener.onSuccessfulResponse(response);
                } else {
                    Timber.i("Update user profile success: null response");
                    Timber.i("Update user profile success. null response for payload: %s", json);
                    ErrorVo errorVo = new ErrorVo();
                    // Passes HTTP_OK as the code, which separates an empty success from a failure
                    // the server reported.
                    errorListener.onErrorResponse(HttpURLConnection.HTTP_OK, errorVo);
                }
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                // Logs the server's message wrapped in a BadRequestException together with the
                // payload that was sent, then passes the original code and ErrorVo through.
                Timber.e(new BadRequestException(errorVo.getMessage()), "Update PublishProfile failed for payload: %s", json);
                errorListener.onErrorResponse(errorCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }

}
