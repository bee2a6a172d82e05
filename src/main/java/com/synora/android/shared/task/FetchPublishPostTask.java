/*
 * Fetches one published post by id and returns it as a TakeOffTimeLineItemVo. The constructor sets
 * the posts collection path, and execute() appends the post id, sends the auth uid as a header and
 * issues a GET. The success callback reads the "post" field of the JSON reply and parses it with
 * the app's Gson instance. A static isRunning flag is raised on start and lowered in either
 * callback.
 */
package com.synora.android.shared.task;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FetchPublishPostTask {

    public WebServiceSuccessListener<TakeOffTimeLineItemVo> mSuccessListener;
    public WebServiceErrorListener mErrorListener;

    public String postId;
    public String authUid;
    public String url;

    public static boolean isRunning = false;

    public FetchPublishPostTask(String authUid, String postId, WebServiceSuccessListener<TakeOffTimeLineItemVo> success, WebServiceErrorListener error) {
        this.authUid = authUid;
        this.postId = postId;

        this.mSuccessListener = success;
        this.mErrorListener = error;

        // Only the collection path is built here; execute() appends the id.
        url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/posts";
    }

    public void execute() {

        isRunning = true;

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", authUid);

        // For example, postId "42" makes the path end in /posts/42.
        url += ("/" + postId);

        // Final so the anonymous callback below can read getStatusCode() from it.
        final MasterNetworkTask masterNetworkTask = new MasterNetworkTask("FetchPublishPostTask");
        masterNetworkTask.setHeaderParams(headerParams);
        masterNetworkTask.GET(url);

        masterNetworkTask.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject response) {

                isRunning = false;

                TakeOffTimeLineItemVo publishedPost;
                try {
                    String strPost = response.getString("post");

                    publishedPost = Synora.getInstance().getGsonInstance().fromJson(strPost, TakeOffTimeLineItemVo.class);

                    mSuccessListener.onSuccessfulResponse(publishedPost);

                } catch (JSONException | JsonParseException e) {
                    Timber.i("Response: %s", response);
                    Timber.e(e);

                    mErrorListener.onErrorResponse(masterNetworkTask.getStatusCode(), new ErrorVo("Oops! Somthing went wrong."));
                }
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                isRunning = false;
                mErrorListener.onErrorResponse(errorCode, errorVo);
            }
        });

        masterNetworkTask.execute();

    }

}
