/*
 * Requests graph counts for one account. execute builds the query parameters, picks a Twitter or
 * Instagram endpoint under the base URL from UrlPaths, and passes the parsed GraphCountVo or the
 * error to the listeners given to the constructor. For any other platform, including null, execute
 * returns before any request and neither listener is called. Each call builds a new
 * MasterNetworkTask.
 */
package com.synora.android.firebot.powerFeatures;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.vo.GraphCountVo;

import java.util.HashMap;

class GetGraphCountTask {

    private Platform platform;
    private String mAuthUid;
    VolleyOnSuccessListener<GraphCountVo> mSuccessListener;
    VolleyOnErrorListener mErrorListener;

    GetGraphCountTask(VolleyOnSuccessListener<GraphCountVo> successListener, VolleyOnErrorListener errorListener, String mAuthUid, Platform platform) {
        this.mSuccessListener = successListener;
        this.mErrorListener = errorListener;
        this.mAuthUid = mAuthUid;
        this.platform = platform;
    }

    public void execute() {
        HashMap<String, String> urlParam = new HashMap<String, String>();
        urlParam.put("authUid", mAuthUid);
        // The access token is read when execute runs, so each call uses the token current at that
        // moment.
        urlParam.put("access_token", UserProfileManager.getInstance().getAccessToken());
        urlParam.put("api_key", "YOUR_API_KEY");

        String url = UrlPaths.getBaseUrlCrowdfire();
        if (platform == Platform.TWITTER) {
            url = url + "/json/twitter/graph-counts.html";
        } else if (platform == Platform.INSTAGRAM) {
            url = url + "/json/instagram/graph-counts.html";
        } else {
            return;
        }

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("GetGraphCountTask");
        masterNetworkTask.setUrlParams(urlParam);
        masterNetworkTask.GET(url);
        // Both callbacks call their listener without a null check, so the constructor needs two
        // non-null listeners for a response to be handled.
        masterNetworkTask.setResponseCallbacks(GraphCountVo.class, new MasterNetworkTask.ResponseCallbacks<GraphCountVo>() {
            @Override
            public void onSuccessfulResponse(GraphCountVo response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
