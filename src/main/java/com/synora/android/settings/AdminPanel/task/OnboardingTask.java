/*
 * Starts the onboarding chat flow for the currently signed-in user through an admin endpoint. The
 * user's id goes out both as a user-id header and as searchUserId in a JSON POST body, together
 * with an api-key header. The MasterNetworkTask is set up with headers, method and body, then
 * callbacks, and it is started last. Success passes the String response to the caller. Failure
 * runs ErrorHandler with the stored activity and then tells the caller's error listener.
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

public class OnboardingTask {

    /**
     * The callbacks use these with no null check, so the caller must pass non-null listeners and a
     * non-null activity.
     */
    VolleyOnSuccessListener<String> mSuccessListener;
    VolleyOnErrorListener mErrorListener;
    private AppCompatActivity mActivity;

    public OnboardingTask(VolleyOnSuccessListener<String> mSuccessListener, VolleyOnErrorListener mErrorListener, AppCompatActivity activity) {
        this.mErrorListener = mErrorListener;
        this.mSuccessListener = mSuccessListener;
        mActivity = activity;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/planning-engine/admin/1.0/firebot/onboard-chat";

        // UserProfileManager is asked for the id twice, once for this header and once for the
        // body, so both carry whatever id it returns at that moment.
        HashMap<String, String> headerParams = new HashMap<>();
        //Add user id param
        headerParams.put("user-id", UserProfileManager.getInstance().getUserId());

        //Add api key param
        byte[] data = Base64.decode("MmFkYWRhRUBGP1J3ZnF3RldS", Base64.DEFAULT);
        // UTF-8 is a charset every Java platform must support, so the empty catch is not expected
        // to run; if it did, the request would keep only the user-id header.
        try {
            String key = new String(data, "UTF-8");
            headerParams.put("api-key", key);
        } catch (UnsupportedEncodingException e) {

        }


        // For an id of 42 the body is {"searchUserId":"42"}.
        JsonObject payload = new JsonObject();
        payload.addProperty("searchUserId", UserProfileManager.getInstance().getUserId());

        // The label "OnBoardingTask" is given here and to ErrorHandler below.
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("OnBoardingTask");
        masterNetworkTask.setHeaderParams(headerParams);
        masterNetworkTask.POST(url, payload.toString());

        // The callbacks are attached before execute() so that a response cannot arrive before they
        // exist.
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // Shared error handling runs before the caller's listener gets the same status
                // code and error object.
                ErrorHandler.handleErrorState(mActivity, errorVo, null, null, null, "OnBoardingTask");
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
