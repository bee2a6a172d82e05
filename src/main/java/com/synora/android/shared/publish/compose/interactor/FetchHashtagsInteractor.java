/*
 * Starts a hashtag lookup for a text and a set of auth uids, and reports progress and outcome
 * through a Callback. fetch gives a new FetchHashtagsTask the two listeners built once in the
 * constructor. Those listeners forward the task's result or error to the callback, while fetch
 * itself signals in-progress right after starting the task.
 */
package com.synora.android.shared.publish.compose.interactor;

import android.util.Log;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.network.FetchHashtagsTask;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;

import java.util.List;

public class FetchHashtagsInteractor {

    public interface Callback {
        void onFetchHashtagsSuccess(List<Hashtag> hashtags);

        void onFetchHashtagsFailure(int responseCode, ErrorVo error);

        void onFetchHashtagsInProgress();
    }

    /**
     * Read each time a listener fires, so replacing it redirects later results, including those of
     * tasks already started.
     */
    public Callback callback;
    public WebServiceSuccessListener<List<Hashtag>> fetchHashtagOnSuccessListener;
    public WebServiceErrorListener fetchHashtagOnErrorListener;

    public FetchHashtagsInteractor(Callback callback) {
        this.callback = callback;

        initializeListeners();
    }

    public void fetch(List<String> publishAuthUids, String text) {
        FetchHashtagsTask fetchTask = new FetchHashtagsTask(publishAuthUids, text, fetchHashtagOnSuccessListener, fetchHashtagOnErrorListener);
        fetchTask.execute();

        callback.onFetchHashtagsInProgress();
    }


    /**
     * Final, so the constructor's call always runs this body and both listener fields are set
     * before fetch can be used.
     */
    public final void initializeListeners() {
        fetchHashtagOnSuccessListener = new WebServiceSuccessListener<List<Hashtag>>() {
            @Override
            public void onSuccessfulResponse(List<Hashtag> hashtags) {
                Log.d("postPublishOnSuccess", hashtags.toString());
                callback.onFetchHashtagsSuccess(hashtags);
            }
        };

        fetchHashtagOnErrorListener = new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int responseCode, ErrorVo error) {
                callback.onFetchHashtagsFailure(responseCode, error);
            }
        };
    }
}
