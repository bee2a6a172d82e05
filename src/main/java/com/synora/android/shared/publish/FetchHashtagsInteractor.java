/*
 * Wraps FetchHashtagsTask so that a caller receives hashtag results through its Callback. The
 * constructor builds the success and error listeners once, and each fetch call creates and
 * executes a new task that reuses them.
 */
package com.synora.android.shared.publish;

import android.util.Log;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.networkTasks.FetchHashtagsTask;

import java.util.List;

public class FetchHashtagsInteractor {
    private Callback callback;
    private VolleyOnSuccessListener<List<Hashtag>> fetchHashtagOnSuccessListener;
    private VolleyOnErrorListener fetchHashtagOnErrorListener;

    public FetchHashtagsInteractor(Callback callback) {
        this.callback = callback;
        initializeListeners();
    }

    /**
     * onFetchHashtagsInProgress is called after execute() returns, not before the task is started.
     */
    public void fetch(List<String> authUids, String words) {
        FetchHashtagsTask hashtagsTask = new FetchHashtagsTask(
                authUids,
                words,
                fetchHashtagOnSuccessListener,
                fetchHashtagOnErrorListener
        );
        hashtagsTask.execute();
        callback.onFetchHashtagsInProgress();
    }

    /**
     * Both listeners forward straight to the callback given to the constructor; the success
     * listener also logs the list under the tag postPublishOnSuccess.
     */
    private void initializeListeners() {
        fetchHashtagOnSuccessListener = new VolleyOnSuccessListener<List<Hashtag>>() {
            @Override
            public void onSuccessfulResponse(List<Hashtag> responseVo) {
                Log.d("postPublishOnSuccess", responseVo.toString());
                callback.onFetchHashtagsSuccess(responseVo);
            }
        };

        fetchHashtagOnErrorListener = new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                callback.onFetchHashtagsFailure(statusCode, errorVo);
            }
        };
    }

    public interface Callback {

        void onFetchHashtagsInProgress();

        void onFetchHashtagsSuccess(List<Hashtag> hashtags);

        void onFetchHashtagsFailure(int statusCode, ErrorVo errorVo);
    }
}
