/*
 * Fetches a favorite-tweets prescription with one authenticated GET and hands the parsed result to
 * caller-supplied listeners. The constructor only stores its arguments, and execute() builds the
 * request, registers response callbacks and starts it. A static isRunning flag is raised when
 * execute() starts and lowered in whichever callback runs, so callers can see whether a load is in
 * flight.
 */
package com.synora.android.prescriptionsActivity.prescriptions.favoriteTweets;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.favoriteTweets.PrescriptionFavoriteTweets;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

public class FavoriteTweetsAutoLoadTask {
    private Synora mApplication;

    private String url;
    private String authUid;

    VolleyOnSuccessListener<PrescriptionBase> mSuccessListener;
    VolleyOnErrorListener mErrorListener;
    private FragmentActivity mActivity;
    private String mPrescriptionName;

    /**
     * Static, so one flag covers every instance of this class: any execute() sets it and any
     * instance's callback clears it.
     */
    public static boolean isRunning = false;

    public FavoriteTweetsAutoLoadTask(VolleyOnSuccessListener<PrescriptionBase> successListener,
                                      VolleyOnErrorListener errorListener,
                                      Synora mApplication,
                                      FragmentActivity fragmentActivity,
                                      String url,
                                      String authUid,
                                      String prescriptionName) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        this.mApplication = mApplication;
        this.mActivity = fragmentActivity;
        this.url = url;
        this.authUid = authUid;
        this.mPrescriptionName = prescriptionName;
    }

    public void execute() {

        isRunning = true;

        Map<String, String> headerParams = new HashMap<>();
        // Each load sends the caller's uid in the auth-uid request header.
        headerParams.put("auth-uid", this.authUid);


        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("FavTweetAutoLoadTask");

        masterNetworkTask.setHeaderParams(headerParams);
        masterNetworkTask.GET(this.url);
        // The response body is parsed as PrescriptionFavoriteTweets, which is then passed to a
        // listener typed for PrescriptionBase.
        masterNetworkTask.setResponseCallbacks(PrescriptionFavoriteTweets.class, new MasterNetworkTask.ResponseCallbacks<PrescriptionFavoriteTweets>() {
            @Override
            public void onSuccessfulResponse(PrescriptionFavoriteTweets response) {
                isRunning = false;
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // The flag is cleared first. Then the shared ErrorHandler gets the error with this
                // task's tag, uid and prescription name, and only after that does the caller's own
                // error listener run.
                isRunning = false;
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, mPrescriptionName, null, "FavTweetAutoLoadTask");
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });

        // Started only after the header, URL and callbacks are all set.
        masterNetworkTask.execute();
    }
}
