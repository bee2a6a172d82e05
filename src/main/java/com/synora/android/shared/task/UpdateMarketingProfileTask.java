/*
 * Replaces the default marketing profile on the server with the given UserMarketingProfile and
 * returns the profile the server sends back. The whole object is serialized by the app's Gson
 * instance, parsed into a JSONObject and sent with PUT. The currently selected auth uid and the
 * access token go as headers. The reply comes back already converted to UserMarketingProfile.
 */
package com.synora.android.shared.task;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.auth.UserMarketingProfile;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UpdateMarketingProfileTask {
    public static final String TAG = "UpdateMarketingProfileTask";

    public WebServiceSuccessListener<UserMarketingProfile> successListener;
    public WebServiceErrorListener errorListener;

    public UserMarketingProfile marketingProfile;

    public UpdateMarketingProfileTask(UserMarketingProfile marketingProfile,
                                      WebServiceSuccessListener<UserMarketingProfile> successListener,
                                      WebServiceErrorListener errorListener) {
        this.marketingProfile = marketingProfile;

        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlIdentity() + "/identity/api/2.0/marketing-profile/default";

        Map<String, String> headerParams = new HashMap<>();
        // Both header values are read from UserProfileManager when execute() runs, not when the
        // task is built. A change of selected account before execute() therefore changes which
        // account is updated.
        headerParams.put("auth-uid", UserProfileManager.getInstance().getCurrentSelectedAuthUId());
        headerParams.put("access-token", UserProfileManager.getInstance().getAccessToken());

        String requestJson = Synora.getInstance().getGsonInstance().toJson(marketingProfile);
        // Stays empty when parsing fails. For example, a null profile becomes the Gson text null,
        // which JSONObject rejects, so this empty object becomes the PUT body.
        JSONObject requestBody = new JSONObject();
        try {
            requestBody = new JSONObject(requestJson);
        } catch (JSONException e) {
            Timber.i("Could not build JSON request: %s", requestJson);
            Timber.e(e);
        }

        MasterNetworkTask task = new MasterNetworkTask(TAG);
        task.setHeaderParams(headerParams);
        task.PUT(url, requestBody);

        // The class argument matches the callback's type parameter, so the success callback
        // receives a UserMarketingProfile rather than raw text.
        task.setResponseCallbacks(UserMarketingProfile.class, new MasterNetworkTask.ResponseCallbacks<UserMarketingProfile>() {
            @Override
            public void onSuccessfulResponse(UserMarketingProfile response) {
                successListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                // Logs the status code and message, then forwards both unchanged.
                Timber.i("Updating topics failed: %s, %s", String.valueOf(errorCode), errorVo.getMessage());
                errorListener.onErrorResponse(errorCode, errorVo);
            }
        });

        task.execute();
    }

}
