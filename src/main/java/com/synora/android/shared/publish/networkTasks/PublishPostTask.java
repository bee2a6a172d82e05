package com.synora.android.shared.publish.networkTasks;

import com.google.gson.Gson;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.core.exceptions.BadRequestException;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.takeoff.TakeOffUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PublishPostTask {

    public static final String TAG = PublishPostTask.class.getSimpleName();
    private String url = null;
    private PublishPost post;

    VolleyOnSuccessListener<String> mSuccessListener;
    VolleyOnErrorListener mErrorListener;

    private MasterNetworkTask masterNetworkTask;

    /**
     * The constructor changes the given post. MANUAL posts get scheduledTime set from their manual
     * date.
     */
    public PublishPostTask(PublishPost post, VolleyOnSuccessListener<String> successListener, VolleyOnErrorListener errorListener) {
        this.post = post;

        // Fix seconds to 0
        if (post.getPostType() == PublishPost.PostType.MANUAL) {
            // The seconds are zeroed, so 10:15:42 becomes 10:15:00. getTime then stores epoch
            // milliseconds.
            post.setScheduledTime(TakeOffUtils.makeSecondsZero(post.getManualDate()).getTime());
        }

        this.mSuccessListener = successListener;
        this.mErrorListener = errorListener;
        this.url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/posts";

        // If this is an edit request, add an id to the url
        if (post.getComposeType() == PublishPost.ComposeType.EDIT) {
            // EDIT targets .../posts/{id}, and execute sends a PUT there. Every other compose type
            // POSTs to .../posts.
            this.url += "/" + post.getId();
        }
    }

    public void execute() {

        HashMap<String, String> headerParams = new HashMap<>();
        // The first auth uid of the post goes in the header, so the list must be non-empty.
        headerParams.put("auth-uid", post.getAuthUids().get(0));
        headerParams.put("access-token", UserProfileManager.getInstance().getAccessToken());

        String json;
        Gson gson = new Gson();
        json = gson.toJson(post);

        // The payload starts empty, so a parse failure leaves an empty object to send.
        JSONObject payload = new JSONObject();
        try {
            payload = new JSONObject(json);

            // Remove scheduledTime field for posts that are not manually scheduled
            if (post.getPostType() != PublishPost.PostType.MANUAL && payload.has("scheduledTime")) {
                payload.remove("scheduledTime");
            }

            // Remove the id field when rescheduling
            if (post.getComposeType() == PublishPost.ComposeType.RESCHEDULE && payload.has("_id")) {
                payload.remove("_id");
            }

        } catch (JSONException e) {
            Timber.i("Could not build JSON request to PublishPostTask: %s", json);
            Timber.e(e);
        }

        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(headerParams);

        if (post.getComposeType() == PublishPost.ComposeType.EDIT) {
            masterNetworkTask.PUT(url, payload);
        } else {
            masterNetworkTask.POST(url, payload);
        }

        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                Timber.i("Publish post failed: %s, %s", String.valueOf(statusCode), errorVo.getMessage());
                Timber.e(new BadRequestException(errorVo.getMessage()), "Publish Post failed. Payload: %s", json);
                mErrorListener.onErrorResponse(statusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }

    public void cancel() {
        // masterNetworkTask is only created in execute, so cancel before execute does nothing.
        if (masterNetworkTask != null) {
            masterNetworkTask.cancelAll(TAG);
        }
    }
}
