/*
 * Sends one DELETE request to the chat engine's admin chat-history endpoint for the signed-in user
 * and passes the result on to the caller's listeners. The constructor only stores the two
 * listeners and the activity in public fields. execute reads these fields later, inside the
 * response callbacks, so they must still be non-null when a response arrives. Each execute call
 * builds a new MasterNetworkTask carrying an api-key header and a searchUserId URL parameter, so
 * one instance can be executed more than once.
 */
package com.synora.android.v2.settings.AdminPanel.task;

import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class DeleteChatTask {
    public WebServiceSuccessListener<String> mSuccessListener;
    public WebServiceErrorListener mErrorListener;
    public AppCompatActivity mActivity;

    public DeleteChatTask(WebServiceSuccessListener<String> successListener, WebServiceErrorListener errorListener, AppCompatActivity activity) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        mActivity = activity;
    }

    public void execute() {
        // The path is appended to the second base URL, which FastForwardUserTask, OnboardingTask
        // and the other tasks also use, except ResetTrialTask, which uses the first one.
        String url1 = UrlPaths.getBaseUrlCrowdfire2() + "/chat-engine/admin/1.0/firebot/chat-history";

        HashMap<String, String> urlParams = new HashMap<String, String>();
        // The user id is read when execute runs, not when the task is built, so it belongs to
        // whoever is signed in at request time.
        urlParams.put("searchUserId", UserProfileManager.getInstance().getUserId());
        // Add API_KEY
        HashMap<String, String> headerParams = new HashMap<String, String>();
        // The header value is stored Base64-encoded and is turned back into bytes here before
        // being read as text.
        byte[] data2 = Base64.decode("MmJ5YWRhRUBGP1JxY3B3RiNSLWNoYXQ=", Base64.DEFAULT);
        String apiKey = null;
        try {
            // Every Java platform must support UTF-8, so the catch is not expected to run. If it
            // did, the request would still be sent, just without an api-key header.
            apiKey = new String(data2, "UTF-8");
            headerParams.put("api-key", apiKey);
        } catch (UnsupportedEncodingException e) {
            // Do Nothing
        }


        MasterNetworkTask task = new MasterNetworkTask("DeleteChatTask");
        task.setHeaderParams(headerParams);
        task.setUrlParams(urlParams);
        task.DELETE(url1);
        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseObject) {
                mSuccessListener.onSuccessfulResponse(responseObject);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo error) {
                // The shared error handler gets the activity and the same tag as the network task
                // first. Only then does the caller's own error listener receive the code and
                // error.
                ErrorHandler.handleErrorState(mActivity, error, null, null, null, "DeleteChatTask");
                mErrorListener.onErrorResponse(errorCode, error);
            }
        });
        // execute is called last, once the headers, URL parameters, method, URL and callbacks are
        // all set.
        task.execute();
    }
}
