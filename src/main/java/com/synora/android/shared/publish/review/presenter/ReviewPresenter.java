/*
 * Walks the user through the failed validation rules one at a time, showing a review screen for
 * each rule and keeping the edited text per platform in platformPublishPostMap. Each step builds a
 * new post from the original, using either the platform's stored text or, for LINK rules, the link
 * and images. onCurrentReviewCompleted stores the result and advances currentReviewIndex. After
 * the last rule, the stored options are merged into the post, which is then returned as a draft or
 * uploaded. Conversations of type INSTAGRAM_POST upload right after the first review.
 */
package com.synora.android.shared.publish.review.presenter;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.interactor.PublishPostPublisher;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.models.action.BaseAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ReviewPresenter extends BaseActivityPresenter<ReviewPresenter.View> {

    public PublishPost post;
    /**
     * Rules to review, taken in list order; the list must hold at least one entry before
     * attachView, which starts with the first.
     */
    public ArrayList<ValidationSchema.Rule> failedRules;
    /**
     * Index into failedRules of the rule on screen; it is reset to 0 on attach and advanced only
     * in onCurrentReviewCompleted.
     */
    public int currentReviewIndex;
    /**
     * Stays empty until onPostPublishSuccess stores the group id it receives;
     * onPostPublishCompleted passes along whatever value it holds at that moment.
     */
    public String groupId = "";

    /**
     * Options keyed by Platform, seeded from the post's network options and updated with each
     * reviewed text; read when the post is assembled for publishing.
     */
    public Map<Platform, PublishPost.PlatformOption> platformPublishPostMap;

    public interface View extends BasePresenter.View {
        void initializeViews();
        void setToolbarIconForPlatform(Platform platform);
        void showReviewScreen(PublishPost post, ValidationSchema.Rule rule);
        void uploadPost(PublishPost post);
        void completeReviewProcess(PublishPost post, String groupId);
        void showDiscardWarning();
        void cancelReviewProcess();
    }

    public ReviewPresenter() {
        platformPublishPostMap = new HashMap<>();
    }

    public ReviewPresenter(PublishPost post,
                           ArrayList<ValidationSchema.Rule> failedRules) {
        this();
        this.post = post;
        this.failedRules = failedRules;

        // A post without network options starts with an empty map, which fills only as reviews
        // complete.
        if (post.getNetworkOptions() != null) {
            initializePlatformOptionsMap();
        }
    }

    /**
     * Maps each network-option key to its Platform and stores that option; keys without a case
     * here stay out of the map.
     */
    public final void initializePlatformOptionsMap() {
        for (PublishPost.PlatformOptionKey key : post.getNetworkOptions().keySet()) {
            switch (key) {
                case TWITTER_OPTIONS:
                    platformPublishPostMap.put(Platform.TWITTER,
                            post.getNetworkOptions().get(PublishPost.PlatformOptionKey.TWITTER_OPTIONS));
                    break;
                case INSTAGRAM_OPTIONS:
                    platformPublishPostMap.put(Platform.INSTAGRAM,
                            post.getNetworkOptions().get(PublishPost.PlatformOptionKey.INSTAGRAM_OPTIONS));
                    break;
                case FACEBOOK_OPTIONS:
                    platformPublishPostMap.put(Platform.FACEBOOK,
                            post.getNetworkOptions().get(PublishPost.PlatformOptionKey.FACEBOOK_OPTIONS));
                    break;
                case FACEBOOK_PAGE_OPTIONS:
                    platformPublishPostMap.put(Platform.FACEBOOK_PAGE,
                            post.getNetworkOptions().get(PublishPost.PlatformOptionKey.FACEBOOK_PAGE_OPTIONS));
                    break;
                case FACEBOOK_GROUP_OPTIONS:
                    platformPublishPostMap.put(Platform.FACEBOOK_GROUP,
                            post.getNetworkOptions().get(PublishPost.PlatformOptionKey.FACEBOOK_GROUP_OPTIONS));
                    break;
                case PINTEREST_OPTIONS:
                    platformPublishPostMap.put(Platform.PINTEREST,
                            post.getNetworkOptions().get(PublishPost.PlatformOptionKey.PINTEREST_OPTIONS));
                    break;
                case LINKEDIN_OPTIONS:
                    platformPublishPostMap.put(Platform.LINKEDIN,
                            post.getNetworkOptions().get(PublishPost.PlatformOptionKey.LINKEDIN_OPTIONS));
                    break;
                case LINKEDIN_COMPANY_OPTIONS:
                    platformPublishPostMap.put(Platform.LINKEDIN_COMPANY,
                            post.getNetworkOptions().get(PublishPost.PlatformOptionKey.LINKEDIN_COMPANY_OPTIONS));
                    break;
            }

        }
    }

    @Override
    public void attachView(View view) {
        Timber.d("ReviewPresenter attachView failedRulesCount: %s", String.valueOf(failedRules.size()));
        super.attachView(view);
        getView().initializeViews();

        currentReviewIndex = 0;
        startReview(failedRules.get(0));
    }

    public final void startReview(ValidationSchema.Rule rule) {
        Timber.d("ReviewPresenter startReview failedRulesCount: %s, ruleId: %s", String.valueOf(failedRules.size()), String.valueOf(rule.getId()));
        Timber.d("Start Review for platform: %s", rule.getPlatform());

        if (isViewAttached()) {
            getView().setToolbarIconForPlatform(rule.getPlatform());
        }

        // Platform options map
        PublishPost.PlatformOption platformOption;
        // A stored option with no text receives the post's text, and that change stays in the map.
        // A platform with no stored option gets a new one that serves only this screen and is not
        // stored.
        if (platformPublishPostMap.containsKey(rule.getPlatform())) {
            platformOption = platformPublishPostMap.get(rule.getPlatform());
            if (platformOption.getText() == null) {
                platformOption.setText(post.getText());
            }
        } else {
            platformOption = new PublishPost.PlatformOption();
            platformOption.setText(post.getText());
        }

        // The screen edits a new post rather than the original. It carries the auth uids plus
        // either the link and images with empty text for LINK rules, or the platform's text
        // otherwise.
        PublishPost postForReview = PublishPost.newInstance();
        postForReview.setAuthUids(post.getAuthUids());
        if (rule.getComponent().equals(ValidationSchema.Rule.Component.LINK)) {
            postForReview.setLink(post.getLink());
            postForReview.setText("");
            postForReview.setLocalImages(post.getLocalImages());
        } else {
            postForReview.setText(platformOption.getText());
        }

        // show review screen
        if (isViewAttached()) {
            getView().showReviewScreen(postForReview, rule);
        }
    }

    public void onCurrentReviewCompleted(Platform platform, PublishPost post) {
        // store post text into platform map
        if (platformPublishPostMap.containsKey(platform)) {
            platformPublishPostMap.get(platform).setText(post.getText());
        } else {
            PublishPost.PlatformOption platformOption = new PublishPost.PlatformOption();
            platformOption.setText(post.getText());
            platformPublishPostMap.put(platform, platformOption);
        }

        // For an INSTAGRAM_POST conversation, the reviewed text goes straight into the original
        // post, which is uploaded without checking any remaining rules.
        if(this.post.getConversation() != null && this.post.getConversation().getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST) {
            this.post.setText(post.getText());
            if (isViewAttached()) {
                getView().uploadPost(this.post);
            }
        } else {
            // Moves on while rules remain: with 3 failed rules, completing index 0 and 1 starts
            // reviews 1 and 2, and completing index 2 proceeds to publishing.
            if (currentReviewIndex < failedRules.size() - 1) {
                currentReviewIndex++;
                Timber.d("ReviewPresenter currentReviewCompleted, starting new Review. failedRulesCount: %s", String.valueOf(failedRules.size()));
                startReview(failedRules.get(currentReviewIndex));
            } else {
                Timber.d("Publishing the post.");

                preparePostForPublish();
                // In draft compose mode, the post is handed back with an empty group id instead of
                // being uploaded.
                if (PublishPostUtil.isInDraftComposeMode(this.post)) {
                    if (isViewAttached()) {
                        preparePostForTailoring();
                        getView().completeReviewProcess(this.post, "");
                    }
                } else {
                    if (isViewAttached()) {
                        getView().uploadPost(this.post);
                    }
                }
            }
        }
    }

    /**
     * Copies each non-empty stored text, trimmed, into the post's main text. When several
     * platforms hold text, the one visited last in the HashMap's iteration order remains.
     */
    public final void preparePostForTailoring() {
        for (Platform key : platformPublishPostMap.keySet()) {
            PublishPost.PlatformOption platformOption = platformPublishPostMap.get(key);
            if (platformOption.getText() != null && !platformOption.getText().isEmpty()) {
                post.setText(platformOption.getText().trim());
            }
        }
    }

    /**
     * Applies each stored option to the post through PublishPostUtil. Only TWITTER, INSTAGRAM,
     * FACEBOOK, PINTEREST and LINKEDIN have cases, so options stored for other platforms are not
     * applied here.
     */
    public final void preparePostForPublish() {
        for (Platform key : platformPublishPostMap.keySet()) {
            switch (key) {
                case TWITTER:
                    PublishPostUtil.addTwitterOptionsToPost(post, platformPublishPostMap.get(key));
                    break;
                case INSTAGRAM:
                    PublishPostUtil.addInstagramOptionsToPost(post, platformPublishPostMap.get(key));
                    break;
                case FACEBOOK:
                    PublishPostUtil.addFacebookLinkOptionsToPublishPost(post, platformPublishPostMap.get(key));
                    break;
                case PINTEREST:
                    PublishPostUtil.addPinterestOptionsToPost(post, platformPublishPostMap.get(key));
                    break;
                case LINKEDIN:
                    // The helper copies the post's text into the options, so the reviewed text is
                    // put back after it.
                    String linkedinText = platformPublishPostMap.get(key).getText();
                    PublishPostUtil.addLinkedinOptionsToPost(post, platformPublishPostMap.get(key));
                    platformPublishPostMap.get(key).setText(linkedinText);
                    break;
            }
        }
    }

    /**
     * Only records the group id; the view learns that the process is done in
     * onPostPublishCompleted.
     */
    public void onPostPublishSuccess(PublishPost post, String groupId) {
        Timber.d("OnPublishSuccess");
        this.groupId = groupId;
    }

    public void onPostPublishFailure(PublishPostPublisher.PublishError publishError, ErrorVo errorVo) {
        Timber.d("OnPublishFailure");
    }

    @Override
    public void onActionClicked(BaseAction action) {
        // Records the action for analytics before the base presenter handles it.
        Synora.getInstance().getAnalyticsServiceUtil().addPublishFeatureToBahubaliActionAnalytics(action);
        super.onActionClicked(action);
    }

    public void onPostPublishCompleted() {
        if (isViewAttached()) {
            getView().completeReviewProcess(post, groupId);
        }
    }

    /**
     * Discard and back both just ask for confirmation; the review is cancelled only in
     * onDiscardReviewConfirmed.
     */
    public void onDiscardButtonClicked() {
        getView().showDiscardWarning();
    }

    public void onDiscardReviewConfirmed() {
        getView().cancelReviewProcess();
    }

    public void onBackButtonPressed() {
        getView().showDiscardWarning();
    }
}
