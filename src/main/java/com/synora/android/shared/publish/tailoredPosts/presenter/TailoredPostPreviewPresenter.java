/*
 * Shows a tailored post as one preview card per platform, then validates it and schedules it for
 * the selected accounts. The constructor drops contents for unsupported platforms and seeds the
 * schedule state from the post. After that, selection changes, card edits and schedule picks all
 * update the shared fields authUids, pinterestBoardsMap, currentlySelectedPostType and
 * manualPostDateTimeCalendar. The post button checks Facebook and Twitter accounts, validates the
 * contents and hands everything to a PublishPostPublisher. The publisher reports back through the
 * Callback methods, which update the view and save the accounts as recently used.
 */
package com.synora.android.shared.publish.tailoredPosts.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.synora.android.firebot.model.ActionContext;
import com.synora.android.shared.analytics.PublishAnalyticsHandler;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.interactor.PublishPostPublisher;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.core.model.PostDocumentMeta;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.core.presenter.AccountSelectionToolbarPresenter;
import com.synora.android.shared.publish.proEdit.model.ProEditPlatform;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.publish.tailoredPosts.util.TailoredPostValidator;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.PlatformLists;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.CallAPIAction;
import com.synora.android.v2.models.action.OpenIntroPopupAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The presenter is registered as the publisher's callback, so publish progress, success and
 * failure all arrive through the overrides further down.
 */
public class TailoredPostPreviewPresenter extends BaseActivityPresenter<TailoredPostPreviewPresenter.View> implements PublishPostPublisher.Callback {

    public TailoredPost tailoredPost;

    public List<HashMap<String, Object>> sourceMeta;
    /**
     * Starts empty and onSelectedAccountsChanged replaces it as a whole list; while it is empty,
     * scheduling stops with the no-account error.
     */
    public List<String> authUids = new ArrayList<>();
    /**
     * Holds the boards picked per Pinterest account; only Pinterest cards receive this map when
     * their compose screen opens.
     */
    public Map<String, Set<Board>> pinterestBoardsMap = new HashMap<>();
    /**
     * Keyed by platform, so a second edit of the same platform overwrites the first entry.
     */
    public Map<Platform, TailoredPost.Content> editedPosts = new HashMap<>();
    /**
     * A set, so a card position reported more than once is stored once.
     */
    public Set<Integer> previewCardsSeen = new HashSet<>();

    /**
     * Stays false until the first reorder; later selection changes then keep the card order.
     */
    public boolean isFirstAccountsListFetched = false;
    /**
     * Sticky flag: once any edit counts as a change, later unchanged edits never reset it.
     */
    public boolean isPostEdited = false;

    /**
     * Starts as the post's own type; a non-manual option or a completed time pick replaces it, and
     * it goes to the publisher and returnSuccess.
     */
    public PostTimeOption.Option.Type currentlySelectedPostType;
    /**
     * Captured once at construction so onPublishSuccess can compare it with the final choice for
     * recurrence analytics.
     */
    public PostTimeOption.Option initiallySelectedOption;
    /**
     * Seeded from the post's sent time; the date picker writes the date fields and the time picker
     * then writes the hour and minute.
     */
    public Calendar manualPostDateTimeCalendar;
    /**
     * Replaced with a new instance on every schedulePost call.
     */
    public PublishPostPublisher publishPostPublisher;

    public Map<String, Object> analyticsProperties;

    public View.Source source;

    /**
     * Callbacks the screen implements; the presenter calls them through getView().
     */
    public interface View extends BasePresenter.View {
        void setTailoredPostItems(TailoredPost tailoredPost, List<String> uids, Map<String, Set<Board>> pBoards);

        void updateButtonText(PostTimeOption.Option option, long timeInMillis);

        void refreshTooltip();

        void showScheduleSelectionMenu(PostTimeOption postTimeOption);

        void hideScheduleSelectorMenu();

        void showDatePicker(PostTimeOption.Option option);

        void showTimePicker(PostTimeOption.Option option);

        void initializeCalendar();

        void showNoAccountSelectedError();

        void updateAccountsList(List<String> accountIds, Map<String, Set<Board>> pBoards);

        void updatePost(TailoredPost.Content content);

