package com.synora.android.prescriptionsActivity.prescriptions.likeImages;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.prescriptionLikeImages.InstaPrescriptionLikeImages;
import com.synora.android.network.ErrorHandler;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Issues one GET with an auth-uid header and parses the reply as InstaPrescriptionLikeImages. The
 * outcome is handed to the success or error listener.
 */
class LikeImageAutoLoadTask {
    VolleyOnErrorListener mErrorListener;
    /**
     * Static, so one flag is shared by all instances. It is true from execute until either
     * callback fires.
     */
    public static boolean isRunning = false;
    VolleyOnSuccessListener<PrescriptionBase> mSuccessListener;
    private FragmentActivity mActivity;
    private String url;
    private String authUid;
    private String mPrescriptionName;

    LikeImageAutoLoadTask(VolleyOnSuccessListener<PrescriptionBase> successListener,
                          VolleyOnErrorListener errorListener,
                          FragmentActivity fragmentActivity,
                          String url,
                          String authUid,
                          String prescriptionName){
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        this.mActivity = fragmentActivity;
        this.url = url;
        this.authUid = authUid;
        this.mPrescriptionName = prescriptionName;
    }
    public void execute(){
        isRunning = true;
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("auth-uid", authUid);
        MasterNetworkTask task = new MasterNetworkTask("LikeImageAutoLoadTask");
        task.setHeaderParams(headerParams);
        // The method, headers and callbacks are all set before task.execute() sends the request.
        task.GET(url);
        task.setResponseCallbacks(InstaPrescriptionLikeImages.class, new MasterNetworkTask.ResponseCallbacks<InstaPrescriptionLikeImages>() {
            @Override
            public void onSuccessfulResponse(InstaPrescriptionLikeImages response) {
                // Reset before notifying, so the listener may start another load straight away.
                isRunning = false;
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo error) {
                isRunning = false;
                // The shared error handling runs before the caller's own error listener.
                ErrorHandler.handleErrorState(mActivity , error , authUid , mPrescriptionName ,  null , "LikeImageAutoLoadTask");
                mErrorListener.onErrorResponse(StatusCode , error);
            }
        });
        task.execute();
    }
}
