/*
 * Updates one field of the signed-in user's details by posting a one-entry JSON object to the user
 * update endpoint. The enum picks the field name for the body, and the constructor's string is its
 * value. Success returns the raw response string. Failure goes through ErrorHandler on the given
 * activity before it reaches the caller's error listener.
 */
package com.synora.android.settings.task;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserDetailsTask {

    VolleyOnSuccessListener<String> mSuccessListener;
    VolleyOnErrorListener mErrorListener;
    UserDetailTaskKey key;
    /**
     * Sent as is, as the JSON value under the key's server name.
     */
    String Value;
    private AppCompatActivity mActivity;

    public UpdateUserDetailsTask(VolleyOnSuccessListener<String> successListener,
                                 VolleyOnErrorListener errorListener, AppCompatActivity activity, UserDetailTaskKey key, String Value) {
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.mActivity = activity;
        this.key = key;
        this.Value = Value;
    }

    public void execute() {

        String api = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/user/me/update.html";

        JSONObject payload = new JSONObject();

        try {
            // With TIMEZONE and "UTC" the body is {"timezone":"UTC"}; each task changes exactly
            // one field.
            payload.put(key.getValue(), Value);
        } catch (JSONException e) {

        }

        MasterNetworkTask task = new MasterNetworkTask("UpdateUserDetailsTask");
        task.POST(api, payload);

        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // Shared error handling on the activity runs first, then the caller's listener
                // gets the same status code and ErrorVo.
                ErrorHandler.handleErrorState(mActivity, errorVo, null, null, null, "UpdateUserDetailsTask");
                mErrorListener.onErrorResponse(statusCode, errorVo);
            }
        });

        task.execute();

    }

    /**
     * Maps each updatable field to the JSON key the server uses. getValue() returns that key, not
     * the constant's name, so FIRST_NAME sends "firstName". A new field needs a new constant with
     * its server key.
     */
    public enum UserDetailTaskKey {
        TIMEZONE("timezone"),
        FIRST_NAME("firstName");
        String key;

        UserDetailTaskKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return key;
        }
    }
}
