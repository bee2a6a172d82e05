package com.synora.android.prescriptionsActivity.prescriptions.autoDM.tasks;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.synora.android.analytics.SubscriptionContext;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.models.prescriptions.AutoDMs.TwitterPrescriptionAutoDMs;
import com.synora.android.network.ErrorHandler;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.shared.util.JuPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds one new auto DM message and passes the server's resulting DM list to the success listener.
 */
public class AddDMTask {

    VolleyOnSuccessListener<ArrayList<TwitterPrescriptionAutoDMs.ExistingDMs.DMs>> mSuccessListener;
    VolleyOnErrorListener mErrorListener;

    private String url;
    private String authUid;
    private FragmentActivity mActivity;
    String message;
    private String mPrescriptionName;
    private SubscriptionContext mSubscriptionContext;


    public AddDMTask(VolleyOnSuccessListener<ArrayList<TwitterPrescriptionAutoDMs.ExistingDMs.DMs>> successListener,
                        VolleyOnErrorListener errorListener, String authUid, String url,
                        FragmentActivity activity, String message, String prescriptionName, SubscriptionContext subscriptionContext){
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.authUid = authUid;
        this.url = url;
        this.mActivity = activity;
        this.message = message;
        this.mPrescriptionName = prescriptionName;
        this.mSubscriptionContext = subscriptionContext;
    }


    public void execute(){
        // With actions disabled in preferences, no request is sent. The error listener is called
        // at once with status 405 and an explanatory message, and ErrorHandler is not run.
        if (JuPreferences.isDisableActions()) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setMessage("API action requests are disabled explicitly for testing");
            mErrorListener.onErrorResponse(405, errorVo);
        } else {
            Map<String, String> headerParams = new HashMap<String, String>();
            // Every request carries the account's auth uid in the auth-uid header.
            headerParams.put("auth-uid", authUid);
            JSONObject payload = new JSONObject();
            JSONArray commentsJSONArray = new JSONArray();

            try {
                JSONObject newMessageJSONObject = new JSONObject();
                // The body is {"autoDMs":[{"message": message}]}, a one-element array with no id.
                newMessageJSONObject.put("message", message);
                commentsJSONArray.put(newMessageJSONObject);
                payload.put("autoDMs", commentsJSONArray);
            } catch (JSONException e) {
            }

            MasterNetworkTask networkTask = new MasterNetworkTask("AddDMTask");
            networkTask.setHeaderParams(headerParams);
            networkTask.POST(url, payload);
            // The TypeToken keeps the element type, so the response parses into a list of DMs
            // rather than untyped objects.
            Type type = new TypeToken<ArrayList<TwitterPrescriptionAutoDMs.ExistingDMs.DMs>>() {}.getType();
            networkTask.setResponseCallbacks(type, new MasterNetworkTask.ResponseCallbacks<ArrayList<TwitterPrescriptionAutoDMs.ExistingDMs.DMs>>() {


                @Override
                public void onSuccessfulResponse(ArrayList<TwitterPrescriptionAutoDMs.ExistingDMs.DMs> existingDMs) {
                    mSuccessListener.onSuccessfulResponse(existingDMs);
                }

                @Override
                public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                    // The shared error handler runs first with the prescription name and
                    // subscription context. The caller's listener then gets the same status and
                    // error.
                    ErrorHandler.handleErrorState(mActivity,  errorVo, authUid, mPrescriptionName, mSubscriptionContext, "AddDMTask");
                    mErrorListener.onErrorResponse(StatusCode, errorVo);
                }
            });
            // Callbacks and request are configured above; only this call starts it.
            networkTask.execute();
        }
    }
}
