/*
 * Runs a post compose screen. It owns one PublishPost, changes it as view events arrive (caption
 * edits, account picks, media, location and scheduling), and pushes the new state back through the
 * View interface. Caption edits trigger hashtag suggestion fetches and per-component checks by
 * ComposeValidator, whose onSuccess and onFailure callbacks keep componentFailedRulesMap and show
 * or hide warnings. Publishing is a chain: the publish click sets isAttemptToPublish and runs full
 * validation. ReviewValidator then either starts PublishPostPublisher or hands the failed rules to
 * the view's review flow, and publisher callbacks report progress and the outcome. Link preview
 * data is shown as an expanded card, a collapsed URL, or folded into the caption text, depending
 * on the selected platforms and images.
 */
package com.synora.android.shared.publish.presenter;

import android.os.Handler;
import android.os.Looper;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.location.model.Location;
import com.synora.android.models.ErrorVo;
import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.publish.AnalyticsHandler;
import com.synora.android.shared.publish.FetchHashtagsInteractor;
import com.synora.android.shared.publish.PublishPostPublisher;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.model.ValidationSchema;
import com.synora.android.shared.publish.review.ui.validator.ComposeValidator;
import com.synora.android.shared.publish.review.ui.validator.ReviewValidator;
import com.synora.android.shared.takeoff.twitter.textHelper.Extractor;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.mentions.MentionUserVo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Acts as the callback target for hashtag fetching, publishing and compose validation, so most of
 * its state changes happen in those callbacks as well as in view events. Most view calls are
 * guarded by isViewAttached or isViewForeground, so events handled with no view attached only
 * change the post.
 */
public class ComposePresenter extends MvpPresenter<ComposePresenter.View> implements FetchHashtagsInteractor.Callback, PublishPostPublisher.Callback, ComposeValidator.Callback {
    /**
     * The one mutable post being composed. The two-argument constructor replaces it whole;
     * everywhere else it is changed in place through its setters.
     */
    private PublishPost post;
    private FetchHashtagsInteractor fetchHashtagsInteractor;
    private Extractor entityExtractor;
    private PublishPostPublisher publisher;
    /**
     * Entity count from the last caption scan. shouldUpdateCaptionHighlight compares against it to
     * detect an entity being added or removed.
     */
    private int postCaptionEntityCount;
    /**
     * Maps an auth uid to the Timer that will hide that account's remove icon. While a key is
     * present the icon is showing, and onRemoveAccountClicked accepts a removal for that uid.
     */
    private Map<String, Timer> removeAccountTimerTasks;
    private AnalyticsHandler analyticsHandler;
    private ComposeValidator composeValidator;
    /**
     * Set by onFetchHashtagsInProgress and cleared by both fetch outcomes. The '#' paths check it
     * so they do not start a second fetch while one is running.
     */
    private boolean isFetchHashtagsInProgress = false;
    /**
     * True from the publish click until validation, review or publishing finishes. It makes the
     * validation callbacks show blocker errors and continue to review, instead of only showing
     * warnings.
     */
    private boolean isAttemptToPublish = false;
    /**
     * Holds caption text removed when a link card takes the caption's place, so
     * mapLinkPreviewDataToPost can put it back once the card is no longer shown. An empty string
     * means nothing is cached.
     */
    private String cachedPostCaptionForMultiplePlatforms = "";

    /**
     * Failed rules per component from the latest validation callbacks. An ALL result replaces the
     * whole map; a single-component result adds entries to it.
     */
    private Map<ValidationSchema.Rule.Component, Collection<ValidationSchema.Rule>> componentFailedRulesMap;
    /**
     * Starts as an empty map and is replaced by non-null constructor properties. It is sent with
     * the publish success analytics.
     */
    private Map<String, String> analyticsProperties = new HashMap<>();
    /**
     * Empty until the first successful fetch. Once it is non-empty, typing '#' shows suggestions
     * at once instead of fetching.
     */
    private List<Hashtag> suggestedHashtags;
    private List<MentionUserVo> suggestedMentions;

    /**
     * Creates an empty post and the helper objects. The ComposeValidator is given this presenter
     * as its callback, so validation results come back to onSuccess and onFailure.
     */
    public ComposePresenter() {
        // Timber.tag sets a one-time tag that applies only to the next log call on this thread.
        Timber.tag("ComposePresenter");
        post = PublishPost.newInstance();
        entityExtractor = new Extractor();
        removeAccountTimerTasks = new HashMap<>();
        componentFailedRulesMap = new HashMap<>();
        composeValidator = new ComposeValidator(this);
        analyticsHandler = new AnalyticsHandler();
        suggestedHashtags = new ArrayList<>();
        suggestedMentions = new ArrayList<>();

        // backward compatibility code
        if (!JuPreferences.getRecentlyUsedAccounts().isEmpty()) {
            // The migration runs only when the older recently-used list has entries.
            JuPreferences.migrateRecentlyUsedAccountsPreferences(JuPreferences.getRecentlyUsedAccounts());
        }
        // When the publish profile is not loaded yet, a fetch is started.
        // onPostPublishSuccessAnimationComplete later treats a still-null profile as a reason to
        // close directly.
        if (UserProfileManager.getInstance().getUserDetailVo().getPublishProfile() == null) {
            UserProfileManager.getInstance().fetchUserPublishProfile();
        }
    }

    /**
     * Runs the default constructor first, so the helpers exist and the preference migration
     * happens, then swaps in the given post. Null properties keep the empty map.
     */
    public ComposePresenter(PublishPost post, Map<String, String> properties) {
        this();
        // The post must not be null: it is dereferenced here before being stored.
        Timber.i(post.toString());
        this.post = post;
        if (properties != null) {
            analyticsProperties = properties;
        }
    }

    /**
     * The order matters. The view is attached first so later view calls reach it. Defaults run
     * next, so the hashtag fetch sees accounts restored from preferences or the current account.
     * The fetch is skipped only if no account survives.
     */
    @Override public void attachView(View view) {
        Timber.i("attachView");
        super.attachView(view);
        // The field itself is passed in, so setPublishPostDefaults reads and writes the same
        // object through both the parameter and the field.
        setPublishPostDefaults(post);
        analyticsHandler.trackPublishOpenEvent();
        // getAuthUids is non-null here because the defaults step always sets a list.
        if (post.getAuthUids().size() != 0) {
            fetchHashtags();
        }
    }

    /**
     * Re-renders the whole screen each time the view comes back to the foreground, not just on the
     * first attach.
     */
    @Override public void onViewForeground() {
        Timber.i("onViewForeground");
        super.onViewForeground();
        initializeComposeScreen();
    }

    @Override public void detachView() {
        Timber.i("detachView");
        // Saves the selected account ids on every detach, including when the screen closes without
        // publishing. setPublishPostDefaults reads them back for a post that has no accounts.
        saveData();
        super.detachView();
    }

