/*
 * Drives one caption review step: it holds the post being edited and the single rule it must
 * satisfy, and pushes the post details and link preview to the view on attach. Every caption edit
 * is revalidated through ReviewValidator. The results come back through onSuccess and onFailure,
 * which either toggle the CTA and caption error or, after the user presses the CTA, hand the
 * edited post back with completeCurrentReview. Hashtag suggestions are fetched through
 * FetchHashtagsInteractor, cached in suggestedHashtags and shown filtered against tags already in
 * the caption. Mention suggestions are supplied from outside through the mention callbacks.
 */
package com.synora.android.shared.publish.review.presenter;

import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.interactor.FetchHashtagsInteractor;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.twitter.twittertext.Extractor;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.core.model.Link;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.publish.review.validator.ReviewValidator;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.mentions.MentionUserVo;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ReviewCaptionPresenter
        extends BaseFragmentPresenter<ReviewCaptionPresenter.View>
        implements ReviewValidator.Callback, FetchHashtagsInteractor.Callback {

    /**
     * Post under review; its text is overwritten on every caption edit, and it is the post passed
     * to completeCurrentReview.
     */
    public PublishPost post;
    /**
     * Supplies the platform, the length limits, the error message shown on attach and the
     * component that chooses the link layout.
     */
    public ValidationSchema.Rule rule;
    public ReviewValidator reviewValidator;
    public Extractor entityExtractor;
    public FetchHashtagsInteractor fetchHashtagsInteractor;
    public List<Hashtag> suggestedHashtags;
    public List<MentionUserVo> suggestedMentions;
    /**
     * Set only by onReviewMainCtaClicked and cleared by onFailure, so a passing validation
     * completes the review only after the user asked for it; ordinary edits just re-enable the
     * CTA.
     */
    public boolean isAttemptToCompleteReview;
    /**
     * Set by onFetchHashtagsInProgress and cleared by both fetch callbacks; onPostCaptionUpdated
     * checks it so that typing '#' while a request runs starts no second fetch.
     */
    public boolean fetchingHashtagsInProgress = false;

    public interface View extends BasePresenter.View {
        void displayPostDetails(PublishPost post);
        void setUserAccountForMentions(String authUid);
        void updatePostCaptionCharacterCount(String count);
        void disableReviewCta();
        void enableReviewCta();
        void showCaptionLengthError(ValidationSchema.Limit limit, int textLength);
        void hideCaptionLengthError();
        void completeCurrentReview(Platform platform, PublishPost post);
        void hideKeyboard();
        void showHashtagSuggestions(List<Hashtag> stringList);
        void updateSuggestionCount(int count);
        void addTextToPostCaption(String text);
        void closeSuggestionsView();
        void displayErrorMessage(String error);
        void showMentionsList(List<MentionUserVo> mentionUserVoList);
        boolean isSuggestionsViewVisible();
        void updateMentionPriority(MentionUserVo mentionUserVo);
        void showPostLinkDetailsCollapsed(String linkUrl);
        void hidePostLinkDetailsCollapsed();
        void showPostLinkDetailsExpanded(Link linkDetails);
        void hidePostLinkDetailsExpanded();
        void setTextPlaceholder(String text);
        void showSuggestionsLoadingState();
        void hideSuggestionsLoadingState();
    }

    public ReviewCaptionPresenter() {
        this.reviewValidator = new ReviewValidator(this);
        this.entityExtractor = new Extractor();
        this.suggestedHashtags = new ArrayList<>();
        this.suggestedMentions = new ArrayList<>();
    }

    /**
     * Starts a hashtag fetch at construction so suggestions can already be cached when the user
     * first types '#'. Both post and rule must be non-null, since fetchHashtags reads both.
     */
    public ReviewCaptionPresenter(PublishPost post, ValidationSchema.Rule rule) {
        this();

        this.post = post;
        this.rule = rule;

        fetchHashtags();
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);

        // Requires a rule carrying a validation error and a post with at least one auth uid,
        // because get(0) throws on an empty list.
        getView().displayErrorMessage(rule.getValidationError().getMessage());
        getView().displayPostDetails(post);
        getView().setUserAccountForMentions(post.getAuthUids().get(0));

        // For LINK rules, a post with local images shows only the compact link URL, while a post
        // without images shows the full link details; all other rules hide both link views.
        if (rule.getComponent().equals(ValidationSchema.Rule.Component.LINK)) {
            // show post link details
            if (post.getLocalImages() != null && post.getLocalImages().size() > 0) {
                getView().showPostLinkDetailsCollapsed(post.getLink().getUrl());
                getView().hidePostLinkDetailsExpanded();
            } else {
                getView().showPostLinkDetailsExpanded(post.getLink());
                getView().hidePostLinkDetailsCollapsed();
            }
            getView().setTextPlaceholder("Say something specifically for Facebook...");
        } else {
            getView().hidePostLinkDetailsExpanded();
            getView().hidePostLinkDetailsCollapsed();
        }

    }

    public void onPostCaptionUpdated(String text) {
        post.setText(text);

        // Suggestions open only when the last character is '#', e.g. 'Hello #' triggers them but
        // 'Hello #a' does not; the length check skips empty text.
        if (text.length() > 0 && text.charAt(text.length()-1) ==  '#' ) {
            // If suggestions already available - just display them from cache instead of doing an API call
            if (suggestedHashtags != null && suggestedHashtags.size() > 0) {
                if (isViewAttached()) {
                    getView().showHashtagSuggestions(getFilteredHashtags());
                    getView().updateSuggestionCount(PublishPostUtil.getHashtags(post).size());
                }

            } else { // if not - make an API call to fetch those
                // A fetch starts only if none is running and the post has auth uids; the loader is
                // shown either way and is hidden by onFetchHashtagsSuccess.
                if (!fetchingHashtagsInProgress && post.getAuthUids().size() != 0)
                    fetchHashtags();
                // show suggestions loader
                if (isViewAttached()) {
                    getView().updateSuggestionCount(PublishPostUtil.getHashtags(post).size());
                    getView().showSuggestionsLoadingState();
                }
            }
        }

        if (isViewAttached()) {
            getView().updatePostCaptionCharacterCount(calculateTextLength());
        }
        // Validation runs after every edit so that the CTA state and the caption error follow the
        // current text.
        validateTextForPlatform(rule.getPlatform());
    }

    /**
     * Returns the length itself while it lies inside the rule's limits; otherwise returns the
     * characters left before max, which is negative past it. With min 1 and max 280: 100 gives
     * '100', 300 gives '-20' and 0 gives '280'.
     */
    public final String calculateTextLength() {
        int textLength = PublishPostUtil.getTweetLength(post);
        if (textLength >= rule.getLimit().getMin() && textLength <= rule.getLimit().getMax()) {
            return String.valueOf(textLength);
        } else {
            return String.valueOf(rule.getLimit().getMax() - textLength);
        }
    }

    public final void validateTextForPlatform(Platform platform) {
        reviewValidator.validateForPlatformAndComponent(post, platform, ValidationSchema.Rule.Component.TEXT);
    }

    public void onReviewMainCtaClicked() {
        getView().hideKeyboard();

        // The flag is set before validating so that a pass in onSuccess completes the review
        // instead of only re-enabling the CTA.
        isAttemptToCompleteReview = true;
        reviewValidator.validateForPlatformAndComponent(post, rule.getPlatform(), ValidationSchema.Rule.Component.TEXT);
    }

    @Override
    public void onSuccess(ValidationSchema.Rule.Component component) {
        Timber.d("Review text validation succeeded");
        if (isViewAttached()) {
            if (isAttemptToCompleteReview) {
                // Complete the review only if user has clicked on it
                getView().hideKeyboard();
                getView().completeCurrentReview(rule.getPlatform(), post);
            } else {
                // else enable the CTA and clear the validation error
                getView().enableReviewCta();
                onReviewValidationSucceeded();
            }
        }
    }

    @Override
    public void onFailure(ValidationSchema.Rule.Component component, List<ValidationSchema.Rule> rules) {
        Timber.d("Review text validation failed");
        if (isViewAttached()) {
            onReviewValidationFailed(rules);
            getView().disableReviewCta();
        }
        // Cleared even with no view attached, so that a later passing edit does not complete the
        // review by itself.
        isAttemptToCompleteReview = false;
    }

    /**
     * Acts only on CAPTION_LENGTH rules and ignores all other types. The error is shown only when
     * the length exceeds max. A failure with the length at or below max is logged together with
     * the caption, and then logged again as an IllegalStateException.
     */
    public final void onReviewValidationFailed(List<ValidationSchema.Rule> rules) {
        if (isViewAttached()) {
            for (ValidationSchema.Rule rule : rules) {
                switch (rule.getType()) {
                    case CAPTION_LENGTH:
                        if (PublishPostUtil.getTweetLength(post) > rule.getLimit().getMax()) {
                            // show caption length error
                            getView().showCaptionLengthError(rule.getLimit(), PublishPostUtil.getTweetLength(post));
                        } else {
                            Timber.i("Nothing to highlight in the caption - platform: %s, limits: %d, %d, Caption: %s",
                                    rule.getPlatform().getValue(), rule.getLimit().getMin(), rule.getLimit().getMax(), post.getText());
                            Timber.e(new IllegalStateException("Caption length invalid"));
                        }
                        break;
                }
            }
        }
    }

    public final void onReviewValidationSucceeded() {
        if(isViewAttached()) {
            getView().hideCaptionLengthError();
        }
    }

    /**
     * Creates the interactor on first use and reuses it afterwards. It sends the current caption
     * and only those auth uids that PublishPostUtil selects for the rule's platform.
     */
    public final void fetchHashtags() {
        if (fetchHashtagsInteractor == null) {
            fetchHashtagsInteractor = new FetchHashtagsInteractor(this);
        }
        fetchHashtagsInteractor.fetch(PublishPostUtil.getAuthUidsForPlatform(post.getAuthUids(), rule.getPlatform()), post.getText());
    }

    @Override
    public void onFetchHashtagsSuccess(List<Hashtag> hashtags) {
        // The cache is replaced even if the view is gone, so later '#' edits or picker clicks
        // reuse it without another request; the list is pushed to the view only while the
        // suggestions panel is visible.
        suggestedHashtags = hashtags;
        fetchingHashtagsInProgress = false;
        // if Review Screen still open - show suggestions UI
        if (isViewAttached() && getView().isSuggestionsViewVisible()) {
            getView().hideSuggestionsLoadingState();
            getView().showHashtagSuggestions(getFilteredHashtags());
        }
    }

    @Override
    public void onFetchHashtagsFailure(int responseCode, ErrorVo errorVo) {
        fetchingHashtagsInProgress = false;
    }

    @Override
    public void onFetchHashtagsInProgress() {
        fetchingHashtagsInProgress = true;
    }

    /**
     * suggestedHashtags must not be null here. An empty cache triggers a fetch and shows the
     * loader, while a filled cache is shown filtered; the count of caption hashtags is updated in
     * both cases.
     */
    public void onHashtagPickerClicked() {
        // if suggestions are not available yet - show suggestions loading state
        if (suggestedHashtags.size() == 0) {
            fetchHashtags();
            getView().showSuggestionsLoadingState();
        } else {
            getView().showHashtagSuggestions(getFilteredHashtags());
        }
        getView().updateSuggestionCount(PublishPostUtil.getHashtags(post).size());
    }

    public void onHashtagPicked(String hashtag) {
        getView().addTextToPostCaption(hashtag);
        getView().updateSuggestionCount(PublishPostUtil.getHashtags(post).size());
    }

    public void onSuggestionsCloseClicked() {
        getView().closeSuggestionsView();
    }

    /**
     * The loader is hidden on every result, but the list is shown only when it has entries.
     */
    public void onMentionsFetched(List<MentionUserVo> mentionUserVoList) {
        suggestedMentions = mentionUserVoList;
        if (isViewAttached()) {
            getView().hideSuggestionsLoadingState();
        }
        if (suggestedMentions.size() > 0 && isViewAttached()) {
            getView().showMentionsList(mentionUserVoList);
        }
    }

    public void onMakeMentionsVisible() {
        if (suggestedMentions.size() > 0 && isViewAttached()) {
            getView().showMentionsList(suggestedMentions);
        }
    }

    public void onMakeMentionsInvisible() {
        if (isViewAttached()) {
            getView().closeSuggestionsView();
        }
    }

    public void onLoadingMentionsStarted() {
        // Resetting the cache keeps onMakeMentionsVisible from showing mentions from an earlier
        // query while the new one loads.
        suggestedMentions = new ArrayList<>();
        if (isViewAttached()) {
            getView().showSuggestionsLoadingState();
        }
    }

    public void onLoadingMentionsFailed() {
        if (isViewAttached()) {
            getView().closeSuggestionsView();
        }
    }

    public void onMentionPicked(MentionUserVo mentionUserVo) {
        if (isViewAttached()) {
            getView().updateMentionPriority(mentionUserVo);
            getView().addTextToPostCaption(StringUtil.formatUsername(mentionUserVo.getScreenName()));
            onMakeMentionsInvisible();
        }
    }

    /**
     * Copies the cached suggestions and drops those whose tag already appears in the caption, e.g.
     * suggestions a, b, c with b in the caption give a, c. The loop walks the original list and
     * removes only from the copy, so the list being iterated is never modified.
     */
    public final List<Hashtag> getFilteredHashtags() {
        List<Hashtag> filteredHashtags = new ArrayList<>(suggestedHashtags);
        List<String> hashtags = PublishPostUtil.getHashtags(post);
        for (Hashtag hashtagData : suggestedHashtags) {
            if (hashtags.contains(hashtagData.getTag())) {
                filteredHashtags.remove(hashtagData);
            }
        }
        return filteredHashtags;
    }


}
