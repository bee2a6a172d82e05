package com.synora.android.task;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.shared.model.InstagramUserVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import java.util.HashMap;

/**
 * Fetches one Instagram profile for userId on behalf of the account authUid and hands the parsed
 * InstagramUserVo to the success listener.
 */
public class FetchInstaProfileTask {
    private String url = null;
    private String mPrescriptionName;
    private Synora mApplication;
    String authUid;
    String userId;

    VolleyOnSuccessListener<InstagramUserVo> mSuccessListener;
    VolleyOnErrorListener mErrorListener;
    private FragmentActivity mActivity;

    /**
     * @param successListener : it will be called when the api call is successful
     * @param errorListener   : it will be called when the api call has error
     * @param authUid         : the account used to make the request
     * @param userId          : the userId of the profile whose profile to fetch
     */
    public FetchInstaProfileTask(VolleyOnSuccessListener<InstagramUserVo> successListener,
                                 VolleyOnErrorListener errorListener, String authUid, String userId, Synora mApplication, FragmentActivity activity, String mPrescriptionName) {
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.mApplication = mApplication;
        this.mActivity = activity;
        this.authUid = authUid;
        this.userId = userId;
        this.mPrescriptionName = mPrescriptionName;
    }

    public void execute() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("authUid", authUid);
        // The access token is read from UserProfileManager when execute runs, not when the task is
        // built, so a token changed in between is the one sent.
        params.put("access_token", UserProfileManager.getInstance().getAccessToken());

        // url is rebuilt on every execute call.
        url = UrlPaths.getBaseUrlCrowdfire() + "/json/instagram/user.html";

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("FetchInstaProfileTask");
        masterNetworkTask.setUrlParams(params);
        masterNetworkTask.GET(url);

        masterNetworkTask.setResponseCallbacks(InstagramUserVo.class, new MasterNetworkTask.ResponseCallbacks<InstagramUserVo>() {
            @Override
            public void onSuccessfulResponse(InstagramUserVo response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // ErrorHandler runs before the caller's error listener, and it is the only place
                // mPrescriptionName is used.
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, mPrescriptionName, null, "FetchInstaProfileTask");
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
