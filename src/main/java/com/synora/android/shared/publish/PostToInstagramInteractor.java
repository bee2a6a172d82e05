/*
 * Runs a PostToInstagramTask for one auth uid and post id and reduces its outcome to a success or
 * failure callback.
 */
package com.synora.android.shared.publish;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.shared.publish.networkTasks.PostToInstagramTask;

public class PostToInstagramInteractor {

    private Callback callback;

    public PostToInstagramInteractor(Callback callback) {
        this.callback = callback;
    }

    /**
     * New listeners are built on every call. The response string, status code and error details
     * are dropped, so the callback only learns which way the request ended.
     */
    public void postToInstagram(String authUid, String postId) {
        PostToInstagramTask postToInstagramTask = new PostToInstagramTask(
                authUid, postId, new VolleyOnSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String responseVo) {
                callback.onPostToInstagramSuccess();
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                callback.onPostToInstagramFailure();
            }
        }
        );
        postToInstagramTask.execute();
    }

    public interface Callback {

        void onPostToInstagramSuccess();

        void onPostToInstagramFailure();

    }

}
