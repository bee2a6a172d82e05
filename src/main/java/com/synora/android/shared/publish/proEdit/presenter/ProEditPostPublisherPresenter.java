/*
 * Drives a pro-edit publish from a fragment: attaching a view immediately starts a publish of the
 * stored platform list through a new PublishPostPublisher, with this presenter as its callback.
 * The publisher's progress, success, failure, invalid-media and video-upload callbacks are passed
 * on to the view, but only while one is attached; events that arrive after detach are dropped. The
 * platform list and upload flag must be set before attachView, because publish reads both.
 */
package com.synora.android.shared.publish.proEdit.presenter;

import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.interactor.PublishPostPublisher;
import com.synora.android.shared.publish.core.model.PostDocumentMeta;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.proEdit.model.ProEditPlatform;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ProEditPostPublisherPresenter extends BaseFragmentPresenter<ProEditPostPublisherPresenter.View> implements PublishPostPublisher.Callback {

    /**
     * Replaced by a fresh instance on every publish call, so only the most recent publisher is
     * referenced here.
     */
    public PublishPostPublisher publisher;

    public ArrayList<ProEditPlatform> proEditPlatforms;
    /**
     * Selects the publisher entry point: false publishes the pro-edit post, true runs the upload
     * path instead.
     */
    public boolean uploadProEditPost;

    /**
     * Leaves the platform list null and the flag false, so both need setting before a view
     * attaches.
     */
    public ProEditPostPublisherPresenter() {
    }

    public ProEditPostPublisherPresenter(ArrayList<ProEditPlatform> proEditPlatforms, boolean uploadProEditPost) {
        this.proEditPlatforms = proEditPlatforms;
        this.uploadProEditPost = uploadProEditPost;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);

        // Every attach, including a re-attach, starts a new publish.
        publish(proEditPlatforms);
    }

    public final void publish(ArrayList<ProEditPlatform> proEditPlatform) {
        // The progress UI is prepared only when a view exists; the publish itself starts either
        // way.
        if (isViewAttached()) {
            getView().showPostProgressButton();
            getView().initializePostPublishProgress();
        }

        publisher = new PublishPostPublisher(this);
        if (!uploadProEditPost) {
            publisher.publishProEditPost(proEditPlatform);
        } else {
            publisher.uploadProEditPost(proEditPlatform);
        }
    }

    @Override
    public void onPublishSuccess(PublishPost publishPost, String groupId) {
        // Like the other forwarding callbacks, results reach the view only while it is attached.
        if (isViewAttached()) {
            getView().sendPostPublishSuccess(publishPost, groupId);
        }
    }

    @Override
    public void onPublishFailure(PublishPost publishPost, PublishPostPublisher.PublishError error, ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().sendPostPublishFailure(error, errorVo);
        }
    }

    @Override
    public void onPublishProgress(int progress) {
        Timber.d("onPublishProgress");
        if (isViewAttached()) {
            getView().updatePostPublishProgress(progress);
        }
    }

    @Override
    public void onDocumentUploadSuccess(PublishPost publishPost, List<PostDocumentMeta> media) {

    }

    @Override
    public void onVideoUploadSuccess(ArrayList<ProEditPlatform> proEditPlatform, List<PostVideo> mediaVideo) {
        if (isViewAttached()) {
            getView().proEditVideoUploaded(proEditPlatform, mediaVideo);
        }
    }

    @Override
    public void onVideoUploadSuccessForTwitterThreadPost(PublishPost publishPost, List<PostVideo> media) {
    }

    @Override
    public void onInvalidMediaFound(ArrayList<ProEditPlatform> proEditPlatform) {
        if (isViewAttached()) {
            getView().onInvalidMediaFoundForInstagram(proEditPlatform);
        }

    }


    public interface View extends BasePresenter.View {
        void showPostProgressButton();

        void initializePostPublishProgress();

        void updatePostPublishProgress(int progress);

        void sendPostPublishSuccess(PublishPost publishPost, String groupId);

        void sendPostPublishFailure(PublishPostPublisher.PublishError error, ErrorVo errorVo);

        void onInvalidMediaFoundForInstagram(ArrayList<ProEditPlatform> proEditPlatform);

        void proEditVideoUploaded(ArrayList<ProEditPlatform> proEditPlatform, List<PostVideo> mediaVideo);
    }
}
