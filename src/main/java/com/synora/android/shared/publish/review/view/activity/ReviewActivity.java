/*
 * Runs the review step for a post that failed validation. It reads the post and the failed rules
 * from its launch intent and hands them to a ReviewPresenter, which drives the screen back through
 * the View methods, for example by placing a caption editor in review_container. Publishing runs
 * through a PostPublisherFragment added to the same container; its success, failure and completion
 * callbacks go to the presenter, which can end the activity with RESULT_OK plus the post and group
 * id, or with RESULT_CANCELED. While started, the activity binds to TwitterThreadUploadService and
 * registers as its client, so video uploads for thread posts report progress, completion or
 * failure here.
 */
package com.synora.android.shared.publish.review.view.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.interactor.PublishPostPublisher;
import com.synora.android.shared.publish.compose.service.TwitterThreadUploadService;
import com.synora.android.shared.publish.compose.view.fragment.PostPublisherFragment;
import com.synora.android.shared.publish.core.model.PostDocumentMeta;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.review.ReviewTextCallback;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.publish.review.presenter.ReviewPresenter;
import com.synora.android.shared.publish.review.view.fragment.ReviewCaptionFragment;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.shared.widget.newPopupDialogs.MultipleButtonsDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The presenter, the publisher fragment and the upload service all report back through this one
 * instance, because it implements each of their callback interfaces.
 */
public class ReviewActivity extends BaseActivity<ReviewPresenter> implements ReviewPresenter.View, PostPublisherFragment.OnPostPublishedListener, ReviewTextCallback, TwitterThreadUploadService.TwitterThreadServiceCallBack {
    /**
     * ReviewActivity_ViewBinding fills these four fields from the layout and sets them back to
     * null in unbind, so they can only be used between those two calls.
     */
    @BindView(R.id.platform_icon)
    public PlatformIconView platformIconView;

