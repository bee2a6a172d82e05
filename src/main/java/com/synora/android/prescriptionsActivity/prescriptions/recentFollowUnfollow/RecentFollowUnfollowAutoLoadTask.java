/*
 * Runs one authenticated GET for a recent followers or unfollowers prescription and passes the
 * parsed result or the error back to the caller's listeners. The constructor only stores the
 * listeners, activity, URL, user id and prescription name, and execute() uses them to build and
 * start a MasterNetworkTask. The static isRunning flag is shared by every instance: execute() sets
 * it, and whichever callback arrives clears it.
 */
package com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.recentFollowUnfollow.PrescriptionRecentFollowUnfollow;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

public class RecentFollowUnfollowAutoLoadTask {

    VolleyOnSuccessListener<PrescriptionBase> mSuccessListener;
    VolleyOnErrorListener mErrorListener;

    /**
     * Static, so it tracks whether any instance has a request in flight, not just this one; it is
     * set at the start of execute() and cleared only inside the response callbacks.
     */
    public static boolean isRunning = false;
    private Synora mApplication;
    private FragmentActivity mActivity;
    private String url;
    private String authUid;
    private String mPrescriptionName;

    public RecentFollowUnfollowAutoLoadTask(VolleyOnSuccessListener<PrescriptionBase> successListener,
                                            VolleyOnErrorListener errorListener,
                                            FragmentActivity activity,
                                            String url,
                                            String authUid,
                                            String PrescriptionName) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        this.mApplication = mApplication;
        this.mActivity = activity;
        this.url = url;
        this.authUid = authUid;
        this.mPrescriptionName = PrescriptionName;
    }

    /**
     * The auth-uid header carries the stored user id, and the task is given its headers, method
     * and URL, then its callbacks, and only then started.
     */
    public void execute() {
        isRunning = true;

        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("auth-uid", authUid);

        MasterNetworkTask recentFollowAutoLoadTsk = new MasterNetworkTask("RecentFollowAutoLoadTsk");
        recentFollowAutoLoadTsk.setHeaderParams(headerParams);
        recentFollowAutoLoadTsk.GET(url);
        // The response is parsed as PrescriptionRecentFollowUnfollow and handed to a listener
        // typed for PrescriptionBase, so the success listener receives the subtype.
        recentFollowAutoLoadTsk.setResponseCallbacks(PrescriptionRecentFollowUnfollow.class, new MasterNetworkTask.ResponseCallbacks<PrescriptionRecentFollowUnfollow>() {
            @Override
            public void onSuccessfulResponse(PrescriptionRecentFollowUnfollow response) {
                isRunning = false;
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // isRunning is cleared before any handling, so it is already false when the shared
                // ErrorHandler runs with the activity and the prescription name, and again before
                // the caller's error listener gets the same status code and ErrorVo.
                isRunning = false;
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, mPrescriptionName, null, "RecentFollowAutoLoadTsk");

                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        recentFollowAutoLoadTsk.execute();
    }

}
