/*
 * Requests the URL of the page where the user links another account. It sends a GET whose URL
 * parameters carry the client credentials, a fixed redirect URL and the invocation source. The
 * JSON reply is reduced to its url string before it reaches the success listener. A null reply, or
 * one without a url, goes to the error listener instead, so the caller can leave its waiting state
 * either way.
 */
package com.synora.android.myProfile.task;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FetchAddAccountUrlTask {

    /**
     * This is the full request URL supplied by the caller; no base path is added here.
     */
    public String url;
    public String cfInvocationSource;
    public WebServiceSuccessListener<String> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;

    public FetchAddAccountUrlTask(String url,
                                  String cfInvocationSource,
                                  WebServiceSuccessListener<String> webServiceSuccessListener,
                                  WebServiceErrorListener webServiceErrorListener) {
        this.url = url;
        this.cfInvocationSource = cfInvocationSource;
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
    }

    /**
     * The access token goes in the default "access-token" header, read when the request is sent,
     * not in the URL parameters.
     */
    public void execute() {
        HashMap<String, String> formParams = new HashMap<>();
        formParams.put("api_key", "YOUR_API_KEY");
        formParams.put("api_secret", "YOUR_API_SECRET");
        // Passed to the server as the redirect target for the account link flow.
        formParams.put("redirect_url", "synora://login");
        // The invocation source is sent as given, unlike FetchMyProfileTask, which omits an
        // UNKNOWN source.
        formParams.put("cfInvocationSource", cfInvocationSource);

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("FetchAddAccountUrlTask");
        masterNetworkTask.setUrlParams(formParams);
        masterNetworkTask.GET(url);

        masterNetworkTask.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject response) {
                // A body without a url is reported as an error, so the caller can end its
                // progress state.
                if(response != null) {
                    try {
                        String loginUrl = response.getString("url");
                        webServiceSuccessListener.onSuccessfulResponse(loginUrl);
                    } catch (JSONException e) {
                        Timber.e("Bad response for login url: %s", response.toString());
                        // getString throws when url is absent, so a 200 reply with no url reaches
                        // the error listener with status 200 and an empty ErrorVo.
                        webServiceErrorListener.onErrorResponse(200, new ErrorVo());
                    }
                } else {
                    webServiceErrorListener.onErrorResponse(200, new ErrorVo());
                }
            }

            @Override
            public void onErrorResponse(int httpStatusCode, ErrorVo error) {
                // Transport and HTTP errors pass through unchanged, with the server's status code.
                webServiceErrorListener.onErrorResponse(httpStatusCode, error);
            }
        });

        masterNetworkTask.execute();
    }
}
