package com.synora.android.prescriptionsActivity.prescriptions.mentions;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.mentions.PrescriptionMentionsVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads mentions with a GET request and parses the response as PrescriptionMentionsVo before
 * passing it on.
 */
public class MentionsAutoLoadTask {

    private VolleyOnSuccessListener<PrescriptionBase> mSuccessListener;
    private VolleyOnErrorListener mErrorListener;
    private String authUid;
    private String mPrescriptionName;
    private FragmentActivity mActivity;
    private String url;
    /**
     * This flag is static and shared by every instance. It is set in execute and cleared in either
     * callback, so other code can tell whether a load is in flight.
     */
    public static boolean isRunning = false;

    public MentionsAutoLoadTask(VolleyOnSuccessListener<PrescriptionBase> successListener, VolleyOnErrorListener errorListener,
                                FragmentActivity activity, String url, String authUid, String prescriptionName) {
        mSuccessListener = successListener;
        mErrorListener = errorListener;
        mActivity = activity;
        this.url = url;
        this.authUid = authUid;
        mPrescriptionName = prescriptionName;
    }

    public void execute(){
        isRunning = true;
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("auth-uid", authUid);

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("MentionsAutoLoadTask");
        masterNetworkTask.setHeaderParams(headerParams);
        masterNetworkTask.GET(url);

        masterNetworkTask.setResponseCallbacks(PrescriptionMentionsVo.class, new MasterNetworkTask.ResponseCallbacks<PrescriptionMentionsVo>() {
            @Override
            public void onSuccessfulResponse(PrescriptionMentionsVo response) {
                // Cleared before the listener runs, so the listener already sees the load as
                // finished.
                isRunning = false;
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                isRunning = false;
                // ErrorHandler runs first, then the caller's error listener.
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, mPrescriptionName, null, "MentionsAutoLoadTask");
                mErrorListener.onErrorResponse(statusCode, errorVo);
            }
        });

        masterNetworkTask.execute();
    }
}
