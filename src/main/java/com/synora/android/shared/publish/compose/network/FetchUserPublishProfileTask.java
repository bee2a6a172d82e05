/*
 * Loads the user's publish profile for all of the user's publish auths and hands it to a success
 * listener as a PublishProfile. Unlike the hashtag task, the uids come from the stored user
 * details in UserProfileManager rather than from the caller. execute builds the same bracketed
 * array parameter from them, adds the user id and the auth-uid and access-token headers, and runs
 * a MasterNetworkTask. The userProfile field of the JSON body is parsed with Gson. A null body or
 * a JSON failure goes to the error listener with code 200 and an empty ErrorVo, while server
 * errors pass through unchanged.
 */
package com.synora.android.shared.publish.compose.network;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.exceptions.BadRequestException;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.core.model.PublishProfile;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FetchUserPublishProfileTask {

    public static final String TAG = "FetchUserPublishProfileTask";

    /**
     * Holds the base endpoint after construction and the full url with query parameters once
     * execute runs.
     */
    public String url = null;

    public WebServiceSuccessListener<PublishProfile> successListener;
    public WebServiceErrorListener errorListener;

    public FetchUserPublishProfileTask(WebServiceSuccessListener<PublishProfile> successListener,
                                       WebServiceErrorListener errorListener) {
        this.successListener = successListener;
        this.errorListener = errorListener;

        url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/user-profiles/me";
    }

    public void execute() {
        // Read at execute time, so the request reflects the auths stored when execute is called,
        // not when the task was built.
        List<Auth> publishAuths = UserProfileManager.getInstance().getUserDetailVo().getAuths().getPublishAuths();

        StringBuilder jsonForAuthUids = new StringBuilder(publishAuths.size() * 23);
        jsonForAuthUids.append("[");
        for (Auth auth : publishAuths) {
            //handle case of first element being added
            if (jsonForAuthUids.toString().equals("[")) {
                jsonForAuthUids.append(NetworkUtils.getEncodedText("\""));
                jsonForAuthUids.append(auth.getAuthUid());
                jsonForAuthUids.append(NetworkUtils.getEncodedText("\""));
            } else {
                jsonForAuthUids.append(",");
                jsonForAuthUids.append(NetworkUtils.getEncodedText("\""));
                jsonForAuthUids.append(auth.getAuthUid());
                jsonForAuthUids.append(NetworkUtils.getEncodedText("\""));
            }
        }
        jsonForAuthUids.append("]");

        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("userId", UserProfileManager.getInstance().getUserId());
        urlParams.put("authUids", jsonForAuthUids.toString());

        url = NetworkUtils.getUrlForArrayStringInUrlParam(url, urlParams);

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", UserProfileManager.getInstance().
                getCurrentSelectedAuthUId());
        headerParams.put("access-token", UserProfileManager.getInstance().
                getAccessToken());

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);

        masterNetworkTask.setHeaderParams(headerParams);
        masterNetworkTask.GET(url);

        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseString) {

                // A null body still arrives through the success path, so it is turned into a
                // failure here rather than reaching Gson.
                if (responseString != null) {
                    JSONObject jsonResponse;
                    try {
                        jsonResponse = new JSONObject(responseString);

                        String jsonStringForResponse = jsonResponse.getString("userProfile");

                        PublishProfile publishProfile = Synora.getInstance().getGsonInstance().fromJson(jsonStringForResponse, PublishProfile.class);

                        successListener.onSuccessfulResponse(publishProfile);
                    } catch (JSONException e) {
                        Timber.i("Could not build JSON response for: %s, %s", responseString, e.getMessage());
                        Timber.e(e);

                        // Code 200 with a new ErrorVo reports an unreadable body as a failure even
                        // though the HTTP call itself succeeded.
                        ErrorVo errorVo = new ErrorVo();
                        errorListener.onErrorResponse(200, errorVo);
                    }
                } else {
                    Timber.i("Fetch user PublishProfile Success: null response");
                    Timber.i("Fetch user PublishProfile Success: %s", urlParams.toString());

                    ErrorVo errorVo = new ErrorVo();
                    errorListener.onErrorResponse(200, errorVo);
                }
            }

            @Override
            public void onErrorResponse(int responseCode, ErrorVo error) {
                Timber.i("Fetch user PublishProfile Failed: %s, %s", String.valueOf(responseCode), error.getMessage());
                // The url parameters, holding the user id and the uid array, are logged with the
                // error before the listener gets the unchanged code and ErrorVo.
                Timber.e(new BadRequestException(error.getMessage()), "Fetch user PublishProfile Failed. Url params: %s", urlParams.toString());

                errorListener.onErrorResponse(responseCode, error);
            }
        });

        masterNetworkTask.execute();
    }
}
