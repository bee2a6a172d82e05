/*
 * Hosts the review step for a post that failed publish validation rules. It reads the post and the
 * failed-rule list from its launch Intent, gives them to a ReviewPresenter, and carries out that
 * presenter's View commands. Each rule the presenter asks to show opens a caption fragment in the
 * review container. Completed reviews, discard, back and upload-cancel events are passed back to
 * the presenter, which also drives the upload progress loader and finally tells the activity to
 * finish with RESULT_OK or RESULT_CANCELED.
 */
package com.synora.android.shared.publish.review.ui.activity;

import android.os.Bundle;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.core.view.MvpActivity;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.model.ValidationSchema;
import com.synora.android.shared.publish.review.ui.ReviewTextCallback;
import com.synora.android.shared.publish.review.ui.presenter.ReviewPresenter;
import com.synora.android.shared.publish.review.ui.fragment.ReviewCaptionFragment;
import com.synora.android.shared.publish.view.PublishProgressLoader;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.widget.TextViewPlus;
import com.synora.android.shared.widget.newPopupDialogs.MultipleButtonsDialogFragment;

import java.util.ArrayList;

import timber.log.Timber;

public class ReviewActivity extends MvpActivity implements ReviewTextCallback, ReviewPresenter.View {

    /**
     * The post is stored under PublishPost's simple class name and the rules under "failed_rules";
     * createPresenter reads both keys back and throws if either is missing.
     */
    public static Intent getCallingIntent(Context packageContext, PublishPost postToReView, ArrayList<ValidationSchema.Rule> rules) {
        Intent intent = new Intent(packageContext, ReviewActivity.class);
        intent.putExtra(PublishPost.class.getSimpleName(), postToReView);
        intent.putExtra("failed_rules", rules);
        return intent;
    }
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.review_container)
    protected FrameLayout reviewContainer;
    @Bind(R.id.platform_icon)
    protected ImageView platformIconView;
    @Bind(R.id.discard)
    protected TextViewPlus discardView;
    @Bind(R.id.progress_loader)
    protected PublishProgressLoader publishProgressLoader;
    /**
     * Assigned in createPresenter and used by every click and lifecycle forwarder below.
     */
    private ReviewPresenter presenter;
    private FragmentManager fragmentManager;
    /**
     * Kept while the warning is showing and reset to null in onDialogDismiss, so the next warning
     * builds a new dialog.
     */
    private MultipleButtonsDialogFragment discardReviewWarningDialog;

    @Override
    public int getLayoutResourceId() {
        return com.synora.android.R.layout.activity_post_review;
    }

    @Override
    public MvpPresenter createPresenter(Bundle savedInstanceState) {
        // A missing Intent or either missing extra is logged through Timber and then thrown as an
        // IllegalStateException, so the activity never runs without both.
        if (getIntent() == null
                || getIntent().getSerializableExtra(PublishPost.class.getSimpleName()) == null
                || getIntent().getSerializableExtra("failed_rules") == null) {
            IllegalStateException illegalStateException = new IllegalStateException("ReviewActivity " +
                    "cannot be initialized without a post or rule");
            Timber.e(illegalStateException);
            throw illegalStateException;
        }
        presenter = new ReviewPresenter((PublishPost) getIntent()
                .getSerializableExtra(PublishPost.class.getSimpleName()), (ArrayList<ValidationSchema.Rule>) getIntent().getSerializableExtra("failed_rules"));
        return presenter;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void initializeViews() {
        // showReviewScreen uses fragmentManager, so it depends on this method having run first.
        initializeFragmentManager();

        // Cancelling from the progress loader is handled by the presenter, not by the activity.
        publishProgressLoader.setOnCancelProgressClickedListener(new PublishProgressLoader.OnCancelProgressClickedListener() {
            @Override
            public void onCancelProgressClicked() {
                presenter.onCancelPublishClicked();
            }
        });
    }

    private void initializeFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
    }

    @OnClick(R.id.discard)
    protected void onDiscardButtonClicked() {
        presenter.onDiscardButtonClicked();
    }

    @Override
    public void showReviewScreen(PublishPost postToReView, ValidationSchema.Rule failedRule) {
        Timber.d("Show Review Screen: %s, %s", failedRule.getPlatform(), failedRule.getComponent());
        // TEXT and LINK both open a ReviewCaptionFragment, replacing whatever is in the container
        // under the same tag with a right-to-left slide. Any other component leaves the screen
        // unchanged.
        switch (failedRule.getComponent()) {
            case TEXT:
                ReviewCaptionFragment reviewCaptionFragment =
                        ReviewCaptionFragment.newInstance(postToReView, failedRule);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(com.synora.android.R.anim.review_slide_in_right, com.synora.android.R.anim.review_slide_out_left)
                        .replace(R.id.review_container, reviewCaptionFragment, ReviewCaptionFragment.class.toString())
                        .commit();
                break;
            case LINK:
                ReviewCaptionFragment reviewCaptionLinkFragment =
                        ReviewCaptionFragment.newInstance(postToReView, failedRule);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(com.synora.android.R.anim.review_slide_in_right, com.synora.android.R.anim.review_slide_out_left)
                        .replace(R.id.review_container, reviewCaptionLinkFragment, ReviewCaptionFragment.class.toString())
                        .commit();
                break;
        }
    }

    @Override
    public void setToolbarIconForPlatform(Platform platform) {
        // Twitter, Instagram and the three Facebook types each set an icon; any other platform
        // keeps the current icon.
        switch (platform) {
            case TWITTER:
                platformIconView.setImageResource(2130837852);
                break;
            case INSTAGRAM:
                platformIconView.setImageResource(2130837756);
                break;
            case FACEBOOK:
            case FACEBOOK_PAGE:
            case FACEBOOK_GROUP:
                platformIconView.setImageResource(2130837697);
                break;
        }
    }

    @Override
    public void completeCurrentReview(final Platform platform, final PublishPost postSelected) {
        Timber.d("Close Current review");
        // The presenter decides whether another failed rule is shown next or the review moves on.
        presenter.onCurrentReviewCompleted(platform, postSelected);
    }

    @Override
    public void onSecondaryToolbarOpened() {
        // Hiding the main toolbar and removing the top padding lets the content rise into the
        // space the toolbar used; onSecondaryToolbarClosed reverses both steps.
        toolbar.setVisibility(android.view.View.GONE);
        reviewContainer.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onSecondaryToolbarClosed() {
        toolbar.setVisibility(android.view.View.VISIBLE);
        reviewContainer.setPadding(0, (int) getResources().getDimension(2131231063), 0, 0);
    }

    @Override
    public void showPostUploadProgressView() {
        publishProgressLoader.setVisibility(android.view.View.VISIBLE);
        publishProgressLoader.startLoading();
    }

    @Override
    public void hidePostUploadProgressView() {
        publishProgressLoader.stopLoading();
    }

    @Override
    public void setPostUploadProgress(int progress) {
        publishProgressLoader.setProgress(progress);
    }

    @Override
    public void showPostUploadSuccess() {
        // A single 200 ms countdown with the tick interval equal to its length acts as a delay, so
        // onTick does no work. After 200 ms it shows the completed state and tells the presenter
        // the animation is done.
        new CountDownTimer(200, 200) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                publishProgressLoader.showPublishCompleted();
                presenter.onPostPublishSuccessAnimationComplete();
            }
        }.start();
    }

    @Override
    public void completeReviewProcess() {
        // RESULT_OK marks a finished review to the caller, while cancelReviewProcess reports
        // RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void cancelReviewProcess() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void showDiscardWarning() {
        // The dialog is built only when none is held. The positive button dismisses it and
        // confirms the discard with the presenter, and the negative button only dismisses it.
        if (discardReviewWarningDialog == null) {
            discardReviewWarningDialog = MultipleButtonsDialogFragment
                    .getInstance(getString(2131166407),
                            getString(2131166406),
                            getString(2131166405),
                            getString(2131166404)
                            , 2130838484, 2130838460, ContextCompat.getColor(this, 2131558849));
            discardReviewWarningDialog.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
                @Override
                public void onPositiveButtonClicked(MultipleButtonsDialogFragment dialog) {
                    dialog.dismiss();
                    presenter.onDiscardReviewConfirmed();
                }

                @Override
                public void onNegativeButtonClicked(MultipleButtonsDialogFragment dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDialogDismiss(MultipleButtonsDialogFragment dialog) {
                    discardReviewWarningDialog = null;

                }
            });
        }
        // The dialog is shown with the activity's class name as its fragment tag.
        discardReviewWarningDialog.show(getSupportFragmentManager(), this.getClass().getName());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key finishes the activity only if the presenter asks
        // for it.
        presenter.onBackButtonPressed();
    }
}
