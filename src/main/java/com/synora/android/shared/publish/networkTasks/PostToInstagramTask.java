package com.synora.android.shared.publish.networkTasks;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import java.util.HashMap;

/*
  @PostToInstagramTask posts to instagram
 */
public class PostToInstagramTask {

    private String url = null;
    private String authUid;
    private MasterNetworkTask masterNetworkTask;

    VolleyOnSuccessListener<String> successListener;
    VolleyOnErrorListener errorListener;


    /**
     * postId is used only in the URL path, for example .../posts/abc/post_now.
     */
    public PostToInstagramTask(String authUid, String postId, VolleyOnSuccessListener<String> successListener, VolleyOnErrorListener errorListener) {
        this.authUid = authUid;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/posts/" + postId + "/post_now";
    }

    public void execute() {
        HashMap<String, String> headerParams = new HashMap<>();
        // The header uses the auth uid passed in, not the currently selected one.
        headerParams.put("auth-uid", authUid);
        headerParams.put("access-token", UserProfileManager.getInstance().getAccessToken());

        masterNetworkTask = new MasterNetworkTask("PostToInstagramTask");
        masterNetworkTask.setHeaderParams(headerParams);
        // The body is empty, so the post is identified by the URL alone.
        masterNetworkTask.POST(url, "");
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                // Responses and errors are passed through without parsing or logging.
                successListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                errorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
