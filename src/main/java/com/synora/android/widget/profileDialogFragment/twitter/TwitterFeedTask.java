package com.synora.android.widget.profileDialogFragment.twitter;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.synora.android.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.profileDialog.twitter.TwitterFeedVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads one page of a Twitter user's timeline and hands the parsed tweets or the error to the
 * listeners given at construction.
 */
public class TwitterFeedTask {

    private VolleyOnSuccessListener<ArrayList<TwitterFeedVo>> mSuccessListener;
    private VolleyOnErrorListener mErrorListener;
    private Synora mApplication;
    private FragmentActivity mActivity;
    private String userId;
    private String authUid;
    private String maxId;
    private String url = null;

    public TwitterFeedTask(VolleyOnSuccessListener<ArrayList<TwitterFeedVo>> successListener,
                           VolleyOnErrorListener errorListener,
                           Synora application,
                           FragmentActivity activity,
                           String userId,
                           String authUid,
                           String maxId) {
        mSuccessListener = successListener;
        mErrorListener = errorListener;
        mApplication = application;
        mActivity = activity;
        this.userId = userId;
        this.authUid = authUid;
        this.maxId = maxId;
    }

    public void execute() {

        url = UrlPaths.getBaseUrlCrowdfire() + "/json/twitter/show-user-timeline.html";

        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("authUid", authUid);
        urlParams.put("userId", userId);

        // maxId is sent only when set; without it the request asks for the first page.
        if (!StringUtil.isEmpty(maxId)) {
            urlParams.put("maxId", maxId);
        }

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("v2_TwitterFeedTask");
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.GET(url);
        // The anonymous TypeToken subclass keeps the full generic type ArrayList<TwitterFeedVo>
        // for Gson, which a plain class literal would erase.
        Type type = new TypeToken<ArrayList<TwitterFeedVo>>() {
        }.getType();
        masterNetworkTask.setResponseCallbacks(type, new MasterNetworkTask.ResponseCallbacks<ArrayList<TwitterFeedVo>>() {
            @Override
            public void onSuccessfulResponse(ArrayList<TwitterFeedVo> response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int responseCode, ErrorVo error) {
                // The shared error handling runs before the caller's error listener is told.
                ErrorHandler.handleErrorState(mActivity, error, authUid, null, null, "v2_TwitterFeedTask");
                mErrorListener.onErrorResponse(responseCode, error);
            }
        });
        masterNetworkTask.execute();
    }
}