        void handlePostFailedGenericErrors(PublishPost publishPost, ErrorVo errorVo);

        void handleReauthentication(Auth auth);

        void showProgress();

        void hideProgress();

        void updatePostProgress(int progress);

        void showPublishSuccess();

        void returnSuccess(PostTimeOption.Option.Type optionType);

        void showError(ErrorVo errorVo);

        void openComposeScreen(PublishPost publishPost, Platform platform, Map<String, Set<Board>> boards);

        void close();

        void showFacebookPublishInformation();

        void scrollToInvalidContent(int position);

        void showSneakPeekFUE();

        void disablePlatforms(List<Platform> platforms);

        /**
         * Passed unchanged to the publisher with the post.
         */
        enum Source {CONTENT, FIREBOT, PRESCRIPTION}
    }

    public TailoredPostValidator tailoredPostvalidator;

    public AccountSelectionToolbarPresenter.SelectedAddAccountsSource selectedAddAccountsSource;

    /**
     * The calendar is built from getSentTime before anything else reads it. The unsupported
     * platforms are filtered after initiallySelectedOption is taken, so the filter only changes
     * the contents list. The explore event is tracked on every construction.
     */
    public TailoredPostPreviewPresenter(TailoredPost post, List<HashMap<String, Object>> sourceMeta,
                                        Map<String, Object> analyticsProperties, View.Source source) {
        tailoredPost = post;
        this.sourceMeta = sourceMeta;
        this.analyticsProperties = analyticsProperties;
        manualPostDateTimeCalendar = Calendar.getInstance();
        manualPostDateTimeCalendar.setTime(new Date(tailoredPost.getSentTime()));
        this.tailoredPostvalidator = new TailoredPostValidator();
        selectedAddAccountsSource = AccountSelectionToolbarPresenter.SelectedAddAccountsSource.UNKNOWN;
        currentlySelectedPostType = post.getPostType();
        initiallySelectedOption = PublishPostUtil.getSelectedPostTimeOption(post.getPostTimeOption());
        this.source = source;
        filterSupportedTailoredPost(post);
        PublishAnalyticsHandler.trackTailoredPostExploreEvent(post.getSourceEnum(), post.getSource());
    }

    /**
     * Removes unsupported contents from the post's own list. After a removal, index is stepped
     * back because the later items shift left. For example, with [A, X, B] where X is unsupported,
     * X is removed at index 1, B moves to 1, index drops to 0, and the loop rechecks index 1,
     * which is B. A null post or null contents list is left alone.
     */
    public final void filterSupportedTailoredPost(TailoredPost tailoredPost) {
        List<Platform> tailoredPostSupportedPlatforms =
                Arrays.asList(PlatformLists.getTailoredPostSupportedPlatforms());
        if (tailoredPost != null && tailoredPost.getContents() != null) {
            for (int index = 0; tailoredPost.getContents().size() > index; index++) {
                Platform platform = tailoredPost.getContents().get(index).getPlatform();
                if (!tailoredPostSupportedPlatforms.contains(platform)) {
                    tailoredPost.getContents().remove(index);
                    index--;
                }
            }
        }
    }


    /**
     * First rebuilds the list in supported-platform order, then stably splits it so selected
     * platforms come first. For example, sorted [FACEBOOK, TWITTER, LINKEDIN] with only LinkedIn
     * selected becomes [LINKEDIN, FACEBOOK, TWITTER]. Setting the flag means later calls from
     * onSelectedAccountsChanged skip this step.
     */
    public final void reorderTailoredPostBasedOnLastSelectedAccounts(TailoredPost tailoredPost,
                                                                List<String> authUidsList) {
        List<TailoredPost.Content> selectedContent = new ArrayList<>();
        List<TailoredPost.Content> unSelectedContent = new ArrayList<>();
        Set<Platform> selectedPlatforms = PublishPostUtil.getSelectedPlatforms(authUidsList);
        List<TailoredPost.Content> sortedContent = getSortedContent(tailoredPost);
        // The list is cleared and refilled in place, so any holder of the same list object sees
        // the new order; the loop below walks this sorted list.
        tailoredPost.getContents().clear();
        tailoredPost.getContents().addAll(sortedContent);
        for (TailoredPost.Content content : tailoredPost.getContents()) {
            if (selectedPlatforms.contains(content.getPlatform())) {
                selectedContent.add(content);
            } else {
                unSelectedContent.add(content);
            }
        }
        tailoredPost.getContents().clear();
        tailoredPost.getContents().addAll(selectedContent);
        tailoredPost.getContents().addAll(unSelectedContent);
        isFirstAccountsListFetched = true;
    }

