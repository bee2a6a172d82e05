/*
 * Asks the server to publish an existing post right away and passes either the raw reply string or
 * the error to listeners supplied by the caller. The constructor fixes the URL from the post id
 * and keeps the optional JSON body. execute() adds the user's headers, sends the POST through a
 * new MasterNetworkTask and forwards both callbacks unchanged.
 */
package com.synora.android.shared.publish.timeline.network;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;

import org.json.JSONObject;

public class PostNowExistingPostTask {

    public MasterNetworkTask masterNetworkTask;
    public String authUid;

    public String url = null;

    public JSONObject body;

    public WebServiceSuccessListener<String> successListener;
    public WebServiceErrorListener errorListener;

    public PostNowExistingPostTask(final String authUid, String postId, final JSONObject body, final WebServiceSuccessListener<String> successListener, final WebServiceErrorListener errorListener) {

        this.authUid = authUid;
        this.body = body;

        this.successListener = successListener;
        this.errorListener = errorListener;

        // postId is placed in the path as given, so "42" gives ".../posts/42/post_now". A null id
        // would appear in the path as "null".
        url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/posts/" + postId + "/post_now";
    }

    public void execute() {

        // Only these two headers are sent, not NetworkUtils' defaults. The access token is read
        // when execute() runs, not when the task is built.
        HashMap<String, String> headerParams = new HashMap<>();

        headerParams.put("auth-uid", authUid);
        headerParams.put("access-token", UserProfileManager.getInstance().getAccessToken());

        masterNetworkTask = new MasterNetworkTask(this.getClass().getSimpleName());
        masterNetworkTask.setHeaderParams(headerParams);
        // A null body is sent as an empty string.
        masterNetworkTask.POST(url, body !=null ? body.toString() : "");

        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {

            @Override
            public void onSuccessfulResponse(String responseObject) {
                successListener.onSuccessfulResponse(responseObject);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                errorListener.onErrorResponse(statusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