    /**
     * Fills null fields with defaults: empty text, NEW, PUBLISH and AUTO. It drops auth uids the
     * profile does not know. For a FIREBOT post with a link, the link becomes a preview card. When
     * no account remains, it uses the recent ids that still exist, or else the current account.
     * Finally, if the expanded card will not be shown, the preview is folded into the caption.
     */
    private void setPublishPostDefaults(PublishPost publishPost) {
        post.setText(publishPost.getText() == null ? "" : publishPost.getText());
        post.setComposeType(publishPost.getComposeType() == null ? PublishPost.ComposeType.NEW : publishPost.getComposeType());
        post.setSource(publishPost.getSource() == null ? PublishPost.Source.PUBLISH : publishPost.getSource());
        post.setPostType(publishPost.getPostType() == null ? PublishPost.PostType.AUTO : publishPost.getPostType());
        // validateAuthUids removes unknown ids from the list in place and returns that same list.
        publishPost.setAuthUids(publishPost.getAuthUids() == null ? new ArrayList<>() : validateAuthUids(publishPost.getAuthUids()));

        // setLinkDataForPost reads the first URL entity, so this runs only when hasLink reports a
        // link.
        if (publishPost.hasLink() && publishPost.getSource() == PublishPost.Source.FIREBOT) {
            setLinkDataForPost(publishPost);
        }

        if (publishPost.getAuthUids() == null || publishPost.getAuthUids().size() == 0) {
            // Recent ids are used only if at least one survives validation against the current
            // profile; otherwise it falls back to the current account alone.
            if (JuPreferences.getPublishRecentlyUsedAccountIds() != null && JuPreferences.getPublishRecentlyUsedAccountIds().size() > 0 && validateAuthUids(JuPreferences.getPublishRecentlyUsedAccountIds()).size() > 0) {
                List<String> authUids = validateAuthUids(JuPreferences.getPublishRecentlyUsedAccountIds());
                post.setAuthUids(authUids);
            } else {
                List<String> authUids = new ArrayList<>();
                // The fallback uid is added without going through validateAuthUids.
                authUids.add(UserProfileManager.getInstance().getCurrentSelectedAuthUId());
                post.setAuthUids(authUids);
            }
        }

        // Example: with two platforms selected, the expanded card is not shown, so the preview's
        // URL and description are written into the caption text here.
        if (publishPost.getLinkPreviewData() != null && !shouldShowExpandedLinkPreview(publishPost)) {
            mapLinkPreviewDataToPost(publishPost.getLinkPreviewData());
        }
    }

    /**
     * The parameter shadows the field. The URL is cut from the parameter's text at the first URL
     * entity's bounds. The description is that text with every copy of the URL removed; for
     * example, "Read this <url> now" gives "Read this  now" with two spaces. The preview carries
     * the first image if there is one. The field's text and images are then cleared so the card
     * holds the content.
     */
    private void setLinkDataForPost(PublishPost post) {
        Extractor.Entity entity = post.getPostUrls().get(0);
        String url = post.getText().substring(entity.getStart(), entity.getEnd());
        String description = post.getText().replace(url, "");
        PublishPost.LinkPreviewData linkPreviewData;
        if (post.hasImages()) {
            linkPreviewData = PublishPost.LinkPreviewData.newInstanceWithDescriptionAndImage(url, description, post.getImages().get(0));
        } else {
            linkPreviewData = PublishPost.LinkPreviewData.newInstanceWithDescription(url, description);
        }

        this.post.setLinkPreviewData(linkPreviewData);
        this.post.setText("");
        this.post.setImages(new ArrayList<>());
    }

    /**
     * Builds the caption from link preview data. If the caption is empty, it uses the cached
     * caption (used once), else the trimmed description plus a newline and the URL (or the
     * description alone if it already holds the URL), else just the URL. A non-empty caption gets
     * "\n" plus the URL appended unless it already contains it; for example, "Hi" becomes "Hi\n"
     * followed by the URL. The preview image is then added only when the post has no media.
     */
    private void mapLinkPreviewDataToPost(PublishPost.LinkPreviewData linkPreviewData) {
        if (StringUtil.isEmpty(post.getText())) {
            if (!StringUtil.isEmpty(cachedPostCaptionForMultiplePlatforms)) {
                post.setText(cachedPostCaptionForMultiplePlatforms);
                // The cache is cleared so the saved caption is restored only once.
                cachedPostCaptionForMultiplePlatforms = "";
            } else if (!StringUtil.isEmpty(linkPreviewData.getDescription())) {
                if (!linkPreviewData.getDescription().contains(linkPreviewData.getUrl())) {
                    post.setText(linkPreviewData.getDescription().trim() + "\n" + linkPreviewData.getUrl());
                } else {
                    post.setText(linkPreviewData.getDescription());
                }
            } else {
                post.setText(linkPreviewData.getUrl());
            }
        } else {
            if (!post.getText().contains(linkPreviewData.getUrl())) {
                post.setText(post.getText().trim() + "\n" + linkPreviewData.getUrl());
            }
        }

        // The check covers both remote images and local URIs, so user-picked media is never
        // replaced by the preview image.
        if (((post.getImages() == null || post.getImages().size() == 0) && ((post.getLocalImageUri() == null || post.getLocalImageUri().size() == 0)))) {
            // The image is added only when it has a non-empty high-resolution URL.
            if (linkPreviewData.getImage() != null && !StringUtil.isEmpty(linkPreviewData.getImage().getHigh())) {
                // A null list is replaced by a new one; an existing empty list is appended to.
                if (post.getImages() == null) {
                    List<TakeOffTimeLineImagesVo> images = new ArrayList<>();
                    images.add(linkPreviewData.getImage());
                    post.setImages(images);
                } else {
                    post.getImages().add(linkPreviewData.getImage());
                }
            }
        }
    }


    /**
     * Removes, in place, every id missing from the profile's auth map and returns the same list.
     * Ids are collected first and removed afterwards, because removing during the for-each loop
     * would throw ConcurrentModificationException. removeAll also drops every duplicate of an
     * invalid id. An empty list comes back empty.
     */
    private List<String> validateAuthUids(List<String> authUids) {
        Map<String, Auth> auths = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuthsMap();
        List<String> invalidAuthUids = new ArrayList<>();
        for (String authUid : authUids) {
            if (!auths.containsKey(authUid)) {
                invalidAuthUids.add(authUid);
            }
        }
        authUids.removeAll(invalidAuthUids);
        return authUids;
    }

    /**
     * Does nothing without a view. It sets the schedule button state, switches to edit mode for
     * any compose type other than NEW, then hands the full post to the view.
     */
    private void initializeComposeScreen() {
        if (isViewAttached()) {
            checkAndSwitchScreenStates();
            if (post.getComposeType() != PublishPost.ComposeType.NEW) {
                getView().setEditView();
            }
            getView().onPostUpdated(post);
        }
    }

    private void checkAndSwitchScreenStates() {
        if (isPostEmpty()) {
            showComposeInactiveState();
        } else {
            showComposeActiveState();
        }
    }

    /**
     * The && operators bind before ?:, so the first line is the condition. A post with only
     * Platform.FACEBOOK selected and link preview data counts as non-empty even with no text,
     * because the card is its content. Otherwise the post is empty when the trimmed text is empty
     * and there are neither local URIs nor images.
     */
    private boolean isPostEmpty() {
        return post.getSelectedPlatforms().size() == 1 && post.getSelectedPlatforms().contains(Platform.FACEBOOK) && post.getLinkPreviewData() != null ? false :
                (post.getText() == null || post.getText().trim().length() == 0) &&
                        (post.getLocalImageUri() == null || post.getLocalImageUri().size() == 0) &&
                        (post.getImages() == null || post.getImages().size() == 0);
    }

    private void showComposeActiveState() {
        if (isViewAttached()) {
            getView().activateScheduleButton();
        }
    }