    /**
     * initializeCalendar runs before updateButtonText, which reads the calendar's millis for the
     * label.
     */
    @Override
    public void attachView(View view) {
        super.attachView(view);
        getView().initializeCalendar();
        getView().setTailoredPostItems(tailoredPost, authUids, pinterestBoardsMap);
        checkFUE();
        getView().updateButtonText(PublishPostUtil.getSelectedPostTimeOption(tailoredPost.getPostTimeOption()),
                manualPostDateTimeCalendar.getTimeInMillis());
    }

    /**
     * Shows the sneak-peek hint while the stored count is 0, 1 or 2, raising the count each time,
     * so it appears at most three times in total.
     */
    public final void checkFUE() {
        if (JuPreferences.getTailoredPostSneakPeekCount() < 3) {
            getView().showSneakPeekFUE();
            JuPreferences.incrementTailoredPostSneakPeekCount();
        }
    }

    /**
     * Validates and then marks invalid cards without scrolling, so a selection change only updates
     * the card states. The reorder happens only on the first call.
     */
    public void onSelectedAccountsChanged(List<String> accountIds,
                                          Map<String, Set<Board>> boards, AccountSelectionToolbarPresenter.SelectedAddAccountsSource selectedAccountsSource) {
        authUids = accountIds;
        pinterestBoardsMap = boards;
        selectedAddAccountsSource = selectedAccountsSource;
        if (!isFirstAccountsListFetched) {
            reorderTailoredPostBasedOnLastSelectedAccounts(tailoredPost, authUids);
        }
        validateContents();
        updateInvalidContents(false);
        getView().updateAccountsList(accountIds, boards);
    }

    public void onPostUpdated(PublishPost post, Platform platform) {
        // Cloned before the update so prevContent keeps the pre-edit values for the edit
        // comparison and the analytics event.
        TailoredPost.Content prevContent = tailoredPost.getContentForPlatform(platform).clone();
        tailoredPost.getContentForPlatform(platform).updateFromPublishPost(post);
        TailoredPost.Content editedContent = tailoredPost.getContentForPlatform(platform);
        isPostEdited = isPostEdited || PublishAnalyticsHandler.isTailoredPostEdited(prevContent, editedContent);
        PublishAnalyticsHandler.trackTailoredPostEditCompleted(prevContent, editedContent, platform,
                tailoredPost.getSourceEnum(), tailoredPost.getSource());
        // The failed rule is cleared because the content just changed; the next validateContents
        // decides again whether it is invalid.
        editedContent.setFirstFailedRule(null);
        getView().updatePost(editedContent);
        editedPosts.put(platform, editedContent);
    }

    /**
     * Builds a compose post from this one content plus the current accounts, boards, time option
     * and source meta.
     */
    public void onEditPostClicked(TailoredPost.Content content) {
        PublishAnalyticsHandler.trackTailoredPostEditInitialized(tailoredPost.getSourceEnum(), tailoredPost.getSource(), content);
        PublishPost post = PublishPost.newInstanceFromTailoredPostComposeEdit(content, authUids,
                pinterestBoardsMap, tailoredPost.getPostTimeOption(), tailoredPost.getSourceEnum(), tailoredPost.getSource(), sourceMeta);
        // Only Pinterest needs board choices, so every other platform gets null boards.
        if (content.getPlatform() == Platform.PINTEREST) {
            getView().openComposeScreen(post, content.getPlatform(), pinterestBoardsMap);
        } else {
            getView().openComposeScreen(post, content.getPlatform(), null);
        }
    }

