/*
 * Sends a request that approves one post under review and hands the parsed reply to a listener
 * supplied by the caller. The constructor only stores the post id, the user id and both listeners.
 * execute() builds the headers and a one-entry parameter map, sets up a MasterNetworkTask, and
 * routes its success and error callbacks to those listeners. Each call to execute() creates a
 * fresh MasterNetworkTask and stores it in the field, replacing any earlier one.
 */
package com.synora.android.shared.publish.timeline.network;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.hashtagManager.network.HashtagManagerCreateTask;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ApprovePostTask {

    public MasterNetworkTask masterNetworkTask;
    public static final String TAG = HashtagManagerCreateTask.class.getSimpleName();

    public String postId;
    public String authUid;

    public WebServiceSuccessListener<JSONObject> successListener;
    public WebServiceErrorListener errorListener;

    public ApprovePostTask(final String postId, final String authUid, final WebServiceSuccessListener<JSONObject> successListener, final WebServiceErrorListener errorListener) {

        this.postId = postId;
        this.authUid = authUid;

        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    public void execute() {

        Timber.i("approving review post");

        final String url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/posts/approve";

        Map<String, String> headerParams = NetworkUtils.getDefaultHeaders();
        // The default headers from NetworkUtils get the caller's auth-uid added. An "auth-uid"
        // entry already in that map would be overwritten.
        headerParams.put("auth-uid", authUid);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("postId", postId);

        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(headerParams);
        masterNetworkTask.POST(url, paramsMap);
        // Responses are requested as plain strings, so this class does its own JSON parsing in the
        // success callback.
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {

            @Override
            public void onSuccessfulResponse(String responseObject) {

                Timber.i("Approve post success");

                // A reply that is not a JSON object throws JSONException here. It is only logged,
                // so in that case neither listener is called.
                try {
                    JSONObject respObject = new JSONObject(responseObject);
                    successListener.onSuccessfulResponse(respObject);
                } catch (JSONException e) {
                    Timber.e(e);
                }
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {

                Timber.i("Approve post failed: %s, %s", String.valueOf(statusCode), errorVo.getMessage());
                // The status code and ErrorVo reach the caller unchanged, after being logged.
                errorListener.onErrorResponse(statusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
