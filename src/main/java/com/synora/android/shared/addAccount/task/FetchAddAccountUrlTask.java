/*
 * Asks the backend for the login page address used to link a third-party social account, then
 * hands that address to the caller's success listener or forwards any server error to its error
 * listener. Each task keeps the platform, business flag and both listeners it was built with.
 * Execute builds the query parameters, picks a base URL by platform, sets the response callbacks
 * and then starts the request. Every call to execute sends a new request.
 */
package com.synora.android.shared.addAccount.task;

import com.synora.android.network.UrlPaths;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FetchAddAccountUrlTask {

    private Platform platform;
    private boolean isBusinessAccount;
    private WebServiceSuccessListener<String> volleyOnSuccessListener;
    private WebServiceErrorListener volleyOnErrorListener;

    public FetchAddAccountUrlTask(Platform platform,
                                  WebServiceSuccessListener<String> volleyOnSuccessListener,
                                  WebServiceErrorListener volleyOnErrorListener) {
        // Delegates with the business flag off, so the isBusinessAccount parameter is left out of
        // the request.
        this(platform, false, volleyOnSuccessListener, volleyOnErrorListener);
    }

    /**
     * isBusinessAccount asks for the business-account variant of the platform's login (Instagram
     * business); it is sent only when true.
     */
    public FetchAddAccountUrlTask(Platform platform, boolean isBusinessAccount,
                                  WebServiceSuccessListener<String> volleyOnSuccessListener,
                                  WebServiceErrorListener volleyOnErrorListener) {
        this.platform = platform;
        this.isBusinessAccount = isBusinessAccount;
        this.volleyOnSuccessListener = volleyOnSuccessListener;
        this.volleyOnErrorListener = volleyOnErrorListener;
    }

    public void execute() {
        final HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("api_key", "YOUR_API_KEY");
        urlParams.put("api_secret", "YOUR_API_SECRET");
        urlParams.put("redirect_url", "synora://login");
        // Uses the platform's enum constant name, lower-cased with the root locale so the value
        // does not depend on the device language; for example TWITTER becomes "twitter".
        urlParams.put("thirdPartySite", platform.name().toLowerCase(Locale.ROOT));
        // The new account is tied to the signed-in user by the default "access-token" header.
        if (isBusinessAccount) {
            urlParams.put("isBusinessAccount", String.valueOf(true));
        }

        final MasterNetworkTask masterNetworkTask = new MasterNetworkTask("AddAccountTask");
        masterNetworkTask.setUrlParams(urlParams);
        // Twitter and Instagram use the first base URL and every other platform uses the second;
        // in both cases the platform's own add-account path is appended.
        if (platform == Platform.TWITTER || platform == Platform.INSTAGRAM) {
            masterNetworkTask.GET(UrlPaths.getBaseUrlCrowdfire() + platform.getAddAccountUrl());
        } else {
            masterNetworkTask.GET(UrlPaths.getBaseUrlCrowdfire2() + platform.getAddAccountUrl());
        }

        // The callbacks are attached before the request is started below, so the reply has a
        // handler to reach.
        masterNetworkTask.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject response) {
                if (response != null) {
                    try {
                        // Expects a JSON object whose "url" field holds the login address; only
                        // that string is passed to the success listener.
                        String loginUrl = response.getString("url");
                        volleyOnSuccessListener.onSuccessfulResponse(loginUrl);
                    } catch (JSONException e) {
                        Timber.e("Bad response for login url: %s", response.toString());
                    }
                }
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // Passes the status code and error object to the caller unchanged.
                volleyOnErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }

}
