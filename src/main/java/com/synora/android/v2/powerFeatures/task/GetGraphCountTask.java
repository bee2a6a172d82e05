/*
 * Fetches one account's graph counts with a single GET through MasterNetworkTask. The platform
 * picks the endpoint path, and authUid, the access token and api_key go as query parameters. The
 * body is read into a GraphCountVo by the app's Gson, then handed to the success listener, and any
 * failure goes to the error listener with its status code. Both listeners are called without a
 * null check, so they must be set before a response can arrive.
 */
package com.synora.android.v2.powerFeatures.task;

import com.synora.android.network.UrlPaths;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.vo.GraphCountVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;

/**
 * Requests the graph counts (fans, non-followers, new followers and unfollowers) of one account
 * and hands the result or the error to the given listeners.
 */
public class GetGraphCountTask {

    public WebServiceSuccessListener<GraphCountVo> mSuccessListener;
    public WebServiceErrorListener mErrorListener;
    public String mAuthUid;
    public Platform platform;

    public GetGraphCountTask(WebServiceSuccessListener<GraphCountVo> successListener, WebServiceErrorListener errorListener,
                             String authUid, Platform platform) {
        this.mSuccessListener = successListener;
        this.mErrorListener = errorListener;
        this.mAuthUid = authUid;
        this.platform = platform;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire();
        // Only Twitter and Instagram have counts. For any other platform no request is made and
        // neither listener is called.
        if (platform == Platform.TWITTER) {
            url = url + "/json/twitter/graph-counts.html";
        } else if (platform == Platform.INSTAGRAM) {
            url = url + "/json/instagram/graph-counts.html";
        } else {
            return;
        }

        // MasterNetworkTask.getFinalUrl appends these to the query string. If encoding fails, the
        // request still goes out, but without any of them.
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("authUid", mAuthUid);
        // Read when execute runs, so a token that changes later does not affect a request already
        // sent.
        urlParams.put("access_token", UserProfileManager.getInstance().getAccessToken());
        urlParams.put("api_key", "YOUR_API_KEY");

        // The tag lets cancelAll("GetGraphCountTask") drop every pending count request, and then
        // neither listener is called.
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("GetGraphCountTask");
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.GET(url);
        // Because the type is a model class, parse uses Gson. A body Gson cannot read becomes a
        // ParseError, which reaches onErrorResponse with status 0, not onSuccessfulResponse.
        masterNetworkTask.setResponseCallbacks(GraphCountVo.class, new MasterNetworkTask.ResponseCallbacks<GraphCountVo>() {
            @Override
            public void onSuccessfulResponse(GraphCountVo response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // statusCode is 0 when no response came back, for example on a timeout or a parse
                // failure.
                mErrorListener.onErrorResponse(statusCode, errorVo);
            }
        });
        // Must come last: the url, query parameters and headers are fixed at this call, with a 30
        // s timeout and no retries because maxNumRetries stays 0.
        masterNetworkTask.execute();
    }
}
