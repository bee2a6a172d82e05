/*
 * Sends one key/value field of the identity profile as a JSON body in a PUT request to a given
 * URL, with an auth-uid header, and reports the result to the caller's listeners. When
 * JuPreferences.isDisableActions() is true, no request is made and the error listener is called at
 * once with status 405. isRunning makes further execute calls on the same instance do nothing
 * until a response arrives. On error, ErrorHandler runs before the caller's listener.
 */
package com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.shared.util.JuPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUpdateIdentityTask
{

    private VolleyOnErrorListener mErrorListener;
    private VolleyOnSuccessListener<String> mSuccessListener;
    private boolean isRunning = false;
    private String authUid;
    private String url;
    private Synora mApplication;
    private FragmentActivity mActivity;
    private String key;
    private String mPrescriptionName;
    private String value;

    /**
     * Only stores its arguments. Nothing is sent until execute is called.
     */
    public AddUpdateIdentityTask(VolleyOnSuccessListener<String> onSuccessListener, VolleyOnErrorListener onErrorListener,
                                 String authUid, String url, Synora application, FragmentActivity activity, String key, String value, String prescriptionName)
    {
        mErrorListener = onErrorListener;
        mSuccessListener = onSuccessListener;
        this.authUid = authUid;
        this.url = url;
        mApplication = application;
        mActivity = activity;
        this.key = key;
        this.value = value;
        mPrescriptionName = prescriptionName;
    }

    public void execute()
    {
        if(JuPreferences.isDisableActions()){
            ErrorVo e = new ErrorVo();
            e.setMessage("API action requests are disabled explicitly for testing");
            mErrorListener.onErrorResponse(405, e);
        }else {
            // A call made while a request is in flight is dropped, with no callback.
            if (!isRunning) {

                Map<String, String> headerParams = new HashMap<>();
                headerParams.put("auth-uid", authUid);

                // The body holds a single field, for example {"location":"Paris"} when key is
                // "location".
                JSONObject params = new JSONObject();
                try {
                    params.put(key, value);
                } catch (JSONException e) {

                }

                // The flag is set before the request starts so that a reentrant call sees it.
                isRunning = true;
                MasterNetworkTask masterNetworkTask = new MasterNetworkTask("AddUpdateIdentityTask");
                masterNetworkTask.setHeaderParams(headerParams);
                masterNetworkTask.PUT(url, params);
                // Callbacks are registered before execute, so a response cannot arrive before
                // there is a handler for it.
                masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>()
                {
                    @Override
                    public void onSuccessfulResponse(String response)
                    {
                        // The flag is cleared before the listener is called, so the listener may
                        // start a new request on this instance.
                        isRunning = false;
                        mSuccessListener.onSuccessfulResponse(response);
                    }

                    @Override
                    public void onErrorResponse(int statusCode, ErrorVo errorVo)
                    {
                        isRunning = false;
                        // The shared error handling runs first, then the caller's listener gets
                        // the same status and error.
                        ErrorHandler.handleErrorState(mActivity, errorVo, authUid, mPrescriptionName, null, "AddUpdateIdentityTask");
                        mErrorListener.onErrorResponse(statusCode, errorVo);
                    }
                });
                masterNetworkTask.execute();
            }
        }
    }

}
