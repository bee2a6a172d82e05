package com.synora.android.prescriptionsActivity.prescriptions.contentRecoV2;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.contentRecoV2.PrescriptionContentRecoV2;
import com.synora.android.network.ErrorHandler;
import com.synora.android.v2.network.MasterNetworkTask;

class ContentRecoV2AutoLoadTask {

    private FragmentActivity mActivity;

    private String url;

    VolleyOnErrorListener mErrorListener;

    VolleyOnSuccessListener<PrescriptionBase> mSuccessListener;

    public static boolean isRunning = false;

    /**
     * isRunning is static, so it is shared by every instance: set by any execute() and cleared by
     * whichever callback arrives next.
     */
    ContentRecoV2AutoLoadTask(FragmentActivity activity, String url, VolleyOnSuccessListener<PrescriptionBase> successListener, VolleyOnErrorListener errorListener) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        mActivity = activity;
        this.url = url;
    }

    public void execute() {

        isRunning = true;

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("ContentReco2AutoLoadTask");
        masterNetworkTask.setResponseCallbacks(PrescriptionContentRecoV2.class, new MasterNetworkTask.ResponseCallbacks<PrescriptionContentRecoV2>() {
            @Override
            public void onSuccessfulResponse(PrescriptionContentRecoV2 response) {
                // Cleared before the listeners run, so a listener that starts another load sees an
                // accurate flag.
                isRunning = false;

                // A null body is sent to the error listener as status 2303 with no ErrorVo, so the
                // success listener never receives null.
                if(response == null) {
                    mErrorListener.onErrorResponse(2303, null);
                }
                else {
                    mSuccessListener.onSuccessfulResponse(response);
                }
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {

                isRunning = false;

                // The shared error handling runs before the caller's error listener.
                ErrorHandler.handleErrorState(mActivity, errorVo, null, null, null, "ContentReco2AutoLoadTask");
                mErrorListener.onErrorResponse(statusCode, errorVo);
            }

        });

        masterNetworkTask.GET(url);
        masterNetworkTask.execute();
    }

}
