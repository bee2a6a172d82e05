/*
 * Drives a multi-platform post editing screen, where each ProEditPlatform holds one or more
 * PublishPost objects and `post` is the one currently being edited inside
 * `selectedProEditPlatform`. View callbacks change `post` (caption, media, location, time,
 * mentions, hashtags), mark it edited, and validate it against per-platform rules read from the
 * "compose" array of an asset file. Validity and edited flags roll up from posts to their
 * platform, and the view's header and auth listings are refreshed only when a flag actually
 * changes. The publish button path checks the post's Facebook and Twitter accounts, validates
 * every post of every platform, requires every post to be edited, and then passes the whole
 * platform list to the view. Hashtag suggestions arrive through FetchHashtagsInteractor callbacks
 * and are cached in this presenter.
 */
package com.synora.android.shared.publish.proEdit.presenter;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.libraries.places.api.model.Place;
import com.google.gson.reflect.TypeToken;
import com.synora.android.R;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.shared.analytics.PublishAnalyticsHandler;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.interactor.FetchHashtagsInteractor;
import com.synora.android.shared.publish.compose.interactor.PublishPostPublisher;
import com.synora.android.shared.publish.core.exceptions.NoValidationForPlatformException;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.core.model.Link;
import com.synora.android.shared.publish.core.model.PostImage;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.proEdit.model.ProEditPlatform;
import com.synora.android.shared.publish.proEdit.model.ProEditPostDetail;
import com.synora.android.shared.publish.proEdit.view.adapter.ProEditAuthAdapter;
import com.synora.android.shared.publish.reply.MentionsReplyOption;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.publish.review.model.ValidationSchema.Rule;
import com.synora.android.shared.publish.review.validator.ValidationEngine;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.mentions.MentionInCaptionText;
import com.synora.android.v1.mentions.MentionUserVo;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObject;
import com.synora.android.v2.models.action.BaseAction;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import static com.synora.android.shared.publish.core.helper.MediaHandler.doesVideoLocallyExist;
import static com.synora.android.shared.publish.core.helper.PublishPostUtil.filterHashtagsFromPost;
import static com.synora.android.shared.publish.core.helper.PublishPostUtil.getSelectedPlatforms;
import static com.synora.android.shared.publish.core.helper.PublishPostUtil.getSelectedPostTimeOption;
import static com.synora.android.shared.publish.core.helper.PublishPostUtil.getTweetLength;
import static com.synora.android.shared.publish.core.helper.PublishPostUtil.hasImages;
import static com.synora.android.shared.publish.core.helper.PublishPostUtil.initializePostTimeOptionForPublish;
import static com.synora.android.shared.publish.core.helper.PublishPostUtil.isInDraftComposeMode;
import static com.synora.android.shared.publish.core.helper.PublishPostUtil.isInMentionsReplyMode;
import static com.synora.android.shared.publish.core.helper.PublishPostUtil.updateSelectionInPostTimeOptionsArray;
import static com.synora.android.shared.publish.core.model.PostTimeOption.Option.Type.BEST_TIME;
import static com.synora.android.shared.publish.core.model.PublishPost.ComposeType.EDIT;
import static com.synora.android.shared.vo.auth.Platform.FACEBOOK;
import static com.synora.android.shared.vo.auth.Platform.INSTAGRAM;
import static com.synora.android.shared.vo.auth.Platform.LINKEDIN;
import static com.synora.android.shared.vo.auth.Platform.PINTEREST;
import static com.synora.android.shared.vo.auth.Platform.TWITTER;

/**
 * Views are attached through BaseActivityPresenter, and most view calls are guarded by
 * isViewAttached(). Several methods (removeAllMediaFromUI, updateAuthListing, onMediaSelected,
 * postButtonClicked and others) call getView() without that guard, so they expect an attached
 * view.
 */
public class ProEditPresenter extends BaseActivityPresenter<ProEditPresenter.View> implements FetchHashtagsInteractor.Callback {

  /**
   * The post being edited right now. It is replaced by updatePlatforms and updateAuthListing, so
   * edits always go to the post that was selected last; other posts keep their own state inside
   * their ProEditPlatform.
   */
  public PublishPost post;

    /**
     * Created lazily by fetchHashtags with this presenter as its callback, so every fetch result
     * ends in onFetchHashtagsSuccess or onFetchHashtagsFailure.
     */
    public FetchHashtagsInteractor fetchHashtagsInteractor;

    /**
     * Cached suggestions from the last successful fetch. When it is non-empty, typing "#" shows
     * suggestions at once instead of fetching again.
     */
    public List<Hashtag> suggestedHashtags;
    /**
     * Set only by onFetchHashtagsInProgress and cleared by the success and failure callbacks. The
     * "#" handlers check it so a second fetch is not started while one is running.
     */
    public boolean isFetchHashtagsInProgress = false;
    public List<MentionUserVo> suggestedMentions;
    /**
     * Rebuilt by checkMentions from the post's network options, or replaced by
     * setFinalMentionsInPost. addPlatformOptionsToPost reads it to build Facebook page and
     * LinkedIn company mentions.
     */
    public List<MentionInCaptionText> selectedMentions;
    /**
     * Time option that was selected when defaults were applied. It is compared with the final
     * choice in onReviewSuccessful and reported in scheduler analytics.
     */
    public PostTimeOption.Option initiallySelectedOption;
    /**
     * Pinterest boards per auth uid, from onAccountsUpdated. Used when rendering the post and when
     * Pinterest options are added, and stored as recent boards by saveData.
     */
    public Map<String, Set<Board>> selectedAuthBoardsMap;
    /**
     * When true, updateMaxCount leaves the image cap at 1, the mentions list stays hidden, and
     * setFinalMentionsInPost rebuilds platform options.
     */
    public boolean isTailoredPost;
    /**
     * Set true just before postButtonClicked on the publish path, and false after a failure or
     * when the Instagram first-use screen is dismissed.
     */
    public boolean isAttemptToPublish = false;
    public boolean isValidationInProgress = false;
    /**
     * Extra properties forwarded unchanged to trackPublishPost in onReviewSuccessful.
     */
    public Map<String, Object> analyticsProperties = new HashMap<>();
    /**
     * Forwarded to trackPublishPost as the last argument in onReviewSuccessful.
     */
    public boolean wasFailedRepost = false;
    public ArrayList<ProEditPlatform> proEditPlatforms;
    /**
     * Static, so the cap is shared by every presenter instance. updateMaxCount recomputes it from
     * the selected accounts, and onMediaSelected uses it both to trim a selection and to evict
     * older images.
     */
    public static int postMaxImageCount = 1;
    /**
     * Static and recomputed on every onMediaSelected call from the size of the new video
     * selection. For non-Instagram platforms it limits how many videos stay on the post.
     */
    public static int postMaxVideoCount = 1;
    public ProEditPlatform selectedProEditPlatform;
    /**
     * Allocated empty in the no-argument constructor.
     */
    public Map<ValidationSchema.Rule.Component, Collection<ValidationSchema.Rule>> componentFailedRulesMap;
    public ValidationEngine validationEngine;

    /**
     * Calls the no-argument constructor first so that all collections, the default post and the
     * validation engine exist. It then takes the first platform's first post as the current post
     * and sets its time option to best time. The list must hold at least one platform with at
     * least one post, or get(0) throws.
     */
    public ProEditPresenter(@NonNull ArrayList<ProEditPlatform> proEditPlatforms) {
        this();
        isTailoredPost  = false;
        // Builds the engine again from a fresh read of the asset file, after this() has already
        // built one.
        this.validationEngine = new ValidationEngine(getValidationsForProEdit());
        this.proEditPlatforms = proEditPlatforms;
        // Runs before any platform is selected. It only derives each platform's valid flag from
        // its posts' stored flags and calls no view.
        updatePlatformValidation();
        // Logs the empty default post made by this(), because the real post is assigned on the
        // next line.
        Timber.i(post.toString());
        post = proEditPlatforms.get(0).getPosts().get(0);
        // Only this first post gets the best-time option here. Other posts keep whatever time
        // option they already carry.
        post.setPostTimeOption(initializePostTimeOptionForPublish(BEST_TIME, null));
        this.selectedProEditPlatform = proEditPlatforms.get(0);
    }

    /**
     * Sets up an empty post and the shared collections. It also migrates recently used account
     * preferences when there are any, and asks UserProfileManager to fetch the publish profile
     * when the user details have none yet.
     */
    public ProEditPresenter() {
        Timber.tag("ProEditPresenter");
        this.post = PublishPost.newInstance();
        this.componentFailedRulesMap = new HashMap<>();
        this.validationEngine = new ValidationEngine((getValidationsForProEdit()));
        suggestedHashtags = new ArrayList<>();
        suggestedMentions = new ArrayList<>();
        selectedMentions = new ArrayList<>();
        selectedAuthBoardsMap = new HashMap<>();

        //Migrating old accounts set to new data class sets
        if (!JuPreferences.getRecentlyUsedAccounts().isEmpty()) {
            JuPreferences.migrateRecentlyUsedAccountsPreferences(JuPreferences.getRecentlyUsedAccounts());
        }
        if (UserProfileManager.getInstance().getUserDetailVo().getPublishProfile() == null) {
            UserProfileManager.getInstance().fetchUserPublishProfile();
        }
    }


