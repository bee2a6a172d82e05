package com.synora.android.task;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a promotional tweet as a JSON body to the v3 promotion endpoint for the account in the
 * auth-uid header. The success listener gets the raw response string.
 */
public class PromotionalTweetTask {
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
    public PromotionalTweetTask(VolleyOnSuccessListener<String> successListener,
                                VolleyOnErrorListener errorListener, FragmentActivity activity, String tweet, String authUid) {
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.mActivity = activity;
        this.tweet = tweet;
        this.authUid = authUid;
    }

    public void execute() {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("auth-uid", authUid);

        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/promotion/tweet";

        JSONObject params = new JSONObject();
        try {
            params.put("tweet", tweet);
        } catch (JSONException e) {

        }
        // The request is tagged "TweetTask", the same tag TweetTask uses, so anything keyed on
        // that tag covers both classes.
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("TweetTask");
        masterNetworkTask.setHeaderParams(headers);
        masterNetworkTask.POST(url, params);

        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // ErrorHandler gets null for the prescription name and the following argument. It
                // runs before the caller's listener.
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, null, null, "TweetTask");
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
