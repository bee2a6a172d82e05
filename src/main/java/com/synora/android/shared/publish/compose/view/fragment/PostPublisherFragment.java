/*
 * Shows publish progress for one PublishPost and passes publishing outcomes and follow-up work on
 * to the host activity. newInstance stores the post in the arguments, and createPresenter reads it
 * back to build the PostPublisherPresenter. That presenter drives the view methods here: the
 * progress loader's visibility and percentage, a delayed success animation, and error handling.
 * Most other view calls are forwarded unchanged to the host through OnPostPublishedListener, which
 * onAttach captures. The fragment keeps no publishing state of its own.
 */
package com.synora.android.shared.publish.compose.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.publish.compose.interactor.PublishPostPublisher;
import com.synora.android.shared.publish.compose.presenter.PostPublisherPresenter;
import com.synora.android.shared.publish.core.model.PostDocumentMeta;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.core.view.widget.PublishProgressLoader;

import java.util.List;

import timber.log.Timber;

public class PostPublisherFragment extends BaseFragment<PostPublisherPresenter>
        implements PostPublisherPresenter.View {

    /**
     * The post travels as a Serializable argument under the key publish_post, the same key
     * createPresenter reads, so it is still available when the framework re-creates the fragment
     * from its arguments.
     */
    public static PostPublisherFragment newInstance(PublishPost publishPost) {
        PostPublisherFragment fragment = new PostPublisherFragment();

        Bundle args = new Bundle();
        args.putSerializable("publish_post", publishPost);
        fragment.setArguments(args);

        return fragment;
    }

    @BindView(R.id.publish_progress_loader)
    public PublishProgressLoader publishProgressLoader;

    /**
     * Set in onAttach from the host context; it stays null if the host does not implement the
     * interface.
     */
    public OnPostPublishedListener onPostPublishedListener;

    /**
     * Callbacks the host activity implements; most match a presenter view method below and receive
     * its arguments unchanged.
     */
    public interface OnPostPublishedListener {
        void onPostPublishSuccess(PublishPost publishPost, String groupId);

        void onPostPublishFailure(PublishPostPublisher.PublishError error, ErrorVo errorVo);

        void onPostPublishCompleted();

        void dismissPublisher();

        void removeLocalMediaFromThreadView();

        void updatePostForThreadContainer();

        void updatePostForInstagramPosting(PublishPost publishPost);

        void uploadVideosForTwitterThreadPost(PublishPost updatedPost,
                                              List<PostVideo> videosToUpload);

        void updateDocumentObjectInPost(PublishPost updatedPost);

        void uploadDocument(PublishPost updatedPost,
                            List<PostDocumentMeta> selectedDocuments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_post_publisher, container, false);
        // Binding fills publishProgressLoader, which every progress method below relies on.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the listener only causes a warning log; attachment still succeeds.
        try {
            onPostPublishedListener = (OnPostPublishedListener) context;
        } catch (ClassCastException e) {
            Timber.w("Parent activity must implement OnPostPublishedListener");
        }
    }

    @Override
    public PostPublisherPresenter createPresenter(Bundle savedInstanceState) {
        // Reads the post saved by newInstance; a fragment built any other way has no arguments
        // here.
        PublishPost publishPost = (PublishPost) getArguments().getSerializable("publish_post");
        return new PostPublisherPresenter(publishPost);
    }

    @Override
    public void showPostProgressButton() {
        publishProgressLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePostProgressButton() {
        // Stops the loading animation before hiding the loader, so it does not keep running while
        // gone.
        publishProgressLoader.stopLoading();
        publishProgressLoader.setVisibility(View.GONE);
    }

    @Override
    public void initializePostPublishProgress() {
        publishProgressLoader.startLoading();
    }

    @Override
    public void updatePostPublishProgress(int progress) {
        // The value is passed through as given; PublishProgressLoader decides how to display it.
        publishProgressLoader.setProgress(progress);
    }

    @Override
    public void showPostPublishSuccess() {
        // Waits 200 ms before starting the completion animation; onTick is empty because only the
        // end of the countdown matters. The presenter is told from the animation callback, so
        // onPostPublishSuccessAnimationComplete runs after the animation ends, not when success is
        // first shown.
        new CountDownTimer(200, 200) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // The callback is registered before showPublishCompleted, so it is in place when
                // the animation finishes.
                publishProgressLoader.setPublishProgressLoaderPostSuccessCallback(new PublishProgressLoader.PublishProgressLoaderPostSuccessCallback() {
                    @Override
                    public void postSuccessAnimationCompleted() {
                        getPresenter().onPostPublishSuccessAnimationComplete();
                    }
                });
                publishProgressLoader.showPublishCompleted();
            }

        }.start();
    }

    @Override
    public void sendPostPublishSuccess(PublishPost publishPost, String groupId) {
        onPostPublishedListener.onPostPublishSuccess(publishPost, groupId);
    }

    @Override
    public void sendPostPublishFailure(PublishPostPublisher.PublishError error, ErrorVo errorVo) {
        onPostPublishedListener.onPostPublishFailure(error, errorVo);
    }

    @Override
    public void removeLocalMedia() {
        onPostPublishedListener.removeLocalMediaFromThreadView();
    }

    @Override
    public void updatePostForThreadContainer() {
        onPostPublishedListener.updatePostForThreadContainer();
    }

    @Override
    public void updatePostForInstagramPosting(PublishPost publishPost) {
        onPostPublishedListener.updatePostForInstagramPosting(publishPost);
    }

    @Override
    public void updateDocumentObjectInPost(PublishPost publishPost) {
        onPostPublishedListener.updateDocumentObjectInPost(publishPost);
    }

    @Override
    public void handleGenericError(PublishPost publishPost, ErrorVo errorVo) {
        // Skipped when the fragment is no longer added, since the error handling needs the host
        // activity.
        if (isAdded()) {
            // The post's first auth uid is used for the error, so the post must carry at least one
            // or get(0) throws.
            ErrorHandler.handleErrorState(getActivity(), errorVo, publishPost.getAuthUids().get(0),
                    null, SubscriptionContext.newInstanceFromPublishPostUpload(publishPost, errorVo, false), null);
        }
    }

    @Override
    public void informPublishComplete() {
        onPostPublishedListener.onPostPublishCompleted();
    }

    @Override
    public void dismiss() {
        // runOnUiThread lets dismiss be called from any thread; the loader is hidden before the
        // host is asked to dismiss the publisher.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                publishProgressLoader.setVisibility(View.GONE);
                onPostPublishedListener.dismissPublisher();
            }
        });

    }

    @Override
    public void uploadVideosForTwitterThreadPost(PublishPost updatedPost, List<PostVideo> videosToUpload) {
        onPostPublishedListener.uploadVideosForTwitterThreadPost(updatedPost, videosToUpload);
    }

    @Override
    public void uploadDocument(PublishPost updatedPost, List<PostDocumentMeta> selectedDocuments) {
        onPostPublishedListener.uploadDocument(updatedPost, selectedDocuments);
    }
}
