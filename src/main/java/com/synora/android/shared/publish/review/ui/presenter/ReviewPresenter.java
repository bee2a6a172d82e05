/*
 * Runs the older review flow. Attaching the view starts the first failed rule, and each completed
 * step records its caption under the rule's platform before moving to the next rule or, after the
 * last one, publishing. Each step works on a fresh PublishPost holding the accounts for that
 * platform, the link preview, and either the caption already recorded for that platform or the
 * original text. Publishing writes each recorded caption into the matching network options and a
 * platform-less rule's caption into the main text. It then hands the post to PublishPostPublisher,
 * whose callbacks drive the upload progress view.
 */
package com.synora.android.shared.publish.review.ui.presenter;

import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.publish.PublishPostPublisher;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.model.ValidationSchema;
import com.synora.android.shared.vo.auth.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The older review screen: walks the failed review rules one by one, keeps the caption the user
 * wrote for each platform, and then publishes the post with those captions as network options.
 */
public class ReviewPresenter extends MvpPresenter<ReviewPresenter.View> implements PublishPostPublisher.Callback {

    private PublishPost post;
    /**
     * Must hold at least one rule when the view attaches, since the review starts at index 0.
     */
    private ArrayList<ValidationSchema.Rule> failedRules;
    private int currentReviewIndex;
    /**
     * Keyed by the rule's platform, with null for rules without one. A later step for the same
     * platform overwrites the earlier caption.
     */
    private Map<Platform, String> platformTexts;
    private PublishPostPublisher publisher;

    public interface View {
        void initializeViews();
        void showReviewScreen(PublishPost postToReView, ValidationSchema.Rule failedRule);
        void setToolbarIconForPlatform(Platform platform);
        void showPostUploadProgressView();
        void hidePostUploadProgressView();
        void setPostUploadProgress(int progress);
        void showPostUploadSuccess();
        void completeReviewProcess();
        void cancelReviewProcess();
        void showDiscardWarning();
    }

    public ReviewPresenter(PublishPost post, ArrayList<ValidationSchema.Rule> failedRules) {
        this.post = post;
        this.failedRules = failedRules;
        this.platformTexts = new HashMap<>();
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        getView().initializeViews();
        // Re-attaching restarts from the first rule. Captions already recorded are kept and become
        // those steps' starting text.
        currentReviewIndex = 0;
        startReview(failedRules.get(currentReviewIndex));
    }

    private void startReview(ValidationSchema.Rule rule) {
        Timber.d("Start Review for platform: %s", rule.getPlatform());
        PublishPost postForReview = PublishPost.newInstance();
        // A rule without a platform reviews the post with all of its accounts.
        postForReview.setAuthUids(rule.getPlatform() == null ? post.getAuthUids() : post.getAuthUidsForPlatform(rule.getPlatform()));
        postForReview.setLinkPreviewData(post.getLinkPreviewData());
        postForReview.setText(platformTexts.containsKey(rule.getPlatform()) ? platformTexts.get(rule.getPlatform()) : post.getText());
        if (isViewAttached()) {
            getView().setToolbarIconForPlatform(rule.getPlatform());
            getView().showReviewScreen(postForReview, rule);
        }
    }

    public void onCurrentReviewCompleted(Platform platform, PublishPost reviewedPost) {
        platformTexts.put(platform, reviewedPost.getText());
        // Example with three rules: completing index 0 or 1 moves on, and completing index 2 (size
        // minus 1) publishes.
        if (currentReviewIndex < failedRules.size() - 1) {
            currentReviewIndex++;
            startReview(failedRules.get(currentReviewIndex));
        } else {
            publishPost();
        }
    }

