/*
 * Posts promotional tweet text for one account and passes the server's raw reply string to the
 * success listener. The auth-uid header names the account, and the text travels in a JSON body of
 * the form {"tweet": text}. On failure, the shared ErrorHandler first receives the activity, the
 * error and the auth uid, and then the caller's error listener is told.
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

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionalTweetTask {
    public WebServiceSuccessListener<String> mSuccessListener;
    public WebServiceErrorListener mErrorListener;

    /**
     * Used only by ErrorHandler.handleErrorState on failure.
     */
    public FragmentActivity mActivity;

    public String tweet;
    public String authUid;

    public PromotionalTweetTask(WebServiceSuccessListener<String> success,
                                WebServiceErrorListener error,
                                FragmentActivity activity,
                                String promoTweet,
                                String authUid) {
        this.mActivity = activity;
        this.mErrorListener = error;
        this.mSuccessListener = success;
        this.tweet = promoTweet;
        this.authUid = authUid;
    }

    public void execute() {
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("auth-uid", authUid);

        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/promotion/tweet";
        JSONObject postBody = new JSONObject();
        // JSONObject.put declares JSONException, so the call must be wrapped; if it throws, the
        // body stays an empty object.
        try {
            postBody.put("tweet", tweet);
        } catch (JSONException e) {
        }

        // The tag "TweetTask" is the same string TweetTask uses, and it is passed to ErrorHandler
        // below as well.
        MasterNetworkTask task = new MasterNetworkTask("TweetTask");
        task.setHeaderParams(headerParams);
        task.POST(url, postBody);
        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                // The handler runs before the listener, so its handling of the error state happens
                // first.
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, null, null, "TweetTask");
                mErrorListener.onErrorResponse(errorCode, errorVo);
            }
        });
        task.execute();
    }
}
