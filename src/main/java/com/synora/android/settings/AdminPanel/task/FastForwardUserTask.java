/*
 * Asks an admin endpoint to fast-forward the prescriptions of the currently signed-in user by
 * POSTing that user's id as JSON. execute puts an api-key header together, serialises a one-field
 * payload and sets up a MasterNetworkTask for POST. It then attaches callbacks and starts the task
 * last. The success response is passed through to the caller's listener as a String. On failure,
 * ErrorHandler is called with the stored activity before the caller's error listener.
 */
package com.synora.android.settings.AdminPanel.task;

import androidx.appcompat.app.AppCompatActivity;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.synora.android.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class FastForwardUserTask {


    /**
     * The callbacks use these listeners and the activity with no null check, so the constructor's
     * arguments must not be null.
     */
    VolleyOnSuccessListener<String> mSuccessListener;
    VolleyOnErrorListener mErrorListener;
    private AppCompatActivity mActivity;

    public FastForwardUserTask(VolleyOnSuccessListener<String> mSuccessListener, VolleyOnErrorListener mErrorListener, AppCompatActivity activity) {
        this.mErrorListener = mErrorListener;
        this.mSuccessListener = mSuccessListener;
        mActivity = activity;
    }

    public void execute() {

        String url = UrlPaths.getBaseUrlCrowdfire2() + "/planning-engine/admin/1.0/prescriptions/fast-forward";

        HashMap<String, String> headerParam = new HashMap<>();
        // The header value is a fixed Base64 string, turned into bytes and read as UTF-8.
        byte[] data = Base64.decode("MmFkYWRhRUBGP1J3ZnF3RldS", Base64.DEFAULT);
        // UTF-8 is a charset every Java platform must provide, so the catch is only there because
        // the constructor declares the exception; if it ever ran, the POST would be sent with no
        // api-key header.
        try {
            String key = new String(data, "UTF-8");
            headerParam.put("api-key", key);
        } catch (UnsupportedEncodingException e) {

        }

        JsonObject payload = new JsonObject();
        // The id goes in the JSON body, not in the query string. For an id of 42,
        // payload.toString() gives {"searchUserId":"42"}.
        payload.addProperty("searchUserId", UserProfileManager.getInstance().getUserId());

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("FastForwardUserTask");
        masterNetworkTask.setHeaderParams(headerParam);
        masterNetworkTask.POST(url, payload.toString());

        // Registering the callbacks before execute() makes sure the response has somewhere to go.
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // ErrorHandler runs first with this task's label, and then the caller's listener
                // gets the status code and error object unchanged.
                ErrorHandler.handleErrorState(mActivity, errorVo, null, null, null, "FastForwardUserTask");
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
