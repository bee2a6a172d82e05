/*
 * Posts a status text for one account with a GET request whose query string carries the auth uid,
 * the status and an api_key value. The raw reply string goes to the success listener. On failure,
 * ErrorHandler.handleErrorState runs with the activity and auth uid before the caller's error
 * listener is told.
 */
package com.synora.android.shared.task;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;

public class TweetTask {
    public WebServiceSuccessListener<String> mSuccessListener;
    public WebServiceErrorListener mErrorListener;

    public FragmentActivity mActivity;

    public String tweet;
    public String authUid;

    public TweetTask(WebServiceSuccessListener<String> success,
                     WebServiceErrorListener error,
                     FragmentActivity activity,
                     String tweet,
                     String authUid) {
        this.mActivity = activity;
        this.mErrorListener = error;
        this.mSuccessListener = success;
        this.tweet = tweet;
        this.authUid = authUid;
    }

    public void execute() {
        // All values are query parameters, so the status text travels in the URL; no request body
        // is built.
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("authUid", authUid);
        urlParams.put("status", tweet);
        urlParams.put("api_key", "YOUR_API_KEY");
        // The access token goes in the default "access-token" header, not in the query string.
        String url = UrlPaths.getBaseUrlCrowdfire() + "/json/twitter/status";
        MasterNetworkTask task = new MasterNetworkTask("TweetTask");
        task.setUrlParams(urlParams);
        task.GET(url);
        // Callbacks are set after GET(url) and before execute(), so they are ready when the
        // request runs.
        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                // The reply is passed through as is; nothing here parses it.
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, null, null, "TweetTask");
                // The error listener runs after ErrorHandler has handled the same ErrorVo.
                mErrorListener.onErrorResponse(errorCode, errorVo);
            }
        });
        task.execute();
    }
}
