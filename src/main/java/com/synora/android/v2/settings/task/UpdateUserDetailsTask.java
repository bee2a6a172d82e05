/*
 * Updates one profile field on the server by posting a JSON object with a single key and value.
 * The enum chooses which field the key names. The constructor stores that key with the new value,
 * the activity and two listeners, and execute() sends the body through a MasterNetworkTask. A
 * string response goes to the success listener; an error is first passed to the shared error
 * handler with the activity, then to the error listener.
 */
package com.synora.android.v2.settings.task;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserDetailsTask {
    public WebServiceSuccessListener<String> mSuccessListener;
    public WebServiceErrorListener mErrorListener;
    public AppCompatActivity mActivity;
    public String Value;
    public UserDetailTaskKey key;


    public UpdateUserDetailsTask(WebServiceSuccessListener<String> listener, WebServiceErrorListener errorListener, AppCompatActivity activity, UserDetailTaskKey key, String value) {
        mErrorListener = errorListener;
        mSuccessListener = listener;
        mActivity = activity;
        this.key = key;
        this.Value = value;
    }

    public void execute() {
        final String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/user/me/update.html";
        JSONObject requestJSON = new JSONObject();
        try {
            // The JSON key comes from the enum, so TIMEZONE with value "Europe/Paris" gives the
            // body {"timezone":"Europe/Paris"}. Each call updates exactly one field.
            requestJSON.put(key.getValue(), Value);
        } catch (JSONException e) {
        }
        MasterNetworkTask task = new MasterNetworkTask("UpdateUserDetailsTask");
        task.POST(url, requestJSON);
        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String result) {
                mSuccessListener.onSuccessfulResponse(result);
            }

            @Override
            public void onErrorResponse(int code, ErrorVo error) {
                ErrorHandler.handleErrorState(mActivity, error, null, null, null, "UpdateUserDetailsTask");
                mErrorListener.onErrorResponse(code, error);
            }
        });
        task.execute();
    }

    /**
     * Maps each updatable field to the JSON key the request uses; getValue() returns that key
     * string.
     */
    public enum UserDetailTaskKey {
        TIMEZONE("timezone"),
        FIRST_NAME("firstName");

        public String key;

        UserDetailTaskKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return key;
        }
    }
}
