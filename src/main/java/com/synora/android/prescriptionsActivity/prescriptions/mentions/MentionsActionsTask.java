/*
 * Sends one POST that carries an item id to a given URL, with the user's auth-uid as a header, and
 * forwards the result to the caller's listeners. All request data is fixed in the constructor;
 * each execute call builds and runs a new MasterNetworkTask. On error,
 * ErrorHandler.handleErrorState runs before the caller's error listener.
 */
package com.synora.android.prescriptionsActivity.prescriptions.mentions;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MentionsActionsTask {

	private FragmentActivity mActivity;
	private Synora mApplication;
	private String url;
	private String authUid;
    private String itemId;
	/**
	 * Serves as the request tag and as the error-handling source name; the constructor replaces
	 * this default with the caller's tag.
	 */
	private String TAG = "MentionsActionsTask";
	VolleyOnErrorListener mErrorListener;
	VolleyOnSuccessListener<String> mSuccessListener;
	private String mPrescriptionName;

	public MentionsActionsTask(FragmentActivity activity, String url, String authUid,
                               String tag, String itemId, VolleyOnSuccessListener<String>
                                       successListener, VolleyOnErrorListener errorListener,
                               String prescriptionName) {

		mErrorListener= errorListener;
		mSuccessListener=successListener;

        mApplication = Synora.getInstance();
        mActivity = activity;
		this.url = url;
		this.authUid = authUid;
        this.TAG = tag;
        this.itemId = itemId;
		mPrescriptionName = prescriptionName;
	}

	public void execute() {

		Map<String, String> headerParams = new HashMap<>();
		headerParams.put("auth-uid", authUid);

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        // Called with the same tag the new request carries, before that request is set up, so it
        // acts on requests already queued under that tag.
        masterNetworkTask.cancelAll(TAG);
		masterNetworkTask.setHeaderParams(headerParams);

        JSONObject params = new JSONObject();

        // The JSON body holds only the id field.
        try {
            params.put("id",itemId);
        } catch (JSONException e) {
        }

        // Retries are turned off for this POST.
        masterNetworkTask.setMaxNumRetries(0);
        masterNetworkTask.POST(url,params);

        // Callbacks are registered after POST and before execute, and the response is taken as a
        // plain String.
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, mPrescriptionName, null, TAG);
                mErrorListener.onErrorResponse(statusCode, errorVo);
            }
        });

        masterNetworkTask.execute();
	}

}
