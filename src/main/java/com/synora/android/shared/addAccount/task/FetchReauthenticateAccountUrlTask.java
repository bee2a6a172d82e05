/*
 * Fetches the re-authentication URL for one platform and hands the "url" string from the reply to
 * the success listener. The constructors only store the platform, an optional auth uid and the two
 * listeners. execute builds the query parameters, picks the base URL by platform, registers the
 * callbacks and starts a GET. A reply without "url" is logged and sent to the error listener.
 */
package com.synora.android.shared.addAccount.task;

import com.synora.android.network.UrlPaths;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Requests the OAuth URL that re-authenticates an account of one platform (optionally a given
 * account, by its auth uid) and passes the reply's "url" to the success listener. Built like
 * FetchAddAccountUrlTask, on the platform's re-authentication path.
 */
public class FetchReauthenticateAccountUrlTask {

    private Platform platform;
    private String authUid;
    private WebServiceSuccessListener<String> successListener;
    private WebServiceErrorListener errorListener;

    public FetchReauthenticateAccountUrlTask(Platform platform,
                                             WebServiceSuccessListener<String> successListener,
                                             WebServiceErrorListener errorListener) {
        // With no auth uid, the request carries no authUid parameter.
        this(platform, null, successListener, errorListener);
    }

    public FetchReauthenticateAccountUrlTask(Platform platform, String authUid,
                                             WebServiceSuccessListener<String> successListener,
                                             WebServiceErrorListener errorListener) {
        this.platform = platform;
        this.authUid = authUid;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    public void execute() {
        final HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("api_key", "YOUR_API_KEY");
        urlParams.put("api_secret", "YOUR_API_SECRET");
        urlParams.put("redirect_url", "synora://login");
        // The authUid parameter is added only when one was given, so the request can be tied to a
        // specific existing account.
        if (authUid != null) {
            urlParams.put("authUid", authUid);
        }

        final MasterNetworkTask masterNetworkTask = new MasterNetworkTask("FetchReauthenticateAccountUrlTask");
        // Parameters go on the same task object that is later executed, before the GET target is
        // set.
        masterNetworkTask.setUrlParams(urlParams);
        // Twitter and Instagram use the first base URL; every other platform uses the second.
        if (platform == Platform.TWITTER || platform == Platform.INSTAGRAM) {
            masterNetworkTask.GET(UrlPaths.getBaseUrlCrowdfire() + platform.getReauthenticationUrl());
        } else {
            masterNetworkTask.GET(UrlPaths.getBaseUrlCrowdfire2() + platform.getReauthenticationUrl());
        }

        // The callbacks are registered before execute, so they are in place before the request
        // starts.
        masterNetworkTask.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject response) {
                if (response != null) {
                    try {
                        successListener.onSuccessfulResponse(response.getString("url"));
                    } catch (JSONException e) {
                        Timber.e("Bad response for reauthentication url: %s", response.toString());
                        // The success callback gets no status code, so it is read from the task
                        // itself. The parse failure then reaches the same listener as a network
                        // error, carrying the JSON exception's message.
                        errorListener.onErrorResponse(masterNetworkTask.getStatusCode(), new ErrorVo(e.getMessage()));
                    }
                }
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // Network and server errors pass through unchanged.
                errorListener.onErrorResponse(statusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
