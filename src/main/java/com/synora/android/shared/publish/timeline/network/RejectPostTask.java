/*
 * Sends a request that rejects one post under review with a reason text and hands the parsed reply
 * to a listener supplied by the caller. The constructor only stores its arguments. execute()
 * builds the headers and a two-entry parameter map, runs a new MasterNetworkTask, and routes its
 * callbacks to the two listeners. Apart from the endpoint and the extra "rejectionReason" entry,
 * it works like ApprovePostTask.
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

public class RejectPostTask {

    public MasterNetworkTask masterNetworkTask;
    public static final String TAG = HashtagManagerCreateTask.class.getSimpleName();

    public String reasonText;
    public String postId;
    public String authUid;

    public WebServiceSuccessListener<JSONObject> successListener;
    public WebServiceErrorListener errorListener;

    /**
     * Nothing here checks reasonText, so an empty or null reason goes into the parameter map
     * unchanged.
     */
    public RejectPostTask(final String postId, final String reasonText, final String authUid, final WebServiceSuccessListener<JSONObject> successListener, final WebServiceErrorListener errorListener) {

        this.reasonText = reasonText;
        this.postId = postId;
        this.authUid = authUid;

        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    public void execute() {

        Timber.i("reject review post");

        final String url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/posts/reject";

        Map<String, String> headerParams = NetworkUtils.getDefaultHeaders();
        headerParams.put("auth-uid", authUid);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("postId", postId);
        // For post "p1" with reason "off-topic", the map is {postId=p1,
        // rejectionReason=off-topic}.
        paramsMap.put("rejectionReason", reasonText);

        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(headerParams);
        masterNetworkTask.POST(url, paramsMap);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {

            @Override
            public void onSuccessfulResponse(String responseObject) {

                Timber.i("reject post success");

                // A reply that is not a JSON object is only logged, so neither listener is told
                // about it.
                try {
                    JSONObject respObject = new JSONObject(responseObject);
                    successListener.onSuccessfulResponse(respObject);
                } catch (JSONException e) {
                    Timber.e(e);
                }
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {

                Timber.i("reject post failed: %s, %s", String.valueOf(statusCode), errorVo.getMessage());

                // The status code and ErrorVo are forwarded unchanged after logging.
                errorListener.onErrorResponse(statusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
