/*
 * Publishes one PublishPost through a PublishPostPublisher and forwards its progress, success and
 * failure to the view. Attaching a view starts the publish. The post's published flag stops a
 * second start, and it is cleared on failure so a later publish call can run again. Publisher
 * callbacks update the progress display, hand uploaded videos and documents to the view, and on
 * failure pick the view's handling by error code. After success the view reports completion and is
 * dismissed through onPostPublishSuccessAnimationComplete.
 */
package com.synora.android.shared.publish.compose.presenter;

import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.interactor.PublishPostPublisher;
import com.synora.android.shared.publish.core.model.PostDocumentMeta;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.proEdit.model.ProEditPlatform;
import com.synora.android.v2.bahubali.model.TrialStatus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PostPublisherPresenter extends BaseFragmentPresenter <PostPublisherPresenter.View>
    implements PublishPostPublisher.Callback {

    public PublishPostPublisher publisher;

    /**
     * Post to publish, set by the one-argument constructor. attachView passes it to publish, so
     * with the no-argument constructor it must be assigned before a view is attached.
     */
    public PublishPost publishPost;

    public PostPublisherPresenter() {

    }

    public PostPublisherPresenter(PublishPost publishPost) {
        this();
        this.publishPost = publishPost;
    }

    public interface View extends BasePresenter.View {

        public void initializePostPublishProgress();

        public void updatePostPublishProgress(int progressPercent);

        public void removeLocalMedia();

        public void handleGenericError(PublishPost publishPost, ErrorVo errorVo);

        public void showPostPublishSuccess();

        public void sendPostPublishSuccess(PublishPost publishPost, String groupId);

        public void sendPostPublishFailure(PublishPostPublisher.PublishError publishError, ErrorVo errorVo);

        public void informPublishComplete();

        public void dismiss();

        public void showPostProgressButton();

        public void hidePostProgressButton();

        public void uploadDocument(PublishPost publishPost, List<PostDocumentMeta> documentMetaList);

        public void updateDocumentObjectInPost(PublishPost publishPost);

        public void uploadVideosForTwitterThreadPost(PublishPost publishPost, List<PostVideo> postVideoList);

        public void updatePostForInstagramPosting(PublishPost publishPost);

        public void updatePostForThreadContainer();

    }

    /**
     * Every attach calls publish. Attaches after the first do nothing more while the post's
     * published flag is still true.
     */
    public void attachView(PostPublisherPresenter.View view) {
        super.attachView(view);
        publish(publishPost);
    }

    public final void publish(PublishPost publishPost) {

        // The flag is set before the publisher is created, so a repeat call starts no second
        // publish. Progress UI appears only with a view, but publishing proceeds either way, with
        // a new publisher replacing the field.
        if (!publishPost.isPublished()) {
            publishPost.setPublished(true);

            if (isViewAttached()) {
                getView().showPostProgressButton();
                getView().initializePostPublishProgress();
            }

            publisher = new PublishPostPublisher(this);
            publisher.publish(publishPost);
        }
    }

    @Override
    public void onPublishSuccess(PublishPost publishPost, String publishId) {
        Timber.d("onPublishSuccess");
        if (isViewAttached()) {
            // Progress is forced to 100 before success is shown and the publish id is passed to
            // the view.
            getView().updatePostPublishProgress(100);
            getView().showPostPublishSuccess();
            getView().sendPostPublishSuccess(publishPost, publishId);
        }
    }

    @Override
    public void onPublishFailure(PublishPost publishPost,
        PublishPostPublisher.PublishError publishErrorType, ErrorVo errorVo) {
        Timber.d("onPublishFailure");

        // Clears the flag on the presenter's own post so publish can run again after a failure.
        this.publishPost.setPublished(false);

        // If the failed post carries documents, or else document metadata, the view refreshes its
        // document object once.
        if (isViewAttached() && publishPost.getDocuments() != null && !publishPost.getDocuments().isEmpty()) {
            getView().updateDocumentObjectInPost(publishPost);
        }
        else if (isViewAttached() && publishPost.getDocumentMeta() != null && !publishPost.getDocumentMeta().isEmpty()) {
            getView().updateDocumentObjectInPost(publishPost);
        }

        // Every branch below hides the progress button first and ends with dismiss. Codes 923 and
        // 925 only report the failure, while 926 first updates the post for Instagram posting.
        if (isViewAttached()) {
            getView().hidePostProgressButton();

            if (errorVo.getBuffrErrorCode() == 923) {
                getView().sendPostPublishFailure(publishErrorType, errorVo);
            }
            else if (errorVo.getBuffrErrorCode() == 926) {
                getView().updatePostForInstagramPosting(publishPost);
                getView().sendPostPublishFailure(publishErrorType, errorVo);
            }
            else if (errorVo.getBuffrErrorCode() == 925) {
                getView().sendPostPublishFailure(publishErrorType, errorVo);
            }
            else {
                // For codes outside the three above, either the local media is dropped, or an
                // UPGRADE status in the error's Bahubali meta updates the thread container.
                // Generic error handling and failure reporting then run in every case of this
                // branch.
                int buffrErrorCode = errorVo.getBuffrErrorCode();
                // media-related errors: the local media is dropped
                if (buffrErrorCode == 906 ||
                        buffrErrorCode == 912 ||
                        buffrErrorCode == 953 ||
                        buffrErrorCode == 954
                        || buffrErrorCode == 908
                        || buffrErrorCode == 91904
                        || buffrErrorCode == 91902
                        || buffrErrorCode == 91901
                        || buffrErrorCode == 91905
                        || buffrErrorCode == 985
                        || buffrErrorCode == 91906
                        || buffrErrorCode == 91913
                        || buffrErrorCode == 91920
                        || buffrErrorCode == 10006) {
                    getView().removeLocalMedia();
                }
                else if (errorVo.getMeta() != null && errorVo.getMeta().getBahubali() != null
                        && errorVo.getMeta().getBahubali().getStatus() == TrialStatus.Status.UPGRADE) {
                    getView().updatePostForThreadContainer();
                }

                getView().handleGenericError(this.publishPost, errorVo);

                //default case
                getView().sendPostPublishFailure(publishErrorType, errorVo);
            }
            getView().dismiss();
        }

    }

    @Override
    public void onPublishProgress(int progressPercent) {
        Timber.d("onPublishProgress");
        // Publisher progress is passed to the view unchanged.
        if (isViewAttached()) {
            getView().updatePostPublishProgress(progressPercent);
        }
    }

    @Override
    public void onInvalidMediaFound(
        ArrayList<ProEditPlatform> invalidMediaFoundForSelectedPlatforms
    ) {

    }

    @Override
    public void onVideoUploadSuccess(
        ArrayList<ProEditPlatform> videoProcessedPlatforms, List<PostVideo> postVideoList
    ) {
    }

    @Override
    public void onVideoUploadSuccessForTwitterThreadPost(PublishPost publishPost,
        List<PostVideo> postVideoList) {
        // Videos uploaded for a Twitter thread post are handed to the view, which uploads them for
        // the thread.
        if(isViewAttached()) {
            getView().uploadVideosForTwitterThreadPost(publishPost, postVideoList);
        }
    }

    @Override
    public void onDocumentUploadSuccess(PublishPost publishPost,
        List<PostDocumentMeta> postDocumentMetaList) {
        // Uploaded document metadata is handed to the view together with its post.
        if (isViewAttached()) {
            getView().uploadDocument(publishPost, postDocumentMetaList);
        }
    }

    /**
     * Called once the view's success animation ends. It reports completion and then closes the
     * view.
     */
    public void onPostPublishSuccessAnimationComplete() {
        Timber.d("onPostPublishSuccessAnimationComplete");
        if (isViewAttached()) {
            getView().informPublishComplete();
            getView().dismiss();
        }
    }

}
