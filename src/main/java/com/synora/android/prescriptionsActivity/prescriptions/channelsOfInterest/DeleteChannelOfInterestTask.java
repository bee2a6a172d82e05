package com.synora.android.prescriptionsActivity.prescriptions.channelsOfInterest;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.shared.util.JuPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Fires a single DELETE for one channel of interest, sending authUid in the auth-uid header. The
 * outcome goes only to the two listeners passed in.
 */
public class DeleteChannelOfInterestTask {

    private FragmentActivity mActivity;

    private VolleyOnErrorListener mErrorListener;
    private VolleyOnSuccessListener<String> mSuccessListener;

    private String authUid;
    private String url;
    private String _id;
    private String mPrescriptionName;

    DeleteChannelOfInterestTask(VolleyOnSuccessListener<String> successListener,
                                VolleyOnErrorListener errorListener,
                                String authUid,
                                String url,
                                FragmentActivity activity,
                                String _id,
                                String prescriptionName) {
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.authUid = authUid;
        this.url = url;
        this.mActivity = activity;
        this._id = _id;
        this.mPrescriptionName = prescriptionName;
    }


    public void execute() {
        // While actions are disabled, no request is made. The error listener is called at once
        // with status 405 and a fixed message.
        if (JuPreferences.isDisableActions()) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setMessage("API action requests are disabled explicitly for testing");
            mErrorListener.onErrorResponse(405, errorVo);
        } else {
            // Every literal "{id}" in the url is replaced by _id. The result is written back to
            // the field, so a second execute() finds no placeholder left.
            url = url.replaceAll("\\{id\\}", _id);

            Map<String, String> headerParams = new HashMap<String, String>();
            headerParams.put("auth-uid", authUid);

            MasterNetworkTask masterNetworkTask = new MasterNetworkTask("DltChannelInterestTask");
            masterNetworkTask.setHeaderParams(headerParams);
            masterNetworkTask.DELETE(url);
            masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
                @Override
                public void onSuccessfulResponse(String response) {
                    mSuccessListener.onSuccessfulResponse(response);
                }

                @Override
                public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                    // ErrorHandler runs before the caller's error listener, using the same tag as
                    // the network task.
                    ErrorHandler.handleErrorState(mActivity, errorVo, authUid, mPrescriptionName, null, "DltChannelInterestTask");
                    mErrorListener.onErrorResponse(statusCode, errorVo);
                }
            });
            masterNetworkTask.execute();
        }
    }
}
