package com.synora.android.prescriptionsActivity.prescriptions.blacklistWhitelist;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.blacklistWhitelist.PrescriptionBlacklistWhitelist;
import com.synora.android.network.ErrorHandler;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

class BlacklistWhitelistAutoLoadTask {
    private FragmentActivity mActivity;
    VolleyOnErrorListener mErrorListener;
    VolleyOnSuccessListener<PrescriptionBase> mSuccessListener;
    private String url;
    private String authUid;
    private String mPrescriptionName;
    /**
     * Static, so one flag is shared by every instance. It is set when a request starts and cleared
     * in both callbacks.
     */
    public static boolean isRunning = false;

    public BlacklistWhitelistAutoLoadTask(VolleyOnSuccessListener<PrescriptionBase> successListener,
                                          VolleyOnErrorListener errorListener,
                                          FragmentActivity activity,
                                          String prescription,
                                          String authUid,
                                          String prescriptionName) {

        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.mActivity = activity;
        // The constructor parameter named prescription holds the URL that is fetched.
        this.url = prescription;
        this.authUid = authUid;
        this.mPrescriptionName = prescriptionName;
    }

    public void execute() {
        isRunning = true;
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", authUid);
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("BlacklistWhitelistAutoLoadTask");
        masterNetworkTask.setHeaderParams(headerParams);
        // The response callbacks are attached after the request is configured and before execute()
        // sends it.
        masterNetworkTask.GET(url);
        masterNetworkTask.setResponseCallbacks(PrescriptionBlacklistWhitelist.class, new MasterNetworkTask.ResponseCallbacks<PrescriptionBlacklistWhitelist>() {
            @Override
            public void onSuccessfulResponse(PrescriptionBlacklistWhitelist response) {
                isRunning = false;
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                isRunning = false;
                // The shared error handler sees the error first, then the caller's listener is
                // notified with the same status code.
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, mPrescriptionName, null, "BlacklistWhitelistAutoLoadTask");
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
