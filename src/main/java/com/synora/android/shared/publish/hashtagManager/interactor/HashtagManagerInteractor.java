/*
 * Starts remote fetch, create, update and delete requests for hashtag folders and reports their
 * progress and outcome to a single Callback. Every request task receives the same success and
 * error listeners, which are built once in the constructor. As a result, a list delivered after
 * any of these operations reaches onFetchHashtagManagerSuccess, and any error reaches
 * onFetchHashtagManagerFailure. Creation also passes a created-callback that forwards to
 * onNewHashtagSetCreated.
 */
package com.synora.android.shared.publish.hashtagManager.interactor;

import android.util.Log;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManagerObject;
import com.synora.android.shared.publish.hashtagManager.network.HashtagManagerCreateTask;
import com.synora.android.shared.publish.hashtagManager.network.HashtagManagerDeleteTask;
import com.synora.android.shared.publish.hashtagManager.network.HashtagManagerFetchTask;
import com.synora.android.shared.publish.hashtagManager.network.HashtagManagerUpdateTask;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;

import java.util.List;

public class HashtagManagerInteractor {

    public Callback callback;
    public WebServiceSuccessListener<List<HashtagManagerObject>> fetchHashtagOnSuccessListener;
    public WebServiceErrorListener fetchHashtagOnErrorListener;

    /**
     * The listeners are built here, so they exist before any task is handed them by the start
     * methods.
     */
    public HashtagManagerInteractor(Callback callback) {
        this.callback = callback;
        initializeListeners();
    }

    public void fetch() {
        HashtagManagerFetchTask hashtagManagerFetchTask = new HashtagManagerFetchTask(fetchHashtagOnSuccessListener, fetchHashtagOnErrorListener);
        hashtagManagerFetchTask.execute();
        this.callback.onFetchHashtagManagerDataInProgress();
    }

    public void delete(String folderId) {
        HashtagManagerDeleteTask hashtagManagerDeleteTask = new HashtagManagerDeleteTask(fetchHashtagOnSuccessListener, fetchHashtagOnErrorListener, folderId);
        hashtagManagerDeleteTask.execute();
        this.callback.onFetchHashtagManagerDataInProgress();
    }

    public void create(String color, String folderName, List<String> hashtags){
        // Unlike the other operations, create also passes hashtagCreatedCallback, which is the
        // only route to onNewHashtagSetCreated.
        HashtagManagerCreateTask hashtagManagerCreateTask = new HashtagManagerCreateTask(hashtagCreatedCallback, fetchHashtagOnSuccessListener, fetchHashtagOnErrorListener, color, folderName, hashtags);
        hashtagManagerCreateTask.execute();
        this.callback.onFetchHashtagManagerDataInProgress();
    }

    public void update(String folderId, String color, String folderName, List<String> hashtags){
        HashtagManagerUpdateTask hashtagManagerUpdateTask = new HashtagManagerUpdateTask(fetchHashtagOnSuccessListener, fetchHashtagOnErrorListener, folderId, color, folderName, hashtags);
        hashtagManagerUpdateTask.execute();
        this.callback.onFetchHashtagManagerDataInProgress();
    }

    /**
     * Field initializers run before the constructor body, so this field is set before create can
     * be called.
     */
    public HashtagManagerCreateTask.HashtagCreatedCallback hashtagCreatedCallback = new HashtagManagerCreateTask.HashtagCreatedCallback() {
        @Override
        public void hashtagCreatedSuccessfully() {
            callback.onNewHashtagSetCreated();
        }
    };

    /**
     * Because it is final, a subclass cannot override it while the constructor is still running
     * it.
     */
    public final void initializeListeners() {

        this.fetchHashtagOnSuccessListener = new WebServiceSuccessListener<List<HashtagManagerObject>>(){

            @Override
            public void onSuccessfulResponse(List<HashtagManagerObject> hashtagManagerObjectsList) {
                // Logs under the postPublishOnSuccess tag, then passes the list on unchanged.
                Log.d("postPublishOnSuccess", hashtagManagerObjectsList.toString());
                callback.onFetchHashtagManagerSuccess(hashtagManagerObjectsList);
            }


        };

        this.fetchHashtagOnErrorListener = new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {

                // The status code and error object are passed through untouched, and nothing here
                // retries the request.
                callback.onFetchHashtagManagerFailure(statusCode, errorVo);
            }
        };
    }

    /**
     * Implemented by whoever owns this interactor; all four methods are called from the listeners
     * and start methods above.
     */
    public interface Callback {

        void onFetchHashtagManagerDataInProgress();

        void onFetchHashtagManagerSuccess(List<HashtagManagerObject> hashtagManagerObjects);

        void onFetchHashtagManagerFailure(int statusCode, ErrorVo errorVo);

        void onNewHashtagSetCreated();
    }


}
