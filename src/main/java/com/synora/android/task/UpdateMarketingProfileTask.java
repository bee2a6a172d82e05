package com.synora.android.task;

import com.google.gson.Gson;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.auth.UserMarketingProfile;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Replaces the default marketing profile on the identity service with marketingProfile via PUT and
 * passes the server's returned profile to the listener.
 */
public class UpdateMarketingProfileTask {
    private static final String TAG = UpdateMarketingProfileTask.class.getSimpleName();

    private MasterNetworkTask masterNetworkTask;
    private UserMarketingProfile marketingProfile;
    private VolleyOnSuccessListener<UserMarketingProfile> successListener;
    private VolleyOnErrorListener errorListener;
    private String url = "";

    public UpdateMarketingProfileTask(UserMarketingProfile marketingProfile, VolleyOnSuccessListener<UserMarketingProfile> successListener, VolleyOnErrorListener errorListener) {
        this.marketingProfile = marketingProfile;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.url = UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/marketing-profile/default";
    }

    public void execute() {
        Map<String, String> headers = new HashMap<>();
        // Both headers are read when execute runs, and auth-uid is the currently selected account
        // rather than one passed in.
        headers.put("auth-uid", UserProfileManager.getInstance().getCurrentSelectedAuthUId());
        headers.put("access-token", UserProfileManager.getInstance().getAccessToken());

        Gson gson = new Gson();
        // Gson writes the profile to a string, which is then parsed back into a JSONObject because
        // PUT takes a JSONObject body.
        String jsonString = gson.toJson(marketingProfile);
        JSONObject params = new JSONObject();
        try {
            params = new JSONObject(jsonString);
        } catch (JSONException e) {
            Timber.i("Could not build JSON request: %s", jsonString);
            Timber.e(e);
        }

        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(headers);
        masterNetworkTask.PUT(url, params);
        masterNetworkTask.setResponseCallbacks(UserMarketingProfile.class, new MasterNetworkTask.ResponseCallbacks<UserMarketingProfile>() {
            @Override
            public void onSuccessfulResponse(UserMarketingProfile response) {
                successListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // Status and message are logged before the caller's listener runs.
                Timber.i("Updating topics failed: %s, %s", String.valueOf(statusCode), errorVo.getMessage());
                errorListener.onErrorResponse(statusCode, errorVo);
            }
        });

        masterNetworkTask.execute();
    }
}