    /**
     * Reads the asset file into a buffer sized by available(), decodes it as UTF-8, takes the
     * "compose" array and lets Gson turn it into ValidationSchema objects. A JSONException ends up
     * returning the empty list created first, while an IOException returns null.
     */
    public final List<ValidationSchema> getValidationsForProEdit() {
        List<ValidationSchema> validationSchemaList = new ArrayList<>();
        try {
            InputStream inputStream = Synora
                    .getInstance()
                    .getAssets()
                    .open("post_validation.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            // A single read() call into a buffer whose size came from available(). The parsing
            // below assumes the whole file arrived in this one call.
            inputStream.read(buffer);
            inputStream.close();
            String validationConfig = new String(buffer, "UTF-8");

            JSONObject obj = new JSONObject(validationConfig);
            JSONArray composeValidationArr = obj.getJSONArray("compose");

            Type validationSchemaType = new TypeToken<List<ValidationSchema>>() {
            }.getType();

            // The array is turned back into a string so Gson can map it through the TypeToken to a
            // typed List<ValidationSchema>.
            return Synora.getInstance().getGsonInstance().fromJson(composeValidationArr.toString(), validationSchemaType);

        } catch (JSONException e) {
            Timber.i(e);

        } catch (IOException exc) {
            Timber.i(exc);
            exc.printStackTrace();
            return null;
        }
        return validationSchemaList;
    }

    /**
     * Switches the screen to the first platform in the list whose isSelected() is true. That
     * platform's first post becomes current and is marked selected, and its other posts are marked
     * unselected. If no platform is selected, `post` and `selectedProEditPlatform` stay as they
     * were, but the screen is still cleared and rebuilt from them.
     */
    public void updatePlatforms(@NonNull ArrayList<ProEditPlatform> proEditPlatforms) {
        // Media views are cleared first because initializeComposeScreen and the later calls do not
        // clear what the previous post had shown.
        removeAllMediaFromUI();
        isTailoredPost  = false;
        this.proEditPlatforms = proEditPlatforms;
        for (int i = 0; i < proEditPlatforms.size(); i++) {
            if (proEditPlatforms.get(i).isSelected()) {
                post = proEditPlatforms.get(i).getPosts().get(0);
                post.getProEditPostDetail().setSelected(true);
                // Index 0 is skipped because it was just marked selected above. Every later post
                // of this platform is marked unselected.
                for (int j = 0; j < proEditPlatforms.get(i).getPosts().size(); j++) {
                    if (j != 0) {
                        proEditPlatforms.get(i).getPosts().get(j).getProEditPostDetail().setSelected(false);
                    }
                }
                selectedProEditPlatform = proEditPlatforms.get(i);
                Synora.getInstance().getAnalyticsService().trackProEditAuthSelected(selectedProEditPlatform.getPlatform());
                // Stops at the first selected platform, so when several are flagged, the one with
                // the lowest index wins.
                break;
            }
        }
        initializeComposeScreen();
        checkValidationForCustomToast();
        checkMentions(post);
        updateFirstCommentView();
    }

    /**
     * Makes the given post current within the selected platform (the platform itself does not
     * change) and redraws its images, videos and location. Any location set on the previous post
     * is not hidden here, because only a non-null location is pushed to the view.
     */
    public void updateAuthListing(@NonNull PublishPost post , ProEditAuthAdapter adapter) {
        removeAllMediaFromUI();
        this.post = post;
        updateImagesOnUI();
        updateVideosOnUI();
        if (this.post.getLocation() != null) {
            getView().showLocationDetails(this.post.getLocation().getName());
            getView().showLocationIconHighlight();
        }
        getView().refreshAuthAdapter(adapter, post);
        checkValidationForCustomToast();
        checkMentions(post);
        updateFirstCommentView();
    }

    public final void removeAllMediaFromUI() {
        getView().clearMediaContainers();
    }

    /**
     * Removes the first platform whose type equals the given one and then selects index 0. Because
     * updatePlatforms takes the first selected platform, index 0 always becomes current even if
     * another platform was already flagged. With a single platform left, nothing is removed and a
     * close warning is shown.
     */
    public void removePlatform(Platform platform) {
        if (proEditPlatforms.size() != 1) {
            for (int i = 0; i < proEditPlatforms.size(); i++) {
                if (proEditPlatforms.get(i).getPlatform() == platform) {
                    proEditPlatforms.remove(i);
                    break;
                }
            }
            // Runs even when no platform matched the given type, so the call still resets the
            // selection to index 0.
            proEditPlatforms.get(0).setSelected(true);
            updatePlatforms(proEditPlatforms);
        } else {
            getView().showCloseWarning();
        }
    }


    /**
     * Screen operations the presenter calls. It only describes behaviour through method names,
     * while the presenter decides when each one is called.
     */
    public interface View extends BasePresenter.View {

        void showSchedulingOptions(PostTimeOption postTimeOption);

        void hideSchedulingOptions();

        void initializeCalendar();

        void dismissDateTimePicker();

        boolean isSchedulingOptionsVisible();

        void updateScheduleButtonText(PostTimeOption.Option option);

        void openLocationPicker();

        void closeLocationPicker();

        void renderPlatformHeaderList(ArrayList<ProEditPlatform> proEditPlatform, ProEditPlatform selectedProEditPlatform);

        void refreshHeaderListing();

        void refreshAuthListing();

        void refreshAuthAdapter(ProEditAuthAdapter adapter, PublishPost post);

        void onPostUpdated(PublishPost post, Map<String, Set<Board>> selectedAuthBoardsMap);

        void updatePostCaption(String newPostCaption);

        void updatePostCaptionCharacterCount(int characterCount);

        void addTextToPostCaption(String text);

        void addTextToPostFirstComment(String text);

        void addMentionsToEditPost(List<MentionInCaptionText> selectedMentions,String finalCaption);

        void addMentionToPostCaption(MentionUserVo mention, List<MentionInCaptionText> selectedMentions);

        void updateHashtagCount(int hashtagCount);

        void onPostImageAdded(String imageUrl, boolean isValidInstagramImage);

        void onPostImageRemoved();

        void onPostVideoAdded(String video, long width, long height, boolean isValidInstagramVideo);

        void onPostVideoRemoved();

        void showInstagramReelOption();

        /**
         * The presenter passes, in order, whether the selected platform is Instagram, true only
         * for reels, and true only for stories.
         */
        void openSelectMediaScreen(boolean isInstagram, boolean isMultiMediaEnabled, boolean isContainMedia);

        void closeMediaSelectionFragment();

        void handleNoInternetError();

        void handleReauthentication(Auth auth);

        void visibilityForFirstCommentLayout(boolean isFirstVisible);

        void updateFirstCommentText(String firstComment);

        void showLinkToSettings();

        void showImageLoadingState();

        void hideImageLoadingState();

        void showLocationDetails(String name);

        void hideLocationDetails();

        void removeLocationIconHighlight();

        void showLocationIconHighlight();

        void openDatePicker(PostTimeOption.Option option);

        void openTimePicker(PostTimeOption.Option option);

        void showValidScheduleTime();

        void showInvalidScheduleTime();

        void showPublishPostButton();

        void setErrorDataForPost(PublishPost post, boolean isErrorRetryable);

        void setSuccessDataForPost(PublishPost post);

        void showPublishPostError(ErrorVo error);
        void close();

        void showHashtagsToolbar();

        void hideHashtagsToolbar();

        void showBottomSheetLayout();

        void hideBottomSheetLayout();

        boolean isBottomSheetLayoutVisible();

        void showBottomSheetLoader();

        void hideBottomSheetLoader();

        void showHashtagSuggestions(List<Hashtag> hashtags);

        void showMentionsToolbar();

        void hideMentionsToolbar();

        void showMentionsList(List<MentionUserVo> mentions);

        void updateMentionPriority(MentionUserVo mention);

        void showFinalErrorPopup(List<ValidationSchema.Rule> rules);

        void showCloseWarning();

        void showEditedAlert();

        void activateScheduleButton();

        void hideInstagramFue();

        void sendBackUpdatedPost(PublishPost publishPost);

        void addComposeType(PublishPost.ComposeType composeType, boolean isTailoredPost);

        void avoidUsernameSuggestions(PublishPost.ComposeType composeType, boolean isTailoredPost);

        void showPostLinkPreviewExpanded(Link link);

        void showPostLinkPreviewCollapsed(String url);

        void hidePostLinkPreviewExpanded();

        void hidePostLinkPreviewCollapsed();

        void hideKeyboard();

        void showKeyboard();

        void showCustomToast(String tailoringDescription);

        void showInstagramCropPopup();

        void showGifRelatedPopup(ErrorVo error);

        void showInstagramInvalidVideoPopup(ErrorVo error);

        void moveCursorToBeginning();

        void showPopupForInvalidMediaInstagram(ErrorVo error);

        void showFacebookPublishInformation();

        // publish mentions reply methods
        void showReplyOptions(List<MentionsReplyOption> mentionsReplyOptions);

        void hideReplyOptions();

        boolean isReplyOptionsVisible();

        void clearMediaContainers();

        void refreshTooltip();

        /**
         * Receives the whole platform list, with every post of every platform, when an upload
         * starts.
         */
        void publishProEditPost(ArrayList<ProEditPlatform> proEditPlatforms);

    }

    /**
     * The defaults are applied to this.post itself, so the parameter and the field inside
     * setPublishPostDefaults are the same object. Open analytics are skipped for drafts, and
     * hashtags are fetched early only when the post already has accounts.
     */
    @Override
    public void attachView(View view) {
        super.attachView(view);
        setPublishPostDefaults(this.post);


        if (!isInDraftComposeMode(this.post)) {
            PublishAnalyticsHandler.trackPublishOpenEvent();
        }

        if (post.getAuthUids().size() != 0) {
            fetchHashtags();
        }
        updateFirstCommentView();
    }

    /**
     * A platform is valid only when every one of its posts has a valid ProEditPostDetail. One
     * invalid post marks the whole platform invalid, and a platform with no posts counts as valid.
     */
    public final void updatePlatformValidation() {
        for (ProEditPlatform proEditPlatform : proEditPlatforms) {
            boolean isPlatFormValid = true;

            for (PublishPost post : proEditPlatform.getPosts()) {
                if (!post.getProEditPostDetail().isValid()) {
                    isPlatFormValid = false;
                    break;
                }
            }
            proEditPlatform.setValid(isPlatFormValid);
        }
    }

    /**
     * Runs the selected platform's rules on the current post and keeps only blocker rules. The
     * stored validity and the platform flags are updated, and the lists refreshed, only when the
     * result differs from the stored value. For example, a stored valid post that now fails one
     * blocker gives true against false, so it is set invalid and both listings refresh. An
     * unchanged result does nothing.
     */
    public final void updatePostValidity() {
        boolean isValidPostCaption = this.post.getProEditPostDetail().isValid();
        List<Rule> rules = new ArrayList<>();
        try {

            // blockingForEach waits on the calling thread until the engine's Observable completes.
            // A platform without a schema throws NoValidationForPlatformException, which leaves
            // `rules` empty and so counts as valid.
            validationEngine.validateForPlatform(post, selectedProEditPlatform.getPlatform())
                    .blockingForEach(rules::add);
        } catch (NoValidationForPlatformException e) {
            e.printStackTrace();
        }
        List<Rule> blockingRules = new ArrayList<>();
        Observable.fromIterable(rules)
                .filter(r -> r.getValidationError().isBlocker())
                .blockingForEach(blockingRules::add);
        if (isValidPostCaption != (blockingRules.size() == 0)) {
            this.post.getProEditPostDetail().setValid( (blockingRules.size() == 0));
            updatePlatformValidation();
            getView().refreshHeaderListing();
            getView().refreshAuthListing();
        }
    }

    /**
     * Reads only the stored validity flag. For a post already marked invalid, it re-runs the rules
     * and shows the message of the first blocker rule as a toast. Valid posts skip validation
     * entirely.
     */
    public void checkValidationForCustomToast()
    {
        if(!post.getProEditPostDetail().isValid())
        {
            List<Rule> rules = new ArrayList<>();
            try {
                validationEngine.validateForPlatform(post, selectedProEditPlatform.getPlatform())
                        .blockingForEach(rules::add);
            } catch (NoValidationForPlatformException e) {
                e.printStackTrace();
            }
            List<Rule> blockingRules = new ArrayList<>();
            Observable.fromIterable(rules)
                    .filter(r -> r.getValidationError().isBlocker())
                    .blockingForEach(blockingRules::add);
            if(blockingRules.size() > 0)
                getView().showCustomToast(blockingRules.get(0).getValidationError().getMessage());
        }
    }

    /**
     * Adds the sizes of the four media lists, skipping null lists, and checks whether any account
     * on the post is Instagram with direct publishing available. If both hold, the post's posting
     * option is set to check media, creating the Instagram item if needed, and the first comment
     * layout is shown with any saved comment. For example, two local images with such an account
     * give a count of 2, so the layout appears.
     */
    public final void updateFirstCommentView() {
        int mediaCount = 0;
        if (post.getLocalImages() != null) {
            mediaCount += post.getLocalImages().size();
        }
        if (post.getImages() != null) {
            mediaCount += post.getImages().size();
        }
        if (post.getLocalVideos() != null) {
            mediaCount += post.getLocalVideos().size();
        }
        if (post.getVideos() != null) {
            mediaCount += post.getVideos().size();
        }
        List<Auth> auths = PublishPostUtil.getAuthsForAccountUids(post.getAuthUids());
        boolean isInstagramSelected = false;
        for (Auth auth : auths) {
            if (auth.getPlatform() == INSTAGRAM && auth.isInstagramDirectPublishingAvailable()) {
                isInstagramSelected = true;
            }
        }
        // The posting option is written only when a view is attached, so with no view this method
        // leaves the post unchanged.
        if (isViewAttached()) {
            if (isInstagramSelected && mediaCount > 0) {
                if(this.post.getInstagramPostingItem() != null){
                    this.post.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.CHECK_MEDIA_FOR_POSTING);
                }else{
                    this.post.setInstagramPostingItem(new PublishPost.InstagramPostingItem());
                    this.post.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.CHECK_MEDIA_FOR_POSTING);
                }
                getView().visibilityForFirstCommentLayout(true);
                if (post.getInstagramPostingItem().getFirstComment() != null) {
                    getView().updateFirstCommentText(post.getInstagramPostingItem().getFirstComment());
                }
            } else {
                getView().visibilityForFirstCommentLayout(false);
            }
        }
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        initializeComposeScreen();
        checkMentions(post);

