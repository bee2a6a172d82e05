package com.synora.android.prescriptionsActivity.prescriptions.autoDM.tasks;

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
 * Removes one auto DM by its id. On success the raw response string is passed through unparsed.
 */
public class DeleteDMActionTask {

    VolleyOnSuccessListener<String> mSuccessListener;
    VolleyOnErrorListener mErrorListener;

    private String url;
    private String authUid;
    private FragmentActivity mActivity;
    String id;
    private String mPrescriptionName;


    public DeleteDMActionTask(VolleyOnSuccessListener<String> successListener,
                              VolleyOnErrorListener errorListener, String authUid, String url,
                              FragmentActivity activity, String id, String prescriptionName){
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.authUid = authUid;
        this.url = url;
        this.mActivity = activity;
        this.id = id;
        this.mPrescriptionName = prescriptionName;
    }


    public void execute(){
        // With actions disabled, no request is sent and the error listener gets status 405
        // immediately.
        if (JuPreferences.isDisableActions()) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setMessage("API action requests are disabled explicitly for testing");
            mErrorListener.onErrorResponse(405, errorVo);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            // The id travels only as the dmId URL parameter; there is no body.
            params.put("dmId", id);

            Map<String, String> headerParams = new HashMap<String, String>();
            headerParams.put("auth-uid", authUid);

            MasterNetworkTask networkTask = new MasterNetworkTask("DeleteDMActionTask");
            networkTask.setHeaderParams(headerParams);
            networkTask.setUrlParams(params);
            // The request is a GET to url with the dmId parameter appended.
            networkTask.GET(url);
            networkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {

                @Override
                public void onSuccessfulResponse(String s) {
                    mSuccessListener.onSuccessfulResponse(s);
                }

                @Override
                public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                    // This task has no subscription context, so null is passed where AddDMTask
                    // passes one.
                    ErrorHandler.handleErrorState(mActivity,  errorVo, authUid, mPrescriptionName, null, "DeleteDMActionTask");
                    mErrorListener.onErrorResponse(StatusCode, errorVo);
                }
            });
            networkTask.execute();
        }
    }
}