    private void publishPost() {
        // Existing network options are modified in place; otherwise a new map is started.
        Map<PublishPost.PlatformOptionKey, PublishPost.PlatformOption> networkOptions =
                post.getNetworkOptions() == null ? new HashMap<>() : post.getNetworkOptions();
        for (Platform platform : platformTexts.keySet()) {
            for (PublishPost.PlatformOptionKey key : getOptionKeys(platform)) {
                // Reuses an existing option so that its other settings survive; only its text is
                // overwritten.
                PublishPost.PlatformOption platformOption = networkOptions.containsKey(key) ? networkOptions.get(key) : new PublishPost.PlatformOption();
                platformOption.setText(platformTexts.get(platform));
                networkOptions.put(key, platformOption);
            }
        }
        // The null key holds the caption of a platform-less rule. getOptionKeys returns no keys
        // for it, so it only replaces the main text.
        if (platformTexts.containsKey(null)) {
            post.setText(platformTexts.get(null));
        }
        post.setNetworkOptions(networkOptions);
        if (isViewAttached()) {
            getView().showPostUploadProgressView();
        }
        // Each publish gets a new publisher, and onCancelPublishClicked cancels only the latest
        // one.
        publisher = new PublishPostPublisher(this, post);
        publisher.publish();
    }

    /**
     * A Facebook rule covers the profile, page and group accounts of the post.
     */
    private List<PublishPost.PlatformOptionKey> getOptionKeys(Platform platform) {
        List<PublishPost.PlatformOptionKey> keys = new ArrayList<>();
        if (platform == null) {
            return keys;
        }
        switch (platform) {
            case TWITTER:
                keys.add(PublishPost.PlatformOptionKey.twOptions);
                break;
            case INSTAGRAM:
                keys.add(PublishPost.PlatformOptionKey.inOptions);
                break;
            case FACEBOOK:
                keys.add(PublishPost.PlatformOptionKey.fbOptions);
                // Page and group options are filled from the Facebook caption only when those
                // platforms have no caption of their own. Because of this, no key is written twice
                // and HashMap order does not matter. Example: with FACEBOOK and FACEBOOK_PAGE
                // recorded, the Facebook caption fills fbOptions and fgOptions, and the page
                // caption fills fpOptions.
                if (!platformTexts.containsKey(Platform.FACEBOOK_PAGE)) {
                    keys.add(PublishPost.PlatformOptionKey.fpOptions);
                }
                if (!platformTexts.containsKey(Platform.FACEBOOK_GROUP)) {
                    keys.add(PublishPost.PlatformOptionKey.fgOptions);
                }
                break;
            case FACEBOOK_PAGE:
                keys.add(PublishPost.PlatformOptionKey.fpOptions);
                break;
            case FACEBOOK_GROUP:
                keys.add(PublishPost.PlatformOptionKey.fgOptions);
                break;
        }
        return keys;
    }

    @Override
    public void onPublishProgress(int percentage) {
        if (isViewAttached()) {
            getView().setPostUploadProgress(percentage);
        }
    }

    @Override
    public void onPublishSuccess() {
        if (isViewAttached()) {
            // Forces the bar to full before the success state, whatever the last progress report
            // was.
            getView().setPostUploadProgress(100);
            getView().showPostUploadSuccess();
        }
    }

    @Override
    public void onPublishFailure(PublishPostPublisher.PublishError error) {
        Timber.d("Review publish failed: %s", error);
        if (isViewAttached()) {
            // Failure only hides the progress view; the review stays open.
            getView().hidePostUploadProgressView();
        }
    }

    @Override
    public void onPublishCancelled() {
        if (isViewAttached()) {
            getView().hidePostUploadProgressView();
        }
    }

    public void onCancelPublishClicked() {
        if (publisher != null) {
            publisher.cancel();
        }
    }

    public void onPostPublishSuccessAnimationComplete() {
        if (isViewAttached()) {
            getView().completeReviewProcess();
        }
    }

    public void onDiscardButtonClicked() {
        if (isViewAttached()) {
            getView().showDiscardWarning();
        }
    }

    public void onDiscardReviewConfirmed() {
        if (isViewAttached()) {
            getView().cancelReviewProcess();
        }
    }

    public void onBackButtonPressed() {
        if (isViewAttached()) {
            getView().showDiscardWarning();
        }
    }
}
