/*
 * Sends an admin request that deletes the chat history of the currently signed-in user, identified
 * by the id that UserProfileManager returns. execute builds the URL, a searchUserId query
 * parameter and an api-key header, then sets up a MasterNetworkTask for DELETE, attaches the
 * callbacks and only then starts it. A successful response reaches the caller's success listener
 * as a String. A failure goes first through ErrorHandler with the stored activity and then to the
 * caller's error listener.
 */
package com.synora.android.settings.AdminPanel.task;

import androidx.appcompat.app.AppCompatActivity;
import android.util.Base64;

import com.synora.android.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class DeleteChatTask {


    /**
     * The callbacks call both listeners and use the activity with no null check, so callers must
     * pass non-null values.
     */
    VolleyOnSuccessListener<String> mSuccessListener;
    VolleyOnErrorListener mErrorListener;
    private AppCompatActivity mActivity;

    public DeleteChatTask(VolleyOnSuccessListener<String> mSuccessListener, VolleyOnErrorListener mErrorListener, AppCompatActivity activity) {
        this.mErrorListener = mErrorListener;
        this.mSuccessListener = mSuccessListener;
        mActivity = activity;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/chat-engine/admin/1.0/firebot/chat-history";

        HashMap<String, String> urlParam = new HashMap<>();
        // The user id travels as a query parameter here, not in a body, because a DELETE is sent
        // with no payload.
        urlParam.put("searchUserId", UserProfileManager.getInstance().getUserId());

        HashMap<String, String> headerParam = new HashMap<>();
        // The header value comes from turning a fixed Base64 string into bytes and reading those
        // bytes as UTF-8.
        byte[] data = Base64.decode("MmJ5YWRhRUBGP1JxY3B3RiNSLWNoYXQ=", Base64.DEFAULT);
        // The charset-name String constructor declares UnsupportedEncodingException. Every Java
        // platform must support UTF-8, so the empty catch should not run; if it did, the request
        // would go out with no api-key header.
        try {
            String key = new String(data, "UTF-8");
            headerParam.put("api-key", key);
        } catch (UnsupportedEncodingException e) {

        }

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("DeleteChatTask");
        masterNetworkTask.setHeaderParams(headerParam);
        masterNetworkTask.setUrlParams(urlParam);
        masterNetworkTask.DELETE(url);

        // The callbacks are set after DELETE(url) but before execute(), so they are in place
        // before the request starts.
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // Shared error handling runs before the caller hears of the failure, and it is
                // tagged with the same label given to the network task.
                ErrorHandler.handleErrorState(mActivity, errorVo, null, null, null, "DeleteChatTask");
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
