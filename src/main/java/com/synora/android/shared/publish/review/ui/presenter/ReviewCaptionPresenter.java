/*
 * Drives the caption editing of one review step. Each edit writes the text into the post,
 * refreshes the character count and revalidates the TEXT component through the review validator,
 * whose synchronous callbacks enable or disable the CTA. Pressing the main CTA sets
 * isAttemptToCompleteReview, so the next successful validation hands the post back to the view
 * instead of only enabling the button. Hashtag suggestions are fetched once at construction and
 * again while the cache is empty, and they are filtered against the tags already in the caption.
 * Mention suggestions come in from outside through the onMentions and onLoadingMentions calls.
 */
package com.synora.android.shared.publish.review.ui.presenter;

import com.synora.android.models.ErrorVo;
import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.publish.FetchHashtagsInteractor;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.model.ValidationSchema;
import com.synora.android.shared.publish.review.ui.validator.ReviewValidator;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.mentions.MentionUserVo;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * One step of the older review screen: the caption of one platform against the review rule it
 * broke. The step completes once the caption passes that platform's text rules.
 */
public class ReviewCaptionPresenter extends MvpPresenter<ReviewCaptionPresenter.View>
        implements ReviewValidator.Callback, FetchHashtagsInteractor.Callback {

    private PublishPost post;
    private ValidationSchema.Rule rule;
    private ReviewValidator reviewValidator;
    private FetchHashtagsInteractor fetchHashtagsInteractor;
    private List<Hashtag> suggestedHashtags;
    private List<MentionUserVo> suggestedMentions;
    /**
     * Set by the main CTA and reset by every validation failure. While it is set, a successful
     * validation completes the step rather than only re-enabling the CTA.
     */
    private boolean isAttemptToCompleteReview;
    /**
     * True from the interactor's in-progress callback until its success or failure callback, so
     * typing '#' does not start a second fetch.
     */
    private boolean fetchingHashtagsInProgress = false;

    public interface View {
        void hideKeyboard();
        void displayErrorMessage(String errorMessage);
        void displayPostDetails(PublishPost post);
        void setTextPlaceholder(String placeholder);
        void showPostLinkDetailsExpanded(PublishPost.LinkPreviewData linkPreviewData);
        void hidePostLinkDetailsExpanded();
        void showPostLinkDetailsCollapsed(String linkUrl);
        void hidePostLinkDetailsCollapsed();
        void setUserAccountForMentions(String authUid);
        void updatePostCaptionCharacterCount(String postCaptionCharacterCount);
        void completeCurrentReview(Platform platform, PublishPost post);
        void showCaptionLengthError(ValidationSchema.Limit limit, int calculatedLength);
        void hideCaptionLengthError();
        void enableReviewCta();
        void disableReviewCta();
        void updatePostCaptionHighlight();
        void showHashtagSuggestions(List<Hashtag> hashtagSuggestions);
        void closeSuggestionsView();
        void addTextToPostCaption(String text);
        void updateSuggestionCount(int count);
        void showSuggestionsLoadingState();
        void hideSuggestionsLoadingState();
        boolean isSuggestionsViewVisible();
        void showMentionsList(List<MentionUserVo> mentionsList);
        void updateMentionPriority(MentionUserVo mention);
    }

    public ReviewCaptionPresenter(PublishPost post, ValidationSchema.Rule rule) {
        this.post = post;
        this.rule = rule;
        this.reviewValidator = new ReviewValidator(this);
        this.suggestedHashtags = new ArrayList<>();
        this.suggestedMentions = new ArrayList<>();
        // The fetch starts before any view is attached. Its results are cached, and they are shown
        // only if the suggestions view is visible when they arrive.
        fetchHashtags();
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // Shows the message of the rule this step was opened for, not the message of whatever the
        // caption currently breaks.
        getView().displayErrorMessage(rule.getValidationError().getMessage());
        getView().displayPostDetails(post);
        // Mentions are looked up for the first account only. When the post has no accounts, no
        // account is set.
        if (post.getAuthUids() != null && post.getAuthUids().size() > 0) {
            getView().setUserAccountForMentions(post.getAuthUids().get(0));
        }
        // Link details show only when the broken rule concerns the link and the post has preview
        // data. They are collapsed to the URL when the post has images and expanded otherwise.
        if (rule.getComponent() == ValidationSchema.Rule.Component.LINK && post.getLinkPreviewData() != null) {
            if (post.hasImages()) {
                getView().showPostLinkDetailsCollapsed(post.getLinkPreviewData().getUrl());
                getView().hidePostLinkDetailsExpanded();
            } else {
                getView().showPostLinkDetailsExpanded(post.getLinkPreviewData());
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
        // A caption ending in '#' opens hashtag suggestions. They show at once when cached;
        // otherwise a fetch starts, unless one is running or the post has no accounts, and the
        // loading state shows.
        if (text.length() > 0 && text.charAt(text.length() - 1) == '#') {
            if (suggestedHashtags.size() > 0) {
                if (isViewAttached()) {
                    getView().showHashtagSuggestions(getFilteredHashtags());
                    getView().updateSuggestionCount(post.getHashtags().size());
                }
            } else {
                if (!fetchingHashtagsInProgress && post.getAuthUids().size() != 0) {
                    fetchHashtags();
                }
                if (isViewAttached()) {
                    getView().updateSuggestionCount(post.getHashtags().size());
                    getView().showSuggestionsLoadingState();
                }
            }
        }
        if (isViewAttached()) {
            getView().updatePostCaptionCharacterCount(calculateTextLength());
        }
        // Runs on every edit, so the CTA follows the text. The result arrives synchronously
        // through onSuccess or onFailure.
        reviewValidator.validate(post, ValidationSchema.Rule.Component.TEXT);
    }

    public void afterPostCaptionUpdated(String text) {
        if (isViewAttached()) {
            getView().updatePostCaptionHighlight();
        }
    }

    /**
     * The caption length while it lies within the rule's limits, otherwise the room left up to
     * the maximum (negative when over).
     */
    private String calculateTextLength() {
        int textLength = getTextLength();
        // Example with limit min 1 and max 280: a length of 120 shows "120", a length of 300 shows
        // "-20", and an empty caption (0 is below the minimum) shows "280".
        if (rule.getLimit() == null || (textLength >= rule.getLimit().getMin() && textLength <= rule.getLimit().getMax())) {
            return String.valueOf(textLength);
        }
        return String.valueOf(rule.getLimit().getMax() - textLength);
    }

    private int getTextLength() {
        String text = post.getText() == null ? "" : post.getText();
        // The rule's platform decides the measure, not the post's. For Twitter the post's tweet
        // length is used instead of the plain character count.
        return rule.getPlatform() == Platform.TWITTER ? post.getTweetLength() : text.length();
    }

    public void onReviewMainCtaClicked() {
        if (isViewAttached()) {
            getView().hideKeyboard();
        }
        // Must be set before validating, because the validator answers synchronously inside the
        // next call.
        isAttemptToCompleteReview = true;
        reviewValidator.validate(post, ValidationSchema.Rule.Component.TEXT);
    }

    @Override
    public void onSuccess(ValidationSchema.Rule.Component component) {
        if (isViewAttached()) {
            if (isAttemptToCompleteReview) {
                getView().hideKeyboard();
                getView().completeCurrentReview(rule.getPlatform(), post);
            } else {
                getView().enableReviewCta();
                getView().hideCaptionLengthError();
            }
        }
    }

    @Override
    public void onFailure(ValidationSchema.Rule.Component component, List<ValidationSchema.Rule> rules) {
        if (isViewAttached()) {
            for (ValidationSchema.Rule failedRule : rules) {
                // Only captions over the maximum show the length error. A caption under the
                // minimum only disables the CTA. Example: with max 280 and a length of 300, the
                // error is shown with 300.
                if (failedRule.getType() == ValidationSchema.Rule.Type.CAPTION_LENGTH
                        && getTextLength() > failedRule.getLimit().getMax()) {
                    getView().showCaptionLengthError(failedRule.getLimit(), getTextLength());
                }
            }
            getView().disableReviewCta();
        }
        // Reset even when no view is attached, so a later passing edit does not complete the step
        // without a new CTA press.
        isAttemptToCompleteReview = false;
    }

    private void fetchHashtags() {
        // The interactor is created once and reused for every later fetch.
        if (fetchHashtagsInteractor == null) {
            fetchHashtagsInteractor = new FetchHashtagsInteractor(this);
        }
        // The current caption text is sent along with the accounts, so a refetch reflects what has
        // been typed so far.
        fetchHashtagsInteractor.fetch(post.getAuthUids(), post.getText());
    }

    @Override
    public void onFetchHashtagsInProgress() {
        fetchingHashtagsInProgress = true;
    }

    @Override
    public void onFetchHashtagsSuccess(List<Hashtag> hashtags) {
        // Replaces the cache. An empty result keeps it empty, so the next '#' or picker click
        // fetches again.
        suggestedHashtags = hashtags;
        fetchingHashtagsInProgress = false;
        if (isViewAttached() && getView().isSuggestionsViewVisible()) {
            getView().hideSuggestionsLoadingState();
            getView().showHashtagSuggestions(getFilteredHashtags());
        }
    }

    @Override
    public void onFetchHashtagsFailure(int statusCode, ErrorVo errorVo) {
        Timber.d("Hashtag suggestions failed: %d", statusCode);
        // Clearing the flag lets the next '#' start a new fetch. The cache stays empty.
        fetchingHashtagsInProgress = false;
    }

    public void onHashtagPickerClicked() {
        if (!isViewAttached()) {
            return;
        }
        // Unlike the '#' path, this path does not check fetchingHashtagsInProgress or the account
        // count before fetching.
        if (suggestedHashtags.size() == 0) {
            fetchHashtags();
            getView().showSuggestionsLoadingState();
        } else {
            getView().showHashtagSuggestions(getFilteredHashtags());
        }
        getView().updateSuggestionCount(post.getHashtags().size());
    }

    public void onHashtagPicked(String hashtag) {
        if (isViewAttached()) {
            getView().addTextToPostCaption(hashtag);
            getView().updateSuggestionCount(post.getHashtags().size());
        }
    }

    public void onSuggestionsCloseClicked() {
        if (isViewAttached()) {
            getView().closeSuggestionsView();
        }
    }

    public void onMentionsFetched(List<MentionUserVo> mentionUserVoList) {
        // The loading state is hidden even for an empty result, but a list is shown only when
        // there is at least one mention.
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
        // Drops the previous results, so onMakeMentionsVisible shows nothing until the new ones
        // arrive.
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
            // The mention's priority is updated before its formatted username is inserted and the
            // suggestions close.
            getView().addTextToPostCaption(StringUtil.formatUsername(mentionUserVo.getScreenName()));
            onMakeMentionsInvisible();
        }
    }

    private List<Hashtag> getFilteredHashtags() {
        // Works on a copy so the cache keeps every tag, and it iterates the cache so that removing
        // from the copy is allowed during the loop. Example: a cache of travel and food, with food
        // among post.getHashtags(), yields travel only.
        List<Hashtag> filteredHashtags = new ArrayList<>(suggestedHashtags);
        List<String> hashtags = post.getHashtags();
        for (Hashtag hashtag : suggestedHashtags) {
            if (hashtags.contains(hashtag.getTag())) {
                filteredHashtags.remove(hashtag);
            }
        }
        return filteredHashtags;
    }
}
