package com.synora.android.prescriptionsActivity.prescriptions.autoDM.tasks;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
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
 * Changes the text of an existing auto DM identified by id and passes back the DM list the server
 * returns.
 */
public class EditDMActionTask {

    VolleyOnSuccessListener<ArrayList<TwitterPrescriptionAutoDMs.ExistingDMs.DMs>> mSuccessListener;
    VolleyOnErrorListener mErrorListener;

    String url;
    String id;
    String message;
    private String authUid;
    private FragmentActivity mActivity;
    private String mPrescriptionName;


    public EditDMActionTask(VolleyOnSuccessListener<ArrayList<TwitterPrescriptionAutoDMs.ExistingDMs.DMs>> successListener,
                        VolleyOnErrorListener errorListener, String authUid, String url,
                        FragmentActivity activity, String id, String message, String prescriptionName){
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.authUid = authUid;
        this.url = url;
        this.mActivity = activity;
        this.id = id;
        this.message = message;
        this.mPrescriptionName = prescriptionName;
    }


    public void execute(){
        // With actions disabled, no request is sent and the error listener gets status 405
        // immediately, without ErrorHandler.
        if (JuPreferences.isDisableActions()) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setMessage("API action requests are disabled explicitly for testing");
            mErrorListener.onErrorResponse(405, errorVo);
        } else {
            Map<String, String> headerParams = new HashMap<String, String>();
            headerParams.put("auth-uid", authUid);
            JSONObject payload = new JSONObject();
            JSONArray commentsJSONArray = new JSONArray();
            // The body is {"autoDMs":[{"id": id, "message": message}]}, the same shape as
            // AddDMTask's with the id added.
            JSONObject newMessageJSONObject = new JSONObject();

            try {
                newMessageJSONObject.put("id", id);
                newMessageJSONObject.put("message", message);
                commentsJSONArray.put(newMessageJSONObject);

                payload.put("autoDMs", commentsJSONArray);
            } catch (JSONException e) {

            }

            // The TypeToken keeps the element type so the response parses into a list of DMs.
            Type type = new TypeToken<ArrayList<TwitterPrescriptionAutoDMs.ExistingDMs.DMs>>() {}.getType();
            MasterNetworkTask networkTask = new MasterNetworkTask("EditDMActionTask");
            networkTask.setHeaderParams(headerParams);
            networkTask.POST(url, payload);
            networkTask.setResponseCallbacks(type, new MasterNetworkTask.ResponseCallbacks<ArrayList<TwitterPrescriptionAutoDMs.ExistingDMs.DMs>>() {

                @Override
                public void onSuccessfulResponse(ArrayList<TwitterPrescriptionAutoDMs.ExistingDMs.DMs> object) {
                    mSuccessListener.onSuccessfulResponse(object);
                }

                @Override
                public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                    // No subscription context is passed here. The shared handler runs before the
                    // caller's listener sees the error.
                    ErrorHandler.handleErrorState(mActivity,  errorVo, authUid, mPrescriptionName, null, "EditDMActionTask");
                    mErrorListener.onErrorResponse(StatusCode, errorVo);
                }
            });
            networkTask.execute();
        }
    }
}