    private void showComposeInactiveState() {
        if (isViewAttached()) {
            getView().deactivateScheduleButton();
        }
    }

    /**
     * True when preview data exists, exactly one platform is selected and it is Platform.FACEBOOK,
     * and either the post has no images or its first image's high URL equals the preview image's.
     * An image added from the preview by mapLinkPreviewDataToPost therefore still allows the
     * expanded card.
     */
    public boolean shouldShowExpandedLinkPreview(PublishPost post) {
        Timber.d("Compose shouldShowExpandedLinkPreview platforms size: %s", post.getSelectedPlatforms().size());
        return post.getLinkPreviewData() != null &&
                post.getSelectedPlatforms().size() == 1 && post.getSelectedPlatforms().contains(Platform.FACEBOOK) &&
                (!post.hasImages() ||
                        (post.getImages() != null && post.getImages().size() != 0 && post.getLinkPreviewData().getImage() != null && post.getImages().get(0).getHigh().equals(post.getLinkPreviewData().getImage().getHigh())));
    }

    /**
     * True for a single Platform.FACEBOOK selection with preview data, images and a non-empty
     * local URI list, when the preview has no image or the first local URI differs from it. That
     * means user-picked media sits next to the link. onAccountsUpdated checks the expanded case
     * first, so that case wins if both tests hold.
     */
    public boolean shouldShowCollapsedLinkPreview(PublishPost post) {
        return post.getLinkPreviewData() != null &&
                post.getSelectedPlatforms().size() == 1 && post.getSelectedPlatforms().contains(Platform.FACEBOOK) &&
                post.hasImages() && post.getLocalImageUri() != null && post.getLocalImageUri().size() != 0 &&
                (post.getLinkPreviewData().getImage() == null || !post.getLocalImageUri().get(0).equals(post.getLinkPreviewData().getImage().getHigh()));
    }

    /**
     * The string must not be null, since its length is read. Example: "Hello #" ends in '#' and
     * opens the hashtag sheet; "Hello #a" does not. The counter, screen state and TEXT validation
     * update on every change.
     */
    public void onPostCaptionUpdated(String s) {
        post.setText(s);

        if (s.length() > 0 && s.charAt(s.length() - 1) == '#') {
            // Cached suggestions are shown at once, filtered against the tags already in the
            // caption.
            if (suggestedHashtags != null && suggestedHashtags.size() > 0) {
                if (isViewAttached()) {
                    getView().showBottomSheetLayout();
                    getView().showHashtagsToolbar();
                    getView().updateHashtagCount(getPostCaptionHashtagCount());
                    getView().showHashtagSuggestions(getFilteredHashtags());
                    getView().hideBottomSheetLoader();
                }
            } else {
                // A fetch starts only when none is running and there are accounts. The loader is
                // shown either way, and onFetchHashtagsSuccess replaces it if the sheet is still
                // visible.
                if (!isFetchHashtagsInProgress && post.getAuthUids().size() != 0) {
                    fetchHashtags();
                }
                if (isViewAttached()) {
                    getView().showBottomSheetLayout();
                    getView().showHashtagsToolbar();
                    getView().updateHashtagCount(getPostCaptionHashtagCount());
                    getView().showBottomSheetLoader();
                }
            }
        }

        if (isViewAttached()) {
            getView().updatePostCaptionCharacterCount(post.getTweetLength());
            checkAndSwitchScreenStates();
            // validatePostForComponent does nothing with no accounts, so no validation callback
            // arrives in that case.
            validatePostForComponent(ValidationSchema.Rule.Component.TEXT);
        }
    }

    public void afterPostCaptionUpdated(String s) {
        if (isViewAttached() && shouldUpdateCaptionHighlight(s)) {
            getView().updatePostCaptionHighlight();
        }
    }

    /**
     * Re-extracts the entities. If their count changed, it stores the new count and returns true.
     * If the count is the same, it returns true only when the last entity ends at or exactly one
     * character before the end of the text. Examples: "hi #tag" (length 7, entity ends at 7) gives
     * true; "hi #tag " (length 8, ends at 7) gives true; "hi #tag x" gives false.
     */
    private boolean shouldUpdateCaptionHighlight(String s) {
        List<Extractor.Entity> entities = entityExtractor.extractEntitiesWithIndices(s);
        boolean shouldUpdateHighlight;
        if (entities.size() == postCaptionEntityCount && ((entities.size() <= 0) || entities.get(entities.size() - 1).getEnd() != s.length())) {
            shouldUpdateHighlight = (entities.size()) > 0 && (entities.get(entities.size() - 1).getEnd() == s.length() - 1);
        } else {
            postCaptionEntityCount = entities.size();
            shouldUpdateHighlight = true;
        }
        return shouldUpdateHighlight;
    }

    /**
     * Replaces the cached mentions. An empty result changes no view, so the loader shown by
     * onLoadingMentionsStarted stays up.
     */
    public void onMentionsFetched(ArrayList<MentionUserVo> mentionVoList) {
        suggestedMentions = mentionVoList;
        if (suggestedMentions.size() > 0) {
            if (isViewAttached()) {
                getView().hideBottomSheetLoader();
                getView().showMentionsList(mentionVoList);
                getView().showMentionsToolbar();
            }
        }
    }

    /**
     * Re-shows the cached mentions without fetching. It does nothing when the cache is empty.
     */
    public void onMakeMentionsVisible() {
        if (suggestedMentions.size() > 0) {
            if (isViewAttached()) {
                getView().showMentionsList(suggestedMentions);
                getView().showMentionsToolbar();
            }
        }
    }

    public void onMakeMentionsInvisible() {
        if (isViewAttached()) {
            getView().hideBottomSheetLayout();
            getView().hideMentionsToolbar();
        }
    }

    public void onLoadingMentionsStarted() {
        // The cache is cleared so onMakeMentionsVisible cannot show results from an earlier query
        // while this load runs.
        suggestedMentions = new ArrayList<>();
        if (isViewAttached()) {
            getView().showBottomSheetLayout();
            getView().showBottomSheetLoader();
            getView().showMentionsToolbar();
        }
    }

    public void onLoadingMentionsFailed() {
        if (isViewAttached()) {
            getView().hideBottomSheetLayout();
            getView().hideMentionsToolbar();
        }
    }

    /**
     * Updates the mention's priority, inserts "@" plus the screen name into the caption, then
     * closes the sheet and the mentions toolbar.
     */
    public void onAddMentionClicked(MentionUserVo mentionVo) {
        if (isViewAttached()) {
            getView().updateMentionPriority(mentionVo);
            getView().addTextToPostCaption("@" +mentionVo.getScreenName());
            onMakeMentionsInvisible();
        }
    }

    /**
     * Creates the interactor once and reuses it afterwards. The post's accounts are sent with the
     * current caption; with no accounts, a one-item list holding the current account is sent
     * instead.
     */
    private void fetchHashtags() {
        if (fetchHashtagsInteractor == null) {
            fetchHashtagsInteractor = new FetchHashtagsInteractor(this);
        }
        if (post.getAuthUids() != null && post.getAuthUids().size() > 0)
            fetchHashtagsInteractor.fetch(post.getAuthUids(), post.getText());
        else {
            List<String> defaultAuthUids = new ArrayList<>();
            defaultAuthUids.add(UserProfileManager.getInstance().getCurrentSelectedAuthUId());
            fetchHashtagsInteractor.fetch(defaultAuthUids, post.getText());
        }
    }