    @BindView(R.id.discard)
    public TextViewPlus discardView;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.review_container)
    public FrameLayout reviewContainer;

    public FragmentManager fragmentManager;
    public MultipleButtonsDialogFragment discardReviewWarningDialog;
    public PostPublisherFragment postPublisherFragment;

    /**
     * Set only in onServiceConnected, so it stays null from onStart until the connection arrives.
     */
    public TwitterThreadUploadService twitterThreadUploadService;
    /**
     * A new intent is created in each onStart, and the same object later carries upload extras
     * into startService and is passed to stopService.
     */
    public Intent uploadIntent;
    /**
     * Records whether bindService succeeded, so unbindService runs at most once per bind and never
     * after a failed bind.
     */
    private boolean serviceBound;

    public ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The binder is cast to the service's LocalBinder, which exposes the service object
            // directly rather than through IPC.
            TwitterThreadUploadService.LocalBinder binder = (TwitterThreadUploadService.LocalBinder) service;
            twitterThreadUploadService = binder.getServiceInstance();
            // Registering lets the service deliver its callbacks to this activity.
            twitterThreadUploadService.registerClient(ReviewActivity.this);
        }

        // The disconnect is only logged; twitterThreadUploadService keeps its last reference
        // afterwards.
        public void onServiceDisconnected(ComponentName arg0) {
            Log.d("Upload Service", "Service Disconnected");
        }
    };

    /**
     * Both extras are required, because createPresenter throws when either is missing; an empty
     * rule list is still non-null and passes that check.
     */
    public static Intent getCallingIntent(Context context, PublishPost publishPost, ArrayList<ValidationSchema.Rule> failedRules) {
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.putExtra(PublishPost.class.getSimpleName(), publishPost);
        intent.putExtra("failed_rules", failedRules);
        return intent;
    }

    @Override
    public ReviewPresenter createPresenter(Bundle savedInstanceState) {
        // The intent is checked before any presenter exists, so a launch without the post or the
        // rules is logged and fails at once instead of building a presenter from null state.
        if(getIntent() == null || getIntent().getSerializableExtra(PublishPost.class.getSimpleName()) == null
                || getIntent().getSerializableExtra("failed_rules") == null) {
            IllegalStateException e = new IllegalStateException("ReviewActivity cannot be initialized without a post or rule");
            Timber.e(e);
            throw e;
        }

        // The casts depend on getCallingIntent having stored a PublishPost and an ArrayList of
        // rules under these keys.
        return new ReviewPresenter((PublishPost) getIntent().getSerializableExtra(PublishPost.class.getSimpleName()), (ArrayList<ValidationSchema.Rule>) getIntent().getSerializableExtra("failed_rules"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding with BIND_AUTO_CREATE creates the service if needed; the connection arrives
        // asynchronously through mConnection.
        uploadIntent = new Intent(this, TwitterThreadUploadService.class);
        serviceBound = bindService(uploadIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        // Unbinding before super.onStop pairs each bind from onStart with one unbind.
        unbindUploadService();
        super.onStop();
    }

    private void unbindUploadService() {
        if (serviceBound) {
            unbindService(mConnection);
            serviceBound = false;
        }
    }

    @Override
    public void initializeViews() {
        initializeFragmentManager();
    }

    /**
     * Repeated calls keep the first support FragmentManager.
     */
    public final void initializeFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_review;
    }

    @Override
    public void showReviewScreen(PublishPost post, ValidationSchema.Rule rule) {
        Timber.d("Show Review Screen: %s, %s", rule.getPlatform(), rule.getComponent());

        ReviewCaptionFragment reviewCaptionFragment;

        // Only TEXT rules, and LINK rules whose error code is LINK_EDGE_CASE, get an editor; any
        // other component or link error leaves the container unchanged.
        switch (rule.getComponent()) {
            case TEXT:
                reviewCaptionFragment = ReviewCaptionFragment.newInstance(post, rule);
                // replace swaps out whichever editor is currently shown, so each new rule takes
                // the previous rule's place with the slide animation.
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.publish_fragment_slide_in,
                                R.anim.v2_prescr_slide_out)
                        .replace(R.id.review_container, reviewCaptionFragment, ReviewCaptionFragment.class.toString())
                        .commit();
                break;

            case LINK:
                // equals is called on the stored code, so a LINK rule that reaches here needs a
                // validation error with a non-null code.
                if(rule.getValidationError().getCode().equals(ValidationSchema.Rule.ErrorCode.LINK_EDGE_CASE)) {
                    reviewCaptionFragment = ReviewCaptionFragment.newInstance(post, rule);
                    fragmentManager.beginTransaction()
                                    .setCustomAnimations(R.anim.publish_fragment_slide_in,
                                                        R.anim.v2_prescr_slide_out)
                            .replace(R.id.review_container, reviewCaptionFragment, ReviewCaptionFragment.class.toString())
                            .commit();
                }
                break;

        }
    }

    @Override
    public void setToolbarIconForPlatform(Platform platform) {
        platformIconView.setIcon(platform);
    }

    @OnClick(R.id.discard)
    public void onDiscardButtonClicked() {
        getPresenter().onDiscardButtonClicked();
    }

    @Override
    public void completeCurrentReview(Platform platform, PublishPost publishPost) {
        Timber.d("Close Current review");
        getPresenter().onCurrentReviewCompleted(platform, publishPost);
    }

    @Override
    public void onSecondaryToolbarOpened() {
        // Hiding the toolbar and setting the top padding to zero lets the container take over the
        // toolbar's space; onSecondaryToolbarClosed restores both.
        toolbar.setVisibility(View.GONE);
        reviewContainer.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onSecondaryToolbarClosed() {
        toolbar.setVisibility(View.VISIBLE);
        // getDimension converts the resource to pixels as a float, which is truncated to int for
        // setPadding.
        int toolbarHeightPx = (int) getResources().getDimension(R.dimen.v2_toolbar_height);
        reviewContainer.setPadding(0, toolbarHeightPx, 0, 0);
    }

    @Override
    public void uploadPost(PublishPost post) {
        // Looking the publisher up by tag first means a repeated call, or a publisher the
        // FragmentManager restored, does not add a second one.
        postPublisherFragment = (PostPublisherFragment) fragmentManager.findFragmentByTag(PostPublisherFragment.class.getSimpleName());
        // When isFragmentTransactionAllowed returns false, nothing is added and the request is
        // dropped.
        if (postPublisherFragment == null && isFragmentTransactionAllowed()) {
            postPublisherFragment = PostPublisherFragment.newInstance(post);
            // add rather than replace places the publisher over the current editor in the same
            // container.
            fragmentManager.beginTransaction()
                    .add(R.id.review_container, postPublisherFragment, PostPublisherFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public void completeReviewProcess(PublishPost publishPost, String parentId) {
        // The caller reads the result back under publish_post and group_id.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("publish_post", publishPost);
        returnIntent.putExtra("group_id", parentId);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    @Override
    public void cancelReviewProcess() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void showDiscardWarning() {
        // An existing dialog is reused; onDialogDismiss clears the field, so the next call after a
        // dismissal builds a fresh one.
        if (discardReviewWarningDialog == null) {
            discardReviewWarningDialog = MultipleButtonsDialogFragment.getInstance(
                    getString(R.string.review_discard_warning_title),
                    getString(R.string.review_discard_warning_description),
                    getString(R.string.review_discard_warning_cta_positive),
                    getString(R.string.review_discard_warning_cta_negative),
                    R.drawable.v2_dialog_button_red_solid_drawable,
                    R.drawable.v2_dialog_button_gray_hollow_drawable,
                    ContextCompat.getColor(this, R.color.popup_dialog_gray_button_hollow)
            );

            discardReviewWarningDialog.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
                @Override
                public void onPositiveButtonClicked(MultipleButtonsDialogFragment multipleButtonsDialogFragment) {
                    multipleButtonsDialogFragment.dismiss();
                    // Only the positive button reaches the presenter; the negative button just
                    // closes the dialog.
                    getPresenter().onDiscardReviewConfirmed();
                }

                @Override
                public void onNegativeButtonClicked(MultipleButtonsDialogFragment multipleButtonsDialogFragment) {
                    multipleButtonsDialogFragment.dismiss();
                }

                @Override
                public void onDialogDismiss(MultipleButtonsDialogFragment multipleButtonsDialogFragment) {
                    discardReviewWarningDialog = null;
                }
            });
        }

        discardReviewWarningDialog.show(getSupportFragmentManager(), getClass().getName());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key does nothing by itself, and what it
        // does is left to the presenter.
        getPresenter().onBackButtonPressed();
    }

    @Override
    public void onPostPublishSuccess(PublishPost publishPost, String groupId) {
        getPresenter().onPostPublishSuccess(publishPost, groupId);
    }

    @Override
    public void onPostPublishFailure(PublishPostPublisher.PublishError publishError, ErrorVo errorVo) {
        getPresenter().onPostPublishFailure(publishError, errorVo);
    }

    @Override
    public void onPostPublishCompleted() {
        getPresenter().onPostPublishCompleted();
    }

    @Override
    public void dismissPublisher() {
        // This uses the same tag lookup as uploadPost, so only a publisher that is attached gets
        // removed.
        postPublisherFragment = (PostPublisherFragment) fragmentManager.findFragmentByTag(PostPublisherFragment.class.getSimpleName());
        if (postPublisherFragment != null && isFragmentTransactionAllowed()) {
            fragmentManager
                    .beginTransaction()
                    .remove(postPublisherFragment).commit();
        }
    }

    @Override
    public void updateDocumentObjectInPost(PublishPost publishPost) {
    }

    @Override
    public void updatePostForInstagramPosting(PublishPost publishPost) {

    }

    @Override
    public void removeLocalMediaFromThreadView() {

    }

    @Override
    public void uploadVideosForTwitterThreadPost(PublishPost twitterThreadPost, List<PostVideo> postVideo) {
        // An empty video list starts nothing. Otherwise the service is started as well as bound,
        // so it keeps running until stopService in onOperationCompleted or onFailedToUpload.
        if (postVideo.size() > 0) {
            uploadIntent.putExtra("COMPOSE_TYPE", TwitterThreadUploadService.UploadServiceType.TWITTER_THREAD_POST);
            // The cast requires the caller's list to be Serializable, as an ArrayList is.
            uploadIntent.putExtra("postVideo", (Serializable)postVideo);
            uploadIntent.putExtra("twitterThreadPost", twitterThreadPost);
            startService(uploadIntent);
        }
    }

    @Override
    public void updatePostForThreadContainer() {

    }

    @Override
    public void uploadDocument(PublishPost post, List<PostDocumentMeta> postDocument) {
    }

    /**
     * Shows a cancelable alert with centred text and one OK button, which only dismisses the
     * dialog.
     */
    public final void showCFErrorDialog(String title, String message) {
        new CFAlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setTextGravity(Gravity.CENTER)
                .addButton(getString(R.string.okay_button_text),
                        ContextCompat.getColor(this, R.color.white),
                        ContextCompat.getColor(this, R.color.v2_primary_red),
                        CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.CENTER,
                        (dialog, which) -> dialog.dismiss())
                .show();
    }


    @Override
    public void onOperationProgress(int progress) {
        // The publisher stored by the last uploadPost, dismissPublisher or onOperationCompleted
        // call receives the progress, so that field must be set before progress arrives.
        postPublisherFragment.updatePostPublishProgress(progress);
    }

    @Override
    public void onOperationCompleted(PublishPost publishPost) {
        // A service that is both bound and started stops only once both are released, so it is
        // unbound here and then stopped.
        unbindUploadService();
        stopService(uploadIntent);
        // The publisher that asked for the upload is still in the container under the same tag,
        // so it is replaced without a lookup.
        if (isFragmentTransactionAllowed()) {
            // The post is marked unpublished before a new publisher is built from it; when
            // transactions are not allowed the service is still stopped, but no new publisher is
            // shown.
            publishPost.setPublished(false);
            postPublisherFragment = PostPublisherFragment.newInstance(publishPost);
            fragmentManager.beginTransaction()
                    .replace(R.id.review_container, postPublisherFragment, PostPublisherFragment.class.getSimpleName())
                    .commit();
        }

    }

    @Override
    public void onFailedToUpload(String error) {
        unbindUploadService();
        stopService(uploadIntent);
        // No publisher may exist yet, hence the null check; the error dialog then shows with an
        // empty title and the service's message.
        if (postPublisherFragment != null) {
            postPublisherFragment.dismiss();
        }
        showCFErrorDialog("", error);
    }
}
