package com.synora.android.task;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import java.util.HashMap;

/**
 * Creates a status for authUid through a GET request whose text and account travel as URL
 * parameters.
 */
public class TweetTask {
    VolleyOnSuccessListener<String> mSuccessListener;
    VolleyOnErrorListener mErrorListener;
    String tweet;
    String authUid;
    private FragmentActivity mActivity;

    /**
     * @param successListener : it will be called when the api call is successful
     * @param errorListener   : it will be called when the api call has error
     * @param authUid         : the account from which the tweet has to be created
     */
    public TweetTask(VolleyOnSuccessListener<String> successListener,
                     VolleyOnErrorListener errorListener, FragmentActivity activity, String tweet, String authUid) {
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.mActivity = activity;
        this.tweet = tweet;
        this.authUid = authUid;
    }

    public void execute() {
        HashMap<String, String> params = new HashMap<>();
        params.put("authUid", authUid);
        // The tweet text goes in the query string, not in a request body.
        params.put("status", tweet);
        params.put("api_key", "YOUR_API_KEY");
        // The access token goes in the default "access-token" header, not in the query string.

        String url = UrlPaths.getBaseUrlCrowdfire() + "/json/twitter/status";
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("TweetTask");
        masterNetworkTask.setUrlParams(params);
        // This is a GET even though it creates a status, and the parameters reach the server only
        // through setUrlParams above.
        masterNetworkTask.GET(url);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // This is the same ErrorHandler call and "TweetTask" tag as PromotionalTweetTask,
                // and it runs before the caller's listener.
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, null, null, "TweetTask");
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