    /**
     * Stores the result even when it is empty. The sheet is updated only if it is still visible.
     * The in-progress flag is cleared whether or not a view is attached.
     */
    @Override public void onFetchHashtagsSuccess(List<Hashtag> hashtags) {
        suggestedHashtags = hashtags;
        if (isViewAttached() && getView().isBottomSheetLayoutVisible()) {
            getView().hideBottomSheetLoader();
            getView().showHashtagSuggestions(getFilteredHashtags());
        }
        isFetchHashtagsInProgress = false;
    }

    /**
     * errorVo is read only when a view is attached. One specific error code also calls
     * handleNoInternetError. The flag is cleared in every case, so a later '#' can retry.
     */
    @Override public void onFetchHashtagsFailure(int errorCode, ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().hideHashtagsToolbar();
            getView().hideBottomSheetLayout();
            if (errorVo.getBuffrErrorCode() == 3333) {
                getView().handleNoInternetError();
            }
        }
        isFetchHashtagsInProgress = false;
    }

    /**
     * fetchHashtags does not set this flag itself, so a second fetch call is blocked only after
     * the interactor has reported that it started.
     */
    @Override public void onFetchHashtagsInProgress() {
        isFetchHashtagsInProgress = true;
    }

    /**
     * Inserts '#' through the view, then follows the same branches as typing '#' in
     * onPostCaptionUpdated: show cached suggestions, or start a fetch and show the loader.
     */
    public void onSelectHashtagButtonClicked() {
        if (isViewAttached()) {
            getView().addTextToPostCaption("#");
        }

        if (suggestedHashtags != null && suggestedHashtags.size() > 0) {
            if (isViewAttached()) {
                getView().showBottomSheetLayout();
                getView().showHashtagsToolbar();
                getView().updateHashtagCount(getPostCaptionHashtagCount());
                getView().showHashtagSuggestions(getFilteredHashtags());
                getView().hideBottomSheetLoader();
            }
        } else {
            if (!isFetchHashtagsInProgress && post.getAuthUids().size() != 0) {
                fetchHashtags();
            }
            if (isViewAttached()) {
                getView().showBottomSheetLayout();
                getView().showHashtagsToolbar();
                getView().updateHashtagCount(getPostCaptionHashtagCount());
                getView().showBottomSheetLoader();
            }
        }
    }

    /**
     * Returns a list of hashtags that haven't been used in the post yet.
     */
    private List<Hashtag> getFilteredHashtags() {
        // A copy is taken so removals do not change the cached suggestion list.
        List<Hashtag> filteredHashtags = new ArrayList<>(suggestedHashtags);

        // Example: if the caption's extracted tags include "sun" and one suggestion's tag is
        // "sun", that suggestion is left out and the rest are returned in their original order.
        List<String> hashtags = entityExtractor.extractHashtags(post.getText());
        for (Hashtag hashtag : suggestedHashtags) {
            if (hashtags.contains(hashtag.getTag())) {
                filteredHashtags.remove(hashtag);
            }
        }
        return filteredHashtags;
    }

    public void onAddHashtagClicked(Hashtag hashtag) {
        if (isViewAttached()) {
            // The tag is written with a leading '#'. The count that follows is computed from the
            // post's text as it stands at this point.
            getView().addTextToPostCaption("#" + hashtag.getTag());
            getView().updateHashtagCount(getPostCaptionHashtagCount());
        }
    }

    /**
     * Counts the hashtags the extractor finds in the current caption.
     */
    private int getPostCaptionHashtagCount() {
        return entityExtractor.extractHashtags(post.getText()).size();
    }

    public void onAddAccountsButtonClicked() {
        // Uses isViewForeground rather than isViewAttached, so the picker opens only while the
        // screen is in the foreground.
        if (isViewForeground()) {
            getView().hideKeyboard();
            getView().openAddAccountsScreen(post.getAuthUids());
        }
    }

    public void onAccountsSelected(List<String> authUids) {
        // The account list is replaced first, so onAccountsUpdated re-evaluates link preview mode,
        // hashtags and validation against the new selection.
        updateSelectedUserAccounts(authUids);
        onAccountsUpdated();

        if (isViewForeground()) {
            getView().closeAccountsScreen();
            getView().showKeyboard();
        }
    }

    /**
     * The post is left unchanged; only the picker closes.
     */
    public void onNoAccountsSelected() {
        if (isViewForeground()) {
            getView().closeAccountsScreen();
            getView().showKeyboard();
        }
    }

    /**
     * Records an add event only for uids not already on the post; dropped accounts produce no
     * event. The post's list is then replaced by the given list.
     */
    private void updateSelectedUserAccounts(List<String> authUids) {
        for (String authUid : authUids) {
            if (!post.getAuthUids().contains(authUid)) {
                analyticsHandler.trackUserAccountAddedEvent(UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUid));
            }
        }
        post.setAuthUids(authUids);

        if (isViewAttached()) {
            getView().onAccountsUpdated(post.getAuthUids());
            getView().showKeyboard();
        }
    }

    public List<Auth> getPublishPostAuthAccounts() {
        return post.getSelectedAccounts();
    }

    /**
     * The first tap shows the remove icon and schedules it to hide. Further taps while the key is
     * present do nothing, so only one timer exists per account. Each Timer runs its task on its
     * own background thread.
     */
    public void onUserProfileIconClicked(Auth auth) {
        Timber.d("onUserProfileIconClicked");
        if (!removeAccountTimerTasks.containsKey(auth.getAuthUid())) {
            Timer removeAccountTimer = new Timer();
            TimerTask removeAccountTimerTask = new RemoveAccountTimerTask(auth);
            // Attempt to hide the remove account icon post a delay of 2 seconds.
            removeAccountTimer.schedule(removeAccountTimerTask, 2000);

            // The key is what lets onRemoveAccountClicked accept a removal. RemoveAccountTimerTask
            // removes it on the main thread when the delay ends.
            removeAccountTimerTasks.put(auth.getAuthUid(), removeAccountTimer);

            if (isViewAttached()) {
                getView().showUserAccountRemoveIcon(auth);
            }
        }
    }

    /**
     * Works only while the remove icon is showing, that is, while the key is present. After the
     * timer removes the key, a click is ignored. The uid is removed straight from the post's list,
     * then the link preview, hashtags and validation are re-evaluated.
     */
    public void onRemoveAccountClicked(Auth auth) {
        Timber.d("onRemoveAccountClicked");
        if (removeAccountTimerTasks.containsKey(auth.getAuthUid())) {
            post.getAuthUids().remove(auth.getAuthUid());

            Timer removeAccountTimer = removeAccountTimerTasks.get(auth.getAuthUid());
            // cancel drops the scheduled hide task so it never runs, and ends the timer's thread.
            // purge then clears cancelled tasks from the queue.
            removeAccountTimer.cancel();
            removeAccountTimer.purge();

            removeAccountTimerTasks.remove(auth.getAuthUid());

            onAccountsUpdated();
            if (isViewAttached()) {
                getView().onAccountRemoved(auth);
                getView().onAccountsUpdated(post.getAuthUids());
            }
        }
    }

    /**
     * With accounts, there are three cases. The expanded card caches and clears the caption and
     * clears all media. The collapsed chip caches and clears the caption but keeps the media.
     * Otherwise the preview is folded back into the caption and the first media item is shown
     * again. Example: a post with Platform.FACEBOOK and one other platform, captioned "Nice",
     * loses the other platform; "Nice" is cached and the card shows. Re-adding the platform
     * restores "Nice" through mapLinkPreviewDataToPost.
     */
    private void onAccountsUpdated() {
        if (post.getAuthUids().size() != 0) {
            if (isViewAttached()) {
                if (shouldShowExpandedLinkPreview(post)) {
                    PublishPost.LinkPreviewData linkPreviewData = post.getLinkPreviewData();
                    getView().showPostLinkPreviewExpanded(linkPreviewData);
                    getView().hidePostLinkPreviewCollapsed();

                    // A caption equal to the description is not cached, so a later fold rebuilds
                    // it from the description plus the URL.
                    if (!post.getText().equals(linkPreviewData.getDescription())) {
                        cachedPostCaptionForMultiplePlatforms = post.getText();
                    }

                    post.setText("");
                    // Local and remote media are both cleared; the expanded card carries the
                    // preview image itself.
                    post.setLocalImageUri(new ArrayList<>());
                    post.setImages(new ArrayList<>());
                    getView().onPostMediaRemoved();
                } else if (shouldShowCollapsedLinkPreview(post)) {
                    PublishPost.LinkPreviewData linkPreviewData = post.getLinkPreviewData();
                    getView().showPostLinkPreviewCollapsed(linkPreviewData.getUrl());
                    getView().hidePostLinkPreviewExpanded();

                    if (!post.getText().equals(linkPreviewData.getDescription())) {
                        cachedPostCaptionForMultiplePlatforms = post.getText();
                    }
                    post.setText("");
                } else if (post.getLinkPreviewData() != null) {
                    mapLinkPreviewDataToPost(post.getLinkPreviewData());

                    getView().hidePostLinkPreviewExpanded();
                    getView().hidePostLinkPreviewCollapsed();

                    // A local URI is preferred over a remote image as the media shown on the view.
                    if (post.getLocalImageUri() != null && post.getLocalImageUri().size() != 0) {
                        getView().onPostMediaAdded(post.getLocalImageUri().get(0));
                    } else if (post.getImages() != null && post.getImages().size() != 0) {
                        getView().onPostMediaAdded(post.getImages().get(0).getHigh());
                    }
                }

                getView().updatePostCaption(post.getText());
                getView().updatePostCaptionCharacterCount(post.getTweetLength());
            }

            // Suggestions are requested again for the new account list, and full validation runs.
            // With isAttemptToPublish false, failures are shown only as warnings.
            fetchHashtags();
            validatePost(post);
        } else if (post.getLinkPreviewData() != null) {
            mapLinkPreviewDataToPost(post.getLinkPreviewData());
            getView().hidePostLinkPreviewExpanded();

            getView().updatePostCaption(post.getText());
            getView().updatePostCaptionCharacterCount(post.getTweetLength());

            if (post.getLocalImageUri() != null && post.getLocalImageUri().size() != 0) {
                getView().onPostMediaAdded(post.getLocalImageUri().get(0));
            } else if (post.getImages() != null && post.getImages().size() != 0) {
                getView().onPostMediaAdded(post.getImages().get(0).getHigh());
            }
        }
        // Runs in every branch, so the schedule button always matches the final caption and media.
        checkAndSwitchScreenStates();
    }

    public void onSelectMediaButtonClicked() {
        if (isViewAttached()) {
            getView().hideKeyboard();
            getView().openSelectMediaScreen();
        }
    }

    /**
     * Appends the picked URI and drops the last remote image. Example: images holding only the
     * preview's image plus a new pick gives a local list with the pick and an empty image list.
     * IMAGE validation runs even with no view attached.
     */
    public void onMediaSelected(String mediaUri) {
        if (post.getLocalImageUri() == null) {
            post.setLocalImageUri(new ArrayList<>());
        }

        post.getLocalImageUri().add(mediaUri);
        if (post.getImages() != null && post.getImages().size() > 0) {
            post.getImages().remove(post.getImages().size() - 1);
        }

        validatePostForComponent(ValidationSchema.Rule.Component.IMAGE);
        if (isViewAttached()) {
            getView().onPostMediaAdded(mediaUri);
            showComposeActiveState();
            getView().showKeyboard();

            // With a single Platform.FACEBOOK preview and user media, the link shows as the
            // collapsed chip; otherwise both preview forms are hidden.
            if (shouldShowCollapsedLinkPreview(post)) {
                getView().showPostLinkPreviewCollapsed(post.getLinkPreviewData().getUrl());
                getView().hidePostLinkPreviewExpanded();
            } else {
                getView().hidePostLinkPreviewCollapsed();
                getView().hidePostLinkPreviewExpanded();
            }
        }
    }


    public void onMediaSelectionCancelled() {
        if (isViewAttached()) {
            getView().showKeyboard();
        }
    }

    public void onMediaSelectionFailed() {
        if (isViewAttached()) {
            getView().showMediaSelectionError();
        }
    }

    public void onPostImageLoadingStarted() {
        if (isViewAttached()) {
            getView().showImageLoadingState();
        }
    }

    public void onPostImageLoadingSuccess() {
        if (isViewAttached()) {
            getView().hideImageLoadingState();
        }
    }

    /**
     * Local media take precedence. Example: with one local URI and one remote image, the first tap
     * clears only the local list and the second clears the remote images.
     */
    public void onRemoveImageClicked() {
        if (post.getLocalImageUri() != null && post.getLocalImageUri().size() > 0) {
            post.setLocalImageUri(new ArrayList<>());
        } else {
            post.setImages(new ArrayList<>());
        }

        validatePostForComponent(ValidationSchema.Rule.Component.IMAGE);
        if (isViewAttached()) {
            getView().onPostMediaRemoved();
            checkAndSwitchScreenStates();

            // Once the media is gone, the expanded card can return if no images remain or the
            // remaining image is the preview's.
            if (shouldShowExpandedLinkPreview(post)) {
                getView().showPostLinkPreviewExpanded(post.getLinkPreviewData());
                getView().hidePostLinkPreviewCollapsed();
            } else {
                getView().hidePostLinkPreviewExpanded();
            }
        }
    }

    public void onPickLocationButtonClicked() {
        if (isViewAttached()) {
            getView().openLocationPicker();
        }
    }

    public void onRemoveLocationButtonClicked() {
        removeLocationDetails();
        if (isViewAttached()) {
            getView().hideLocationDetails();
            getView().removeLocationIconHighlight();
        }
    }

    /**
     * The location must not be null, since its name is read for the details view.
     */
    public void onLocationPicked(Location location) {
        post.setLocation(PublishPost.Location.newInstance(location));
        if (isViewAttached()) {
            getView().closeLocationPicker();
            getView().showKeyboard();
            getView().showLocationDetails(location.getName());
            getView().showLocationIconHighlight();
        }
    }

    public void onNoLocationPicked() {
        if (isViewAttached()) {
            getView().closeLocationPicker();
            getView().showKeyboard();
        }
    }

    private void removeLocationDetails() {
        post.setLocation(null);
    }

    /**
     * Toggles the scheduling panel. The post type is pushed to the view before the panel opens, so
     * it shows the current choice.
     */
    public void onPostScheduleButtonClicked() {
        if (isViewAttached()) {
            if (!getView().isSchedulingOptionsVisible()) {
                getView().updatePostType(post.getPostType(), post.getManualDate());
                getView().hideKeyboard();
                getView().showSchedulingOptions(post.getPostType(), post.getManualDate());
            } else {
                getView().hideSchedulingOptions();
            }
        }
    }

    /**
     * Choosing MANUAL does not change the post yet; the type is set only after both date and time
     * are picked in onTimeSet. Any other type also clears the manual date and closes the panel.
     */
    public void onPostTypeClicked(PublishPost.PostType postType) {
        if (isViewAttached()) {
            if (postType == PublishPost.PostType.MANUAL) {
                getView().initializeCalendar();
                getView().openDatePicker();
            } else {
                post.setPostType(postType);
                post.setManualDate(null);
                getView().updatePostType(post.getPostType(), post.getManualDate());
                getView().hideSchedulingOptions();
            }
        }
    }

    public void onDismissScheduleOptionsClicked() {
        if (isViewAttached()) {
            getView().hideSchedulingOptions();
            getView().showKeyboard();
        }
    }

    /**
     * The month is zero-based, as Calendar expects, so 0 is January. The hour, minute, second and
     * millisecond fields keep the current time until onTimeSet overwrites the hour and minute.
     */
    public void onDateSet(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        post.setManualDate(calendar.getTime());

        if (isViewAttached()) {
            getView().openTimePicker();
        }
    }

    /**
     * The manual date must already be set by onDateSet. Re-reading year, month and day keeps the
     * chosen date, so only hour and minute change. Seconds and milliseconds stay as they were when
     * onDateSet ran.
     */
    public void onTimeSet(int hourOfDay, int minuteOfHour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(post.getManualDate());

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.set(year, month, dayOfMonth, hourOfDay, minuteOfHour);
        post.setManualDate(calendar.getTime());
        post.setPostType(PublishPost.PostType.MANUAL);

        if (isViewAttached()) {
            getView().dismissDateTimePicker();
            getView().hideSchedulingOptions();
            getView().updatePostType(post.getPostType(), post.getManualDate());
        }
    }

    /**
     * Only sets the flag and starts full validation. The rest of the publish chain continues in
     * onSuccess or onFailure, then in validatePostForReview.
     */
    public void onPostPublishButtonClicked() {
        if (isViewAttached()) {
            getView().hideKeyboard();
        }
        isAttemptToPublish = true;
        validatePost(post);
    }

    /**
     * Progress is forced to 100 before the success view, whatever the last progress value was.
     */
    @Override public void onPublishSuccess() {
        analyticsHandler.trackPublishSuccessEvent(post, suggestedHashtags, analyticsProperties);
        isAttemptToPublish = false;
        if (isViewAttached()) {
            getView().updatePostPublishProgress(100);
            getView().showPostPublishSuccess();
        }
    }

    /**
     * The flag is cleared so the next publish click starts fresh; the post is handed to the view
     * with isCloseConfirmed set to false.
     */
    @Override public void onPublishFailure(PublishPostPublisher.PublishError error) {
        isAttemptToPublish = false;
        if (isViewAttached()) {
            getView().hidePostProgressButton();
            getView().setErrorDataForPost(post, false);
            getView().showPublishPostError();
            getView().hidePostProgressButton();
            getView().showPublishPostButton();
        }
    }

    @Override public void onPublishProgress(int progress) {
        if (isViewAttached()) {
            getView().updatePostPublishProgress(progress);
        }
    }

    @Override public void onPublishCancelled() {
        isAttemptToPublish = false;
        if (isViewAttached()) {
            getView().showPublishPostButton();
            getView().hidePostProgressButton();
        }
    }

    /**
     * The publisher exists only after publishPost has run, so this must follow a started publish.
     */
    public void onPublishCancelledClicked() {
        publisher.cancel();
    }

    /**
     * If the post has an Instagram channel, the profile is loaded and its first-use flow has not
     * been seen, the flow is shown, but only while in the foreground. Attached but not foreground
     * in that case means neither the flow nor close runs. A profile that is still null goes
     * straight to close.
     */
    public void onPostPublishSuccessAnimationComplete() {
        if (isViewAttached()) {
            getView().setSuccessDataForPost(post);
            if (post.hasInstagramChannel() && UserProfileManager.getInstance().getUserDetailVo().getPublishProfile() != null && !UserProfileManager.getInstance().getUserDetailVo().getPublishProfile().hasSeenInstagramFUE()) {
                if (isViewForeground()) {
                    getView().hidePostProgressButton();
                    getView().showInstagramFue();
                    analyticsHandler.trackInstagramFueStartEvent();
                }
            } else {
                getView().close();
            }
        }
    }

    public void onInstagramFueDismissClicked() {
        isAttemptToPublish = false;
        if (isViewAttached()) {
            getView().hideInstagramFue();
            analyticsHandler.trackInstagramFueCompleteEvent();
            getView().close();
        }
    }

    /**
     * Picks the non-blocker rules for the component. The map must hold the component, since
     * Observable.fromIterable rejects null with a NullPointerException. blockingGet returns at
     * once because the source is an in-memory collection. Rule types without a case here are
     * ignored.
     */
    private void showValidationWarnings(ValidationSchema.Rule.Component component) {
        List<ValidationSchema.Rule> validationWarnings = Observable.fromIterable(componentFailedRulesMap.get(component))
                .filter(rule -> !rule.getValidationError().isBlocker())
                .toList()
                .blockingGet();

        if (isViewAttached()) {
            for (ValidationSchema.Rule validationWarning : validationWarnings) {
                switch (validationWarning.getType()) {
                    case CAPTION_LENGTH:
                        getView().showCaptionLengthWarning();
                        break;
                    case HASHTAGS_COUNT:
                        getView().showHashtagsCountWarning();
                        break;
                    case MENTIIONS_COUNT:
                        getView().showMentionsCountWarning();
                        break;
                    case IMAGE_SIZE:
                        getView().handleImageSizeWarning(post.getLocalImageUri(), validationWarning.getLimit());
                        break;
                    case IMAGES_COUNT:
                        getView().showImageCountWarning();
                        break;
                }
            }
        }
    }

    /**
     * Hides by rule type whether the rule was a blocker or not. IMAGE_SIZE has no hide case, so
     * that state stays with the view.
     */
    private void hideValidationWarnings(ValidationSchema.Rule.Component component) {
        if (isViewAttached()) {
            for (ValidationSchema.Rule failedRule : componentFailedRulesMap.get(component)) {
                switch (failedRule.getType()) {
                    case CAPTION_LENGTH:
                        getView().hideCaptionLengthWarning();
                        break;
                    case HASHTAGS_COUNT:
                        getView().hideHashtagsCountWarning();
                        break;
                    case MENTIIONS_COUNT:
                        getView().hideMentionsCountWarning();
                        break;
                    case IMAGES_COUNT:
                        getView().hideImageCountWarning();
                        break;
                }
            }
        }
    }

    /**
     * Handles blocker rules only. CAPTION_LENGTH and IMAGES_COUNT use the error view calls;
     * HASHTAGS_COUNT, MENTIIONS_COUNT and IMAGE_SIZE reuse the same calls as warnings.
     */
    public void showValidationErrors(ValidationSchema.Rule.Component component) {
        List<ValidationSchema.Rule> validationErrors = Observable.fromIterable(componentFailedRulesMap.get(component))
                .filter(rule -> rule.getValidationError().isBlocker())
                .toList()
                .blockingGet();

        if (isViewAttached()) {
            for (ValidationSchema.Rule validationError : validationErrors) {
                switch (validationError.getType()) {
                    case CAPTION_LENGTH:
                        getView().showCaptionLengthError();
                        break;
                    case HASHTAGS_COUNT:
                        getView().showHashtagsCountWarning();
                        break;
                    case MENTIIONS_COUNT:
                        getView().showMentionsCountWarning();
                        break;
                    case IMAGE_SIZE:
                        getView().handleImageSizeWarning(post.getLocalImageUri(), validationError.getLimit());
                        break;
                    case IMAGES_COUNT:
                        getView().showImageCountError();
                        break;
                }
            }
        }
    }

    /**
     * Platform options are added only when link preview data exists and Platform.FACEBOOK is among
     * the selected platforms. A new publisher is created on each call, so
     * onPublishCancelledClicked cancels the latest one.
     */
    private void publishPost() {
        if (post.getLinkPreviewData() != null && post.getSelectedPlatforms().contains(Platform.FACEBOOK)) {
            addFacebookLinkOptionsToPost();
        }
        if (isViewAttached()) {
            getView().showPostProgressButton();
            getView().initializePostPublishProgress();
        }
        publisher = new PublishPostPublisher(this, post);
        publisher.publish();
    }

    /**
     * Reuses the post's network options map or starts a new one. With local media, the link goes
     * into the text as caption, a space and the URL. Without local media, the option carries the
     * URL as a link and an empty image list. The same option object is stored under every matching
     * key.
     */
    private void addFacebookLinkOptionsToPost() {
        PublishPost.LinkPreviewData linkPreviewData = post.getLinkPreviewData();
        Map<PublishPost.PlatformOptionKey, PublishPost.PlatformOption> networkOptions;

        if (post.getNetworkOptions() == null) {
            networkOptions = new HashMap<>();
        } else {
            networkOptions = post.getNetworkOptions();
        }

        if (post.getLocalImageUri() != null && post.getLocalImageUri().size() >= 1) {
            PublishPost.PlatformOption facebookOptions = new PublishPost.PlatformOption();
            String facebookText = post.getText() + " " + linkPreviewData.getUrl();
            facebookOptions.setText(facebookText);

            networkOptions.putAll(getFacebookPlatformOptionMap(facebookOptions));
        } else {
            PublishPost.PlatformOption facebookOptions = new PublishPost.PlatformOption();

            facebookOptions.setLink(linkPreviewData.getUrl());
            facebookOptions.setImages(new ArrayList<>());

            networkOptions.putAll(getFacebookPlatformOptionMap(facebookOptions));
        }
        post.setNetworkOptions(networkOptions);
    }

    /**
     * Returns platformOption map for facebook profiles, pages and groups
     *
     * @param facebookOption facebookOption for which network options map has to be created
     */
    private Map<PublishPost.PlatformOptionKey, PublishPost.PlatformOption> getFacebookPlatformOptionMap(PublishPost.PlatformOption facebookOption) {
        // Adds one entry per Facebook-type platform found among the selected accounts; several
        // accounts of one type share a key. Other platforms have no case and are skipped.
        Map<PublishPost.PlatformOptionKey, PublishPost.PlatformOption> facebookOptions = new HashMap<>();

        for (Auth auth : post.getSelectedAccounts()) {
            switch (auth.getPlatform()) {
                case FACEBOOK:
                    facebookOptions.put(PublishPost.PlatformOptionKey.fbOptions, facebookOption);
                    break;
                case FACEBOOK_GROUP:
                    facebookOptions.put(PublishPost.PlatformOptionKey.fgOptions, facebookOption);
                    break;
                case FACEBOOK_PAGE:
                    facebookOptions.put(PublishPost.PlatformOptionKey.fpOptions, facebookOption);
                    break;
            }
        }
        return facebookOptions;
    }

    /**
     * Skipped with no accounts, so no callback arrives and componentFailedRulesMap keeps its old
     * entries.
     */
    private void validatePostForComponent(ValidationSchema.Rule.Component component) {
        if (post.getAuthUids().size() > 0) {
            composeValidator.validate(post, component);
        }
    }

    /**
     * With no accounts, a publish attempt shows the invalid-accounts state and resets the flag;
     * without an attempt, nothing happens.
     */
    private void validatePost(PublishPost post) {
        if (post.getAuthUids().size() > 0) {
            composeValidator.validate(post);
        } else if (isAttemptToPublish) {
            if (isViewAttached()) {
                getView().showAccountsInvalid();
            }
            isAttemptToPublish = false;
        }
    }

    /**
     * For ALL, warnings are hidden for every component that had failed and the map is reset. For a
     * single component, only its entry is hidden and removed. During a publish attempt, a pass
     * moves on to the review check.
     */
    @Override public void onSuccess(ValidationSchema.Rule.Component component) {
        Timber.d("Validation Success");
        if (component == ValidationSchema.Rule.Component.ALL) {
            for (ValidationSchema.Rule.Component failedComponent : componentFailedRulesMap.keySet()) {
                hideValidationWarnings(failedComponent);
            }
            componentFailedRulesMap = new HashMap<>();
        } else if (componentFailedRulesMap.containsKey(component)) {
            hideValidationWarnings(component);
            componentFailedRulesMap.remove(component);
        }

        if (isAttemptToPublish) {
            validatePostForReview(post);
        }
    }

    /**
     * For ALL, components that no longer fail have their warnings hidden before the map is
     * replaced. Each failed component is then handled: during a publish, the review check runs if
     * no blocker exists anywhere, or that component's errors are shown; otherwise its warnings are
     * shown. The flag is read again on each pass of the loop.
     */
    @Override
    public void onFailure(ValidationSchema.Rule.Component component, Map<ValidationSchema.Rule.Component, Collection<ValidationSchema.Rule>> validationResultMap) {
        Timber.d("Validation failure");
        if (component == ValidationSchema.Rule.Component.ALL) {
            for (ValidationSchema.Rule.Component failedComponent : componentFailedRulesMap.keySet()) {
                if (!validationResultMap.containsKey(failedComponent)) {
                    hideValidationWarnings(failedComponent);
                }
            }
            componentFailedRulesMap = validationResultMap;
            for (ValidationSchema.Rule.Component currentComponent : componentFailedRulesMap.keySet()) {
                if (isAttemptToPublish) {
                    // areNoBlockerErrorsPresent checks the whole map, so results with only
                    // warnings still continue to the review check.
                    if (areNoBlockerErrorsPresent(componentFailedRulesMap)) {
                        validatePostForReview(post);
                    } else {
                        showValidationErrors(currentComponent);
                    }
                } else {
                    showValidationWarnings(currentComponent);
                }
            }
        } else {
            for (ValidationSchema.Rule.Component failedComponent : validationResultMap.keySet()) {
                componentFailedRulesMap.put(failedComponent, validationResultMap.get(component));
            }

            if (isAttemptToPublish) {
                showValidationErrors(component);
            } else {
                showValidationWarnings(component);
            }
        }
        // Cleared after any failure, so later validations from typing show warnings rather than
        // blocking errors.
        isAttemptToPublish = false;
    }

    /**
     * Builds a new ReviewValidator on each call. A pass calls publishPost before clearing the
     * flag. A failure copies the rules into an ArrayList and hands them, with the post, to the
     * view's review flow.
     */
    private void validatePostForReview(final PublishPost post) {
        ReviewValidator reviewValidator = new ReviewValidator(new ReviewValidator.Callback() {
            @Override public void onSuccess(ValidationSchema.Rule.Component component) {
                publishPost();
                isAttemptToPublish = false;
            }

            @Override public void onFailure(ValidationSchema.Rule.Component component, List<ValidationSchema.Rule> reviewValidationResult) {
                getView().startReviewProcess(post, new ArrayList<>(reviewValidationResult));
                isAttemptToPublish = false;
            }
        });
        reviewValidator.validate(post);
    }

    /**
     * Returns false at the first blocker found; returns true for an empty map or when every rule
     * is a warning.
     */
    private boolean areNoBlockerErrorsPresent(Map<ValidationSchema.Rule.Component, Collection<ValidationSchema.Rule>> failedComponentRulesMap) {
        for (ValidationSchema.Rule.Component component : failedComponentRulesMap.keySet()) {
            for (ValidationSchema.Rule failedRule : failedComponentRulesMap.get(component)) {
                if (failedRule.getValidationError().isBlocker()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Records the same success event as onPublishSuccess, then gives the post to the view and
     * closes; it does not run the publisher.
     */
    public void onReviewSuccessful() {
        analyticsHandler.trackPublishSuccessEvent(post, suggestedHashtags, analyticsProperties);
        if (isViewAttached()) {
            getView().setSuccessDataForPost(post);
            getView().close();
        }
    }

    /**
     * Checked in order: an open scheduling panel is closed first, then a non-empty post asks for
     * confirmation, and only an empty post closes at once. In that last branch isPostEmpty is
     * true, so the close event records true.
     */
    public void onCloseButtonClicked() {
        if (isViewAttached()) {
            if (getView().isSchedulingOptionsVisible()) {
                getView().hideSchedulingOptions();
                getView().showKeyboard();
            } else if (!isPostEmpty()) {
                getView().hideKeyboard();
                getView().showCloseWarning();
            } else {
                analyticsHandler.trackPublishCloseEvent(isPostEmpty());
                getView().close();
            }
        }
    }

    /**
     * Records whether the post was empty, then hands the post to the view with isCloseConfirmed
     * set to true before closing.
     */
    public void onPublishCloseConfirmed() {
        analyticsHandler.trackPublishCloseEvent(isPostEmpty());
        if (isViewAttached()) {
            getView().setErrorDataForPost(this.post, true);
            getView().close();
        }
    }

    private void saveData() {
        JuPreferences.setPublishRecentlyUsedAccountIds(post.getAuthUids());
    }

    /**
     * Screen contract the presenter drives. Each method is one view action or one query the
     * presenter reads, such as isBottomSheetLayoutVisible or isSchedulingOptionsVisible.
     */
    public interface View extends MvpPresenter.View {
        void onPostUpdated(PublishPost post);

        void setEditView();

        void activateScheduleButton();

        void deactivateScheduleButton();

        void hideKeyboard();

        void addTextToPostCaption(String text);

        void showHashtagsToolbar();

        void hideHashtagsToolbar();

        void showMentionsToolbar();

        void hideMentionsToolbar();

        void showBottomSheetLayout();

        void hideBottomSheetLayout();

        boolean isBottomSheetLayoutVisible();

        void showBottomSheetLoader();

        void hideBottomSheetLoader();

        void handleNoInternetError();

        void showHashtagSuggestions(List<Hashtag> hashtags);

        void showMentionsList(List<MentionUserVo> mentionVoList);

        void updateHashtagCount(int count);

        void updateMentionPriority(MentionUserVo mentionVo);

        void updatePostCaption(String postCaption);

        void updatePostCaptionCharacterCount(int count);

        void updatePostCaptionHighlight();

        void showKeyboard();

        void showAccountsInvalid();

        void openAddAccountsScreen(List<String> authUids);

        void closeAccountsScreen();

        void onAccountsUpdated(List<String> authUids);

        void onAccountRemoved(Auth auth);

        void showUserAccountRemoveIcon(Auth auth);

        void hideUserAccountRemoveIcon(Auth auth);

        void openSelectMediaScreen();

        void showImageLoadingState();

        void hideImageLoadingState();

        void showCaptionLengthError();

        void showMediaSelectionError();

        void showImageCountError();

        void showCaptionLengthWarning();

        void hideCaptionLengthWarning();

        void showHashtagsCountWarning();

        void hideHashtagsCountWarning();

        void showMentionsCountWarning();

        void hideMentionsCountWarning();

        void showImageCountWarning();

        void hideImageCountWarning();

        void handleImageSizeWarning(List<String> localImageUri, ValidationSchema.Limit limit);

        void showCloseWarning();

        void showPublishPostButton();

        void hidePostProgressButton();

        void showPostProgressButton();

        void close();

        void openLocationPicker();

        void closeLocationPicker();

        void showLocationDetails(String locationName);

        void hideLocationDetails();

        void showLocationIconHighlight();

        void removeLocationIconHighlight();

        void showSchedulingOptions(PublishPost.PostType postType, Date manualDate);

        void hideSchedulingOptions();

        boolean isSchedulingOptionsVisible();

        void updatePostType(PublishPost.PostType postType, Date manualDate);

        void initializeCalendar();

        void openDatePicker();

        void openTimePicker();

        void dismissDateTimePicker();

        void initializePostPublishProgress();

        void updatePostPublishProgress(int progress);

        void showPostPublishSuccess();

        void showPublishPostError();

        void startReviewProcess(PublishPost post, ArrayList<ValidationSchema.Rule> rules);

        void setSuccessDataForPost(PublishPost post);

        void setErrorDataForPost(PublishPost post, boolean isCloseConfirmed);

        void showPostLinkPreviewCollapsed(String url);

        void showPostLinkPreviewExpanded(PublishPost.LinkPreviewData linkPreviewData);

        void hidePostLinkPreviewExpanded();

        void hidePostLinkPreviewCollapsed();

        void onPostMediaAdded(String mediaUri);

        void onPostMediaRemoved();

        void showInstagramFue();

        void hideInstagramFue();
    }

    /**
     * One task is scheduled per shown remove icon by onUserProfileIconClicked.
     * onRemoveAccountClicked cancels it through its Timer when the account is removed first.
     */
    private class RemoveAccountTimerTask extends TimerTask {

        /**
         * The account whose remove icon this task hides.
         */
        private Auth auth;

        public RemoveAccountTimerTask(Auth auth) {
            Timber.d("TimerTaskCreated for authUid %s", auth.getAuthUid());
            this.auth = auth;
        }

        /**
         * Runs on the Timer's own thread once the delay ends and hands the hide to the main
         * thread, where the map is also changed. Dropping the entry lets the next tap show the
         * icon again.
         */
        @Override public void run() {
            Timber.d("TimerTaskRunning for authUid %s", auth.getAuthUid());
            new Handler(Looper.getMainLooper()).post(() -> {
                if (isViewAttached()) {
                    getView().hideUserAccountRemoveIcon(auth);
                }
                removeAccountTimerTasks.remove(auth.getAuthUid());
            });
        }
    }
}
