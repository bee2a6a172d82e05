/*
 * Loads the signed-in user's publish profile from the TakeOff user-profiles endpoint. execute()
 * reads the publish auths from UserProfileManager's user details and joins their auth UIDs into a
 * bracketed, quoted string. It sends that string and the user id as URL parameters, with auth-uid
 * and access-token headers, in a GET through MasterNetworkTask. The "userProfile" field of a
 * successful body is deserialised into a PublishProfile for the success listener. A null body, or
 * one that fails JSON parsing, goes to the error listener with status 200 and an empty ErrorVo
 * rather than reaching the success listener.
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
import com.synora.android.shared.vo.auth.Auth;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FetchUserPublishProfileTask {

    public static final String TAG = FetchUserPublishProfileTask.class.getSimpleName();
    /**
     * One Gson shared by every instance, created once in the static block below.
     */
    private static Gson gsonInstance;

    /**
     * Set by the constructor to a fixed endpoint with no per-instance parts.
     */
    private String url = null;

    VolleyOnSuccessListener<PublishProfile> successListener;
    VolleyOnErrorListener errorListener;

    static {
        gsonInstance = new Gson();
    }

    public FetchUserPublishProfileTask(VolleyOnSuccessListener<PublishProfile> successListener, VolleyOnErrorListener errorListener) {
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/user-profiles/me";
    }

    public void execute() {
        // The auths are read when execute() runs, not at construction; getUserDetailVo, getAuths
        // and getPublishAuths must each return non-null, or this line throws NullPointerException.
        List<Auth> authUids = UserProfileManager.getInstance().getUserDetailVo().getAuths().getPublishAuths();

        StringBuilder builder = new StringBuilder(authUids.size() * 23); // Approximate length of each tokenised uid being about 23 characters

        builder.append("[");
        for (Auth auth : authUids) {
            // Only the first UID is written without the ", " prefix, so auths with UIDs x and y
            // give ["x", "y"]; no auths give "[]".
            if (builder.toString().equals("[")) {
                builder.append("\"").append(auth.getAuthUid()).append("\"");
            } else {
                builder.append(", \"").append(auth.getAuthUid()).append("\"");
            }
        }
        builder.append("]");

        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("userId", UserProfileManager.getInstance().getUserId());
        // The list is sent as a single string value.
        urlParams.put("authUids", builder.toString());

        // Header params
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", UserProfileManager.getInstance().getCurrentSelectedAuthUId());
        headerParams.put("access-token", UserProfileManager.getInstance().getAccessToken());

        // Set up network call
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.setHeaderParams(headerParams);
        masterNetworkTask.GET(url);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                // A null body is treated as a failure instead of being passed on as a null
                // profile.
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Throws JSONException if the body is not a JSON object or lacks
                        // "userProfile"; the catch below reports that case.
                        String imageJson = object.getString("userProfile");
                        PublishProfile publishProfile = gsonInstance.fromJson(imageJson, PublishProfile.class);
                        successListener.onSuccessfulResponse(publishProfile);
                    } catch (JSONException e) {
                        Timber.i("Could not build JSON response for: %s, %s", response, e.getMessage());
                        Timber.e(e);
                        // Status 200 here means the call itself succeeded but its body could not
                        // be used; the ErrorVo carries no message.
                        errorListener.onErrorResponse(HttpURLConnection.HTTP_OK, new ErrorVo());
                    }
                } else {
                    Timber.i("Fetch user PublishProfile Success: null response");
                    // The parameters are logged so a null response can be matched to the request
                    // that produced it.
                    Timber.i("Fetch user PublishProfile Success: %s", urlParams.toString());
                    ErrorVo errorVo = new ErrorVo();
                    errorListener.onErrorResponse(HttpURLConnection.HTTP_OK, errorVo);
                }
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                Timber.i("Fetch user PublishProfile Failed: %s, %s", String.valueOf(statusCode), errorVo.getMessage());
                // Wrapping the server message in BadRequestException logs the failure as an
                // exception, together with the parameters that were sent.
                Timber.e(new BadRequestException(errorVo.getMessage()), "Fetch user PublishProfile Failed. Url params: %s", urlParams.toString());
                errorListener.onErrorResponse(statusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