    public void onScheduleMoreOptionsButtonClicked() {
        getView().showScheduleSelectionMenu(tailoredPost.getPostTimeOption());
        Synora.getInstance().getAnalyticsService().exploreScheduler(
                tailoredPost.getPostType(),
                tailoredPost.getSourceEnum(),
                tailoredPost.getSource(),
                tailoredPost.isPostTimeOptionClientSideGenerated(),
                initiallySelectedOption.getFrequencyParams()
        );
    }

    /**
     * Nothing happens without an attached view. Manual time starts the date picker, and the choice
     * is applied only later in onTimeSet. Any other option is marked selected and applied at once.
     */
    public void onPostTimeOptionSelected(final PostTimeOption.Option option) {
        if (isViewAttached()) {
            if (option.getType() == PostTimeOption.Option.Type.MANUAL_TIME) {
                getView().showDatePicker(option);
            } else {
                PublishPostUtil.updateSelectionInPostTimeOptionsArray(tailoredPost.getPostTimeOption(), option);
                currentlySelectedPostType = option.getType();
                updateViewOnOptionSelected(option);
            }
        }
    }

    /**
     * The tooltip refreshes at once, but the menu is hidden and the label updated 100 ms later
     * through a Handler on the calling thread's looper.
     */
    public final void updateViewOnOptionSelected(final PostTimeOption.Option option) {
        getView().refreshTooltip();
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                getView().hideScheduleSelectorMenu();
                getView().updateButtonText(option, manualPostDateTimeCalendar.getTimeInMillis());
            }
        };
        handler.postDelayed(r, 100);
    }

    /**
     * Walks the selected accounts in order. The first Facebook account found shows the publish
     * information and returns, so nothing is scheduled. Twitter accounts are collected, and the
     * first one whose credentialValid is explicitly false triggers reauthentication instead of
     * scheduling. A null credentialValid counts as valid, and unknown uids are skipped.
     */
    public void onPostButtonClicked() {
        List<Auth> list = new ArrayList<Auth>();
        if (!authUids.isEmpty()) {
            Iterator<String> iterator = authUids.iterator();
            while (iterator.hasNext()) {
                Auth auth = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(iterator.next());
                if (auth != null && auth.getPlatform() == Platform.TWITTER) {
                    list.add(auth);
                } else if (auth != null && auth.getPlatform() == Platform.FACEBOOK) {
                    getView().showFacebookPublishInformation();
                    return;
                }
            }
        }
        Auth authNeedingReauth = null;
        if (!list.isEmpty()) {
            for (Auth auth : list) {
                if (auth.getCredentialValid() != null && !auth.getCredentialValid()) {
                    authNeedingReauth = auth;
                    break;
                }
            }
        }
        if (authNeedingReauth != null) {
            getView().handleReauthentication(authNeedingReauth);
        } else {
            onSchedulingInvoked();
        }

    }

    /**
     * Calendar.set with three values leaves the hour and minute as they were, and monthOfYear is
     * zero-based, as Calendar expects.
     */
    public void onDateSet(PostTimeOption.Option option, int year, int monthOfYear, int dayOfMonth) {
        manualPostDateTimeCalendar.set(year, monthOfYear, dayOfMonth);
        if (isViewAttached()) {
            getView().showTimePicker(option);
        }
    }

    /**
     * The date fields are read back so this set call keeps the date chosen in onDateSet; the
     * seconds field is left as it was. Only after this is MANUAL_TIME made the current type and
     * the date stored on the option.
     */
    public void onTimeSet(PostTimeOption.Option option, int hourOfDay, int minute) {
        int year = manualPostDateTimeCalendar.get(Calendar.YEAR);
        int monthOfYear = manualPostDateTimeCalendar.get(Calendar.MONTH);
        int dayOfMonth = manualPostDateTimeCalendar.get(Calendar.DATE);
        manualPostDateTimeCalendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
        currentlySelectedPostType = PostTimeOption.Option.Type.MANUAL_TIME;
        option.setManualDate(manualPostDateTimeCalendar.getTime());
        PublishPostUtil.updateSelectionInPostTimeOptionsArray(tailoredPost.getPostTimeOption(), option);
        updateViewOnOptionSelected(option);
    }

    /**
     * With no accounts it only shows the error. Otherwise validation runs first, and an invalid
     * result scrolls to the first bad card instead of publishing.
     */
    public final void onSchedulingInvoked() {
        if (authUids.size() == 0) {
            getView().showNoAccountSelectedError();
        } else {
            validateContents();
            if (isTailoredPostContentValid()) {
                schedulePost();
            } else {
                updateInvalidContents(true);
            }
        }
    }

    /**
     * Only contents whose platform has a selected account are validated, storing the validator's
     * first failed rule. All other contents are cleared, so an unselected platform never blocks
     * scheduling.
     */
    public final void validateContents() {
        ValidationSchema.Rule rule = null;
        Set<Platform> selectedPlatforms = PublishPostUtil.getSelectedPlatforms(authUids);
        for (TailoredPost.Content content : tailoredPost.getContents()) {
            if (selectedPlatforms.contains(content.getPlatform())) {
                List<ValidationSchema.Rule> rules = tailoredPostvalidator.validateForPlatformAndComponent(content);
                if (rules != null && rules.size() > 0) {
                    content.setFirstFailedRule(rules.get(0));
                    if (rule == null) {
                        rule = rules.get(0);
                    }
                } else {
                    content.setFirstFailedRule(null);
                }
            } else {
                content.setFirstFailedRule(null);
            }
        }
    }

    /**
     * Refreshes every card that has a failed rule and remembers the first index. For example,
     * failures at indices 1 and 3 refresh both cards and scroll to 1 when asked. With no failures,
     * nothing scrolls.
     */
    public final void updateInvalidContents(boolean moveToFirstInvalidContent) {
        int position = -1;
        for (int i = 0; i < tailoredPost.getContents().size(); i++) {
            TailoredPost.Content content = tailoredPost.getContents().get(i);
            if (content.getFirstFailedRule() != null) {
                getView().updatePost(content);
                if (position == -1) {
                    position = i;
                }
            }
        }
        if (moveToFirstInvalidContent && position != -1) {
            moveToInvalidContent(position);
        }
    }

    /**
     * Reads only the stored rules, so it depends on validateContents having run just before. An
     * empty contents list counts as valid.
     */
    public final boolean isTailoredPostContentValid() {
        for (TailoredPost.Content content : tailoredPost.getContents()) {
            if (content.getFirstFailedRule() != null) {
                return false;
            }
        }
        return true;
    }

    public final void moveToInvalidContent(int position) {
        getView().scrollToInvalidContent(position);
    }

    /**
     * The calendar time is passed along together with the current type; the publisher's callbacks
     * come back to this presenter.
     */
    public final void schedulePost() {
        if (isViewAttached()) {
            getView().showProgress();
        }
        publishPostPublisher = new PublishPostPublisher(this);
        publishPostPublisher.publishTailoredPost(authUids, tailoredPost, pinterestBoardsMap,
                currentlySelectedPostType, manualPostDateTimeCalendar.getTime(), sourceMeta, source);
    }

    /**
     * The view updates, saving and analytics run only while a view is attached. The queue-meter
     * refresh runs either way for any type except POST_NOW. The selected option is read from the
     * post the publisher returned.
     */
    @Override
    public void onPublishSuccess(PublishPost post, String publishId) {
        if (isViewAttached()) {
            getView().showPublishSuccess();
            getView().returnSuccess(currentlySelectedPostType);
            saveData();
            PostTimeOption.Option selectedPostTimeOption = PublishPostUtil.getSelectedPostTimeOption(post.getPostTimeOption());
            boolean recommendedRecurrenceUsedByUser = PublishPostUtil.isRecommendedRecurrenceUsed(
                    initiallySelectedOption, selectedPostTimeOption);
            Synora.getInstance().getAnalyticsService().publishTailoredPost(post,
                    analyticsProperties, selectedAddAccountsSource, tailoredPost,
                    PublishPostUtil.getSelectedPlatforms(authUids),
                    publishId, isPostEdited, tailoredPost.isPostTimeOptionClientSideGenerated(),
                    selectedPostTimeOption.getFrequencyParams(), recommendedRecurrenceUsedByUser
            );
            PublishAnalyticsHandler.trackPublishSuccessGAEvent(post);
        }
        if (PublishPostUtil.getSelectedPostTimeOption(post.getPostTimeOption())
                .getType() != PostTimeOption.Option.Type.POST_NOW) {
            UserProfileManager.getInstance().fetchQueueMeterData(null);
        }
    }

    /**
     * Stores the current accounts and boards as recently used; this runs on publish success and on
     * back press.
     */
    public final void saveData() {
        JuPreferences.setPublishRecentlyUsedAccountIds(authUids);
        JuPreferences.setPublishRecentlyUsedPinterestBoards(pinterestBoardsMap);
    }

    @Override
    public void onPublishFailure(PublishPost publishPost, PublishPostPublisher.PublishError publishError, ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().hideProgress();
            getView().handlePostFailedGenericErrors(publishPost, errorVo);
            // Some selected profiles are disabled; disable their platforms in the view
            if (errorVo.getBuffrErrorCode() == 91901 && errorVo.getMeta() != null) {
                getView().disablePlatforms(errorVo.getMeta().getDisableThirdpartySites());
            }
            // Generic handling has already run; an error flagged as unhandled is also shown
            // directly.
            if (errorVo.isUnHandledError()) {
                getView().showError(errorVo);
            }
        }
    }

    @Override
    public void onPublishProgress(int postCreationProgress) {
        if (isViewAttached()) {
            getView().updatePostProgress(postCreationProgress);
        }
    }

    /**
     * These upload and media callbacks are part of the callback contract and do nothing here.
     */
    @Override
    public void onVideoUploadSuccess(ArrayList<ProEditPlatform> proEditPlatforms, List<PostVideo> postVideoList) {

    }

    @Override
    public void onDocumentUploadSuccess(PublishPost post, List<PostDocumentMeta> documents) {

    }

    @Override
    public void onVideoUploadSuccessForTwitterThreadPost(PublishPost publishPost, List<PostVideo> postVideoList) {

    }

    @Override
    public void onInvalidMediaFound(ArrayList<ProEditPlatform> proEditPlatforms) {

    }

    /**
     * These two action types get the publish feature added to their analytics before the base
     * presenter handles the click.
     */
    @Override
    public void onActionClicked(BaseAction action) {
        if (action instanceof OpenIntroPopupAction ||
                action instanceof CallAPIAction) {
            Synora.getInstance().getAnalyticsServiceUtil()
                    .addPublishFeatureToBahubaliActionAnalytics(action);
        }
        super.onActionClicked(action);
    }

    /**
     * The base handling runs first; only a successful START_TRIAL action then calls
     * disablePlatforms with null, the same call onUpgradeSuccess makes.
     */
    @Override
    public void onCallApiSuccess(String action, String response) {
        super.onCallApiSuccess(action, response);
        if (TextUtils.equals(action, "START_TRIAL") &&
                isViewAttached()) {
            getView().disablePlatforms(null);
        }
    }

    @Override
    public void onUpgradeSuccess(ActionContext action) {
        super.onUpgradeSuccess(action);
        if (isViewAttached()) {
            getView().disablePlatforms(null);
        }
    }

    /**
     * Progress stays visible until the success animation finishes, then it is hidden here.
     */
    public void onPostPublishSuccessAnimationComplete() {
        if (isViewAttached()) {
            getView().hideProgress();
        }
    }

    /**
     * Saving after close means the account selection is kept as recently used even when nothing
     * was published.
     */
    public void onBackPressed() {
        getView().close();
        saveData();
    }

    /**
     * Returns a new list in the supported-platform order, one content per platform found through
     * getContentForPlatform. For example, supported [FACEBOOK, TWITTER] with only Twitter content
     * gives [TWITTER content].
     */
    public List<TailoredPost.Content> getSortedContent(TailoredPost tailoredPost) {
        TailoredPost.Content content;
        Platform platform;
        List<TailoredPost.Content> contentList = new ArrayList<>();
        for (Platform platformRef : PlatformLists.getTailoredPostSupportedPlatforms()) {
            platform = platformRef;
            if ((content = tailoredPost.getContentForPlatform(platform)) != null) {
                contentList.add(content);
            }
        }
        return contentList;
    }

    /**
     * Called with each card position the user sees; the set keeps one entry per position.
     */
    public void onPreviewCardSeen(int position) {
        previewCardsSeen.add(position);
    }

}
