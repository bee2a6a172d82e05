/*
 * Holds one PublishPost being composed, edited, drafted or replied to, and turns screen events
 * into changes to that post and calls back into the View. attachView fills defaults and splits the
 * post into threads; onViewForeground then lays out the screen from that state. Caption and media
 * edits go to the current thread and trigger per-component checks through ComposeValidator, whose
 * callbacks store failed rules in componentFailedRulesMap. A publish press sets isAttemptToPublish
 * and validates the whole post; if no blocker fails, ReviewValidator runs, and on success
 * publishPost builds the platform options and hands the post to the View or to ValidateVideoTask.
 * Hashtag, hashtag-manager, mention, trial and approve requests return through callbacks that only
 * touch the View while it is attached.
 */
package com.synora.android.shared.publish.compose.presenter;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.libraries.places.api.model.Place;
import com.google.gson.Gson;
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
import com.synora.android.shared.publish.compose.network.ValidateVideoTask;
import com.synora.android.shared.publish.core.exceptions.NoValidationForPlatformException;
import com.synora.android.shared.publish.core.helper.MediaHandler;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.core.model.Link;
import com.synora.android.shared.publish.core.model.PostDocumentMeta;
import com.synora.android.shared.publish.core.model.PostImage;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.hashtagManager.interactor.HashtagManagerInteractor;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManagerObject;
import com.synora.android.shared.publish.proEdit.model.ProEditPlatform;
import com.synora.android.shared.publish.proEdit.model.ProEditPostDetail;
import com.synora.android.shared.publish.reply.MentionsReplyOption;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.publish.review.validator.ComposeValidator;
import com.synora.android.shared.publish.review.validator.ReviewValidator;
import com.synora.android.shared.publish.review.validator.ValidationEngine;
import com.synora.android.shared.publish.timeline.network.ApprovePostTask;
import com.synora.android.shared.publish.util.ComposeUtils;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.TakeoffValidateVideoVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.mentions.MentionInCaptionText;
import com.synora.android.v1.mentions.MentionUserVo;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObject;
import com.synora.android.v2.NavBarHome.mentions.models.StartTrialObjectResponse;
import com.synora.android.v2.NavBarHome.mentions.network.MentionsWebService;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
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

/**
 * Acts as the callback target for hashtag fetching, compose validation, single-video validation
 * and hashtag-manager loading, so those results come back into the methods below rather than
 * through listeners held elsewhere.
 */
