/*
 * Sends the given PublishProfile to the TakeOff user-profiles endpoint as a PUT. execute() adds
 * the user id as a URL parameter and auth-uid and access-token headers from UserProfileManager. It
 * serialises the profile with Gson into a JSONObject body and runs the request through
 * MasterNetworkTask. A non-null response string goes to the success listener as-is. A null
 * response goes to the error listener with status 200 and an empty ErrorVo, and server errors are
 * logged with the payload and forwarded.
 */
package com.synora.android.shared.publish.networkTasks;

import com.google.gson.Gson;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.core.exceptions.BadRequestException;
import com.synora.android.shared.publish.model.PublishProfile;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * This PUT request updates the user's publish profile.
 */
public class UpdateUserPublishProfileTask {

    public static final String TAG = UpdateUserPublishProfileTask.class.getSimpleName();
    /**
     * Same URL as FetchUserPublishProfileTask; only the HTTP method and body differ.
     */
    private String url = null;
    private PublishProfile publishProfile;

    VolleyOnSuccessListener<String> successListener;
    VolleyOnErrorListener errorListener;

    public UpdateUserPublishProfileTask(PublishProfile profile, VolleyOnSuccessListener<String> successListener, VolleyOnErrorListener errorListener) {
        this.publishProfile = profile;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/user-profiles/me";
    }

    public void execute() {

        HashMap<String, String > urlParams = new HashMap<>();
        urlParams.put("userId", UserProfileManager.getInstance().getUserId());

        // Header params
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", UserProfileManager.getInstance().getCurrentSelectedAuthUId());
        headerParams.put("access-token", UserProfileManager.getInstance().getAccessToken());

        String json;
        Gson gson = new Gson();
        // By default Gson leaves out null fields, so profile fields that are unset are absent from
        // the body rather than sent as null.
        json = gson.toJson(publishProfile);

        // Starts as an empty object, so a parse failure still sends the PUT, with an empty body.
        JSONObject payload = new JSONObject();
        try {
            payload = new JSONObject(json);
        } catch (JSONException e) {
            Timber.i("Could not build JSON request to Update User Publish Profile: %s", json);
            Timber.e(e);
        }

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.setHeaderParams(headerParams);
        masterNetworkTask.PUT(url, payload);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                // A null body counts as a failure rather than a success.
                if (response != null) {
                    successListener.onSuccessfulResponse(response);
                } else {
                    Timber.i("Update user profile success: null response");
                    Timber.i("Update user profile success. null response for payload: %s", json);
                    ErrorVo errorVo = new ErrorVo();
                    // Status 200 signals that the call completed but returned nothing usable; the
                    // ErrorVo carries no message.
                    errorListener.onErrorResponse(HttpURLConnection.HTTP_OK, errorVo);
                }
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // Logs the serialised profile that was sent, so the server's rejection can be
                // matched to its payload.
                Timber.e(new BadRequestException(errorVo.getMessage()), "Update PublishProfile failed for payload: %s", json);
                errorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
