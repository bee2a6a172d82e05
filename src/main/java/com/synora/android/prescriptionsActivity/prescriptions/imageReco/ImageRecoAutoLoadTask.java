package com.synora.android.prescriptionsActivity.prescriptions.imageReco;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.imageReco.PrescriptionImageReco;
import com.synora.android.network.ErrorHandler;
import com.synora.android.v2.network.MasterNetworkTask;

/**
 * Loads an image recommendation prescription by GET from a ready-made url and reports the result
 * through the given listeners.
 */
public class ImageRecoAutoLoadTask {

    private String url;
    private String mPrescriptionName;
    private FragmentActivity mActivity;
    /**
     * Static, so one flag is shared by every instance. It turns true on execute() and false on
     * either response, so overlapping tasks clear it when the first one answers.
     */
    public static boolean isRunning = false;

    VolleyOnErrorListener mErrorListener;
    VolleyOnSuccessListener<PrescriptionBase> mSuccessListener;

    ImageRecoAutoLoadTask(FragmentActivity activity, String url,
                          String prescriptionName,
                          VolleyOnSuccessListener<PrescriptionBase> onSuccessListener,
                          VolleyOnErrorListener onErrorListener) {

        this.mErrorListener = onErrorListener;
        this.mSuccessListener = onSuccessListener;

        mActivity = activity;
        this.url = url;
        this.mPrescriptionName = prescriptionName;
    }

    public void execute() {
        isRunning = true;

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("ImageRecoAutoLoadTask");
        masterNetworkTask.GET(url);
        masterNetworkTask.setResponseCallbacks(PrescriptionImageReco.class, new MasterNetworkTask.ResponseCallbacks<PrescriptionImageReco>() {
            @Override
            public void onSuccessfulResponse(PrescriptionImageReco response) {
                // Cleared before the listener runs, so the listener already sees no load in
                // progress.
                isRunning = false;

                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int responseCode, ErrorVo error) {
                isRunning = false;

                // Errors go to ErrorHandler with the activity and prescription name before the
                // listener is told.
                ErrorHandler.handleErrorState(mActivity, error, null, mPrescriptionName, null,
                        "ImageRecoAutoLoadTask");

                mErrorListener.onErrorResponse(responseCode, error);
            }
        });

        masterNetworkTask.execute();
    }
}
