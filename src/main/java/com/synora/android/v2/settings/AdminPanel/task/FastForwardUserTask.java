/*
 * POSTs a JSON body naming the signed-in user to the planning engine's admin fast-forward endpoint
 * for prescriptions. The constructor stores the listeners and the activity. execute builds the
 * api-key header, the body and a MasterNetworkTask, then runs it. A String response goes to the
 * success listener. An error goes through ErrorHandler first and then to the error listener.
 * Unlike DeleteChatTask, the user id travels in the request body rather than as a URL parameter.
 */
package com.synora.android.v2.settings.AdminPanel.task;

import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class FastForwardUserTask {

    public WebServiceSuccessListener<String> mSuccessListener;
    public WebServiceErrorListener mErrorListener;
    public AppCompatActivity mActivity;

    public FastForwardUserTask(WebServiceSuccessListener<String> successListener, WebServiceErrorListener errorListener, AppCompatActivity activity) {
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.mActivity = activity;
    }

    public void execute() {
        String url1 = UrlPaths.getBaseUrlCrowdfire2() + "/planning-engine/admin/1.0/prescriptions/fast-forward";
        // Add API_KEY
        HashMap<String, String> headerParams = new HashMap<String, String>();
        // This encoded string is the same as the one in OnboardingTask and differs from the one in
        // DeleteChatTask, so those two endpoints get the same key.
        byte[] data2 = Base64.decode("MmFkYWRhRUBGP1J3ZnF3RldS", Base64.DEFAULT);
        String apiKey = null;
        try {
            apiKey = new String(data2, "UTF-8");
            headerParams.put("api-key", apiKey);
        } catch (UnsupportedEncodingException e) {
            // Do Nothing
        }

        JsonObject fastForwardData = new JsonObject();
        // If the user id is "42", Gson's toString yields the compact body {"searchUserId":"42"}.
        fastForwardData.addProperty("searchUserId", UserProfileManager.getInstance().getUserId());

        MasterNetworkTask task = new MasterNetworkTask("FastForwardUserTask");
        task.setHeaderParams(headerParams);
        // The body is passed as an already-serialized string, so the endpoint receives exactly the
        // JSON text built above.
        task.POST(url1, fastForwardData.toString());
        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseObject) {
                // The response arrives as a String because String.class was given as the type. A
                // null success listener would throw at this point.
                mSuccessListener.onSuccessfulResponse(responseObject);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo error) {
                // The tag matches the one given to the MasterNetworkTask constructor, so both
                // sides of a failure carry the same label.
                ErrorHandler.handleErrorState(mActivity, error, null, null, null, "FastForwardUserTask");
                mErrorListener.onErrorResponse(errorCode, error);
            }
        });
        task.execute();
    }
}
