/*
 * Fetches a user's feed as a list of InstagramFeedElementsVo through MasterNetworkTask and
 * forwards the result to the two listeners given to the constructor. execute builds a GET request
 * to a fixed path on the base URL from UrlPaths, with authUid and userId as URL parameters. It
 * registers the element type for parsing and then starts the request. On failure the shared
 * ErrorHandler runs first with the activity, and then the error listener is called.
 */
package com.synora.android.widget.profileDialogFragment.insta;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.profileDialog.insta.InstagramFeedElementsVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class InstaFeedTask {

    private Synora mApplication;
    private FragmentActivity mActivity;
    private String authUid;
    private String userId;

    private VolleyOnSuccessListener<ArrayList<InstagramFeedElementsVo>> mSuccessListener;
    private VolleyOnErrorListener mErrorListener;


    /**
     * Both listeners are invoked later without null checks, so callers must pass non-null ones.
     */
    public InstaFeedTask(VolleyOnSuccessListener<ArrayList<InstagramFeedElementsVo>> successListener, VolleyOnErrorListener errorListener, Synora application, FragmentActivity activity, String userId, String authUid) {
        mSuccessListener = successListener;
        mErrorListener = errorListener;
        mApplication = application;
        mActivity = activity;

        this.userId = userId;
        this.authUid = authUid;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire() + "/json/instagram/feed.html";

        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("authUid", authUid);
        urlParams.put("userId", userId);

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("v2_InstaFeedTask");
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.GET(url);
        // The anonymous TypeToken subclass keeps the generic element type, which a plain
        // ArrayList.class would lose to erasure, so the response parses into
        // InstagramFeedElementsVo items.
        Type listOfTestObject = new TypeToken<ArrayList<InstagramFeedElementsVo>>() {
        }.getType();

        masterNetworkTask.setResponseCallbacks(listOfTestObject, new MasterNetworkTask.ResponseCallbacks<ArrayList<InstagramFeedElementsVo>>() {
            @Override
            public void onSuccessfulResponse(ArrayList<InstagramFeedElementsVo> response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                // The tag passed here matches the one given to MasterNetworkTask, so both label
                // the same request.
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, null, null, "v2_InstaFeedTask");
                mErrorListener.onErrorResponse(errorCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }

}