public class ThreadComposePresenter extends BaseActivityPresenter<ThreadComposePresenter.View>
        implements FetchHashtagsInteractor.Callback, ComposeValidator.Callback, ValidateVideoTask.ValidateVideoResponseListener,
        HashtagManagerInteractor.Callback {
    /**
     * Created lazily on the first fetchHashtags call and then reused, so every hashtag request
     * reports back to this presenter.
     */
    public FetchHashtagsInteractor fetchHashtagsInteractor;
    /**
     * The single post that every handler reads and mutates; screen edits land on its current
     * thread, and validatePostForComponent copies them up to the top-level fields while the post
     * has only one thread.
     */
    public PublishPost post;
    /**
     * Replaced whole on each fetch success; while it is empty, typing or inserting a trailing '#'
     * starts a new fetch instead of showing suggestions.
     */
    public List<Hashtag> suggestedHashtags;
    /**
     * Reset to an empty list when mention loading starts and replaced when results arrive, so a
     * failed load leaves it empty.
     */
    public List<MentionUserVo> suggestedMentions;
    /**
     * Captured in setPublishPostDefaults before the user can change the schedule, then compared
     * with the final choice at publish time to report whether the recommended recurrence was kept.
     */
    public PostTimeOption.Option initiallySelectedOption;
    /**
     * Failed rules per validated component from the latest compose validation; an ALL result
     * replaces the whole map and a single-component result overwrites only its keys, and the hide
     * and show warning methods read their rule lists from here.
     */
    public Map<ValidationSchema.Rule.Component, Collection<ValidationSchema.Rule>> componentFailedRulesMap;
    /**
     * Reports back through onSuccess and onFailure on this presenter, for both single-component
     * and whole-post validation.
     */
    public ComposeValidator composeValidator;
    /**
     * Built from the compose schemas in the bundled asset; used only by isPostValid to check each
     * per-account clone against one platform.
     */
    public ValidationEngine validationEngine;
    /**
     * Mentions currently placed in the caption; addPlatformOptionsToPost filters them by service
     * into Facebook and LinkedIn mention options, and beReadyForProEditScreen rebuilds options
     * only when this is non-empty.
     */
    public List<MentionInCaptionText> selectedMentions;
    /**
     * When true, updateMaxCount keeps the image cap at 1 and the mention list and mention toolbar
     * are never shown.
     */
    public boolean isTailoredPost = false;
    /**
     * Holds the error code of the last failed trial request as recorded by handleFetchFailure.
     */
    public int lastError;
    /**
     * Set by onFetchHashtagsInProgress and cleared by either result callback; the '#' handlers
     * check it so a second fetch is not started while one is pending.
     */
    public boolean isFetchHashtagsInProgress = false;
    /**
     * Same guard for the hashtag-manager request; attachView skips the fetch while it is true.
     */
    public boolean isFetchHashtagManagerInProgress;
    public HashtagManagerInteractor hashtagManagerInteractor;
    /**
     * True only between a publish press and the end of the following validation result; it decides
     * whether failures show blocking errors or soft warnings and whether a success continues into
     * review validation.
     */
    public boolean isAttemptToPublish = false;
    /**
     * Keeps validatePostForReview from starting a second ReviewValidator while one is pending;
     * both review callbacks clear it.
     */
    public boolean isValidationInProgress = false;
    /**
     * Pinterest boards chosen per account uid; used for Pinterest options and saved as recently
     * used boards on detach.
     */
    public Map<String, Set<Board>> selectedAuthBoardsMap;
    /**
     * Passed through unchanged to the publish analytics events.
     */
    public boolean wasFailedRepost = false;
    /**
     * Starts as an empty map so analytics never receive null when the constructor gets no
     * properties.
     */
    public Map<String, Object> analyticsProperties = new HashMap<>();
    /**
     * Static, so the value is shared by every presenter instance; updateMaxCount resets it to 1
     * and then raises it according to the selected platforms, and onMediaSelected evicts old
     * images to stay under it.
     */
    public static int postMaxImageCount = 1;
    /**
     * Static and shared; set from the remote video count in makeThreadsInPost and from the
     * selection in onMediaSelected, with 1 as the floor when there are no videos.
     */
    public static int postMaxVideoCount = 1;

    /**
     * Builds an empty post and every collection up front so later handlers can read them without
     * null checks, then loads the validation schemas and starts side loads for preferences and the
     * publish profile.
     */
    public ThreadComposePresenter() {
        Timber.tag("ComposePresenter");
        post = PublishPost.newInstance();
        componentFailedRulesMap = new HashMap<>();
        composeValidator = new ComposeValidator(this);
        // getValidationsForCompose returns null when the asset cannot be read, and that value goes
        // to the engine as is.
        validationEngine = new ValidationEngine(getValidationsForCompose());
        suggestedHashtags = new ArrayList<>();
        suggestedMentions = new ArrayList<>();
        selectedMentions = new ArrayList<>();
        selectedAuthBoardsMap = new HashMap<>();
        // migrate prefs data
        if (!JuPreferences.getRecentlyUsedAccounts().isEmpty()) {
            JuPreferences.migrateRecentlyUsedAccountsPreferences(JuPreferences.getRecentlyUsedAccounts());
        }
        // The publish profile is read later by onPostPublishCompleted to decide whether to show
        // the Instagram first-use screen, so a fetch starts here when it is absent.
        if (UserProfileManager.getInstance().getUserDetailVo().getPublishProfile() == null) {
            UserProfileManager.getInstance().fetchUserPublishProfile();
        }
        isTailoredPost =  false;
    }

    /**
     * Runs the default constructor first so every collection exists, then replaces the post and
     * flags; a null analytics map or board map keeps the empty default instead of storing null.
     */
    public ThreadComposePresenter(PublishPost publishPost, Map<String, Object> analyticsProperties,
                                  Map<String, Set<Board>> selectedAuthBoardsMap,
                                  boolean wasFailedRepost,
                                  boolean isTailoredPost) {
        this();
        Timber.i(publishPost.toString());
        post = publishPost;
        this.wasFailedRepost = wasFailedRepost;
        if (analyticsProperties != null) {
            this.analyticsProperties = analyticsProperties;
        }
        if (selectedAuthBoardsMap != null) {
            this.selectedAuthBoardsMap = selectedAuthBoardsMap;
        }
        this.isTailoredPost = isTailoredPost;
    }

    @Override
    public void attachView(ThreadComposePresenter.View view) {
        // super.attachView must run first because setPublishPostDefaults calls getView() to report
        // the compose type and mentions.
        super.attachView (view);
        setPublishPostDefaults(post);
        // Draft compose mode reopens an existing draft, so the open event is tracked only for the
        // other modes.
        if (!PublishPostUtil.isInDraftComposeMode(post)) {
            PublishAnalyticsHandler.trackPublishOpenEvent();
        }
        // Hashtag suggestions depend on the selected accounts, so nothing is fetched until at
        // least one account uid is present.
        if (post.getAuthUids().size() != 0) {
            fetchHashtags ( );
        }

        // Hashtag-manager lists are fetched on every attach unless a previous request is still
        // pending.
        if (!isFetchHashtagManagerInProgress)
            fetchHashtagManagerLists ( );
    }

    @Override
    public void onViewForeground () {
        // Lays out the screen each time it returns to the foreground, then handles the draft case
        // where the caption is only a Facebook link: a newline is put before the link so the
        // cursor can sit above it.
        super.onViewForeground();
        initializeComposeScreen();
        if ( shouldMoveCursorToBeginning ( ) ) {
            StringBuilder builder = new StringBuilder(post.getText ( ));
            if (!post.getText ( ).startsWith("\n")) {
                builder.insert(0, "\n");
            }
            post.setText(builder.toString ( ));
            getView().updatePostCaption(post.getCurrentThread ( ).getText ( ));
            getView().moveCursorToBeginning ( );
        }

        // View mode is read-only, so the keyboard and the pro-edit tooltip are shown only outside
        // it.
        if (!PublishPostUtil.isInViewMode(post)) {
            getView().showKeyboard();
            getView().checkProEditFeatureTooltip();
        }
    }

    public final boolean shouldMoveCursorToBeginning() {
        return PublishPostUtil.isInDraftComposeMode ( post ) &&
                PublishPostUtil.getSelectedPlatforms ( post.getAuthUids ( ) ).contains (Platform.FACEBOOK ) &&
                post.getLink ( ) != null &&
                post.getText ( ).trim ( ).equals (post.getLink ( ).getUrl ( ) );
    }

    @Override
    public void detachView () {
        // Recently used accounts and boards are saved on every detach except in draft compose
        // mode, where the post belongs to the draft flow.
        Timber.i("detachView");
        if (!PublishPostUtil.isInDraftComposeMode(post))
            saveData();
        super.detachView ();
    }

    /**
     * Reads the whole asset into memory, takes the "compose" array and maps it to schema objects
     * with Gson; a JSON error is logged and returns the empty list, while a read failure returns
     * null.
     */
    public final List<ValidationSchema> getValidationsForCompose() {
        List<ValidationSchema> validationSchemaList = new ArrayList<>();
        try {
            InputStream inputStream = Synora.getInstance().getAssets().open("post_validation.json");
            // available() on an asset stream is used as the full length, so one read call fills
            // the buffer.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            String json = new String(buffer, "UTF-8");
            JSONArray jsonArray = new JSONObject(json).getJSONArray("compose");
            Gson gson = Synora.getInstance().getGsonInstance();

            // The anonymous TypeToken subclass keeps the generic List<ValidationSchema> type at
            // runtime so Gson can build typed elements.
            Type type = new TypeToken<List<ValidationSchema>>() {
            }.getType();

             validationSchemaList = gson.fromJson(jsonArray.toString(), type);
        } catch (JSONException e) {
            Timber.i(e);
        } catch (IOException ex) {
            Timber.i(ex);
            ex.printStackTrace();
            return null;
        }
        return validationSchemaList;
    }

    /**
     * Rebuilds selectedMentions from the stored mentions of every platform option, which restores
     * caption mentions when an existing post is edited; the View hears about them only when
     * network options exist.
     */
    public final void checkMentions(PublishPost publishPost) {
        selectedMentions = new ArrayList<>();
        if (publishPost.getNetworkOptions() != null) {
            for (PublishPost.PlatformOption platformOptions : publishPost.getNetworkOptions().values()) {
                if (platformOptions.getMentions() != null && platformOptions.getMentions().size() > 0) {
                    for (PublishPost.Mentions mention : platformOptions.getMentions()) {
                        selectedMentions.add(mention.getMention());
                    }
                }
            }
            getView().addMentionsToEditPost(selectedMentions);
        }

    }

    /**
     * Every caller in this file passes the presenter's own post, so fields read from publishPost
     * and written to post are the same object; text, compose type and source get defaults, unknown
     * accounts are dropped and media lists are made non-null.
     */
    public final void setPublishPostDefaults(PublishPost publishPost) {
        post.setText(publishPost.getText() == null ? "" : publishPost.getText());
        post.setComposeType(publishPost.getComposeType() == null ? PublishPost.ComposeType.NEW : publishPost.getComposeType());
        // A null source is replaced by PUBLISH and its name; otherwise the stored enum and its
        // name are written back.
        post.setSource(publishPost.getSource() == null ? PublishPost.Source.PUBLISH : publishPost.getSourceEnum(), publishPost.getSource() == null ? PublishPost.Source.PUBLISH.getName() : publishPost.getSourceEnum().getName());
        // validateAuthUids removes uids the user no longer has, so later lookups by uid find an
        // Auth for each remaining one.
        publishPost.setAuthUids(publishPost.getAuthUids() == null ? new ArrayList<> () : validateAuthUids(publishPost.getAuthUids()));
        // Read before any schedule change so publish analytics can compare the starting option
        // with the final one.
        initiallySelectedOption = PublishPostUtil.getSelectedPostTimeOption(post.getPostTimeOption());
        if (publishPost.getLocalImages() == null) {
            publishPost.setLocalImages(new ArrayList<> ());
        }
        if (publishPost.getLocalVideos() == null) {
            publishPost.setLocalVideos(new ArrayList<> ());
        }
        if (PublishPostUtil.isInDraftComposeMode(publishPost) && !shouldMoveCursorToBeginning() && PublishPostUtil.hasLinkInCaption(post))
            publishPost.setText(publishPost.getText ( ) + "\n");
        if (publishPost.getNetworkOptions() != null)
            post.setNetworkOptions(publishPost.getNetworkOptions());

        // Threads are rebuilt from the top-level fields and the Twitter options on every call, so
        // a rebuild replaces any thread objects that the screen had built before.
        makeThreadsInPost();

        // Needs an attached View; attachView and the Instagram option handlers are the callers
        // here.
        getView().addComposeType(post, post.getComposeType(), isTailoredPost);

        checkMentions(publishPost);
    }

    /**
     * Thread 0 is built from the top-level text and all four media lists; each Twitter option
     * thread then becomes another thread with its text, remote images and remote videos, in their
     * stored order.
     */
    public final void makeThreadsInPost () {
        ArrayList<PublishPost.PostThread> threads = new ArrayList<> ();
        PublishPost.PostThread mainThread = new PublishPost.PostThread("");
        mainThread.setText(post.getText());
        mainThread.setImages(post.getImages());
        mainThread.setLocalImages(post.getLocalImages());
        mainThread.setVideos(post.getVideos());
        mainThread.setLocalVideos(post.getLocalVideos());
        // Example: a post with 3 remote videos sets the video cap to 3; a post with none sets it
        // to 1.
        postMaxVideoCount = (post.getVideos() != null && !post.getVideos().isEmpty()) ? post.getVideos().size() : 1;
        // The image cap is recalculated only when the post already has remote or local images,
        // using the currently selected accounts.
        if ((post.getImages() != null && !post.getImages().isEmpty()) ||
                (post.getLocalImages()!= null && !post.getLocalImages().isEmpty())) {
            updateMaxCount(post.getAuthUids());
        }
        threads.add(mainThread);

        // add twitter threads to remaining threads
        if (post.getNetworkOptions() != null && post.getNetworkOptions().containsKey(PublishPost.PlatformOptionKey.TWITTER_OPTIONS)) {
            PublishPost.PlatformOption twittwerOptions = post.getNetworkOptions().get(PublishPost.PlatformOptionKey.TWITTER_OPTIONS);

            if (twittwerOptions.getTwitterPostThreads() != null && !twittwerOptions.getTwitterPostThreads().isEmpty()) {
                for (int i = 0; i < twittwerOptions.getTwitterPostThreads().size(); i++) {
                    PublishPost.PostThread postThread = new PublishPost.PostThread ("");
                    postThread.setText(twittwerOptions.getTwitterPostThreads ( ).get(i).getText ( ));
                    postThread.setImages(twittwerOptions.getTwitterPostThreads ( ).get(i).getImages ( ));
                    postThread.setVideos(twittwerOptions.getTwitterPostThreads ( ).get(i).getVideos ( ));
                    threads.add (postThread);
                }
            }
        }
        post.setPostThreads(threads);
    }

    /**
     * Changes the passed list in place and returns the same list; removals are collected first so
     * the loop never edits the list it is walking.
     */
    public final List<String> validateAuthUids(List<String> authUids) {
        Map<String, Auth> authVoMap = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuthsMap();
        List<String> toBeRemoved = new ArrayList<>();
        for(String authUid: authUids) {
            if(!authVoMap.containsKey(authUid)){
                toBeRemoved.add(authUid);
            }
        }
        authUids.removeAll(toBeRemoved);
        return authUids;
    }

    public final void initializeComposeScreen () {
        // Does nothing while no View is attached, so calling it early is harmless.
        if (isViewAttached()) {
            getView().initializeAccountsView(post.getAuthUids(), selectedAuthBoardsMap);
            checkAndSwitchScreenStates ( );
            // Accounts can be changed only for NEW compose types; edits, replies and the other
            // types lock them.
            if (post.getComposeType() != PublishPost.ComposeType.NEW) {
                getView().disableAccountsEdit();
            }
            // Link previews exist only in EDIT mode; expanded needs a link image and no post
            // images, collapsed covers the rest, and every other case hides both.
            if (shouldShowExpandedLinkPreview(post)) {
                getView().showPostLinkPreviewExpanded(post.getLink());
                getView().hidePostLinkPreviewCollapsed();
            } else if (shouldShowCollapsedLinkPreview(post)) {
                getView().showPostLinkPreviewCollapsed(post.getLink().getUrl());
                getView().hidePostLinkPreviewExpanded();
            } else {
                getView().hidePostLinkPreviewCollapsed();
                getView().hidePostLinkPreviewExpanded();
            }
            getView().onPostUpdated(post, selectedAuthBoardsMap);
        }
    }

    public final void checkAndSwitchScreenStates () {
        // Modes are checked in a fixed order: mentions reply, then draft, then view, then normal
        // compose, so a post that is in more than one mode shows only the first matching button.
        if(PublishPostUtil.isInMentionsReplyMode(post)) {
            getView().showMentionsModeReplyButton();
            if (post.getConversation().getConversationType() == ConversationObject.ConversationType.TWITTER_POST ||
                    post.getConversation().getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST) {
                // Example: replying to "ann" gives the prefix "@ann " of length 5; a caption of
                // "@ann " keeps the reply button inactive, "@ann hi" activates it.
                String replyPrefix = "@" + post.getReplyToUserName() + " ";
                if (isPostEmpty() || post.getText().length() <= replyPrefix.length()) {
                    showMentionsReplyInactiveState();
                } else {
                    showMentionsReplyActiveState();
                }
            } else {
                if(isPostEmpty()) {
                    showMentionsReplyInactiveState();
                }else{
                    showMentionsReplyActiveState();
                }
            }
        }else if(PublishPostUtil.isInDraftComposeMode(post)) {
            getView().showDraftModeDoneButton();
        }
        else if(PublishPostUtil.isInViewMode(post)) {
            getView().showViewPostContent();
        }
        else {
            getView().showScheduleButton(post.getComposeType());
            if(isPostEmpty()) {
                showComposeInactiveState();
            }else{
                showComposeActiveState();
            }
        }
    }

    /**
     * A post with only Facebook selected and a link counts as non-empty; otherwise it is empty
     * when the current thread has blank text and all four media lists are null or empty.
     */
    public final boolean isPostEmpty () {
        if (PublishPostUtil.getSelectedPlatforms(post.getAuthUids()).size() == 1) {
            if (PublishPostUtil.getSelectedPlatforms(post.getAuthUids()).contains(Platform.FACEBOOK) &&
                    post.getLink() != null) {
                return false;
            }
        }
        return ((post.getCurrentThread().getText () == null || post.getCurrentThread().getText ().trim().length() == 0) &&
                (post.getCurrentThread().getLocalImages () == null || post.getCurrentThread().getLocalImages ().size() == 0) &&
                (post.getCurrentThread().getImages () == null || post.getCurrentThread().getImages ().size() == 0)  &&
                (post.getCurrentThread().getVideos () == null || post.getCurrentThread().getVideos ().size() == 0) &&
                (post.getCurrentThread().getLocalVideos () == null || post.getCurrentThread().getLocalVideos ().size() == 0));
    }

    /**
     * Every one of these four state methods guards on the attached View, so validators and
     * callbacks can call them at any time.
     */
    public final void showComposeActiveState() {
        if (isViewAttached())
            getView().activateScheduleButton(post.getComposeType());
    }

    public final void showComposeInactiveState() {
        if (isViewAttached())
            getView().deactivateScheduleButton();
    }

    public final void showMentionsReplyActiveState() {
        if (isViewAttached())
            getView().activateMentionsReplyButton();
    }

    public final void showMentionsReplyInactiveState() {
        if (isViewAttached())
            getView().deactivateMentionsReplyButton();
    }

    /**
     * Both preview checks below start from this, so neither preview shows outside EDIT mode or
     * without a link.
     */
    public final boolean shouldShowLinkPreview(PublishPost post) {
        return post.getLink() != null &&
                post.getComposeType() == PublishPost.ComposeType.EDIT;
    }

    /**
     * The logged platform count helps when checking why a preview shape was chosen; the result
     * needs no post images and a link image.
     */
    public final boolean shouldShowExpandedLinkPreview(PublishPost post) {
        Timber.d("Compose shouldShowExpandedLinkPreview platforms size: %s", String.valueOf(PublishPostUtil.getSelectedPlatforms(post.getAuthUids()).size()));
        return shouldShowLinkPreview(post) &&
            !PublishPostUtil.hasImages(post) && post.getLink().getImage() != null;
    }

    /**
     * The exact complement of the expanded case within EDIT mode with a link, so exactly one
     * preview shape is chosen there.
     */
    public final boolean shouldShowCollapsedLinkPreview(PublishPost post) {
        return shouldShowLinkPreview(post) && (PublishPostUtil.hasImages(post) || post.getLink().getImage() == null);
    }

    public void onPostCaptionUpdated(String caption) {
        // The caption is written to the current thread only; the top-level text follows later in
        // validatePostForComponent or removeEmptyThreads.
        post.getCurrentThread().setText(caption);
        // A '#' as the last character opens the hashtag sheet; cached suggestions are shown at
        // once, otherwise a fetch starts and onFetchHashtagsSuccess fills the sheet if it is still
        // visible.
        if ( caption.length ( ) > 0 && caption.charAt ( caption.length ( ) - 1 ) == '#' ) {
            if (suggestedHashtags != null && suggestedHashtags.size() > 0) {
                if (isViewAttached()) {
                    getView().showBottomSheetLayout();
                    getView().showHashtagsToolbar();
                    getView().updateHashtagCount(getPostCaptionHashtagCount());
                    getView().showHashtagSuggestions(PublishPostUtil.filterHashtagsFromPost(post, suggestedHashtags));
                    getView ( ).hideBottomSheetLoader ( );
                }
            } else {
                // A fetch is skipped while one is pending or when no account is selected; the
                // loader is still shown in that case.
                if (!isFetchHashtagsInProgress && post.getAuthUids ( ).size ( ) != 0) {
                    fetchHashtags ( );
                }
                if (isViewAttached ( )) {
                    getView().showBottomSheetLayout();
                    getView().showHashtagsToolbar();
                    getView().updateHashtagCount(getPostCaptionHashtagCount());
                    getView ( ).showBottomSheetLoader ( );
                }
            }
        }

        if (isViewAttached()) {
            // The count uses tweet-length rules on the current thread text, and only the TEXT
            // component is validated on each keystroke.
            getView().updatePostCaptionCharacterCount(PublishPostUtil.getTweetLengthFromText(post.getCurrentThread().getText()));
            checkAndSwitchScreenStates();
            validatePostForComponent(ValidationSchema.Rule.Component.TEXT);
        }
    }

    /**
     * Stores the first comment on the Instagram posting item, creating the item when absent, then
     * runs the same trailing-'#' sheet logic as the caption; nothing is validated here.
     */
    public void onFirstCommentUpdated(String firstComment) {
        if (post.getInstagramPostingItem() != null) {
            post.getInstagramPostingItem().setFirstComment(firstComment);
        } else {
            post.setInstagramPostingItem(new PublishPost.InstagramPostingItem());
            post.getInstagramPostingItem().setFirstComment(firstComment);
        }
        if ( firstComment.length ( ) > 0 && firstComment.charAt ( firstComment.length ( ) - 1 ) == '#' ) {
            if (suggestedHashtags != null && suggestedHashtags.size() > 0) {
                if (isViewAttached()) {
                    getView().showBottomSheetLayout();
                    getView().showHashtagsToolbar();
                    getView().updateHashtagCount(getPostCaptionHashtagCount());
                    getView().showHashtagSuggestions(PublishPostUtil.filterHashtagsFromPost(post, suggestedHashtags));
                    getView ( ).hideBottomSheetLoader ( );
                }
            } else {
                if (!isFetchHashtagsInProgress && post.getAuthUids ( ).size ( ) != 0) {
                    fetchHashtags ( );
                }
                if (isViewAttached ( )) {
                    getView().showBottomSheetLayout();
                    getView().showHashtagsToolbar();
                    getView().updateHashtagCount(getPostCaptionHashtagCount());
                    getView ( ).showBottomSheetLoader ( );
                }
            }
        }
    }

    /**
     * Stores the send-reminder choice, reapplies the defaults (which rebuilds the threads) and
     * publishes; addPlatformOptionsToPost turns SEND_REMINER into the sendReminder flag of the
     * Instagram options.
     */
    public void sendReminderTapped() {
        if (post.getInstagramPostingItem() != null) {
            post.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.SEND_REMINER);
        } else {
            post.setInstagramPostingItem(new PublishPost.InstagramPostingItem());
            post.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.SEND_REMINER);
        }
        setPublishPostDefaults(post);
        publishPost();
    }

    /**
     * Same flow with AUTO_CROP, which becomes the autoCrop flag when the Instagram options are
     * built.
     */
    public void autoCropTapped() {
        if (post.getInstagramPostingItem() != null) {
            post.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.AUTO_CROP);
        } else {
            post.setInstagramPostingItem(new PublishPost.InstagramPostingItem());
            post.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.AUTO_CROP);
        }
        setPublishPostDefaults(post);
        publishPost();
    }

    /**
     * Handles the invalid-video case by falling back to the send-reminder option, the same path as
     * sendReminderTapped.
     */
    public void instagramInvalidVideoPostingTapped(){
        if (post.getInstagramPostingItem() != null) {
            post.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.SEND_REMINER);
        } else {
            post.setInstagramPostingItem(new PublishPost.InstagramPostingItem());
            post.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.SEND_REMINER);
        }
        setPublishPostDefaults(post);
        publishPost();
    }

    /**
     * Handles the GIF case by choosing AUTO_CROP, the same path as autoCropTapped.
     */
    public void gifPostingTapped() {
        if (post.getInstagramPostingItem() != null) {
            post.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.AUTO_CROP);
        } else {
            post.setInstagramPostingItem(new PublishPost.InstagramPostingItem());
            post.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.AUTO_CROP);
        }
        setPublishPostDefaults(post);
        publishPost();
    }


    /**
     * An empty result changes nothing on screen, not even the loader; a non-empty one hides the
     * loader and shows the list except for tailored posts and MENTIONS compose.
     */
    public void onMentionsFetched(ArrayList<MentionUserVo> mentionsObj) {
        suggestedMentions = mentionsObj;
        if (suggestedMentions.size() > 0) {
            if (isViewAttached()) {
                getView().hideBottomSheetLoader();
                if (!isTailoredPost && post.getComposeType() != PublishPost.ComposeType.MENTIONS) {
                    getView().showMentionsList(suggestedMentions);
                    getView().showMentionsToolbar();
                }
            }
        }
    }

    public void onMakeMentionsVisible() {
        // Shows the cached list only; it never requests mentions and does nothing while the cache
        // is empty.
        if (suggestedMentions.size() > 0 && isViewAttached() && !isTailoredPost) {
            if (post.getComposeType() != PublishPost.ComposeType.MENTIONS) {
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

    public void  onLoadingMentionsStarted() {
        // The cache is cleared first so onMakeMentionsVisible cannot show results from an earlier
        // query while loading.
        suggestedMentions = new ArrayList<> ();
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
     * The View records the mention's priority and inserts it using selectedMentions, then the
     * sheet and toolbar are hidden.
     */
    public void onAddMentionClicked(MentionUserVo mention) {
        if(isViewAttached()) {
            getView().updateMentionPriority(mention);
            getView().addMentionToPostCaption(mention, selectedMentions);
            onMakeMentionsInvisible();
        }
    }

    /**
     * Uses the post's accounts, or the account currently selected in the user profile when the
     * post has none, and sends the top-level text with the request.
     */
    public final void fetchHashtags() {
        if (fetchHashtagsInteractor == null) {
            fetchHashtagsInteractor = new FetchHashtagsInteractor(this);
        }
        if (post.getAuthUids() != null && post.getAuthUids( ).size( ) > 0) {
            fetchHashtagsInteractor.fetch(post.getAuthUids(), post.getText());
        } else {
            List<String> authUids = new ArrayList<> ();
            authUids.add (UserProfileManager.getInstance().getCurrentSelectedAuthUId ( ));
            fetchHashtagsInteractor.fetch(authUids, post.getText());
        }
    }

    @Override
    public void onFetchHashtagsSuccess(List<Hashtag> hashtags) {
        // The list is stored even when the sheet is hidden, so the next '#' shows it without
        // another request.
        suggestedHashtags = hashtags;
        if (isViewAttached () && getView().isBottomSheetLayoutVisible()) {
            getView().hideBottomSheetLoader();
            getView().showHashtagSuggestions(PublishPostUtil.filterHashtagsFromPost(post, suggestedHashtags));
        }
        isFetchHashtagsInProgress = false;
    }

    @Override
    public void onFetchHashtagsFailure(int errorCode, ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().hideHashtagsToolbar();
            getView().hideBottomSheetLayout();
            if (errorVo.getBuffrErrorCode() == 3333) {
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
     * Creates the interactor on first use; its callbacks set and clear
     * isFetchHashtagManagerInProgress.
     */
    public final void fetchHashtagManagerLists() {
        if (hashtagManagerInteractor == null)
            hashtagManagerInteractor = new HashtagManagerInteractor(this);
        hashtagManagerInteractor.fetch();
    }

    @Override
    public void onFetchHashtagManagerSuccess(List<HashtagManagerObject> hashTagsList) {
        // The flag is cleared before the View check so a detached screen does not block later
        // fetches.
        isFetchHashtagManagerInProgress = false;
        if (isViewAttached())
            getView ( ).saveHashtagManagerObjects (hashTagsList);
    }

    @Override
    public void onFetchHashtagManagerFailure(int statusCode, ErrorVo errorVo) {
        isFetchHashtagManagerInProgress = false;
        if (isViewAttached() && errorVo.getBuffrErrorCode() == 3333) {
            getView().handleNoInternetError();
        }
    }

    @Override
    public void onNewHashtagSetCreated() {

    }

    @Override
    public void onFetchHashtagManagerDataInProgress() {
        isFetchHashtagManagerInProgress = true;
    }

    /**
     * If the target text already ends in '#', the update handler is reused to open the sheet;
     * otherwise a '#' is inserted through the View. The sheet is then shown again from the cache,
     * or a fetch starts.
     */
    public void onSelectHashtagButtonClicked(boolean isFirstComment) {
        if (isViewAttached()) {
            if (!isFirstComment) {
                if (!StringUtil.isEmpty(post.getText()) && post.getText().charAt(post.getText().length() - 1) == '#') {
                    onPostCaptionUpdated(post.getText());
                } else {
                    getView().addTextToPostCaption("#");
                }
            } else {
                // The posting item is created with an empty first comment so the trailing-'#'
                // check below has a string to read.
                if (post.getInstagramPostingItem() == null) {
                    post.setInstagramPostingItem(new PublishPost.InstagramPostingItem ( ));
                    post.getInstagramPostingItem ( ).setFirstComment("");
                }
                if (!StringUtil.isEmpty(post.getInstagramPostingItem().getFirstComment()) && post.getInstagramPostingItem().getFirstComment().charAt(post.getInstagramPostingItem().getFirstComment().length() - 1) == '#') {
                    onFirstCommentUpdated(post.getInstagramPostingItem().getFirstComment());
                } else {
                    getView().addTextToPostFirstComment("#");
                }
            }
        }
        if (suggestedHashtags != null && suggestedHashtags.size() > 0) {
            if (isViewAttached()) {
                getView().showBottomSheetLayout();
                getView().showHashtagsToolbar();
                getView().updateHashtagCount(getPostCaptionHashtagCount());
                getView().showHashtagSuggestions(PublishPostUtil.filterHashtagsFromPost(post, suggestedHashtags));
                getView().hideBottomSheetLoader();
            }
        } else {
            if (!isFetchHashtagsInProgress && post.getAuthUids ( ).size ( ) != 0) {
                fetchHashtags ( );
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
     * Inserts "#tag" into the caption or the first comment; only the caption path refreshes the
     * hashtag count.
     */
    public void onAddHashtagClicked(Hashtag hashtag, boolean isFirstComment) {
        if(isViewAttached()) {
            if (!isFirstComment) {
                getView().addTextToPostCaption("#" + hashtag.getTag());
                getView ( ).updateHashtagCount (getPostCaptionHashtagCount ( ));
            } else {
                getView ( ).addTextToPostFirstComment ("#" + hashtag.getTag ( ));
            }
        }
    }

    /**
     * Counts whatever PublishPostUtil.getHashtags finds in the post, so it reflects the text last
     * synced to the post.
     */
    public final int getPostCaptionHashtagCount() {
        return PublishPostUtil.getHashtags(post).size();
    }

    public void onAccountsUpdated(List<String> authUids, Map<String, Set<Board>> selectedAuthBoardsMap) {
        // The new board map is stored before the options are rebuilt so Pinterest boards come from
        // the current choice.
        this.selectedAuthBoardsMap = selectedAuthBoardsMap;
        // Runs before updateSelectedUserAccounts stores the new uids, so these options are built
        // for the account list the post held on entry.
        addPlatformOptionsToPost(post); // resets any platform options
        updateSelectedUserAccounts(authUids, selectedAuthBoardsMap);
        // The image cap follows the new account list, even when the post has no images yet.
        updateMaxCount(authUids);
        onAccountsUpdated();
        if (isViewForeground() && !PublishPostUtil.isInViewMode(post)) {
            getView().showKeyboard();
        }
        if (post.getComposeType() != null) {
            getView ( ).avoidUsernameSuggestions (post.getComposeType ( ), isTailoredPost);
        }

        updateFirstCommentView();
        updateAddThreadView();
        updateMultipleVideoSelectionAlert();
    }

    /**
     * Resets the cap to 1 and keeps it there for tailored posts; otherwise each account overwrites
     * the cap, so the last account decides. Example: [LinkedIn, Twitter] gives 4, [Twitter,
     * Pinterest] stays 4 because Pinterest keeps max(1, current), and platforms not listed leave
     * it unchanged.
     */
    public final void updateMaxCount(List<String> authUids) {
        postMaxImageCount = 1;
        if (isTailoredPost) return;
        for(String authUid: authUids) {
            switch (UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUid).getPlatform()){
                case LINKEDIN:
                    postMaxImageCount = 20;
                    break;
                case INSTAGRAM:
                case THREADS:
                    postMaxImageCount = 10;
                    break;
                case TIKTOK:
                case FACEBOOK:
                case FACEBOOK_PAGE:
                case FACEBOOK_GROUP:
                    postMaxImageCount = 12;
                    break;
                case TWITTER:
                    postMaxImageCount = 4;
                    break;
                case PINTEREST:
                    postMaxImageCount = Math.max(1, postMaxImageCount) ;
                    break;
            }
        }
    }

    /**
     * New uids are found by comparing with the post's current list before it is replaced, so only
     * newly added accounts are tracked.
     */
    public final void updateSelectedUserAccounts(List<String> authUids, Map<String, Set<Board>> selectedAuthBoardsMap) {
        for(String authUid: authUids){
            if(!post.getAuthUids().contains(authUid)){
                PublishAnalyticsHandler.trackUserAccountAddedEvent(UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUid));
            }
        }
        post.setAuthUids(authUids);
    }


    public final void onAccountsUpdated() {
        // With accounts, the media and caption are redrawn, hashtags refetched, story and reel
        // flags checked and the whole post validated; with none, only the UI is refreshed, and
        // only when a link is present.
        if(post.getAuthUids().size() !=0) {
            if (isViewAttached()) {
                updateImagesOnUI();
                updateVideosOnUI();
                getView().updatePostCaption(post.getCurrentThread().getText());
                getView().updatePostCaptionCharacterCount(PublishPostUtil.getTweetLengthFromText(post.getCurrentThread().getText()));
            }
            fetchHashtags();
            checkAllAreInstagramAccountSelected();
            // Validates with isAttemptToPublish unchanged, so failures from an account change show
            // as warnings unless a publish is in progress.
            validatePost(post);
        } else {
            if (post.getLink() != null) {
                getView().updatePostCaption(post.getCurrentThread().getText());
                getView().updatePostCaptionCharacterCount(PublishPostUtil.getTweetLengthFromText(post.getCurrentThread().getText()));
                updateImagesOnUI();
                updateVideosOnUI();
            }
        }
        checkAndSwitchScreenStates();
    }

    /**
     * Makes sure the Instagram posting item exists, then shows the first-comment field and sets
     * the posting option according to the attached media and account types.
     */
    public final void updateFirstCommentView() {
        if (post.getInstagramPostingItem() == null) {
            post.setInstagramPostingItem ( new PublishPost.InstagramPostingItem ());
        }
        // The total mixes top-level remote images and all videos with the current thread's local
        // images; example: 2 remote images plus 1 local video gives 3, so the media branch runs.
        int totalPostCount = 0;
        if (post != null) {
            if (post.getImages() != null)
                totalPostCount = totalPostCount + post.getImages().size();
            if (post.getCurrentThread().getLocalImages() != null)
                totalPostCount = totalPostCount + post.getCurrentThread().getLocalImages().size();
            if (post.getVideos() != null)
                totalPostCount = totalPostCount + post.getVideos().size();
            if (post.getLocalVideos() != null)
                totalPostCount = totalPostCount + post.getLocalVideos().size();
        }
        if (totalPostCount > 0) {
            // Only the Instagram business attachment type shows the first-comment field, refilled
            // with any saved comment.
            switch (ComposeUtils.getAttachmentType (post.getAuthUids ( ))) {
                case UNKNOWN:
                    getView().visibilityForFirstCommentLayout(false);
                    break;
                case OPEN_FOR_INSTAGRAM_BUSINESS:
                    getView().visibilityForFirstCommentLayout(true);
                    if (post.getInstagramPostingItem().getFirstComment() != null) {
                        getView().updateFirstComment(post.getInstagramPostingItem().getFirstComment());
                    }
                    break;
                case OPEN_FOR_LINKEDIN:
                    getView().visibilityForFirstCommentLayout(false);
                    break;
            }
            // With media, an Instagram direct-posting account sets CHECK_MEDIA_FOR_POSTING and
            // other accounts SKIP_PROCESS; without media the option is always SKIP_PROCESS.
            if (ComposeUtils.hasInstagramDirectPostingAccount(post.getAuthUids ( ))) {
                post.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.CHECK_MEDIA_FOR_POSTING);
            } else {
                post.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.SKIP_PROCESS);
            }
        } else {
            post.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.SKIP_PROCESS);
            getView().visibilityForFirstCommentLayout(false);
        }
    }

    public final void updateMultipleVideoSelectionAlert() {
        // Warns when more than one video is selected while some account is neither Instagram nor
        // Threads.
        if (postMaxVideoCount > 1 && !checkAllAreMultipleVideoSupportedAccountSelected() && isViewAttached()) {
            getView().showAlertPopup("Please review your platforms! Multiple videos can only be posted on Instagram.");
        }
    }

    /**
     * The add-thread control is shown only when every selected account is Twitter; the loop before
     * Android N and allMatch give the same result.
     */
    public void updateAddThreadView() {
        List<Auth> authVoList = PublishPostUtil.getAuthsForAccountUids(post.getAuthUids());
        boolean isTweetThreadViewEnable = false;
        // The empty-uid guard keeps the result false, since allMatch on an empty stream would
        // return true.
        if (!post.getAuthUids().isEmpty()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                for (Auth authVo : authVoList) {
                    if(authVo.getPlatform() == Platform.TWITTER) {
                        isTweetThreadViewEnable = true;
                    } else {
                        isTweetThreadViewEnable = false;
                        break;
                    }
                }
            } else {
                isTweetThreadViewEnable = authVoList.stream().
                        allMatch(auth -> auth.getPlatform() == Platform.TWITTER);
            }
        }
        getView().updateAddThreadViewVisibility(isTweetThreadViewEnable);
    }

    /**
     * Sends every current-thread image to the View: remote images by their high-resolution URL,
     * valid unless their meta fails the Instagram check, and local images by compressed URI,
     * always valid.
     */
    public final void updateImagesOnUI() {
        if (post != null) {
            if (post.getCurrentThread ( ) != null) {
                if (post.getCurrentThread ( ).getImages ( ) != null && post.getCurrentThread ( ).getImages ( ).size ( ) != 0) {
                    for (TakeOffTimeLineImagesVo mTimeLineImagesVoList : post.getCurrentThread ( ).getImages ( )) {
                        getView ( ).onPostImageAdded (mTimeLineImagesVoList.getHigh ( ), post.getComposeType ( ), mTimeLineImagesVoList.getImageMeta () != null ? mTimeLineImagesVoList.getImageMeta ( ).isValidInstagramImage () : true);
                    }
                }
            }
        }
        if (post != null && post.getCurrentThread () != null) {
            if (post.getCurrentThread ( ).getLocalImages ( ) != null && post.getCurrentThread ( ).getLocalImages ( ).size ( ) != 0) {
                for (PostImage localImagePostList : post.getCurrentThread ( ).getLocalImages ( )) {
                    getView ( ).onPostImageAdded (localImagePostList.getCompressedImageUri ( ), post.getComposeType ( ), true);
                }
            }
        }
    }

    /**
     * Remote videos use the on-device file when it still exists and the original URL otherwise;
     * each remote video must carry VideoMeta since its width and height are read.
     */
    public final void updateVideosOnUI() {
        if (post != null) {
            if (post.getCurrentThread ( ) != null) {
                if (post.getCurrentThread ( ).getVideos ( ) != null && post.getCurrentThread ( ).getVideos ( ).size ( ) != 0) {
                    for (VideoVo mVideoVoList : post.getCurrentThread ( ).getVideos ( )) {
                        VideoVo.VideoMeta mVideoVoMeta = mVideoVoList.getVideoMeta ( );
                        if (MediaHandler.doesVideoLocallyExist (mVideoVoMeta.getPathOnDevice ( ))) {
                            getView ( ).onPostVideoAdded (mVideoVoMeta.getPathOnDevice ( ), mVideoVoMeta.getWidth ( ), mVideoVoMeta.getHeight ( ), post.getComposeType ( ), true);
                        } else {
                            getView ( ).onPostVideoAdded (mVideoVoList.getOriginalUrl ( ), mVideoVoMeta.getWidth ( ), mVideoVoMeta.getHeight ( ), post.getComposeType ( ), true);
                        }
                    }
                }
            }
        }

        if (post != null && post.getCurrentThread () != null) {
            if (post.getCurrentThread ( ).getLocalVideos ( ) != null && post.getCurrentThread ( ).getLocalVideos ( ).size ( ) != 0) {
                // Local videos are shown from their original path with their own recorded size.
                for (PostVideo mVideoVo : post.getCurrentThread ( ).getLocalVideos ( )) {
                    getView ( ).onPostVideoAdded (mVideoVo.getOriginalPath ( ), mVideoVo.getWidth ( ), mVideoVo.getHeight ( ), post.getComposeType ( ), true);
                }
            }
        }
    }

    /**
     * Instagram business and LinkedIn accounts first get a type picker; the UNKNOWN type clears
     * the reel and story flags and opens the picker at once.
     */
    public void onSelectMediaButtonClicked() {
        if (isViewAttached()) {
            getView ( ).hideKeyboard ( );
            switch (ComposeUtils.getAttachmentType(post.getAuthUids ( ))) {
                case OPEN_FOR_INSTAGRAM_BUSINESS:
                    getView ( ).showInstagramReelOption();
                    break;
                case OPEN_FOR_LINKEDIN:
                    getView ( ).showLinkedInPostOption();
                    break;
                case UNKNOWN:
                    post.setReel(false);
                    post.setStory(false);
                    getView ( ).openSelectMediaScreen(checkAllAreMultipleVideoSupportedAccountSelected(), false, false);
                    break;
            }
        }
    }

    /**
     * Sends the current thread text to the AI caption screen with the fixed type "tweet".
     */
    public void openAICaption(boolean shouldBeRegenerate) {
        if (isViewAttached()) {
            if (post.getCurrentThread() != null) {
                getView().openAiCaption(post.getCurrentThread().getText(), "tweet", shouldBeRegenerate);
            }
        }
    }

    /**
     * Switching to reel clears all media at both the post and current-thread level, so the new
     * pick starts from an empty set.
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
        getView().clearAllMedia();
        getView().openSelectMediaScreen(checkAllAreMultipleVideoSupportedAccountSelected(), true, false);
        Synora.getInstance ( ).getAnalyticsService ( ).instagramPublishPostTypeReel (ProEditPostDetail.ComposeScreenType.COMPOSE);
    }

    /**
     * Same clearing as the reel path, with the story flag set and the picker opened in story mode.
     */
    public void onStoryOptionSelected() {
        post.setStory(true);
        post.setReel(false);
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
        getView().clearAllMedia();
        getView().openSelectMediaScreen(checkAllAreMultipleVideoSupportedAccountSelected(), false, true);
        Synora.getInstance ( ).getAnalyticsService ( ).instagramPublishPostTypeStory (ProEditPostDetail.ComposeScreenType.COMPOSE);
    }

    /**
     * Choosing a normal post keeps existing media and only resets both flags.
     */
    public void onPostOptionSelected() {
        post.setReel(false);
        post.setStory(false);
        getView().openSelectMediaScreen(checkAllAreMultipleVideoSupportedAccountSelected(), false, false);
        Synora.getInstance ( ).getAnalyticsService ( ).instagramPublishPostTypePost (ProEditPostDetail.ComposeScreenType.COMPOSE);
    }

    public void onAddMediaOptionSelected() {
        getView ( ).openSelectMediaScreen(checkAllAreMultipleVideoSupportedAccountSelected(), false, false);
    }

    public void onAddDocumentOptionSelected() {
        getView().openSelectDocumentScreen();
    }

    public void onSelectProEditButtonClicked() {
        if (isViewAttached()) {
            getView ( ).openSelectProEditScreen();
        }
    }

    /**
     * Shows a progress bar, then the trial request reports back either to the success handler or
     * to handleFetchFailure.
     */
    public void startTrial() {
        if ( isViewAttached ( ) )
            getView().showFullScreenProgressbar();
        new MentionsWebService(). startFreeTrial(response -> handleStartMentionsTrialSuccess (response), (errorCode, errorVo) -> handleFetchFailure(errorVo));
    }

    /**
     * Closes the progress bar, tracks the trial start and moves to the pro-edit screen with the
     * server message.
     */
    public final void handleStartMentionsTrialSuccess (StartTrialObjectResponse response) {
        if ( isViewAttached ( ) ) {
            if ( isViewAttached ( ) )
                getView ( ).hideFullScreenProgressbar ( );
            Synora.getInstance ( ).getAnalyticsService().trackProEditStartTrial();
            getView ( ).moveToProEditScreen (response.getMessage ( ));
        }
    }

    /**
     * Records the error code in lastError and shows the error; every branch makes the same
     * showError call.
     */
    public final void handleFetchFailure(ErrorVo errorVo) {
        if ( isViewAttached ( ) ) {
            getView ( ).hideFullScreenProgressbar ( );
            lastError = errorVo.getBuffrErrorCode ( );
            if (errorVo.getBuffrErrorCode ( ) == 94002) {
                getView().showError (errorVo, null);
            } else if (errorVo.getBuffrErrorCode ( ) == 94004) {
                getView().showError (errorVo, null);
            } else if (errorVo.getBuffrErrorCode ( ) == 94006) {
                getView().showError (errorVo, null);
            } else {
                getView().showError (errorVo, null);
            }
        }
    }

    /**
     * Splits the post into one clone per selected account, grouped by platform, checks each clone
     * against its platform and hands the groups to the pro-edit screen.
     */
    public void beReadyForProEditScreen() {
        //if there is mention
        if (selectedMentions.size() > 0) {
            // Mention options exist only after addPlatformOptionsToPost, so they are rebuilt
            // before cloning when the caption has mentions.
            addPlatformOptionsToPost(post);
        }
        Set<Platform> platforms = PublishPostUtil.getSelectedPlatforms(post.getAuthUids());

        //Now we bifurcate posts as per platforms
        //If more than one post is in a compose, then we need to create separate compose screens as per platform
        //and then move ahead with it.
        if (platforms.size() > 0) {
            List<String> authUids = post.getAuthUids();

            ArrayList<ProEditPlatform> proEditPlatforms = new ArrayList<>();
            // Example: accounts [tw1, tw2, ig1] give two platform groups, Twitter with two clones
            // and Instagram with one.
            for (Platform platform : platforms) {
                List<PublishPost> posts = new ArrayList<>();

                for (String authUid : PublishPostUtil.getAuthUidsForPlatform(authUids, platform)) {
                    try {
                        // A clone that throws CloneNotSupportedException is logged and left out of
                        // its group.
                        PublishPost clonePost = (PublishPost) post.clone();

                        // Each clone keeps exactly one account uid, so its validation and editing
                        // apply to that account alone.
                        List<String> authUidList = new ArrayList<>();
                        authUidList.add(authUid);
                        clonePost.setAuthUids(authUidList);

                        // Local media come from the current thread and are copied item by item, so
                        // edits on one clone do not change another.
                        if (post.getCurrentThread().getLocalImages() != null) {
                            //copy local images to the clone post
                            List<PostImage> clonedImages = cloneLocalImages(post.getCurrentThread().getLocalImages());
                            clonePost.setLocalImages(clonedImages);
                        }
                        if (post.getCurrentThread().getLocalVideos() != null) {
                            //copy local videos to cloned post
                            List<PostVideo> clonedVideos = cloneLocalVideo(post.getCurrentThread().getLocalVideos());
                            clonePost.setLocalVideos(clonedVideos);
                        }
                        if (post.getLocation() != null) {
                            //copy location to the clone post
                            clonePost.setLocation((PublishPost.Location) post.getLocation().clone());
                        }
                        if (post.getInstagramPostingItem() != null) {
                            clonePost.setInstagramPostingItem((PublishPost.InstagramPostingItem) post.getInstagramPostingItem().clone());
                        }

                        // add proedit post details
                        clonePost.setProEditPostDetail(new ProEditPostDetail(false, false, isPostValid(clonePost, platform)));
                        posts.add(clonePost);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }

                ProEditPlatform proEditPlatform = new ProEditPlatform(platform, posts);
                proEditPlatforms.add(proEditPlatform);
            }

            // Only the first group and its first post start selected; this needs the first group
            // to hold at least one clone.
            for (int i = 0; i < proEditPlatforms.size(); i++) {
                if (i == 0) {
                    proEditPlatforms.get(i).setSelected(true);

                    //for the very first element, we need to set its details setSelected as true
                    proEditPlatforms.get(i).getPosts().get(0).getProEditPostDetail().setSelected(true);
                } else {
                    proEditPlatforms.get(i).setSelected(false);
                }
            }

            getView().moveToProEdit(proEditPlatforms);
        } else {
            //accounts invalid
            getView().showAccountsInvalid();
        }
    }

    /**
     * Clones each image; one that cannot be cloned is logged and skipped, so the result can be
     * shorter than the input.
     */
    public static List<PostImage> cloneLocalImages(List<PostImage> list) {
        List<PostImage> clone = new ArrayList<>(list.size());
        for (PostImage item : list) {
            try {
                clone.add((PostImage) item.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return clone;
    }
    /**
     * Same element-wise copy for videos, skipping any item that cannot be cloned.
     */
    public static List<PostVideo> cloneLocalVideo(List<PostVideo> list) {
        List<PostVideo> clone = new ArrayList<>(list.size());
        for (PostVideo item : list) {
            try {
                clone.add((PostVideo) item.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return clone;
    }

    /**
     * Collects the failed rules synchronously with blockingForEach and keeps only blockers; a
     * platform without a schema is logged and counts as valid, since no rules failed.
     */
    public final boolean isPostValid(PublishPost publishPost, Platform platform) {
        List<ValidationSchema.Rule> failedRules = new ArrayList<>();
        try {
            validationEngine.validateForPlatform(publishPost, platform).blockingForEach(failedRules::add);
        } catch (NoValidationForPlatformException e) {
            e.printStackTrace();
        }

        List<ValidationSchema.Rule> blockerRules = new ArrayList<>();
        Observable.fromIterable(failedRules)
                .filter(rule -> rule.getValidationError().isBlocker())
                .blockingForEach(blockerRules::add);

        return blockerRules.size() == 0;
    }

    public void onMediaSelected(List<PostImage> images, List<PostVideo> videos) {
        // Media and documents are exclusive, so any attached document is removed before media is
        // added.
        if (post.getDocumentMeta() != null) {
            //remove document
            onRemoveDocumentButtonClicked();
        }
        // Replies to Facebook posts, Facebook DMs and Instagram posts take no media, so the
        // selection is dropped here.
        if ( post.getConversation() != null &&
                (post.getConversation().getConversationType() == ConversationObject.ConversationType.FACEBOOK_POST ||
                post.getConversation().getConversationType() == ConversationObject.ConversationType.FACEBOOK_DM ||
                post.getConversation().getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST)) {
            return;
        }
        // The IMAGE component is validated here against the media present before this selection is
        // added.
        validatePostForComponent(ValidationSchema.Rule.Component.IMAGE);
        // Example: picking 2 videos sets the cap to 2; picking none sets it to 1.
        postMaxVideoCount = (videos == null || videos.size() == 0) ? 1 : videos.size();
        // When every account supports multiple videos, the video cap becomes the new plus existing
        // count and the combined pick is trimmed to postMaxImageCount.
        if (checkAllAreMultipleVideoSupportedAccountSelected()) {
            if (videos != null) {
                // Example: 2 new videos, 1 local and 0 remote give a cap of 3.
                postMaxVideoCount = videos.size() + (post.getCurrentThread().getLocalVideos() != null ? post.getCurrentThread().getLocalVideos().size() : 0) +
                        (post.getCurrentThread().getVideos() != null ? post.getCurrentThread().getVideos().size() : 0);
            } else {
                postMaxVideoCount = (post.getCurrentThread().getLocalVideos() != null ? post.getCurrentThread().getLocalVideos().size() : 0) +
                        (post.getCurrentThread().getVideos() != null ? post.getCurrentThread().getVideos().size() : 0);
                postMaxVideoCount = postMaxVideoCount == 0 ? 1 : postMaxVideoCount;
            }
            // Example with a cap of 10: 8 images and 4 videos keep all images and trim the videos
            // to 2; 12 images are cut to the first 10 and the videos dropped.
            if ( (images != null ? images.size() : 0) + (videos != null ? videos.size() : 0) > postMaxImageCount) {
                getView ( ).showToast ("You can select upto " + postMaxImageCount + " media assets for Instagram.");
                if ( (images != null ? images.size() : 0) > postMaxImageCount) {
                    images = images.subList(0, postMaxImageCount);
                    videos = null;
                } else {
                    videos = videos.subList(0, postMaxImageCount - images.size());
                }
            }
        } else if (images != null && images.size() > 0 && videos != null && videos.size() > 0) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setBuffrErrorCode(77008);
            getView().showError(errorVo, null);
            return;
        } else if (((post.getCurrentThread().getLocalImages() != null && post.getCurrentThread().getLocalImages().size() > 0) ||
                (post.getCurrentThread().getImages() != null && post.getCurrentThread().getImages().size() > 0)) && videos != null && videos.size() > 0) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setBuffrErrorCode(77008);
            getView().showError(errorVo, null);
            return;
        } else if (((post.getCurrentThread().getLocalVideos() != null && post.getCurrentThread().getLocalVideos().size() > 0) ||
                (post.getVideos() != null && post.getVideos().size() > 0)) && (images != null && images.size() > 0)) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setBuffrErrorCode(77008);
            getView().showError(errorVo, null);
            return;
        } else if (videos != null && videos.size() > 1 && !checkAllAreMultipleVideoSupportedAccountSelected()) {
            ErrorVo errorVo = new ErrorVo ( );
            errorVo.setBuffrErrorCode (77009);
            getView().showError(errorVo, null);
            return;
        }
        if (images != null && images.size() > 0) {
            if (post.getCurrentThread().getLocalImages() == null) {
                post.getCurrentThread().setLocalImages(new ArrayList<> (postMaxImageCount));
            }
            for (PostImage image : images) {
                // Evicts the oldest top-level remote images first, then the oldest local images,
                // until one slot is free; example with a cap of 4 and 3 local images, two new
                // images give 4 after the first and evict one local before the second.
                while (post.getCurrentThread().getLocalImages().size() + (post.getImages() != null ? post.getImages().size() : 0) >= postMaxImageCount) {
                    if (post.getImages() != null && post.getImages().size() > 0) {
                        post.getImages().remove(0);
                    } else {
                        if(post.getCurrentThread().getLocalImages() != null) {
                            post.getCurrentThread().getLocalImages().remove(0);
                        }else{
                            break;
                        }
                    }


                }

                post.getCurrentThread().getLocalImages().add(image);
                if (isViewAttached()) {
                    // The picker is closed only while the screen is foregrounded, but each added
                    // image is still reported to an attached View.
                    if (isViewForeground())
                        getView ( ).closeMediaSelectionFragment();
                    getView ( ).onPostImageAdded (image.getCompressedImageUri(), post.getComposeType(), true);
                }
            }
        }
        if (videos != null && videos.size() > 0) {
            if (post.getCurrentThread().getLocalVideos() == null) {
                post.getCurrentThread().setLocalVideos(new ArrayList<>(videos.size()));
            }

            for (PostVideo video : videos) {

                // Eviction applies only to accounts without multiple-video support; for Instagram
                // and Threads accounts the cap was already raised above.
                if (!checkAllAreMultipleVideoSupportedAccountSelected()) {
                    // Removes current-thread remote videos first, then local ones, until the count
                    // is below postMaxVideoCount.
                    while ((post.getCurrentThread().getLocalVideos().size() + (post.getCurrentThread().getVideos() != null ? post.getCurrentThread().getVideos().size(): 0)) >= postMaxVideoCount) {
                        if (post.getCurrentThread().getVideos() != null && post.getCurrentThread().getVideos().size() > 0) {
                            post.getCurrentThread().getVideos().remove(0);
                        } else {
                            if(post.getCurrentThread().getLocalVideos().size() > 0) {
                                post.getCurrentThread().getLocalVideos().remove ( 0 );
                            }else{
                                break;
                            }
                        }
                    }
                }

                post.getCurrentThread().getLocalVideos().add(video);
                if(isViewAttached()){
                    if (isViewForeground())
                        getView ( ).closeMediaSelectionFragment();
                    getView().onPostVideoAdded(video.getOriginalPath(), video.getWidth(), video.getHeight(), post.getComposeType(), true);
                }
            }
        }
        // The post now has media, so the compose button is activated without rechecking
        // isPostEmpty.
        showComposeActiveState();
        getView().showKeyboard();
        // Media changed, so the first-comment field and the Instagram posting option are
        // recalculated.
        updateFirstCommentView();

        // The analytics flags are true only for non-null, non-empty lists; a trimmed-away video
        // list reports false.
        if (images != null && videos != null) {
            Synora.getInstance().getAnalyticsService().mediaSelectionOnCompose(!images.isEmpty(), !videos.isEmpty(),post.getAuthUids());
        }
        else if (images != null && videos == null) {
            Synora.getInstance().getAnalyticsService().mediaSelectionOnCompose(!images.isEmpty(), false,post.getAuthUids());
        }
        else if (images == null && videos != null) {
            Synora.getInstance().getAnalyticsService().mediaSelectionOnCompose(false, !videos.isEmpty(),post.getAuthUids());
        }
        else {
            Synora.getInstance().getAnalyticsService().mediaSelectionOnCompose(false, false,post.getAuthUids());
        }
    }

    public void onMediaSelectionCancelled() {
        // Both cleanup methods act only when the screen is foregrounded, so a result that arrives
        // in the background leaves the picker open.
        if ( isViewForeground ( ) ) {
            getView ( ).closeMediaSelectionFragment ( );
            getView ( ).showKeyboard ( );
        }
    }

    public void onStoragePermissionDenied() {
        if ( isViewForeground ( ) ) {
            getView ( ).showLinkToSettings ( );
            getView ( ).closeMediaSelectionFragment ( );
        }
    }

    /**
     * Documents replace media, so every media list is cleared at both levels before the picked
     * documents are stored.
     */
    public void onDocumentPicked (ArrayList<PostDocumentMeta> documentMetas) {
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
        getView().clearAllMedia();
        post.setDocumentMeta(documentMetas);
        if (isViewAttached()) {
            getView().onPostDocumentAdded(post);
        }
    }

    public void onReadPermissionDenied() {
        if ( isViewForeground ( ) ) {
            getView ( ).closeDocumentSelectionFragment ( );
        }
    }

    /**
     * A locally picked document is opened from its meta first; otherwise a saved document is
     * opened by post id with the first account uid.
     */
    public void openDocumentPreview() {
        if (isViewAttached()) {
            if (post.getDocumentMeta ( ) != null && !post.getDocumentMeta ( ).isEmpty ( )) {
                getView ( ).openDocument(post.getDocumentMeta().get(0), null, null);
            } else if (post.getDocuments ( ) != null && !post.getDocuments ( ).isEmpty ( ) && post.getAuthUids ( ) != null && !post.getAuthUids ( ).isEmpty ( )) {
                getView ( ).openDocument(null, post.getId(), post.getAuthUids().get(0));
            }
        }
    }

    public void onPostImageLoadingStarted() {
        if(isViewAttached()) {
            getView().showImageLoadingState();
        }
    }

    public void onPostImageLoadingSuccess() {
        if(isViewAttached()) {
            getView().hideImageLoadingState();
        }
    }

    /**
     * Removes every current-thread local image and every top-level remote image, then shows the
     * size warning; post.getImages() must be non-null because it is copied.
     */
    public final void handleImageSizeWarning () {
        // iterate over copies, removeImageFromPost modifies the lists
        for ( PostImage postImage : new ArrayList<>(post.getCurrentThread().getLocalImages ( )) ) {
            removeImageFromPost ( postImage.getCompressedImageUri ( ) );
        }
        for ( TakeOffTimeLineImagesVo image : new ArrayList<>(post.getImages()) ) {
            removeImageFromPost ( image.getHigh() );
        }
        getView ( ).showImageSizeWarning ( );
    }

    /**
     * Removes the first local image whose compressed URI matches and the first remote image whose
     * high URL matches, so one URI can remove one entry from each list.
     */
    public void removeImageFromPost(String imageUri) {
        if (imageUri == null) {
            return;
        }
        if ( post.getCurrentThread().getLocalImages () != null && post.getCurrentThread().getLocalImages().size() > 0 ) {
            Iterator<PostImage> iterator = post.getCurrentThread().getLocalImages ().iterator ();
            while (iterator.hasNext ()) {
                PostImage image = iterator.next ();
                if (imageUri.equals (image.getCompressedImageUri ())) {
                    iterator.remove ();
                    break;
                }
            }
        }

        if ( post.getCurrentThread().getImages () != null && post.getCurrentThread().getImages().size() > 0 ) {
            Iterator<TakeOffTimeLineImagesVo> iterator = post.getCurrentThread().getImages ().iterator ();
            while (iterator.hasNext ()) {
                TakeOffTimeLineImagesVo image = iterator.next ();
                if (image == null) continue;
                if (imageUri.equals (image.getHigh())) {
                    iterator.remove ();
                    break;
                }
            }
        }

        // When both lists end up empty they are replaced by fresh lists, so later code never reads
        // null lists.
        if ( (post.getCurrentThread().getLocalImages() == null || post.getCurrentThread().getLocalImages().size() == 0) &&
                (post.getCurrentThread().getImages() == null || post.getCurrentThread().getImages().size() == 0)) {

            post.getCurrentThread().setLocalImages(new ArrayList<> ());
            post.getCurrentThread().setImages(new ArrayList<> ());
        }
        // The image rules run again after every removal so stale warnings are cleared or
        // refreshed.
        validatePostForComponent(ValidationSchema.Rule.Component.IMAGE);
        if (isViewAttached()) {
            if ((post.getCurrentThread().getLocalImages() == null || post.getCurrentThread().getLocalImages().size() == 0)
                    && (post.getCurrentThread().getImages() == null || post.getCurrentThread().getImages().size() == 0)) {
                // The View hears of a removal only once no image is left, and the first-comment
                // state is then recalculated.
                getView().onPostImageRemoved();
            }
            checkAndSwitchScreenStates();
        }
        updateFirstCommentView();
    }

    public void onPickLocationButtonClicked() {
        if (isViewAttached()) {
            Synora.getInstance().getAnalyticsService().addLocationOnCompose();
            getView().openLocationPicker();
        }
    }

    public void onRemoveLocationButtonClicked() {
        removeLocationDetails();
        if (isViewAttached()) {
            getView().hideLocationDetails();
        }
    }

    public void onRemoveDocumentButtonClicked() {
        removeDocumentDetails();
        if (isViewAttached()) {
            getView().hideDocumentDetails();
        }
    }

    /**
     * Stores the place as a post location, closes the picker and shows the place name.
     */
    public void onLocationPicked(Place location) {
        post.setLocation(PublishPost.Location.newInstance(location));
        if (isViewAttached()) {
            getView().closeLocationPicker();
            getView().showKeyboard();
            getView().showLocationDetails(location.getName());
        }
    }

    public void onNoLocationPicked() {
        if (isViewAttached()) {
            getView().closeLocationPicker();
            getView().showKeyboard();
        }
    }

    /**
     * Clearing the location needs no other state change; beReadyForProEditScreen copies a location
     * only when present.
     */
    public final void removeLocationDetails() {
        post.setLocation(null);
    }

    /**
     * Clearing the document meta lets later media picks proceed without the document branch in
     * onMediaSelected.
     */
    public final void removeDocumentDetails() {
        post.setDocumentMeta(null);
    }

    /**
     * In mentions reply mode the button toggles reply options built from the post's status labels;
     * the schedule toggle below runs afterwards in every mode unless the post is in
     * edit-and-approve mode.
     */
    public void onPostTimeOptionButtonClicked() {
        if(isViewAttached()) {
            if ( PublishPostUtil.isInMentionsReplyMode ( post ) ) {
                if ( getView ( ).isReplyOptionsVisible ( ) ) {
                    getView ( ).hideReplyOptions ( );
                } else {
                    getView ( ).hideKeyboard ( );
                    List<MentionsReplyOption> replyOptions = new ArrayList<> ( );
                    for (LabelObject statusLabel : post.getStatusLabels ( )) {
                        // Labels are matched by name against the camel-cased Pending and Closed
                        // categories; labels with any other name add no option.
                        if (statusLabel.getName ( ).equals (StringUtil.toCamelCase (LabelObject.StatusCategory.PENDING.toString ( )))) {
                            MentionsReplyOption pendingReplyOption = new MentionsReplyOption ( );
                            pendingReplyOption.setTitle (Synora.getInstance ( ).getString (R.string.reply_and_pending_title));
                            pendingReplyOption.setSubtitle (Synora.getInstance ( ).getString (R.string.reply_and_pending_subtitle));
                            pendingReplyOption.setStatusLabel (statusLabel);
                            replyOptions.add (pendingReplyOption);
                        } else if (statusLabel.getName ( ).equals (StringUtil.toCamelCase (LabelObject.StatusCategory.CLOSED.toString ( )))) {
                            MentionsReplyOption closedReplyOption = new MentionsReplyOption ( );
                            closedReplyOption.setTitle (Synora.getInstance ( ).getString (R.string.reply_and_close_title));
                            closedReplyOption.setSubtitle (Synora.getInstance ( ).getString (R.string.reply_and_close_subtitle));
                            closedReplyOption.setStatusLabel (statusLabel);
                            replyOptions.add (closedReplyOption);
                        }
                    }
                    getView ( ).showReplyOptions (replyOptions);
                }
            }
            if (PublishPostUtil.isInEditAndApproveMode(post)) {
                getView().hideKeyboard();
            } else {
                if(getView().isSchedulingOptionsVisible()) {
                    getView().hideSchedulingOptions();
                }else{
                    getView().hideKeyboard();
                    getView().showSchedulingOptions(post.getPostTimeOption());

                    // The scheduler explore event is sent only when the time option came from the
                    // server rather than being generated on the device.
                    if(!post.isPostTimeOptionClientSideGenerated()) {
                        PostTimeOption.Option option = PublishPostUtil.getSelectedPostTimeOption(post.getPostTimeOption());
                        Synora.getInstance().getAnalyticsService().exploreScheduler(option.getType(), post.getSourceEnum(), post.getSource(),
                                post.isPostTimeOptionClientSideGenerated(), initiallySelectedOption.getFrequencyParams());
                    }
                }
            }
        }
    }

    public void onPostTimeOptionSelected(final PostTimeOption.Option option) {
        if(isViewAttached()) {
            // A manual time opens the date picker and is stored only later in onTimeSet; any other
            // option is stored at once.
            if(option.getType() == PostTimeOption.Option.Type.MANUAL_TIME) {
                getView().initializeCalendar();
                getView().openDatePicker(option);
            }else{
                PublishPostUtil.updateSelectionInPostTimeOptionsArray(post.getPostTimeOption(), option);
                updateViewOnOptionSelected(option);
            }
        }
        // Analytics run even when no View is attached.
        Synora.getInstance().getAnalyticsService().postPublishType(option, post.getAuthUids());
    }

    public void onReplyOptionSelected(final MentionsReplyOption replyOption) {
        if(isViewAttached()) {
            updateViewOnReplyOptionSelected(replyOption);
        }
    }

    /**
     * Hides the options after 100 ms on a Handler tied to the calling thread's Looper; the
     * runnable calls getView without an attach check.
     */
    public final void updateViewOnOptionSelected(final PostTimeOption.Option option) {
        getView().refreshTooltip();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getView().hideSchedulingOptions();
                getView().updateScheduleButtonText(option, post.getComposeType());
                getView().showKeyboard();
            }
        }, 100);
    }

    /**
     * After the same delay the reply option is stored and publishing starts through
     * onPostPublishButtonClicked.
     */
    public final void updateViewOnReplyOptionSelected(final MentionsReplyOption option) {
        getView ( ).refreshTooltip ( );
        new Handler ( ).postDelayed (new Runnable ( ) {
            @Override
            public void run() {
                post.setReplyOption (option);
                getView ( ).hideReplyOptions ( );
                onPostPublishButtonClicked ( );
            }
        }, 100);
    }

    public void onScheduleOptionsToolTipDismissed() {
        if(isViewAttached()) {
            getView().showKeyboard();
        }
    }

    /**
     * Calendar.set takes a 0-based month, so monthOfYear must be 0-based, as DatePickerDialog
     * supplies it; the time of day stays at the current time until onTimeSet replaces the hour and
     * minute.
     */
    public void onDateSet(PostTimeOption.Option option, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth);
        option.setManualDate(cal.getTime());

        if(isViewAttached()) {
            getView().openTimePicker(option);
        }
    }

    /**
     * Keeps the chosen date and sets the hour and minute; example: a manual date with 14 and 30
     * becomes 14:30 on that day, with seconds carried over from when the date was set.
     */
    public void onTimeSet(PostTimeOption.Option option, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(option.getManualDate());
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), hour, minute);
        option.setManualDate(cal.getTime());

        PublishPostUtil.updateSelectionInPostTimeOptionsArray(post.getPostTimeOption(), option);

        if(isViewAttached()) {
            getView().dismissDateTimePicker();
            getView().showValidScheduleTime();
            updateViewOnOptionSelected(option);
        }
    }

    /**
     * Tailored posts rebuild their platform options as soon as the mentions are final; others wait
     * for the next rebuild.
     */
    public void setFinalMentionsInPost(List<MentionInCaptionText> mentions) {
        selectedMentions = mentions;

        if (post != null && isTailoredPost) {
            addPlatformOptionsToPost(post);
        }
    }

    public void onPostPublishButtonClicked() {
        if(isViewAttached()) {
            getView().hideKeyboard();
        }
        PostTimeOption.Option selectedOption = PublishPostUtil.getSelectedPostTimeOption(post.getPostTimeOption());
        // Approve and reject options only open a confirmation popup; nothing is validated or
        // published on these paths.
        if(selectedOption.getType() == PostTimeOption.Option.Type.APPROVE) {
            if(isViewAttached()) {
                getView().showApproveOrRejectPostConfirmationPopup(true);
            }
        }else if(selectedOption.getType() == PostTimeOption.Option.Type.REJECT) {
            if(isViewAttached()) {
                getView().showApproveOrRejectPostConfirmationPopup(false);
            }
        }else{
            List<Auth> unAuthenticatedAuthVos = new ArrayList <>();
            Auth invalidAuth = null;
            if(!post.getAuthUids().isEmpty()) {
                // Any Facebook account stops publishing and shows information instead; Twitter
                // accounts are collected for the credential check.
                for(String authUid: post.getAuthUids()){
                    Auth authVo = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUid);
                    if(authVo != null && authVo.getPlatform() == Platform.TWITTER) {
                        unAuthenticatedAuthVos.add(authVo);
                    } else if (authVo != null && authVo.getPlatform() == Platform.FACEBOOK) {
                        getView().showFacebookPublishInformation();
                        return;
                    }
                }
            }

            if(!unAuthenticatedAuthVos.isEmpty()) {
                for(Auth authVo: unAuthenticatedAuthVos) {
                    // Only an explicit false marks a credential invalid; null counts as valid, and
                    // the first invalid account is sent to reauthentication.
                    if(authVo.getCredentialValid() != null && authVo.getCredentialValid() == false) {
                        invalidAuth = authVo;
                        break;
                    }
                }
            }

            if(invalidAuth != null) {
                getView().handleReauthentication(invalidAuth);
            }else {
                // The flag makes the validation callbacks treat failures as blocking and continue
                // to review on success.
                isAttemptToPublish = true;
                validatePost(post);
            }
        }
    }

    /**
     * The approve request uses the post id and the first account uid, and the result closes the
     * loader and shows either the closing popup or the error.
     */
    public void onApprovePostClick() {
        if(isViewAttached()) {
            getView().showFullScreenLoader();
        }

        if(post.getId() !=null && post.getAuthUids() != null && post.getAuthUids().size() > 0) {
            ApprovePostTask approvePostTask = new ApprovePostTask(post.getId(), post.getAuthUids().get(0),
                    new WebServiceSuccessListener<JSONObject>() {
                        @Override
                        public void onSuccessfulResponse(JSONObject responseObject) {
                            if(isViewAttached()) {
                                getView().hideFullScreenLoader();
                                getView().showApproveOrRejectClosingPopup(true);
                            }
                        }
                    }, new WebServiceErrorListener() {
                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                    if (isViewAttached()) {
                        getView().hideFullScreenLoader();
                        getView().showPublishPostError(errorVo);
                    }
                }
            });

            approvePostTask.execute();
        }
    }

    public void onRejectPostClick() {
        // Rejection needs a post id and an account, and is passed to the View as the first account
        // uid with the post id.
        if(isViewAttached() && post.getId() != null && post.getAuthUids() != null && post.getAuthUids().size() > 0) {
            getView().showRejectionPopup(post.getAuthUids().get(0), post.getId());
        }

    }

    /**
     * The saved compose draft is cleared on every successful publish, including replies.
     */
    public void onPostPublishSuccess(PublishPost publishPost, String batchId) {
        //post published, clear post in shared pref
        JuPreferences.clearComposeDraftPost();
        if ( PublishPostUtil.isInMentionsReplyMode ( post ) ) {
            Synora.getInstance ( ).getAnalyticsService ( ).trackMentionsReply (post);
        } else {
            PostTimeOption.Option selectedOption = PublishPostUtil.getSelectedPostTimeOption(post.getPostTimeOption());
            boolean isUsed = PublishPostUtil.isRecommendedRecurrenceUsed(initiallySelectedOption, selectedOption);
            Synora.getInstance ( ).getAnalyticsService ( ).trackPublishPost (publishPost, batchId, suggestedHashtags, analyticsProperties, publishPost.isPostTimeOptionClientSideGenerated(),
                    selectedOption.getFrequencyParams(), isUsed, wasFailedRepost);
            PublishAnalyticsHandler.trackPublishSuccessGAEvent(post);

            //Refresh queue meter data on post publish, except for immediate publishes
            if ( PublishPostUtil.getSelectedPostTimeOption ( post.getPostTimeOption () ).getType () !=
                    PostTimeOption.Option.Type.POST_NOW ) {
                UserProfileManager.getInstance ( ).fetchQueueMeterData ( null );
            }
        }
    }


    public void onPostPublishFailed(PublishPostPublisher.PublishError type, ErrorVo error) {
        // Both flags are reset so the next publish press starts a fresh validation and publish.
        isAttemptToPublish = false;
        if (post.isPublished()) {
            post.setPublished(false);
        }
        if(isViewAttached()) {
            getView().setErrorDataForPost(post, false);
            getView ( ).showPublishPostButton ( );
            // Some error codes get their own handling (invalid schedule time, disabled platforms,
            // Instagram crop, GIF, mixed media); an unhandled error is also shown by the generic
            // handler below, whether or not one of these matched.
            if (error.getBuffrErrorCode() == 91903) {
                getView().showInvalidScheduleTime();
            } else if (error.getBuffrErrorCode() == 91901 && error.getMeta() != null) {
                getView().disablePlatforms(error.getMeta().getDisableThirdpartySites());
            } else if ( error.getBuffrErrorCode( ) == 923 ) {//invalid instagram images
                if (isViewAttached()) {
                    getView().showInstagramCropPopup();
                }
            } else if (error.getBuffrErrorCode() == 925) {//invalid gif
                if (isViewAttached()) {
                    getView().showGifRelatedPopup ( error );
                }
            } else if (error.getBuffrErrorCode() == 926) {//invalid mixed media
                if (isViewAttached()) {
                    getView ( ).showInstagramPostingMixMediaRelatedPopup (error);
                }
            }

            if (error.isUnHandledError()) {
                getView().showPublishPostError(error);
            }
        }
    }

    /**
     * Conversation replies close at once; a post to Instagram by a user who has not seen the
     * Instagram first-use screen shows it while foregrounded, and the screen closes when it is
     * dismissed.
     */
    public void onPostPublishCompleted() {
        isAttemptToPublish = false;
        if(isViewAttached()) {
            getView().setSuccessDataForPost(post);

            if(post.getConversation() != null) {
                getView ( ).close ( );
            }else if ( PublishPostUtil.hasInstagramChannel ( post.getAuthUids ( ) ) &&
                UserProfileManager.getInstance ( ).getUserDetailVo ( ).getPublishProfile () != null &&
                !UserProfileManager.getInstance ( ).getUserDetailVo ( ).getPublishProfile ( ).hasSeenInstagramFUE () ) {
                if ( isViewForeground () ) {
                    getView ( ).showInstagramFue ( );
                    PublishAnalyticsHandler.trackInstagramFueStartEvent ( );
                }
            } else {
                getView ( ).close ( );
            }
        }
    }

    public void onInstagramFueDismissClicked() {
        isAttemptToPublish = false;
        if ( isViewAttached () ) {
            getView ( ).hideInstagramFue ( );
            PublishAnalyticsHandler.trackInstagramFueCompleteEvent ( );
            getView ( ).close ( );
        }
    }

    /**
     * Copies the stored rules for the component, which must already be a key in
     * componentFailedRulesMap, and maps each rule type to a soft warning; IMAGE_SIZE removes the
     * images instead, and MEDIA_COUNT has no warning here.
     */
    public final void showValidationWarnings(ValidationSchema.Rule.Component component) {
        List<ValidationSchema.Rule> failedRules = new ArrayList<>(componentFailedRulesMap.get(component));
        if (isViewAttached()) {
            for (ValidationSchema.Rule rule : failedRules) {
                switch (rule.getType()) {
                    case NO_CAPTION:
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
                        handleImageSizeWarning();
                        break;
                    case IMAGES_COUNT:
                    case VIDEOS_COUNT:
                    case DOCUMENT_COUNT:
                        getView().showImageCountWarning();
                        break;
                }
            }
        }

    }

    /**
     * Reads the stored rules for the component without copying; IMAGE_SIZE has no hide case
     * because its images were already removed.
     */
    public final void hideValidationWarnings(ValidationSchema.Rule.Component component) {
        if (isViewAttached()) {
            for (ValidationSchema.Rule rule : componentFailedRulesMap.get(component)) {
                switch (rule.getType()) {
                    case NO_CAPTION:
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
                    case VIDEOS_COUNT:
                    case DOCUMENT_COUNT:
                    case MEDIA_COUNT:
                        getView().hideImageCountWarning();
                        break;
                }
            }
        }
    }

    /**
     * Keeps only blocker rules; a NO_CAPTION error shows when the tweet length is below the rule
     * minimum, CAPTION_LENGTH only for non-empty captions, IMAGES_COUNT only when there are no
     * videos.
     */
    public void showValidationErrors(ValidationSchema.Rule.Component component) {
        List<ValidationSchema.Rule> failedRules =  Observable.fromIterable(componentFailedRulesMap.get(component))
                .filter(rule -> rule.getValidationError().isBlocker())
                .toList()
                .blockingGet();
        if (isViewAttached()) {
            for (ValidationSchema.Rule rule : failedRules) {
                switch (rule.getType()) {
                    case NO_CAPTION:
                        if(PublishPostUtil.getTweetLength(post) < rule.getLimit().getMin()) {
                            getView().showCaptionLengthError(rule.getValidationError().getMessage());
                        }
                        break;
                    case CAPTION_LENGTH:
                        if(PublishPostUtil.getTweetLength(post) > 0) {
                            getView().showCaptionLengthError(rule.getValidationError().getMessage());
                        }
                        break;
                    case HASHTAGS_COUNT:
                        getView().showHashtagsCountWarning();
                        break;
                    case MENTIIONS_COUNT:
                        getView().showMentionsCountWarning();
                        break;
                    case IMAGE_SIZE:
                        handleImageSizeWarning();
                        break;
                    case IMAGES_COUNT:
                        int mixedMediaCount = post.getVideos() == null ? 0 : post.getVideos().size();
                        mixedMediaCount += post.getLocalVideos() == null ? 0 : post.getLocalVideos().size();
                        if(mixedMediaCount == 0) {
                            getView ( ).showImageCountError(rule.getValidationError().getMessage());
                        }
                        break;
                    // A video count error shows when there are no images, or for TikTok rules even
                    // when images exist; example: 1 image plus 2 videos on TikTok still shows it.
                    case VIDEOS_COUNT:
                        mixedMediaCount = post.getImages() == null ? 0 : post.getImages().size();
                        mixedMediaCount += post.getLocalImages() == null ? 0 : post.getLocalImages().size();
                        if(mixedMediaCount == 0) {
                            getView().showImageCountError(rule.getValidationError().getMessage());
                        }else {
                            if (rule.getPlatform() == Platform.TIKTOK) {
                                getView().showImageCountError(rule.getValidationError().getMessage());
                            }
                        }
                        break;
                    case DOCUMENT_COUNT:
                    case MEDIA_COUNT:
                        getView().showImageCountError(rule.getValidationError().getMessage());
                        break;
                }
            }
        }
    }

    /**
     * Multi-thread posts go straight to the View; a single thread with exactly one local video and
     * no other media is checked by ValidateVideoTask first, and the rest publish after remote
     * player URLs are cleared.
     */
    public final void publishPost() {
        addPlatformOptionsToPost(post);
        if (post.getPostThreads() != null && post.getPostThreads().size() > 1) {
            getView().publishPost(post);
        } else {
            if (post.getCurrentThread().getLocalVideos() != null && post.getCurrentThread().getLocalVideos().size() != 0) {
                List<VideoVo> postVideoList =  post.getCurrentThread().getVideos() != null ? post.getCurrentThread().getVideos() : new ArrayList<>();
                List<PostImage> postImageList = post.getCurrentThread().getLocalImages() != null ? post.getCurrentThread().getLocalImages() : new ArrayList<>();
                List<PostVideo> localPostVideoList =  post.getCurrentThread().getLocalVideos() != null ? post.getCurrentThread().getLocalVideos() : new ArrayList<>();
                if (postVideoList.isEmpty() && postImageList.isEmpty() && localPostVideoList.size() == 1) {
                    if ( isViewAttached () )
                        getView ( ).showFullScreenLoader ( );
                    // The task reports to onSuccessfulResponse, which starts the upload service,
                    // or to onErrorResponse, so the full-screen loader is closed on either path.
                    new ValidateVideoTask (post.getCurrentThread().getLocalVideos().get(0), post.isStory(), post.isReel(), post.getAuthUids(), this).execute();
                } else {
                    getView().publishPost(post);
                }
            } else {
                if (post.getCurrentThread().getVideos() != null && post.getCurrentThread().getVideos().size() != 0) {
                    for (VideoVo video : post.getCurrentThread().getVideos()) {
                        video.setPlayerUrl(null);
                    }
                }
                getView().publishPost(post);
            }
        }
    }

    /**
     * Clears every network option and rebuilds it from the selected platforms, so options of
     * deselected platforms never carry over.
     */
    public final void addPlatformOptionsToPost(PublishPost publishPost) {
        publishPost.setNetworkOptions(null);
        Set<Platform> selectedPlatforms = PublishPostUtil.getSelectedPlatforms(publishPost.getAuthUids());
        if (selectedPlatforms.contains(Platform.FACEBOOK)) {
            // Facebook replies set the object id for a post reply or the recipient id for a DM;
            // other conversation types add no Facebook options.
            if (publishPost.getConversation() != null) {
                if (publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.FACEBOOK_POST) {
                    PublishPost.PlatformOption fbOptions = new PublishPost.PlatformOption ( );
                    fbOptions.setObjectId (publishPost.getFacebookMentionReplyToId());
                    PublishPostUtil.addFacebookLinkOptionsToPublishPost (publishPost, fbOptions);
                } else if (publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.FACEBOOK_DM) {
                    PublishPost.PlatformOption fbOptions = new PublishPost.PlatformOption ( );
                    fbOptions.setSendMessageToId (publishPost.getFacebookMentionReplyToId());
                    PublishPostUtil.addFacebookLinkOptionsToPublishPost (publishPost, fbOptions);
                }
            } else if (selectedMentions.size() > 0) {
                PublishPost.PlatformOption fbOptions = new PublishPost.PlatformOption ( );
                List<PublishPost.Mentions> mentionsList = new ArrayList<> ( );
                for (MentionInCaptionText mention : selectedMentions) {
                    // Only mentions whose service is "FACEBOOK PAGE", in any letter case, go into
                    // the Facebook options; LinkedIn below keeps only "LINKEDIN COMPANY".
                    if (mention.getMention ( ).getService ( ).equalsIgnoreCase ("FACEBOOK PAGE")) {
                        mentionsList.add (new PublishPost.Mentions (mention));
                    }
                }
                fbOptions.setMentions (mentionsList);
                PublishPostUtil.addFacebookLinkOptionsToPublishPost (publishPost, fbOptions);
            } else {
                PublishPostUtil.addFacebookLinkOptionsToPublishPost (publishPost, null);
            }
        }
        if (selectedPlatforms.contains(Platform.LINKEDIN)) {
            if (selectedMentions.size() > 0) {
                PublishPost.PlatformOption linkedinOptions = new PublishPost.PlatformOption ( );
                List<PublishPost.Mentions> mentionsList = new ArrayList<> ( );
                for (MentionInCaptionText mention : selectedMentions) {
                    if (mention.getMention ( ).getService ( ).equalsIgnoreCase ("LINKEDIN COMPANY")) {
                        mentionsList.add (new PublishPost.Mentions (mention));
                    }
                }
                linkedinOptions.setMentions (mentionsList);
                PublishPostUtil.addLinkedinOptionsToPost (publishPost, linkedinOptions);
            } else {
                PublishPostUtil.addLinkedinOptionsToPost (publishPost, null);
            }
        }
        // Pinterest options are added first and then filled with the boards chosen in
        // selectedAuthBoardsMap.
        if (selectedPlatforms.contains(Platform.PINTEREST)) {
            PublishPostUtil.addPinterestOptionsToPost (publishPost, null);
            PublishPostUtil.addPinterestBoardsInOptions (publishPost, selectedAuthBoardsMap);
        }
        if (selectedPlatforms.contains(Platform.INSTAGRAM)) {
            // Instagram options are built only when a posting item exists, and the posting choice
            // and first comment are applied only when an option is set.
            if (publishPost.getInstagramPostingItem() != null) {
                PublishPost.PlatformOption instaOptions = new PublishPost.PlatformOption ( );
                if (publishPost.getInstagramPostingItem().getInstagramPostingOption() != null) {
                    //add insta options
                    if (publishPost.getInstagramPostingItem().getInstagramPostingOption() == PublishPost.InstagramPostingOption.AUTO_CROP) {
                        instaOptions.setAutoCrop(true);
                    }
                    if (publishPost.getInstagramPostingItem().getInstagramPostingOption() == PublishPost.InstagramPostingOption.SEND_REMINER) {
                        instaOptions.setSendReminder(true);
                    }
                    if (publishPost.getInstagramPostingItem().getFirstComment() != null) {
                        instaOptions.setFirstComment(publishPost.getInstagramPostingItem().getFirstComment());
                    }
                    if ( publishPost.getConversation() != null && publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST ) {
                        instaOptions.setInReplyToStatusId ((publishPost.getNetworkOptions ().get(PublishPost.PlatformOptionKey.INSTAGRAM_OPTIONS)).getInReplyToStatusId ());
                    }
                }

                PublishPostUtil.addInstagramOptionsToPost (publishPost, instaOptions);
            }
        }
    }

    /**
     * Skipped when no account is selected; for single-thread posts the current thread's non-null
     * fields are copied to the top level first so the validator sees the latest edits.
     */
    public final void validatePostForComponent(ValidationSchema.Rule.Component component) {
        if(post.getAuthUids().size() > 0) {
            if ( post.getPostThreads() != null && post.getPostThreads().size() == 1
                && post.getCurrentThread() != null ) {
                if ( post.getCurrentThread ( ).getText ( ) != null) {
                    post.setText (post.getCurrentThread ( ).getText ( ));
                }
                if (post.getCurrentThread().getImages() != null) {
                    post.setImages(post.getCurrentThread().getImages());
                }
                if (post.getCurrentThread().getLocalImages() != null) {
                    post.setLocalImages(post.getCurrentThread().getLocalImages());
                }
                if (post.getCurrentThread().getVideos() != null) {
                    post.setVideos(post.getCurrentThread().getVideos());
                }
                if (post.getCurrentThread().getLocalVideos() != null) {
                    post.setLocalVideos(post.getCurrentThread().getLocalVideos());
                }
            }
            composeValidator.validate(post, component);
        }
    }

    /**
     * Empty extra threads are removed before the whole post is validated; with no accounts, the
     * invalid-accounts message shows only during a publish attempt.
     */
    public final void validatePost(PublishPost publishPost) {
        removeEmptyThreads();
        if(publishPost.getAuthUids().size() > 0) {
            composeValidator.validate(publishPost);
        }else {
            if(isAttemptToPublish && isViewAttached()) {
                getView().showAccountsInvalid();
            }
            isAttemptToPublish = false;
        }
    }

    @Override
    public void onSuccess(ValidationSchema.Rule.Component component) {
        Timber.d("Compose Validation Success %s", component.toString());
        // An ALL success hides the warnings of every stored component and empties the map; a
        // single-component success clears only that component.
        if(component == ValidationSchema.Rule.Component.ALL) {
            for(ValidationSchema.Rule.Component c: componentFailedRulesMap.keySet()) {
                hideValidationWarnings(c);
            }
            componentFailedRulesMap = new HashMap<>();
        }else{
            if(componentFailedRulesMap.containsKey(component)) {
                hideValidationWarnings(component);
                componentFailedRulesMap.remove(component);
            }
        }

        // During a publish attempt, a clean compose validation moves on to the review validation.
        if(isAttemptToPublish) {
            validatePostForReview(post);
        }
    }


    @Override
    public void onFailure(ValidationSchema.Rule.Component component,
                          Map<ValidationSchema.Rule.Component, Collection<ValidationSchema.Rule>> errorRules) {
        Timber.d("Compose Validation failure %s", component.toString());
        // An ALL failure hides warnings for components that no longer fail, then replaces the map
        // with the new result.
        if(component == ValidationSchema.Rule.Component.ALL) {
            for(ValidationSchema.Rule.Component c: componentFailedRulesMap.keySet()) {
                if(!errorRules.containsKey(c)) {
                    hideValidationWarnings(c);
                }
            }

            componentFailedRulesMap = errorRules;

            // Instagram post and DM replies in MENTIONS compose publish directly when IMAGE is the
            // only failing component; a TEXT failure goes to review instead.
            if ( post.getConversation() != null && post.getComposeType ( ) == PublishPost.ComposeType.MENTIONS &&
                    ( post.getConversation().getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST ||
                            post.getConversation().getConversationType() == ConversationObject.ConversationType.INSTAGRAM_DM) ) {
                if (isAttemptToPublish && this.componentFailedRulesMap.keySet().size() == 1 &&
                     this.componentFailedRulesMap.keySet().contains(ValidationSchema.Rule.Component.IMAGE)) {
                       publishPost();
                } else {
                    for (ValidationSchema.Rule.Component c : componentFailedRulesMap.keySet()) {
                        if (isAttemptToPublish && c == ValidationSchema.Rule.Component.TEXT) {
                            validatePostForReview(post);
                        }
                    }
                }
            } else {
                // During a publish attempt each component either goes to review, shows the
                // multi-platform image message, or shows its warnings and errors; otherwise only
                // warnings are shown. The review guard keeps repeated calls from starting a second
                // run.
                for (ValidationSchema.Rule.Component c : componentFailedRulesMap.keySet()) {
                    if (isAttemptToPublish) {
                    /*
                    There are three cases here:-
                    1. There are no blocker errors, continue with the review validation
                    2. The images count rule failed for more than one platform, show a generic error
                    3. Otherwise show the warnings and errors of the component
                     */
                        if (areNoBlockerErrorsPresent(componentFailedRulesMap)) {
                            validatePostForReview(post);
                        } else if (checkImageFailedRulesCount(componentFailedRulesMap) > 1) {
                            getView().showImageCountError(
                                    Synora.getInstance().getString(R.string.default_post_image_validation_for_multiple_platforms)
                            );
                        } else {
                            showValidationWarnings(c);
                            showValidationErrors(c);
                        }
                    } else {
                        showValidationWarnings(c);
                    }
                }
            }
        }else{
            // A single-component failure writes rules into the map for each key of the result,
            // then shows errors during a publish attempt and warnings otherwise.
            for(ValidationSchema.Rule.Component c: errorRules.keySet()) {
                componentFailedRulesMap.put(c, errorRules.get(component));
            }

            if(isAttemptToPublish) {
                showValidationErrors(component);
            }else{
                showValidationWarnings(component);
            }
        }
        // The attempt ends with every compose failure result; review callbacks that started above
        // clear it again when they finish.
        isAttemptToPublish = false;
    }

    /**
     * Runs ReviewValidator once at a time; on success a draft is sent back with trimmed text and
     * any other post is published, and on failure the review screen opens with the rules.
     */
    public final void validatePostForReview(PublishPost publishPost) {
        if(!isValidationInProgress) {
            isValidationInProgress = true;
            Timber.d("ReviewPresenter validatePostForReview");

            new ReviewValidator(new ReviewValidator.Callback() {
                @Override
                public void onSuccess(ValidationSchema.Rule.Component component) {
                    Timber.d("ReviewPresenter validatePostForReview success");
                    isAttemptToPublish = false;
                    isValidationInProgress = false;
                    if (PublishPostUtil.isInDraftComposeMode(publishPost)) {
                        if (isViewAttached()) {
                            publishPost.setText(publishPost.getText().trim());
                            getView().sendBackUpdatedPost(publishPost);
                        }
                    } else {
                        publishPost();
                    }
                }

                @Override
                public void onFailure(ValidationSchema.Rule.Component component, List<ValidationSchema.Rule> errorRules) {
                    Timber.d("ReviewPresenter validatePostForReview failure. count: %s", String.valueOf(errorRules.size()));
                    isAttemptToPublish = false;
                    isValidationInProgress = false;
                    // For multi-thread posts only a Twitter caption-length first rule produces
                    // feedback, a toast with that rule's maximum; the review screen is used only
                    // for single-thread posts.
                    if ( post.getPostThreads() != null && post.getPostThreads().size() > 1 ) {
                        if (!errorRules.isEmpty() && errorRules.get(0).getType() == ValidationSchema.Rule.Type.CAPTION_LENGTH &&
                                errorRules.get(0).getPlatform() == Platform.TWITTER)
                            getView ( ).showToast ("You can not add more than " + errorRules.get (0).getLimit ( ).getMax ( ) + " characters in a Twitter thread. Please review post threads");
                    } else {
                        publishPost.setText (publishPost.getText ( ));
                        addPlatformOptionsToPost (post);

                        // Transition to Review screen here, with validation errors/warnings
                        if (isViewForeground()) {
                            getView().startReviewProcess(publishPost, new ArrayList<> (errorRules));
                        }
                    }
                }
            }).validate(publishPost);
        }
    }

    /**
     * Returns true for an empty map, and false as soon as any rule in any component is a blocker.
     */
    public final boolean areNoBlockerErrorsPresent(Map<ValidationSchema.Rule.Component,
            Collection<ValidationSchema.Rule>> componentFailedRulesMap) {
        for (ValidationSchema.Rule.Component component : componentFailedRulesMap.keySet()) {
            for (ValidationSchema.Rule rule : componentFailedRulesMap.get(component)) {
                if (rule.getValidationError().isBlocker()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts IMAGES_COUNT rules across all components, so the result is the number of platforms
     * that failed the image count.
     */
    public final int checkImageFailedRulesCount(Map<ValidationSchema.Rule.Component,
            Collection<ValidationSchema.Rule>> componentFailedRulesMap) {
        int failedRulesCount = 0;
        for (ValidationSchema.Rule.Component component : componentFailedRulesMap.keySet()) {
            for (ValidationSchema.Rule rule : componentFailedRulesMap.get(component)) {
                if (rule.getType() == ValidationSchema.Rule.Type.IMAGES_COUNT) {
                    failedRulesCount++;
                }
            }
        }
        return  failedRulesCount;
    }

    /**
     * True only when every selected account is Instagram; when false it also clears the story and
     * reel flags, so callers change post state as well as reading it.
     */
    public boolean checkAllAreInstagramAccountSelected() {
        List<Auth> authVoList = PublishPostUtil.getAuthsForAccountUids(post.getAuthUids());
        boolean isViewEnable = false;
        if (!post.getAuthUids().isEmpty()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                for (Auth authVo : authVoList) {
                    if(authVo.getPlatform() == Platform.INSTAGRAM) {
                        isViewEnable = true;
                    } else {
                        isViewEnable = false;
                        break;
                    }
                }
            } else {
                isViewEnable = authVoList.stream().
                        allMatch(auth -> auth.getPlatform() == Platform.INSTAGRAM);
            }
        }
        if (!isViewEnable) {
            post.setStory(false);
            post.setReel(false);
        }
        return isViewEnable;
    }

    /**
     * True only when every selected account is Instagram or Threads, and false with no accounts;
     * this decides multi-video support and the picker's allowMultipleVideos flag.
     */
    public boolean checkAllAreMultipleVideoSupportedAccountSelected () {
        List<Auth> authVoList = PublishPostUtil.getAuthsForAccountUids(post.getAuthUids());
        boolean isViewEnable = false;
        if (!post.getAuthUids().isEmpty()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                for (Auth authVo : authVoList) {
                    if(authVo.getPlatform() == Platform.INSTAGRAM) {
                        isViewEnable = true;
                    } else if (authVo.getPlatform() == Platform.THREADS) {
                        isViewEnable = true;
                    } else {
                        isViewEnable = false;
                        break;
                    }
                }
            } else {
                isViewEnable = authVoList.stream().
                        allMatch(auth -> auth.getPlatform() == Platform.INSTAGRAM || auth.getPlatform() == Platform.THREADS);
            }
        }
        return isViewEnable;
    }

    /**
     * Drafts send the post back; other posts report publish analytics and success data before the
     * screen closes.
     */
    public void onReviewSuccessful(PublishPost publishPost, String batchId){
        if(isViewAttached()) {
            if (PublishPostUtil.isInDraftComposeMode(publishPost)) {
                getView().sendBackUpdatedPost(publishPost);
            } else {
                PostTimeOption.Option selectedOption = PublishPostUtil.getSelectedPostTimeOption(post.getPostTimeOption());
                boolean isUsed = PublishPostUtil.isRecommendedRecurrenceUsed(initiallySelectedOption, selectedOption);
                Synora.getInstance().getAnalyticsService().trackPublishPost(post, batchId, suggestedHashtags, analyticsProperties, post.isPostTimeOptionClientSideGenerated(),
                        selectedOption.getFrequencyParams(), isUsed, wasFailedRepost);
                PublishAnalyticsHandler.trackPublishSuccessGAEvent(post);
                getView().setSuccessDataForPost(post);

            }
            getView().close();
        }
    }

    public void onCloseButtonClicked() {
        if(isViewAttached()) {
            // An open schedule panel is closed first; otherwise empty or view-only posts close at
            // once and any other post asks for confirmation.
            if(getView().isSchedulingOptionsVisible()) {
                getView().hideSchedulingOptions();
                getView().showKeyboard();
            }else{
                getView().hideKeyboard();
                if(isPostEmpty() || PublishPostUtil.isInViewMode(post)) {
                    getView().close();
                }else{
                    getView().showCloseWarning(post);
                }
            }
        }
    }

    public void onPublishCloseConfirmed() {
        // Analytics run even when no View is attached; draft mode reports cancellation, other
        // modes report the post as cancelled.
        PublishAnalyticsHandler.trackPublishCloseEvent(isPostEmpty());
        if(isViewAttached()){
            getView().hideKeyboard();
            if(PublishPostUtil.isInDraftComposeMode(post)) {
                getView().sendDraftModeEditingCancelled();
            }else{
                getView().setErrorDataForPost(post, true);
            }
            getView().close();
        }
    }

    public void savePostInDraft() {
        // Only new compose posts from the PUBLISH or TIMELINE sources are saved as a draft.
        if (PublishPostUtil.isInNewComposeMode(post) &&
                (post.getSourceEnum() == PublishPost.Source.PUBLISH || post.getSourceEnum() == PublishPost.Source.TIMELINE)) {
            JuPreferences.setComposeDraftPost(post);
        }
    }

    /**
     * Persists the post's accounts and the Pinterest board choice as recently used.
     */
    public final void saveData() {
        JuPreferences.setPublishRecentlyUsedAccountIds(post.getAuthUids());
        JuPreferences.setPublishRecentlyUsedPinterestBoards(selectedAuthBoardsMap);
    }

    public PublishPost getPost() {
        return post;
    }

    public boolean isTailoredPost() {
        return isTailoredPost;
    }

    @Override
    public void onActionClicked(BaseAction action) {
        // The publish feature is added to the action analytics before the base class handles the
        // action.
        Synora.getInstance ( ).getAnalyticsServiceUtil ( ).addPublishFeatureToBahubaliActionAnalytics (action);
        super.onActionClicked(action);
    }

    @Override
    public void onCallApiSuccess(String actionId, String successMessage) {
        super.onCallApiSuccess(actionId, successMessage);
        // A successful "START_TRIAL" action, like an upgrade, passes null to disablePlatforms and
        // clears the invalid schedule time shown on the screen.
        if (TextUtils.equals(actionId, "START_TRIAL") && isViewAttached()) {
            getView().disablePlatforms(null);
            getView().showValidScheduleTime();
        }
    }

    @Override
    public void onUpgradeSuccess(ActionContext actionContext) {
        super.onUpgradeSuccess(actionContext);
        if (isViewAttached()) {
            getView().disablePlatforms(null);
            getView().showValidScheduleTime();
        }
    }

    /**
     * Removes the first local video whose original path matches and the first remote video
     * matching by original URL or on-device path; each remote video needs VideoMeta.
     */
    public void removeVideoFromPost(String videoUrl) {
        if (videoUrl == null) {
            return;
        }
        if ( post.getCurrentThread().getLocalVideos () != null && post.getCurrentThread().getLocalVideos().size() > 0 ) {
            Iterator<PostVideo> iterator = post.getCurrentThread().getLocalVideos ().iterator ();
            while (iterator.hasNext ()) {
                PostVideo video = iterator.next ();
                if (videoUrl.equals (video.getOriginalPath ())) {
                    iterator.remove ();
                    break;
                }
            }
        }

        if ( post.getCurrentThread().getVideos () != null && post.getCurrentThread().getVideos().size() > 0 ) {
            Iterator<VideoVo> iterator = post.getCurrentThread().getVideos ().iterator ();
            while (iterator.hasNext ()) {
                VideoVo video = iterator.next ();
                if (video == null) continue;
                if (videoUrl.equals (video.getOriginalUrl ()) || videoUrl.equals (video.getVideoMeta ().getPathOnDevice ())) {
                    iterator.remove ();
                    break;
                }
            }
        }

        // When the current thread has no local videos and the post has no top-level videos, the
        // top-level local list and the current-thread remote list are replaced by fresh lists.
        if ( ( (post.getCurrentThread().getLocalVideos() == null || post.getCurrentThread().getLocalVideos().size() == 0) &&
                (post.getVideos() == null || post.getVideos().size() == 0) )){

            post.setLocalVideos (new ArrayList<> ());
            post.getCurrentThread().setVideos(new ArrayList<> ());
        }
        // Videos share the IMAGE component in validation, so removing a video reruns the image
        // rules.
        validatePostForComponent(ValidationSchema.Rule.Component.IMAGE);
        if (isViewAttached()) {
            if ((post.getCurrentThread().getLocalVideos() == null || post.getCurrentThread().getLocalVideos().size() == 0)
                    && (post.getCurrentThread().getVideos() == null || post.getCurrentThread().getVideos().size() == 0)) {
                getView().onPostVideoRemoved();
            }
            checkAndSwitchScreenStates();
        }

    }

    @Override
    public void onSuccessfulResponse(TakeoffValidateVideoVo vo) {
        if ( isViewAttached () )
            getView ( ).hideFullScreenLoader ( );
        getView().startUploadService(vo, post);
        getView().close();
    }

    @Override
    public void onErrorResponse(ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().hideFullScreenLoader();
            getView ( ).showError (errorVo, null);
        }
    }

    /**
     * Appends without refreshing the screen or the buttons; callers update the view through
     * updateCurrentThreadInPost.
     */
    public void addNewThreadInPost (PublishPost.PostThread thread) {
        post.getPostThreads().add(thread);
    }

    /**
     * Makes the given thread current, shows its tweet length (0 for null text) and sets the
     * compose button from isPostEmpty.
     */
    public void updateCurrentThreadInPost (PublishPost.PostThread postThread) {
        post.setCurrentThread(postThread);
        if (isViewAttached ( )) {
            if (postThread.getText () != null)
                getView ( ).updatePostCaptionCharacterCount (PublishPostUtil.getTweetLengthFromText (postThread.getText ( )));
            else
                getView ( ).updatePostCaptionCharacterCount (0);
        }
        if ( isPostEmpty ( ) ) {
            showComposeInactiveState ( );
        } else {
            showComposeActiveState ( );
        }
    }

    /**
     * Uses the same emptiness checks as isPostEmpty but without the Facebook link exception, so a
     * thread with only a link counts as empty.
     */
    public boolean checkPostThreadIsEmpty (PublishPost.PostThread postThread) {
        return (postThread.getText() == null || postThread.getText().trim().length() == 0) &&
                (postThread.getLocalImages() == null || postThread.getLocalImages().size() == 0) &&
                (postThread.getImages() == null || postThread.getImages().size() == 0)  &&
                (postThread.getVideos() == null || postThread.getVideos().size() == 0) &&
                (postThread.getLocalVideos() == null || postThread.getLocalVideos().size() == 0);
    }

    /**
     * Keeps only the first thread.
     */
    public void keepSinglePostThread () {
        if (post.getPostThreads().size() > 1) {
            // remove from the end so the indexes stay valid
            for (int i = post.getPostThreads().size() - 1; i >= 1; i--) {
                post.getPostThreads().remove(i);
            }
        }
    }

    /**
     * Removes every empty thread except the current one and leaves single-thread posts untouched;
     * example: [A current "hi", B empty, C "x"] becomes [A, C].
     */
    public void removeEmptyThreads () {
        if (post.getPostThreads().size() > 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                post.getPostThreads().removeIf(thread -> !post.getCurrentThread().equals(thread) && checkPostThreadIsEmpty(thread));
            } else {
                List<Integer> emptyThreadIndexes = new ArrayList<>();
                for (int i = 0; i < post.getPostThreads().size(); i++) {
                    if (!post.getCurrentThread().equals(post.getPostThreads().get(i)) && checkPostThreadIsEmpty(post.getPostThreads().get(i))) {
                        emptyThreadIndexes.add(i);
                    }
                }
                if (!emptyThreadIndexes.isEmpty()) {
                    // remove from the highest index so the remaining indexes stay valid
                    for (int i = emptyThreadIndexes.size() - 1; i >= 0; i--) {
                        int index = emptyThreadIndexes.get(i);
                        post.getPostThreads().remove(index);
                    }
                }
            }
            // After removal, non-null top-level text that differs from the current thread's text
            // is replaced by it.
            if (post.getText() != null && post.getCurrentThread() != null && !post.getText().equals(post.getCurrentThread().getText())) {
                post.setText(post.getCurrentThread().getText());
            }
        }
    }

    /**
     * The screen contract driven by this presenter; many calls are guarded by isViewAttached, and
     * the rest are made from handlers that run while the screen is shown.
     */
    public interface View extends BasePresenter.View {
        void initializeAccountsView(List<String> authUids, Map<String, Set<Board>> selectedAuthBoardsMap);

        void addComposeType(PublishPost post, PublishPost.ComposeType composeType, boolean isTailoredPost);

        void onPostUpdated(PublishPost post, Map<String, Set<Board>> selectedAuthBoardsMap);

        void activateScheduleButton(PublishPost.ComposeType composeType);

        void deactivateScheduleButton();

        void activateMentionsReplyButton();

        void deactivateMentionsReplyButton();

        void updatePostCaption(String text);

        void updateFirstComment(String text);

        void visibilityForFirstCommentLayout(boolean visible);

        void updatePostCaptionCharacterCount(int charactersCount);

        void showHashtagsToolbar();

        void showBottomSheetLayout();

        boolean isBottomSheetLayoutVisible();

        void hideBottomSheetLayout();

        void showHashtagSuggestions(List<Hashtag> suggestedHashtags);

        void updateHashtagCount(int hashtagCount);

        void addTextToPostCaption(String text);

        void addTextToPostFirstComment(String text);

        /**
         * isValid comes from the image's Instagram check for remote images and is true for local
         * images.
         */
        void onPostImageAdded(String image, PublishPost.ComposeType composeType, boolean isValid);

        void onPostImageRemoved();

        void onPostDocumentAdded(PublishPost post);

        void openDocument(PostDocumentMeta document, String postId, String authUid);

        void hideDocumentDetails();

        void onPostVideoAdded(String videoUrl, long width, long height, PublishPost.ComposeType composeType, boolean isValid);

        void onPostVideoRemoved();

        void showLinkToSettings();

        void openLocationPicker();

        void closeLocationPicker();

        void closeMediaSelectionFragment();

        void closeDocumentSelectionFragment();

        void showLocationDetails(String location);

        void hideLocationDetails();

        void hideHashtagsToolbar();

        void hideKeyboard();

        void showKeyboard();

        /**
         * The first flag allows picking several videos; the other two open the picker in reel or
         * story mode.
         */
        void openSelectMediaScreen(boolean allowMultipleVideos, boolean hasInstaIntegration, boolean hasInstaIntegrationForStory);

        void openSelectDocumentScreen();

        void moveCursorToBeginning();

        void openSelectProEditScreen();

        void handleReauthentication(Auth authVo);

        void clearAllMedia();

        void showImageLoadingState();

        void hideImageLoadingState();

        void disableAccountsEdit();

        /**
         * Called with a list from a publish error's meta, and with null after a trial start or
         * upgrade succeeds.
         */
        void disablePlatforms(List<Platform> platformList);

        void refreshTooltip();

        void setSuccessDataForPost(PublishPost post);

        void setErrorDataForPost(PublishPost post, boolean isCancelled);

        void close();

        boolean isSchedulingOptionsVisible();

        void hideSchedulingOptions();

        void showSchedulingOptions(PostTimeOption option);

        void initializeCalendar();

        void showInvalidScheduleTime();

        void showValidScheduleTime();

        void openDatePicker(PostTimeOption.Option option);

        void openTimePicker(PostTimeOption.Option option);

        void dismissDateTimePicker();

        void updateScheduleButtonText(PostTimeOption.Option option, PublishPost.ComposeType composeType);

        void showPublishPostButton();

        void showPublishPostError(ErrorVo error);

        void avoidUsernameSuggestions(PublishPost.ComposeType composeType, boolean isTailoredPost);

        void showCloseWarning(PublishPost post);

        void handleNoInternetError();

        void updateMentionPriority(MentionUserVo mention);

        void showMentionsList(List<MentionUserVo> mentionsObj);

        void hideBottomSheetLoader();

        void showBottomSheetLoader();

        void showMentionsToolbar();

        void hideMentionsToolbar();

        void updateAddThreadViewVisibility(boolean isVisible);

        void hideImageCountWarning();

        void hideCaptionLengthWarning();

        void hideHashtagsCountWarning();

        void showScheduleButton(PublishPost.ComposeType composeType);

        void showViewPostContent();

        void showCaptionLengthWarning();

        void showCaptionLengthError(String message);

        void showHashtagsCountWarning();

        void showImageCountWarning();

        void showInstagramFue();

        void hideInstagramFue();

        void showInstagramPostingMixMediaRelatedPopup (ErrorVo error);

        void showRejectionPopup(String accountUid, String postId);

        void showMentionsCountWarning();

        void hideMentionsCountWarning();

        /**
         * Receives the non-blocking and blocking rules from review validation as a copy it may
         * keep.
         */
        void startReviewProcess(PublishPost post, ArrayList<ValidationSchema.Rule> failedRules);

        void addMentionsToEditPost(List<MentionInCaptionText> selectedMentions);

        void addMentionToPostCaption(MentionUserVo mention, List<MentionInCaptionText> selectedMentions);

        /**
         * Used for multi-thread posts and single-thread posts that skip video validation; the View
         * performs the actual publish.
         */
        void publishPost(PublishPost post);

        void showApproveOrRejectClosingPopup(boolean isApprove);

        void showApproveOrRejectPostConfirmationPopup(boolean isApprove);

        void showFacebookPublishInformation();

        void hideFullScreenLoader();

        void showFullScreenLoader();

        void sendDraftModeEditingCancelled();

        void showMentionsModeReplyButton();

        void sendBackUpdatedPost(PublishPost post);

        void showDraftModeDoneButton ( );

        void showGifRelatedPopup (ErrorVo errorVo);

        void showInstagramCropPopup();

        void showInstagramReelOption();

        void showLinkedInPostOption();

        boolean isReplyOptionsVisible();

        void hideReplyOptions();

        void showReplyOptions(List<MentionsReplyOption> replyOptions);

        void showImageSizeWarning();

        void showPostLinkPreviewExpanded(Link link);

        void hidePostLinkPreviewExpanded();

        void showPostLinkPreviewCollapsed(String url);

        void hidePostLinkPreviewCollapsed();

        void showAccountsInvalid();

        void moveToProEdit(ArrayList<ProEditPlatform> proEditKeyPairs);

        void moveToProEditScreen(String title);

        void checkProEditFeatureTooltip();

        void showImageCountError(String message);

        void startUploadService(TakeoffValidateVideoVo vo, PublishPost post);

        void showToast(String message);

        void saveHashtagManagerObjects(List<HashtagManagerObject> hashTagsList);

        void openAiCaption(String post, String type, boolean shouldBeRegenerate);

        void showAlertPopup(String title);
    }
}