        // For a Facebook draft whose trimmed caption is exactly the link URL, a newline is
        // prepended unless one is already there, and the cursor moved to the start, so new text
        // goes before the link.
        if (shouldMoveCursorToBeginning()) {
            final StringBuilder postCaption = new StringBuilder(post.getText());
            if (!post.getText().startsWith("\n")) {
                postCaption.insert(0, "\n");
            }
            post.setText(postCaption.toString());

            getView().updatePostCaption(post.getText());
            getView().moveCursorToBeginning();
        }
    }

    /**
     * Needs a draft post, Facebook among the selected platforms, and a link whose URL equals the
     * caption after trimming. Any other text in the caption makes this false.
     */
    public final boolean shouldMoveCursorToBeginning() {
        return isInDraftComposeMode(post)
          && getSelectedPlatforms(post.getAuthUids()).contains(FACEBOOK)
          && post.getLink() != null && post.getText().trim().equals(post.getLink().getUrl());
    }

    /**
     * Recent accounts and boards are saved for normal composing but not for drafts, and this
     * happens before the base class detaches the view.
     */
    @Override
    public void detachView() {
        Timber.i("detachView");
        if (!isInDraftComposeMode(post)) {
            saveData();
        }
        super.detachView();
    }

    /**
     * Rebuilds `selectedMentions` from every network option, keeping a mention when its service
     * string and the selected platform's string contain each other in either direction. The view
     * receives the list together with the post's text only when network options exist. Otherwise
     * the list is emptied and the view is not told.
     */
    public final void checkMentions(PublishPost post) {
        selectedMentions = new ArrayList<>();
        if (post.getNetworkOptions() != null) {
            for (PublishPost.PlatformOption value : post.getNetworkOptions().values()) {
                if (value.getMentions() != null && value.getMentions().size() > 0) {
                    for (PublishPost.Mentions mention : value.getMentions()) {
                        // Matching is by substring, not equality, so a service string that
                        // contains the platform's string, or is contained in it, is kept.
                        if(selectedProEditPlatform.getPlatform().toString().contains(mention.getMention().getMention().getService()) || mention.getMention().getMention().getService().contains(selectedProEditPlatform.getPlatform().toString())) {
                            selectedMentions.add(mention.getMention());
                        }
                    }
                }
            }
            getView().addMentionsToEditPost(selectedMentions,post.getText());
        }
    }

    /**
     * Fills in defaults: empty text, NEW compose type and PUBLISH source. Auth uids are trimmed to
     * accounts the user still has, and empty local media lists are created when missing. It also
     * records the initially selected time option and copies network options. The view then learns
     * the compose type, and mentions are rebuilt.
     */
    public final void setPublishPostDefaults(@NonNull PublishPost publishPost) {
        this.post.setText((publishPost.getText() == null) ? "" : publishPost.getText());
        this.post.setComposeType((publishPost.getComposeType() == null)
                ? PublishPost.ComposeType.NEW
                : publishPost.getComposeType());
        // The enum and its name are both set, taken from PUBLISH when the source is null and from
        // the post's own source otherwise.
        this.post.setSource((publishPost.getSource() == null)
                ? PublishPost.Source.PUBLISH
                : publishPost.getSourceEnum(), (publishPost.getSource() == null)
                ? PublishPost.Source.PUBLISH.getName()
                : publishPost.getSourceEnum().getName());
         publishPost.setAuthUids((publishPost.getAuthUids() == null) ? new ArrayList<>() : validateAuthUids(publishPost.getAuthUids()));
        // Read after defaults are set, so it captures the option that was selected when the screen
        // opened, for the comparison in onReviewSuccessful.
        this.initiallySelectedOption = getSelectedPostTimeOption(this.post.getPostTimeOption());

        if (publishPost.getLocalImages() == null) {
            publishPost.setLocalImages(new ArrayList<>());
        }

        if (publishPost.getLocalVideos() == null) {
            publishPost.setLocalVideos(new ArrayList<>());
        }
        // A draft whose caption has a link gets a trailing newline, unless onViewForeground will
        // instead put the newline in front.
        if (isInDraftComposeMode(publishPost) && !shouldMoveCursorToBeginning() && PublishPostUtil.hasLinkInCaption(this.post)) {
            publishPost.setText(publishPost.getText() + "\n");
        }

        if(publishPost.getNetworkOptions()!= null) {
            this.post.setNetworkOptions(publishPost.getNetworkOptions());
        }

        getView().addComposeType(this.post.getComposeType(), isTailoredPost);
        checkMentions(publishPost);
    }

    /**
     * Changes the given list in place, removing every uid missing from the user's auth map, and
     * returns that same list. With uids [a, b] and only a known, the caller's list becomes [a].
     */
    public final List<String> validateAuthUids(List<String> authUIds) {
        Map<String, Auth> authMap = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuthsMap();

        List<String> invalidAuthUIds = new ArrayList<>();

        for (String uid : authUIds) {
            if (!authMap.containsKey(uid)) {
                invalidAuthUIds.add(uid);
            }
        }
        // The bad uids are collected first and removed afterwards, so the list is not changed
        // while the for-each loop is still reading it.
        authUIds.removeAll(invalidAuthUIds);

        return authUIds;
    }

    /**
     * Picks one link preview style: expanded or collapsed, with the other hidden, or neither when
     * there is no link or the post is not an EDIT. It then redraws the platform header and the
     * post. Nothing happens without a view.
     */
    public final void initializeComposeScreen() {
        if (isViewAttached()) {
            if (this.shouldShowExpandedLinkPreview(post)) {
                getView().showPostLinkPreviewExpanded(post.getLink());
                getView().hidePostLinkPreviewCollapsed();
            } else if (this.shouldShowCollapsedLinkPreview(post)) {
                getView().showPostLinkPreviewCollapsed(post.getLink().getUrl());
                getView().hidePostLinkPreviewExpanded();
            } else {
                getView().hidePostLinkPreviewCollapsed();
                getView().hidePostLinkPreviewExpanded();
            }
            getView().renderPlatformHeaderList(proEditPlatforms, selectedProEditPlatform);
            getView().onPostUpdated(this.post, selectedAuthBoardsMap);
        }

    }

    /**
     * A Facebook-only post with a link never counts as empty, even with no text or media.
     * Otherwise it is empty only when the trimmed text is blank and all four media lists are null
     * or empty. This decides whether close asks for confirmation.
     */
    public final boolean isPostEmpty() {
        boolean isEmpty = false;

        if (getSelectedPlatforms(post.getAuthUids()).size() == 1 && getSelectedPlatforms(post.getAuthUids()).contains(FACEBOOK) && post.getLink() != null) {
            return isEmpty;
        }

        return (post.getText() == null || post.getText().trim().length() == 0) &&
                (post.getLocalImages() == null || post.getLocalImages().size() == 0) &&
                (post.getImages() == null || post.getImages().size() == 0) &&
                (post.getVideos() == null || post.getVideos().size() == 0) &&
                (post.getLocalVideos() == null || post.getLocalVideos().size() == 0);
    }

    public final void showComposeActiveState() {
        if (isViewAttached()) {
            getView().activateScheduleButton();
        }
    }

    /**
     * Expanded needs a link preview, no images on the post, and an image on the link itself.
     */
    public final boolean shouldShowExpandedLinkPreview(PublishPost post) {
        Timber.d("Compose shouldShowExpandedLinkPreview platforms size: %s",
                getSelectedPlatforms(post.getAuthUids()).size());
        return shouldShowLinkPreview(post)
                && !hasImages(post)
                && post.getLink().getImage() != null;
    }

    public final boolean shouldShowLinkPreview(PublishPost post) {
        return post.getLink() != null && post.getComposeType() == EDIT;
    }

    /**
     * Collapsed is the other case: the post has images, or the link has no image. So at most one
     * of the two previews is chosen for a given post.
     */
    public final boolean shouldShowCollapsedLinkPreview(PublishPost post) {
        return shouldShowLinkPreview(post) && (hasImages(post) || post.getLink().getImage() == null);
    }

    /**
     * Marks the post edited only when the text changes ignoring case, so "Hello" to "hello" leaves
     * the edited flag alone. A trailing "#" opens the hashtag sheet, using cached suggestions or
     * fetching new ones. The character count is then refreshed and the post re-validated. The
     * current text must not be null, which setPublishPostDefaults ensures.
     */
    public void onPostCaptionUpdated(String updatedCaption) {
        if(!post.getText().equalsIgnoreCase(updatedCaption))
        {
            post.getProEditPostDetail().setEdited(true);
            updateEditedMarkForPlatforms();
        }
        post.setText(updatedCaption);

        // Only the last character is checked, so "#" typed in the middle of the caption does not
        // open suggestions.
        if (updatedCaption.length() > 0 && updatedCaption.charAt(updatedCaption.length() - 1) == '#') {
            if (suggestedHashtags != null && suggestedHashtags.size() > 0) {
                if (isViewAttached()) {
                    getView().showBottomSheetLayout();
                    getView().showHashtagsToolbar();
                    getView().updateHashtagCount(getPostCaptionHashtagCount());
                    getView().showHashtagSuggestions(filterHashtagsFromPost(post, suggestedHashtags));
                    getView().hideBottomSheetLoader();
                }
            } else {
                // With no cached suggestions, a fetch starts only when none is running and the
                // post has accounts. The sheet still shows its loader in every case, and
                // onFetchHashtagsSuccess fills it later.
                if (!isFetchHashtagsInProgress) {
                    if (post.getAuthUids().size() != 0) {
                        fetchHashtags();
                    }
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
            // The count comes from getTweetLength, not the plain string length.
            getView().updatePostCaptionCharacterCount(PublishPostUtil.getTweetLength(post));
        }
        updatePostValidity();
    }
    /**
     * Stores the text as the Instagram first comment, creating the item if it is missing, and runs
     * the same "#" suggestion logic as the caption. It does not mark the post edited or
     * re-validate it.
     */
    public void onFirstCommentUpdated(String newFirsCommentString) {
        if(post.getInstagramPostingItem() == null){
            post.setInstagramPostingItem(new PublishPost.InstagramPostingItem());
        }
        post.getInstagramPostingItem().setFirstComment(newFirsCommentString);
        if (newFirsCommentString.length() > 0 && newFirsCommentString.charAt(newFirsCommentString.length() - 1) == '#') {
            if (suggestedHashtags != null && suggestedHashtags.size() > 0) {
                if (isViewAttached()) {
                    getView().showBottomSheetLayout();
                    getView().showHashtagsToolbar();
                    getView().updateHashtagCount(getPostCaptionHashtagCount());
                    getView().showHashtagSuggestions(filterHashtagsFromPost(post, suggestedHashtags));
                    getView().hideBottomSheetLoader();
                }
            } else {
                if (!isFetchHashtagsInProgress) {
                    if (post.getAuthUids().size() != 0) {
                        fetchHashtags();
                    }
                }
                if (isViewAttached()) {
                    getView().showBottomSheetLayout();
                    getView().showHashtagsToolbar();
                    getView().updateHashtagCount(getPostCaptionHashtagCount());
                    getView().showBottomSheetLoader();
                }
            }
        }
    }

    /**
     * Sets the send-reminder posting option on every post of the selected platform, creating the
     * Instagram item where missing, and then uploads all platforms. Posts of other platforms keep
     * their own option.
     */
    public void sendReminderTapped() {
        for(PublishPost publishPost : selectedProEditPlatform.getPosts())
        {
            if(publishPost.getInstagramPostingItem() != null){
                publishPost.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.SEND_REMINER);
            }else{
                publishPost.setInstagramPostingItem(new PublishPost.InstagramPostingItem());
                publishPost.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.SEND_REMINER);            }
        }
        startUploadPost();
    }

    /**
     * Same as sendReminderTapped but with the auto-crop option. It applies only to posts of the
     * selected platform before all platforms are uploaded.
     */
    public void autoCropTapped() {
        for(PublishPost publishPost : selectedProEditPlatform.getPosts())
        {
            if(publishPost.getInstagramPostingItem() != null){
                publishPost.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.AUTO_CROP);
            }else{
                publishPost.setInstagramPostingItem(new PublishPost.InstagramPostingItem());
                publishPost.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.AUTO_CROP);
            }
        }
        startUploadPost();
    }

    /**
     * Gives the selected platform's posts the same send-reminder option as sendReminderTapped
     * before uploading.
     */
    public void instagramInvalidVideoPostingTapped() {
        for(PublishPost publishPost : selectedProEditPlatform.getPosts())
        {
            if(publishPost.getInstagramPostingItem() != null){
                publishPost.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.SEND_REMINER);
            }else {
                publishPost.setInstagramPostingItem(new PublishPost.InstagramPostingItem());
                publishPost.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.SEND_REMINER);
            }
        }
        startUploadPost();
    }

    /**
     * Uploads without changing any posting option.
     */
    public void gifPostingTapped() {
        startUploadPost();
    }

    /**
     * Caches the fetched mentions. When the list is not empty and the view is attached, the loader
     * is hidden, and the list and toolbar are shown unless the post is tailored or a MENTIONS
     * compose. An empty result leaves the loader as it is.
     */
    public void onMentionsFetched(ArrayList<MentionUserVo> suggestedMention) {
        suggestedMentions = suggestedMention;
        if (suggestedMention.size() > 0) {
            if (isViewAttached()) {
                getView().hideBottomSheetLoader();
                if (!isTailoredPost && post.getComposeType() != PublishPost.ComposeType.MENTIONS) {
                    getView().showMentionsList(suggestedMention);
                    getView().showMentionsToolbar();
                }
            }
        }
    }

    /**
     * Shows the cached list again under the same tailored and MENTIONS rules, without fetching.
     */
    public void onMakeMentionsVisible() {
        if (suggestedMentions.size() > 0) {
            if (isViewAttached()) {
                if (!isTailoredPost && post.getComposeType() != PublishPost.ComposeType.MENTIONS) {
                    getView().showMentionsList(suggestedMentions);
                    getView().showMentionsToolbar();
                }
            }
        }
    }

    public void onMakeMentionsInvisible() {
        if (isViewAttached()) {
            getView().hideBottomSheetLayout();
            getView().hideMentionsToolbar();
        }
    }

    /**
     * Clears the cache so old suggestions are not shown while loading. The sheet and loader
     * appear, and the toolbar too unless tailored or MENTIONS.
     */
    public void onLoadingMentionsStarted() {
        suggestedMentions = new ArrayList<>();
        if (isViewAttached()) {
            getView().showBottomSheetLayout();
            getView().showBottomSheetLoader();
            if (!isTailoredPost && post.getComposeType() != PublishPost.ComposeType.MENTIONS) {
                getView().showMentionsToolbar();
            }
        }
    }

    public void onLoadingMentionsFailed() {
        if (isViewAttached()) {
            getView().hideBottomSheetLayout();
            getView().hideMentionsToolbar();
        }
    }

    /**
     * The view inserts the mention and the sheet closes. Platform options are then rebuilt from
     * `selectedMentions` even without a view, which is still the list as it was before this
     * mention, unless the view replaced it through setFinalMentionsInPost.
     */
    public void onAddMentionClicked(MentionUserVo mention) {
        if (isViewAttached()) {
            getView().updateMentionPriority(mention);
            getView().addMentionToPostCaption(mention,selectedMentions);
            onMakeMentionsInvisible();
        }
        addPlatformOptionsToPost(post);
    }

    /**
     * Sends the post's accounts and caption to the interactor. A post with no accounts uses the
     * single account currently selected in UserProfileManager instead. The in-progress flag is set
     * by the interactor's callback, not here.
     */
    public final void fetchHashtags() {
        if (fetchHashtagsInteractor == null) {
            fetchHashtagsInteractor = new FetchHashtagsInteractor(this);
        }

        if (post.getAuthUids() != null && post.getAuthUids().size() > 0) {
            fetchHashtagsInteractor.fetch(post.getAuthUids(), post.getText());
        } else {
            List<String> currentAuthUids = new ArrayList<>();
            currentAuthUids.add(UserProfileManager.getInstance().getCurrentSelectedAuthUId());
            fetchHashtagsInteractor.fetch(currentAuthUids, post.getText());
        }
    }

    /**
     * Always caches the result and clears the in-progress flag, but the suggestions are shown only
     * when the bottom sheet is visible at that moment. A sheet closed in the meantime stays
     * closed.
     */
    @Override
    public void onFetchHashtagsSuccess(List<Hashtag> hashtags) {
        suggestedHashtags = hashtags;

        if (isViewAttached()) {
            if (getView().isBottomSheetLayoutVisible()) {
                getView().hideBottomSheetLoader();
                getView().showHashtagSuggestions(filterHashtagsFromPost(post, suggestedHashtags));
            }
        }
        isFetchHashtagsInProgress = false;
    }

    /**
     * Hides the hashtag UI and clears the in-progress flag. Error code 3333 also shows the
     * no-internet handling, and all other codes only close the sheet.
     */
    @Override
    public void onFetchHashtagsFailure(int statusCode, ErrorVo error) {
        if (isViewAttached()) {
            getView().hideHashtagsToolbar();
            getView().hideBottomSheetLayout();
            if (error.getBuffrErrorCode() == 3333) {
                getView().handleNoInternetError();
            }
        }
        isFetchHashtagsInProgress = false;
    }

    @Override
    public void onFetchHashtagsInProgress() {
        isFetchHashtagsInProgress = true;
    }

    /**
     * `isFirst` picks the first comment as the target instead of the caption. If the target
     * already ends in "#", its update handler runs again. Otherwise the view inserts "#". After
     * that, the sheet is shown or loaded here as well, even when the update handler has just done
     * the same.
     */
    public void onSelectHashtagButtonClicked(boolean isFirst) {
        if (isViewAttached()) {
            if (!isFirst) {
                if (!StringUtil.isEmpty(post.getText()) && post.getText().charAt(post.getText().length() - 1) == '#') {
                    onPostCaptionUpdated(post.getText());
                } else {
                    getView().addTextToPostCaption("#");
                }
            } else {
                // A new Instagram item gets an empty first comment, so the "#" check below never
                // reads null.
                if(post.getInstagramPostingItem() == null){
                    post.setInstagramPostingItem(new PublishPost.InstagramPostingItem());
                    post.getInstagramPostingItem().setFirstComment("");
                }
                if (!StringUtil.isEmpty(post.getInstagramPostingItem().getFirstComment()) && post.getInstagramPostingItem().getFirstComment().charAt(post.getInstagramPostingItem().getFirstComment().length() - 1) == '#') {
                    onFirstCommentUpdated( post.getInstagramPostingItem().getFirstComment());
                } else {
                    getView().addTextToPostFirstComment("#");
                }
            }
        }

        // Runs even without a view, so a fetch can still start. The sheet calls inside stay
        // guarded.
        if (suggestedHashtags != null && suggestedHashtags.size() > 0) {
            if (isViewAttached()) {
                getView().showBottomSheetLayout();
                getView().showHashtagsToolbar();
                getView().updateHashtagCount(getPostCaptionHashtagCount());
                getView().showHashtagSuggestions(filterHashtagsFromPost(post, suggestedHashtags));
                getView().hideBottomSheetLoader();
            }
        } else {
            if (!isFetchHashtagsInProgress) {
                if (post.getAuthUids().size() != 0) {
                    fetchHashtags();
                }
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
     * Caption inserts also refresh the hashtag count. First comment inserts do not, because the
     * count comes from getPostCaptionHashtagCount.
     */
    public void onAddHashtagClicked(Hashtag hashtag, boolean isFirstComment) {
        if (isViewAttached()) {
            if (!isFirstComment) {
                getView().addTextToPostCaption("#" + hashtag.getTag());
                getView().updateHashtagCount(getPostCaptionHashtagCount());
            } else {
                getView().addTextToPostFirstComment("#" + hashtag.getTag());
            }
        }
    }

    public final int getPostCaptionHashtagCount() {
        return PublishPostUtil.getHashtags(post).size();
    }

    /**
     * Order matters here. The boards are stored first, then the auth uids are replaced, which
     * tracks newly added accounts against the old list. The image cap is recomputed from the new
     * accounts, and only then is the UI refreshed and hashtags fetched.
     */
    public void onAccountsUpdated(@NonNull List<String> authUIds, Map<String, Set<Board>> authBoardsMap) {
        selectedAuthBoardsMap = authBoardsMap;
        updateSelectedUserAccounts(authUIds,selectedAuthBoardsMap);
        updateMaxCount(authUIds);
        onAccountsUpdated();
        if (post.getComposeType() != null) {
            getView().avoidUsernameSuggestions(post.getComposeType(), isTailoredPost);
        }
    }

    /**
     * Resets the shared cap to 1 and, unless the post is tailored, sets it per account in list
     * order. Each case overwrites the value, so the last known platform wins. For example,
     * [Twitter, Facebook] gives 12 and [Facebook, Twitter] gives 4. Pinterest keeps the value from
     * earlier accounts, or 1, and unknown platforms leave it unchanged.
     */
    public final void updateMaxCount(List<String> authUIds) {
        postMaxImageCount = 1;
        if (!isTailoredPost) {
            for (String uid : authUIds) {
                switch (UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(uid).getPlatform()) {
                    case FACEBOOK:
                    case FACEBOOK_PAGE:
                    case FACEBOOK_GROUP:
                        postMaxImageCount = 12;
                        break;
                    case TWITTER:
                        postMaxImageCount = 4;
                        break;
                    case INSTAGRAM:
                    case THREADS:
                        postMaxImageCount = 10;
                        break;
                    case LINKEDIN:
                        postMaxImageCount = 20;
                        break;
                    case PINTEREST:
                        postMaxImageCount = Math.max(1, postMaxImageCount);
                        break;
                    case TIKTOK:
                        postMaxImageCount = 12;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * An analytics event is sent for each uid not already on the post, so uids kept from before
     * are not tracked again. The post's list is then replaced by the given one.
     */
    public final void updateSelectedUserAccounts(@NonNull List<String> authUIds, Map<String,Set<Board>> authBoardsMap) {
        for (String authUid : authUIds) {
            if (!post.getAuthUids().contains(authUid)) {
                PublishAnalyticsHandler.trackUserAccountAddedEvent(UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUid));
            }
        }
        post.setAuthUids(authUIds);
    }

    // When some auth was added/selected in post
    public final void onAccountsUpdated() {
        if (post.getAuthUids().size() != 0) {
            if (isViewAttached()) {
                updateImagesOnUI();
                updateVideosOnUI();
                getView().updatePostCaption(post.getText());
                getView().updatePostCaptionCharacterCount(getTweetLength(post));
            }
            fetchHashtags();
        } else if (post.getLink() != null) {
            getView().updatePostCaption(post.getText());
            getView().updatePostCaptionCharacterCount(getTweetLength(post));
            updateImagesOnUI();
            updateVideosOnUI();
        }
    }

    /**
     * Remote images use their high URL and report Instagram validity from their image meta,
     * treating missing meta as valid. Local images always report valid. Nothing is cleared first,
     * so callers clear the containers before calling this.
     */
    public final void updateImagesOnUI() {
        if (post != null && post.getImages() != null && post.getImages().size() != 0) {
            for (TakeOffTimeLineImagesVo imageVo : post.getImages()) {
                getView().onPostImageAdded(imageVo.getHigh(), imageVo.getImageMeta() != null ? imageVo.getImageMeta().isValidInstagramImage() : true);
            }
        }

        if (post != null && post.getLocalImages() != null && post.getLocalImages().size() != 0) {
            for (PostImage image : post.getLocalImages()) {
                getView().onPostImageAdded(image.getCompressedImageUri(), true);
            }
        }
    }

    /**
     * A remote video uses its device path when that file still exists and its original URL
     * otherwise. Local videos use their original path. Each video reports Instagram validity as
     * true.
     */
    public final void updateVideosOnUI() {
        if (post != null && post.getVideos() != null && post.getVideos().size() != 0) {
            for (VideoVo video : post.getVideos()) {
                VideoVo.VideoMeta videoMeta = video.getVideoMeta();
                if (doesVideoLocallyExist(videoMeta.getPathOnDevice())) {
                    getView().onPostVideoAdded(videoMeta.getPathOnDevice(), videoMeta.getWidth(), videoMeta.getHeight(), true);
                } else
                    getView().onPostVideoAdded(video.getOriginalUrl(), videoMeta.getWidth(), videoMeta.getHeight(), true);
            }
        }

        if (post != null && post.getLocalVideos() != null && post.getLocalVideos().size() != 0) {
            for (PostVideo postVideo : post.getLocalVideos()) {
                getView().onPostVideoAdded(postVideo.getOriginalPath(), postVideo.getWidth(), postVideo.getHeight(), true);
            }
        }
    }

    /**
     * Only the post's first account decides. If it is Instagram with direct publishing, the reel,
     * story or post choice is offered. Otherwise the media picker opens straight away in normal
     * mode.
     */
    public void onSelectMediaButtonClicked() {
        if (isViewAttached()) {
            getView().hideKeyboard();
            if (!post.getAuthUids().isEmpty()) {
                Auth auth = UserProfileManager.getInstance()
                        .getUserDetailVo()
                        .getAuths()
                        .getAuthVo(post.getAuthUids().get(0));
                Platform selectedPlatformForPost = auth.getPlatform();
                if (selectedPlatformForPost == INSTAGRAM && auth.isInstagramDirectPublishingAvailable()) {
                    getView().showInstagramReelOption();
                } else {
                    getView().openSelectMediaScreen(selectedProEditPlatform.getPlatform() == INSTAGRAM, false, false);
                }
            } else {
                getView().openSelectMediaScreen(selectedProEditPlatform.getPlatform() == INSTAGRAM, false, false);
            }
        }
    }

    /**
     * A reel replaces all media, so every media list on the post and its current thread is emptied
     * before the picker opens in reel mode. Story works the same way. onPostOptionSelected clears
     * the reel and story flags and keeps the media.
     */
    public void onReelOptionSelected() {
        post.setReel(true);
        post.setStory(false);
        post.setLocalImages(new ArrayList<>());
        post.setImages(new ArrayList<>());
        post.setLocalVideos(new ArrayList<>());
        post.setVideos(new ArrayList<>());
        if (post.getCurrentThread() != null) {
            post.getCurrentThread().setLocalImages(new ArrayList<>());
            post.getCurrentThread().setImages(new ArrayList<>());
            post.getCurrentThread().setLocalVideos(new ArrayList<>());
            post.getCurrentThread().setVideos(new ArrayList<>());
        }
        getView().clearMediaContainers();
        getView().openSelectMediaScreen(selectedProEditPlatform.getPlatform() == INSTAGRAM, true, false);
        Synora.getInstance().getAnalyticsService().instagramPublishPostTypeReel(ProEditPostDetail.ComposeScreenType.PRO_EDIT);
    }

    /**
     * Empties the same media lists as onReelOptionSelected but opens the picker in story mode
     * through the third argument.
     */
    public void onStoryOptionSelected() {
        post.setReel(false);
        post.setStory(true);
        post.setLocalImages(new ArrayList<>());
        post.setImages(new ArrayList<>());
        post.setLocalVideos(new ArrayList<>());
        post.setVideos(new ArrayList<>());
        if (post.getCurrentThread() != null) {
            post.getCurrentThread().setLocalImages(new ArrayList<>());
            post.getCurrentThread().setImages(new ArrayList<>());
            post.getCurrentThread().setLocalVideos(new ArrayList<>());
            post.getCurrentThread().setVideos(new ArrayList<>());
        }
        getView().clearMediaContainers();
        getView().openSelectMediaScreen(selectedProEditPlatform.getPlatform() == INSTAGRAM, false, true);
        Synora.getInstance().getAnalyticsService().instagramPublishPostTypeStory(ProEditPostDetail.ComposeScreenType.PRO_EDIT);
    }

    /**
     * Clears both flags and opens the picker without removing existing media.
     */
    public void onPostOptionSelected() {
        post.setReel(false);
        post.setStory(false);
        getView().openSelectMediaScreen(selectedProEditPlatform.getPlatform() == INSTAGRAM, false, false);
        Synora.getInstance().getAnalyticsService().instagramPublishPostTypePost(ProEditPostDetail.ComposeScreenType.PRO_EDIT);
    }

    /**
     * Merges a picker result into the current post. Replies to Facebook posts, Facebook messages
     * and Instagram posts ignore media. Instagram trims the selection to the image cap. Other
     * platforms reject mixing images with videos and reject more than one video. Images evict
     * older ones to stay under postMaxImageCount. Videos evict older ones on non-Instagram
     * platforms. The post is then marked edited, re-validated, and the first comment view
     * refreshed.
     */
    public void onMediaSelected(@Nullable List<PostImage> postImages, @Nullable List<PostVideo> postVideos) {
        if (post.getConversation() != null && (post.getConversation().getConversationType() == ConversationObject.ConversationType.FACEBOOK_POST
                || post.getConversation().getConversationType() == ConversationObject.ConversationType.FACEBOOK_DM
                || post.getConversation().getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST)) {
            return;
        }

        // Default video cap equals the number of newly picked videos, or 1 when none were picked.
        // For non-Instagram platforms the checks below allow at most one video, so the cap is 1
        // there.
        postMaxVideoCount = (postVideos == null || postVideos.size() == 0) ? 1 : postVideos.size();

                if (selectedProEditPlatform.getPlatform() == INSTAGRAM) {
                    if (postVideos != null) {
                        // For Instagram, the cap is new plus existing videos, so no existing video
                        // is evicted. The platform does not run the eviction loop for videos
                        // anyway.
                        postMaxVideoCount = postVideos.size()
                                + ((post.getLocalVideos() != null) ? post.getLocalVideos().size() : 0)
                                + ((post.getVideos() != null) ? (post.getVideos().size()) : 0);
                    } else {
                        postMaxVideoCount = ((post.getLocalVideos() != null) ? post.getLocalVideos().size() : 0)
                                + ((post.getVideos() != null) ? (post.getVideos().size()) : 0);
                        postMaxVideoCount = (postMaxVideoCount == 0) ? 1 : postMaxVideoCount;
                    }
                    // The image cap limits the combined count of newly picked images and videos,
                    // not what the post already holds.
                    int selectedSize = ((postImages != null) ? postImages.size() : 0)
                            + ((postVideos != null) ? postVideos.size() : 0);
                    // Example with a cap of 10: 8 images and 4 videos make 12, so a toast appears.
                    // 8 images fit, so videos are cut to 10 minus 8, which is 2. With 12 images,
                    // images are cut to 10 and all videos dropped.
                    if ((selectedSize) > postMaxImageCount) {
                        getView().showCustomToast("You can select upto " + postMaxImageCount + " media assets for Instagram.");
                        if (((postImages != null) ? postImages.size() : 0) > postMaxImageCount) {
                            postImages = postImages.subList(0, postMaxImageCount);
                            postVideos = null;
                        } else {
                            postVideos = postVideos.subList(0, postMaxImageCount - ((postImages != null) ? postImages.size() : 0));
                        }
                    }
                } else {
                    // Error 77008 covers every way of mixing: new images with new videos, existing
                    // images with new videos, and existing videos with new images. Each case
                    // returns before the post changes.
                    if (postImages != null && postImages.size() > 0) {
                        if (postVideos != null && postVideos.size() > 0) {
                            ErrorVo errorVo = new ErrorVo();
                            errorVo.setBuffrErrorCode(77008);
                            getView().showError(errorVo, null);
                            return;
                        }
                    }
                    if ((post.getLocalImages() != null && post.getLocalImages().size() > 0) || (post.getImages() != null && post.getImages().size() > 0)) {
                        if (postVideos != null && postVideos.size() > 0) {
                            ErrorVo errorVo = new ErrorVo();
                            errorVo.setBuffrErrorCode(77008);
                            getView().showError(errorVo, null);
                            return;
                        }
                    }
                    if ((post.getLocalVideos() != null && post.getLocalVideos().size() > 0) || (post.getVideos() != null && post.getVideos().size() > 0)) {
                        if (postImages != null && postImages.size() > 0) {
                            ErrorVo errorVo = new ErrorVo();
                            errorVo.setBuffrErrorCode(77008);
                            getView().showError(errorVo, null);
                            return;
                        }
                    }
                    // Error 77009 rejects more than one new video in a single pick.
                    if (postVideos != null && postVideos.size() > 1) {
                        ErrorVo errorVo = new ErrorVo();
                        errorVo.setBuffrErrorCode(77009);
                        getView().showError(errorVo, null);
                        return;
                    }

                }
        if (postImages != null && postImages.size() > 0) {
            if (post.getLocalImages() == null) {
                // The initial capacity is only a sizing hint, not a limit.
                post.setLocalImages(new ArrayList<>(postMaxImageCount));
            }

            for (PostImage image : postImages) {
                // Before each new image, older ones are evicted until there is room, remote images
                // first and then local ones, both from the front. With a cap of 4 and 3 remote
                // plus 1 local, adding one removes the first remote image, leaving 3, and the new
                // one brings the total back to 4.
                if ((post.getLocalImages().size() + ((post.getImages() != null) ? post.getImages().size() : 0)) >= postMaxImageCount) {
                    while ((post.getLocalImages().size() + ((post.getImages() != null) ? post.getImages().size() : 0)) >= postMaxImageCount) {
                        if (post.getImages() != null && post.getImages().size() > 0) {
                            post.getImages().remove(0);
                        } else if (post.getLocalImages() != null) {
                            post.getLocalImages().remove(0);
                        } else {
                            break;
                        }
                    }
                }
                post.getLocalImages().add(image);

                if (isViewAttached()) {
                    // The picker is closed only while the screen is in the foreground, but the
                    // image is still sent to an attached view.
                    if (isViewForeground()) {
                        getView().closeMediaSelectionFragment();
                    }
                    getView().onPostImageAdded(image.getCompressedImageUri(), true);
                }
            }
        }

        if (postVideos != null && postVideos.size() > 0) {
            if (post.getLocalVideos() == null) {
                post.setLocalVideos(new ArrayList<>(postVideos.size()));
            }

            for (PostVideo video : postVideos) {
                // Instagram keeps every video. Other platforms evict the oldest, remote first,
                // until the count is below postMaxVideoCount. With a cap of 1 and one remote
                // video, that video is removed and the new one takes its place.
                if (selectedProEditPlatform.getPlatform() != INSTAGRAM) {
                    while ((post.getLocalVideos().size() + ((post.getVideos() != null) ? post.getVideos().size() : 0)) >= postMaxVideoCount) {
                        if (post.getVideos() != null && post.getVideos().size() > 0) {
                            post.getVideos().remove(0);
                        } else if (post.getLocalVideos().size() > 0) {
                            post.getLocalVideos().remove(0);
                        } else {
                            break;
                        }
                    }
                }
                post.getLocalVideos().add(video);

                if (isViewAttached()) {
                    if (isViewForeground()) {
                        getView().closeMediaSelectionFragment();
                    }
                    getView().onPostVideoAdded(video.getOriginalPath(), video.getWidth(), video.getHeight(), true);
                }
            }
        }

        // Runs after any non-rejected pick, even one that added nothing. It marks the post edited
        // and re-validates.
        showComposeActiveState();
        post.getProEditPostDetail().setEdited(true);
        updateEditedMarkForPlatforms();
        getView().showKeyboard();
        updatePostValidity();
        updateFirstCommentView();
    }

    public void onMediaSelectionCancelled() {
        if (isViewForeground()) {
            getView().closeMediaSelectionFragment();
            getView().showKeyboard();
        }
    }

    public void onStoragePermissionDenied() {
        if (isViewForeground()) {
            getView().showLinkToSettings();
            getView().closeMediaSelectionFragment();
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
     * Removes at most one local image whose compressed URI matches and at most one remote image
     * whose high URL matches. If nothing is left, both lists are replaced with fresh empty lists
     * and the view is told. The post is then re-validated and the first comment visibility
     * updated. A null URL changes nothing.
     */
    public void removeImageFromPost(String imageUrl) {
        if (imageUrl == null) {
            return;
        }

        if (post.getLocalImages() != null && post.getLocalImages().size() > 0) {
            Iterator<PostImage> localImagesIterator = post.getLocalImages().iterator();
            while (localImagesIterator.hasNext()) {
                if (imageUrl.equals(localImagesIterator.next().getCompressedImageUri())) {
                    localImagesIterator.remove();
                    break;
                }
            }
        }

        if (post.getImages() != null && post.getImages().size() > 0) {
            Iterator<TakeOffTimeLineImagesVo> iterator = post.getImages().iterator();
            while (iterator.hasNext()) {
                TakeOffTimeLineImagesVo imagesVo = iterator.next();
                if (imagesVo != null && imageUrl.equals(imagesVo.getHigh())) {
                    iterator.remove();
                    break;
                }
            }
        }

        if ((post.getLocalImages() == null || post.getLocalImages().size() == 0)
                && (post.getImages() == null || post.getImages().size() == 0)) {
            post.setLocalImages(new ArrayList<>());
            post.setImages(new ArrayList<>());
        }

        // onPostImageRemoved is sent only once the post has no images at all. Removing one of
        // several images sends nothing here.
        if (isViewAttached()
                && (post.getLocalImages() == null || post.getLocalImages().size() == 0)
                && (post.getImages() == null || post.getImages().size() == 0)) {
            getView().onPostImageRemoved();
        }
        updatePostValidity();
        updateFirstCommentView();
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
     * Stores the place as the post's location, updates an attached view, and marks the post and
     * possibly its platform edited.
     */
    public void onLocationPicked(Place place) {
        post.setLocation(PublishPost.Location.newInstance(place));

        if (isViewAttached()) {
            getView().closeLocationPicker();
            getView().showKeyboard();
            getView().showLocationDetails(place.getName());
            getView().showLocationIconHighlight();
        }
        post.getProEditPostDetail().setEdited(true);
        updateEditedMarkForPlatforms();
        }

    public void onNoLocationPicked() {
        if (isViewAttached()) {
            getView().closeLocationPicker();
            getView().showKeyboard();
        }
    }

    /**
     * Only clears the field. The view is updated by the caller.
     */
    public final void removeLocationDetails() {
        post.setLocation(null);
    }

    /**
     * The button toggles a panel. In mentions reply mode it shows reply options built from the
     * post's status labels. Otherwise it shows the scheduling options and may send
     * explore-scheduler analytics. A second press hides whichever panel is open.
     */
    public void onPostTimeOptionButtonClicked() {
        if (isViewAttached()) {
            if (isInMentionsReplyMode(post)) {
                if (getView().isReplyOptionsVisible()) {
                    getView().hideReplyOptions();
                } else {
                    getView().hideKeyboard();

                    List<MentionsReplyOption> repliesOptions = new ArrayList<>();
                    // Only labels whose name equals the camel-cased PENDING or CLOSED category
                    // become options, each with its matching title and subtitle. Other labels are
                    // skipped, so the list can be empty.
                    for (LabelObject labelObject : post.getStatusLabels()) {
                        if (labelObject.getName().equals(StringUtil.toCamelCase(LabelObject.StatusCategory.PENDING.toString()))) {
                            MentionsReplyOption tempRepliesOption = new MentionsReplyOption();
                            tempRepliesOption.setTitle(Synora.getInstance().getString(R.string.reply_and_pending_title));
                            tempRepliesOption.setSubtitle(Synora.getInstance().getString(R.string.reply_and_pending_subtitle));
                            tempRepliesOption.setStatusLabel(labelObject);
                            repliesOptions.add(tempRepliesOption);
                        } else if (labelObject.getName().equals(StringUtil.toCamelCase(LabelObject.StatusCategory.CLOSED.toString()))) {
                            MentionsReplyOption tempRepliesOption = new MentionsReplyOption();
                            tempRepliesOption.setTitle(Synora.getInstance().getString(R.string.reply_and_close_title));
                            tempRepliesOption.setSubtitle(Synora.getInstance().getString(R.string.reply_and_close_subtitle));
                            tempRepliesOption.setStatusLabel(labelObject);
                            repliesOptions.add(tempRepliesOption);
                        }
                    }
                    getView().showReplyOptions(repliesOptions);
                }
            } else {
                if (getView().isSchedulingOptionsVisible()) {
                    getView().hideSchedulingOptions();
                } else {
                    getView().hideKeyboard();
                    getView().showSchedulingOptions(post.getPostTimeOption());

                    // Analytics are sent only for server-provided time options. That makes the
                    // client-side flag passed below false whenever it is sent.
                    if (!post.isPostTimeOptionClientSideGenerated()) {
                        PostTimeOption.Option clickedOption = getSelectedPostTimeOption(post.getPostTimeOption());
                        Synora.getInstance()
                                .getAnalyticsService()
                                .exploreScheduler(clickedOption.getType(), post.getSourceEnum(), post.getSource(), post.isPostTimeOptionClientSideGenerated(), initiallySelectedOption.getFrequencyParams());
                    }
                }
            }
        }
    }

    /**
     * Manual time starts the date picker, then onDateSet opens the time picker, and onTimeSet
     * applies the result. Any other option is applied to every post of every platform, then to the
     * current post, and the scheduling panel closes after a short delay.
     */
    public void onPostTimeOptionSelected(PostTimeOption.Option option) {
        if (isViewAttached()) {
            if (option.getType() == PostTimeOption.Option.Type.MANUAL_TIME) {
                getView().initializeCalendar();
                getView().openDatePicker(option);
            } else {
                for (ProEditPlatform proEditPlatform : proEditPlatforms) {

                    for (PublishPost post  : proEditPlatform.getPosts()) {
                        updateSelectionInPostTimeOptionsArray(post.getPostTimeOption(), option);
                    }
                }
                // The current post usually belongs to one of the platforms above, so its selection
                // is applied a second time here.
                updateSelectionInPostTimeOptionsArray(post.getPostTimeOption(), option);
                updateViewOnOptionSelected(option);
            }
        }
    }

    public void onReplyOptionSelected(MentionsReplyOption repliesOption) {
        if (isViewAttached()) {
            updateViewOnReplyOptionSelected(repliesOption);
        }
    }

    /**
     * The tooltip refreshes at once, and the panel hides and the button text changes 100 ms later
     * through a Handler bound to the calling thread's Looper. That requires a thread with a
     * Looper, such as the main thread. The delayed code calls getView() without checking that a
     * view is still attached.
     */
    public final void updateViewOnOptionSelected(final PostTimeOption.Option option) {
        getView().refreshTooltip();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getView().hideSchedulingOptions();
                getView().updateScheduleButtonText(option);
            }
        }, 100);
    }

    /**
     * After 100 ms, the chosen reply option is stored on the post, the options close and the
     * normal publish path runs, so picking a reply option also publishes.
     */
    public final void updateViewOnReplyOptionSelected(MentionsReplyOption repliesOption) {
        getView().refreshTooltip();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                post.setReplyOption(repliesOption);
                getView().hideReplyOptions();
                onPostPublishButtonClicked();
            }
        }, 100);
    }

    public void onScheduleOptionsToolTipDismissed() {
        if (isViewAttached()) {
            getView().showKeyboard();
        }
    }

    /**
     * `month` follows Calendar's zero-based months, so 0 is January. Hour, minute and seconds keep
     * the current time until onTimeSet replaces the hour and minute.
     */
    public void onDateSet(PostTimeOption.Option option, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        option.setManualDate(calendar.getTime());
        if (isViewAttached()) {
            getView().openTimePicker(option);
        }
    }

    /**
     * Rebuilds the date from the stored manual date and sets hour and minute. Seconds and
     * milliseconds stay as they were when onDateSet ran. The result is applied to the current
     * post's options only, not to the other platforms' posts.
     */
    public void onTimeSet(PostTimeOption.Option option, int hour, int min) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(option.getManualDate());
        calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                hour,
                min);
        option.setManualDate(calendar.getTime());
        updateSelectionInPostTimeOptionsArray(post.getPostTimeOption(), option);
        if (isViewAttached()) {
            getView().dismissDateTimePicker();
            getView().showValidScheduleTime();
            updateViewOnOptionSelected(option);
        }
    }

    /**
     * Replaces the mention list. Platform options are rebuilt only for tailored posts, and other
     * posts rebuild them in onAddMentionClicked.
     */
    public void setFinalMentionsInPost(List<MentionInCaptionText> finalMentions) {
            selectedMentions = finalMentions;
        if (post != null) {
            if(isTailoredPost)
                addPlatformOptionsToPost(post);
        }
    }

    /**
     * Checks only the current post's accounts. Any Facebook account shows publish information and
     * stops. Among Twitter accounts, the first whose credential flag is explicitly false starts
     * re-authentication, while a null flag counts as valid. Otherwise publishing starts through
     * postButtonClicked.
     */
    public void onPostPublishButtonClicked() {
        if (isViewAttached()) {
            getView().hideKeyboard();
        }

        List<Auth> twitterAuthList = new ArrayList<>();
        Auth invalidAuth = null;
        if (!post.getAuthUids().isEmpty()) {
            for (String authUid : post.getAuthUids()) {
                Auth auth = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUid);

                if (auth != null && auth.getPlatform() == TWITTER) {
                    twitterAuthList.add(auth);
                } else if (auth != null && auth.getPlatform() == FACEBOOK) {
                    getView().showFacebookPublishInformation();
                    return;
                }
            }
        }
        if (!twitterAuthList.isEmpty()) {
            for (Auth auth : twitterAuthList) {
                if (auth.getCredentialValid() != null && !auth.getCredentialValid()) {
                    invalidAuth = auth;
                    break;
                }
            }
        }

        if (invalidAuth != null) {
            getView().handleReauthentication(invalidAuth);
        } else {
            isAttemptToPublish = true;
            postButtonClicked();
        }
    }

    /**
     * Restores the publish button and marks the post failed. Then it picks one popup by error
     * code: 91903 invalid schedule time, 91901 with meta a publish error, 923 Instagram crop, 926
     * invalid Instagram media, 925 GIF, 924 invalid Instagram video.
     */
    public void onPostPublishFailed(PublishPostPublisher.PublishError publishError, ErrorVo error) {
        isAttemptToPublish = false;
        if (isViewAttached()) {
            getView().setErrorDataForPost(post, false);
            getView().showPublishPostButton();
            if (error.getBuffrErrorCode() == 91903) {
                getView().showInvalidScheduleTime();
            } else if (error.getBuffrErrorCode() == 91901 && error.getMeta() != null) {
                getView().showPublishPostError(error);
            } else if (error.getBuffrErrorCode() == 923) {
                if (isViewAttached()) {
                    getView().showInstagramCropPopup();
                }
            } else if (error.getBuffrErrorCode() == 926) {
                if (isViewAttached()) {
                    getView().showPopupForInvalidMediaInstagram(error);
                }
            } else if (error.getBuffrErrorCode() == 925) {
                if (isViewAttached()) {
                    getView().showGifRelatedPopup(error);
                }
            } else if (error.getBuffrErrorCode() == 924) {
                if (isViewAttached()) {
                    getView().showInstagramInvalidVideoPopup(error);
                }
            }
            // Checked separately from the code chain above, so an unhandled error shows the
            // publish error dialog whatever its code was.
            if (error.isUnHandledError()) {
                getView().showPublishPostError(error);
            }
        }
    }

    /**
     * Clears the publish attempt, hides the first-use screen, records it as complete, and closes
     * the screen.
     */
    public void onInstagramFueDismissClicked() {
        isAttemptToPublish = false;
        if (isViewAttached()) {
            getView().hideInstagramFue();
            PublishAnalyticsHandler.trackInstagramFueCompleteEvent();
            getView().close();
        }
    }

    /**
     * Rebuilds platform options from the post's selected platforms and `selectedMentions`.
     * Facebook uses the reply target for post and message conversations. Without a conversation it
     * takes mentions whose service is "FACEBOOK PAGE", ignoring case. LinkedIn keeps mentions
     * whose service is "LINKEDIN COMPANY". Pinterest gets its options and the selected boards.
     */
    public final void addPlatformOptionsToPost(PublishPost post) {
        final Set<Platform> selectedPlatforms = getSelectedPlatforms(post.getAuthUids());
        if (selectedPlatforms.contains(FACEBOOK)) {
            // Any other conversation type adds no Facebook options at all.
            if (post.getConversation() != null) {
                if(post.getConversation().getConversationType() == ConversationObject.ConversationType.FACEBOOK_POST) {
                    PublishPost.PlatformOption option = new PublishPost.PlatformOption();
                    option.setObjectId(post.getFacebookMentionReplyToId());
                    PublishPostUtil.addFacebookLinkOptionsToPublishPost(post, option);
                } else if(post.getConversation().getConversationType() == ConversationObject.ConversationType.FACEBOOK_DM) {
                    PublishPost.PlatformOption option = new PublishPost.PlatformOption();
                    option.setSendMessageToId(post.getFacebookMentionReplyToId());
                    PublishPostUtil.addFacebookLinkOptionsToPublishPost(post, option);
                }
            }else if(selectedMentions.size()>0){
                PublishPost.PlatformOption option = new PublishPost.PlatformOption();
                List<PublishPost.Mentions> list = new ArrayList<>();
                for(MentionInCaptionText mention: selectedMentions){
                    if(mention.getMention().getService().equalsIgnoreCase("FACEBOOK PAGE")){
                        list.add(new PublishPost.Mentions(mention));
                    }
                }
                option.setMentions(list);
                PublishPostUtil.addFacebookLinkOptionsToPublishPost(post, option);
            }else {
              PublishPostUtil.addFacebookLinkOptionsToPublishPost(post,null);
            }
        }
        if (selectedPlatforms.contains(LINKEDIN)) {
            if(selectedMentions.size()>0){
                PublishPost.PlatformOption option = new PublishPost.PlatformOption();
                List<PublishPost.Mentions> list = new ArrayList<>();
                for(MentionInCaptionText mention: selectedMentions){
                    if(mention.getMention().getService().equalsIgnoreCase("LINKEDIN COMPANY")){
                        list.add(new PublishPost.Mentions(mention));
                    }
                }
                option.setMentions(list);
                PublishPostUtil.addLinkedinOptionsToPost(post, option);
            }else {
                PublishPostUtil.addLinkedinOptionsToPost(post, null);
            }

        }
        if (selectedPlatforms.contains(PINTEREST)) {
            PublishPostUtil.addPinterestOptionsToPost(post, null);
            PublishPostUtil.addPinterestBoardsInOptions(post, selectedAuthBoardsMap);
        }
    }

    /**
     * Every post of every platform must pass all blocker rules, then every post must be edited,
     * and only then does the upload start. A validation failure shows all collected rules in one
     * popup, and unedited posts show an alert instead.
     */
    public final void postButtonClicked() {
        List<ValidationSchema.Rule> rules = checkForErrorInAllPlatform();
        if (rules.size() == 0) {
            if(checkAllPostsEdited()) {
                startUploadPost();
            } else {
               getView().showEditedAlert();
            }
        }else {
            getView().showFinalErrorPopup(rules);
        }
    }

    /**
     * Validates each post against its own platform's rules and collects only blocker rules into
     * one list. A platform with no schema adds nothing, so its posts always pass.
     */
    public final List<ValidationSchema.Rule> checkForErrorInAllPlatform() {
        List<ValidationSchema.Rule> rules = new ArrayList<>();
        for (ProEditPlatform proEditPlatform : proEditPlatforms) {
            for (PublishPost publishPost : proEditPlatform.getPosts()) {
                List<ValidationSchema.Rule> tempRules = new ArrayList<>();
                try {

                    validationEngine.validateForPlatform(publishPost, proEditPlatform.getPlatform())
                            .blockingForEach(tempRules::add);
                } catch (NoValidationForPlatformException e) {
                    e.printStackTrace();
                }
                List<ValidationSchema.Rule> blockingRules = new ArrayList<>();
                Observable.fromIterable(tempRules)
                        .filter(r -> r.getValidationError().isBlocker())
                        .blockingForEach(blockingRules::add);
               rules.addAll(blockingRules);
            }
        }
        return rules;
    }

    /**
     * Returns false as soon as one post on any platform is unedited. The outer check stops the
     * remaining platforms, and with no platforms the result is true.
     */
    public final boolean checkAllPostsEdited() {
        boolean isAllPostEdited = true;
        for (ProEditPlatform proEditPlatform : proEditPlatforms) {
            if(!isAllPostEdited)
                break;
            for (PublishPost publishPost : proEditPlatform.getPosts()) {
                if(!publishPost.getProEditPostDetail().isEdited()){
                    isAllPostEdited = false;
                    break;
                }
            }
        }
        return isAllPostEdited;
    }

    public void startUploadPost() {
        getView().publishProEditPost(proEditPlatforms);
    }

    /**
     * A draft sends the updated post back. Otherwise analytics for this.post are recorded,
     * comparing the initial and final time options, and success data is set. The screen closes in
     * both cases. Analytics and success use this.post, not the post passed in.
     */
    public void onReviewSuccessful(PublishPost post, String postId) {
        if (isViewAttached()) {
            if (isInDraftComposeMode(post)) {
                getView().sendBackUpdatedPost(post);
            } else {
                PostTimeOption.Option scheduledOption = getSelectedPostTimeOption(this.post.getPostTimeOption());
                boolean isRecommendedTimeUsed = PublishPostUtil.isRecommendedRecurrenceUsed(initiallySelectedOption, scheduledOption);

                Synora.getInstance()
                        .getAnalyticsService()
                        .trackPublishPost(this.post,
                                postId,
                                suggestedHashtags,
                                analyticsProperties,
                                this.post.isPostTimeOptionClientSideGenerated(),
                                scheduledOption.getFrequencyParams(),
                                isRecommendedTimeUsed, wasFailedRepost);

                PublishAnalyticsHandler.trackPublishSuccessGAEvent(this.post);

                getView().setSuccessDataForPost(this.post);
            }
            getView().close();
        }
    }

    /**
     * Closing first collapses an open scheduling panel. Otherwise a non-empty post asks for
     * confirmation and an empty one closes at once.
     */
    public void onCloseButtonClicked() {
        if (isViewAttached()) {
            if (getView().isSchedulingOptionsVisible()) {
                getView().hideSchedulingOptions();
                getView().showKeyboard();
            } else {
                getView().hideKeyboard();
                if (!isPostEmpty()) {
                    getView().showCloseWarning();
                } else {
                    getView().close();
                }
            }
        }
    }

    /**
     * Stores the current accounts and boards as recently used.
     */
    public final void saveData() {
        JuPreferences.setPublishRecentlyUsedAccountIds(post.getAuthUids());
        JuPreferences.setPublishRecentlyUsedPinterestBoards(selectedAuthBoardsMap);
    }

    /**
     * The action is added to analytics before the base class handles it.
     */
    @Override
    public void onActionClicked(BaseAction action) {
        Synora.getInstance()
                .getAnalyticsServiceUtil()
                .addPublishFeatureToBahubaliActionAnalytics(action);
        super.onActionClicked(action);
    }

    /**
     * After a successful "START_TRIAL" call, the schedule time is shown as valid again.
     */
    @Override
    public void onCallApiSuccess(String serviceName, String actionMessage) {
        super.onCallApiSuccess(serviceName, actionMessage);
        if (TextUtils.equals(serviceName, "START_TRIAL")) {
            if (isViewAttached()) {
                getView().showValidScheduleTime();
            }
        }
    }

    @Override
    public void onUpgradeSuccess(ActionContext context) {
        super.onUpgradeSuccess(context);
        if (isViewAttached()) {
            getView().showValidScheduleTime();
        }
    }

    /**
     * Removes at most one local video whose original path matches, and at most one remote video
     * whose original URL or device path matches. Empty lists are reset and the view is told when
     * no video remains. Unlike removeImageFromPost, it marks the post edited and does not
     * re-validate.
     */
    public void removeVideoFromPost(String videoUrl) {
        if (videoUrl == null) {
            return;
        }

        if (post.getLocalVideos() != null && post.getLocalVideos().size() > 0) {
            Iterator<PostVideo> localVideosIterator = post.getLocalVideos().iterator();
            while (localVideosIterator.hasNext()) {
                if (videoUrl.equals(localVideosIterator.next().getOriginalPath())) {
                    localVideosIterator.remove();
                    break;
                }
            }
        }

        if (post.getVideos() != null && post.getVideos().size() > 0) {
            Iterator<VideoVo> videoIterator = post.getVideos().iterator();
            while (videoIterator.hasNext()) {
                VideoVo videoVo = videoIterator.next();
                // Assumes a remote video always has video meta, because the device path is read
                // from it directly.
                if (videoVo != null && (videoUrl.equals(videoVo.getOriginalUrl()) || videoUrl.equals(videoVo.getVideoMeta().getPathOnDevice()))) {
                    videoIterator.remove();
                    break;
                }
            }
        }

        if ((post.getLocalVideos() == null || post.getLocalVideos().size() == 0)
                && (post.getVideos() == null || post.getVideos().size() == 0)) {
            post.setLocalVideos(new ArrayList<>());
            post.setVideos(new ArrayList<>());
        }

        if (isViewAttached()
                && (post.getLocalVideos() == null || post.getLocalVideos().size() == 0)
                && (post.getVideos() == null || post.getVideos().size() == 0)) {
            getView().onPostVideoRemoved();
        }
        post.getProEditPostDetail().setEdited(true);
        updateEditedMarkForPlatforms();
    }

    /**
     * Marks the selected platform edited once all its posts are edited, and refreshes the header
     * only on that first change. The flag is never set back to false here, so a platform stays
     * marked even if a post's flag later changes.
     */
    public final void updateEditedMarkForPlatforms() {
            boolean isPlatformEdited = true;

            for (PublishPost post : selectedProEditPlatform.getPosts()) {
                if (!post.getProEditPostDetail().isEdited()) {
                    isPlatformEdited = false;
                    break;
                }
            }
            if(isPlatformEdited && !selectedProEditPlatform.isEdited()) {
                selectedProEditPlatform.setEdited(isPlatformEdited);
                getView().refreshHeaderListing();
            }
    }
}
