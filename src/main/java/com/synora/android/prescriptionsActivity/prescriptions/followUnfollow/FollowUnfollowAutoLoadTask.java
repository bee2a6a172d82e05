package com.synora.android.prescriptionsActivity.prescriptions.followUnfollow;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.followUnfollowPeople.PrescriptionFollowUnfollowPeople;
import com.synora.android.network.ErrorHandler;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

public class FollowUnfollowAutoLoadTask {

    private String url;
    private String authUid;

    VolleyOnSuccessListener<PrescriptionBase> mSuccessListener;
    VolleyOnErrorListener mErrorListener;

    private String mPrescriptionName;
    private FragmentActivity mActivity;

    /**
     * This flag is static and shared by all instances of this class. It is separate from the
     * favorite tweets task flag.
     */
    public static boolean isRunning = false;

    public FollowUnfollowAutoLoadTask(VolleyOnSuccessListener<PrescriptionBase> successListener,
                                      VolleyOnErrorListener errorListener,
                                      FragmentActivity fragmentActivity, String url, String authUid,
                                      String prescriptionName) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        mActivity = fragmentActivity;
        this.url = url;
        this.authUid = authUid;
        mPrescriptionName = prescriptionName;
    }

    public void execute() {

        // The flag is set before the request is queued. It stays true until either callback runs.
        isRunning = true;

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", this.authUid);


        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("FollowPeopleAutoLoadTsk");

        masterNetworkTask.setHeaderParams(headerParams);
        masterNetworkTask.GET(this.url);
        masterNetworkTask.setResponseCallbacks(PrescriptionFollowUnfollowPeople.class, new MasterNetworkTask.ResponseCallbacks<PrescriptionFollowUnfollowPeople>() {
            @Override
            public void onSuccessfulResponse(PrescriptionFollowUnfollowPeople response) {
                // The flag is cleared before the listener runs, so the listener may start another
                // load.
                isRunning = false;
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                isRunning = false;
                // Shared error handling runs before the caller's error listener. The flag is
                // already cleared by then.
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, mPrescriptionName, null, "FollowPeopleAutoLoadTsk");
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });

        masterNetworkTask.execute();
    }
}
