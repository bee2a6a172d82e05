/*
 * Declares the analytics events the app reports, grouped by area: sign-up and login, compose and
 * pro-edit, the firebot chat, content and prescription feeds, publishing and scheduling, payments
 * and limits, the app-rating funnel and profile properties. Callers see only this contract, and
 * each implementation decides where events go. The default methods adapt calls with other argument
 * shapes: the two list events forward to the schema-based methods with null analytics and the
 * supported count, and the rest do nothing unless overridden. The abstract methods at the end must
 * still be written by every implementation.
 */
package com.synora.android.shared.analytics;

import com.synora.android.firebot.model.analytics.AnalyticsV2;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.activity.QuickReportsWebViewActivity;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.shared.presenter.BaseAppLauncherPresenter;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.core.presenter.AccountSelectionToolbarPresenter;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManager;
import com.synora.android.shared.publish.proEdit.model.ProEditPostDetail;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.vo.PaymentTypesVo;
import com.synora.android.v2.NavBarHome.myContent.presenter.MyFeedPresenter;
import com.synora.android.v2.addEditTopics.presenter.TopicsBottomSheetPresenter;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.newsletter.model.NewsletterContact;
import com.synora.android.v2.prescriptionsActivity.model.BaseRecord;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionSchema;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Several methods are overloaded on same-named types from different packages: two
 * SubscriptionContext types, two PrescriptionBase types, and AnalyticsConstants versus
 * MixpanelConstants enums. The argument's static type picks which one runs, and a bare null
 * argument to these does not compile.
 */
public interface AnalyticsService {

    void registerExistingUser(UserDetailVo detail);

    void registerNewUser(UserDetailVo detail);

    void trackEnterProEditMode();

    void trackProEditStartTrial();

    void trackProEditAuthSelected(Platform platform);

    void trackSwitchProfile();

    void trackNotificationOpened(String id);

    void addLocationOnCompose();

    /**
     * The media flags are boxed, so callers can pass null; an implementation that unboxes them
     * must check first.
     */
    void mediaSelectionOnCompose(Boolean hasImage, Boolean hasVideo, List<String> authUids);

    void undoCaptionTextOnCompose();

    void redoCaptionTextOnCompose();

    void clearAllContentInCompose();

    void firstCommentViewVisibleOnCompose();

    void keepEditingOnCompose();

    void closeProEditMode();

    void saveAndExitOnCompose();

    void sendScheduledPost();

    void platformSelectionOnCompose(List<String> authUids);

    void openMessageHistoryOnFirebotX();

    void openHistoryOnFirebotX();

    void openSettingsOnFirebotX();

    void openSettingsPopupOnFirebotX();

    void generateChatOnFirebotX();

    void regenerateChatOnFirebotX();

    void replyToChatOnFirebotX();

    void copyChatOnHistoryFirebotX();

    void copyChatOnFirebotX();

    void exploreFeatureFirebotX(String botXType, boolean viaAiCaptionIntro);

    /**
     * Takes one event together with its action; fireRawEvent, by contrast, takes the event alone.
     */
    void actionPerformed(BaseAction action, AnalyticsV2.Event event);

    void chatMessageShown(AnalyticsV2.Event event);

    void addTwitterThread();

    void splitTwitterThread();

    void deleteTwitterThread();

    /**
     * totalFeedsCount is the total number of RSS feeds, reported alongside the affected RSS URL.
     */
    void trackAddRSS(String rssUrl, int totalFeedsCount);

    /**
     * Same arguments as trackAddRSS, for the removed URL.
     */
    void trackRemoveRSS(String rssUrl, int totalFeedsCount);

    void explorePostCompose();

    void exploreFeatureMentions();

    void exploreTwitterFeatures();

    void exploreFeatureAdvanceAnalytics();

    void exploreFeaturePublishTimeLine();

    void exploreFeatureStatistics();

    void exploreFeatureViralVideo();

    void trackInstagramPostReminderNotify(int selected);

    void trackThreadsPostReminderNotify(int selected);

    void trackTikTokPostReminderNotify(int selected);

    void exploreSection(MyFeedPresenter.View.ContentType contentType);

    /**
     * Takes the same ContentType as exploreSection, plus the long-press and template-exists flags.
     */
    void contentShareAction(BaseRecord record, MyFeedPresenter.View.ContentType contentType, boolean fromLongPress, boolean isTemplateExist);

    // My Feed Prescriptions
    void startPrescriptionsList(PrescriptionSchema.Analytics analytics, int totalPrescriptions);

    /**
     * Counterpart of the start event with the same two arguments. Both are also reached through
     * the int-only defaults below, which pass null analytics.
     */
    void completePrescriptionsList(PrescriptionSchema.Analytics analytics, int totalPrescriptions);

    void viewPrescription(PrescriptionBase prescriptionBase);

    void completePrescription(PrescriptionBase prescriptionBase);

    void skipPrescription(PrescriptionBase prescriptionBase);

    /**
     * Prescription counterpart of contentShareAction: a prescription replaces the feed section,
     * and the last flag is isNewTemplate rather than isTemplateExist.
     */
    void prescriptionShareAction(PrescriptionBase prescriptionBase, BaseRecord record, boolean fromLongPress, boolean isNewTemplate);


    void exploreAddAccountList(AddAccountPresenter.View.LaunchSource _launchSource, PublishPost.Source publishSource, String publishSourceId);

    void trackInitiateReauthentication(MyProfileLaunchSource _launchSource, Platform _platform, String authUid, String authenticationReason);

    /**
     * Takes the same four values as trackInitiateReauthentication.
     */
    void trackCompleteReauthentication(MyProfileLaunchSource _launchSource, Platform _platform, String authUid, String authenticationReason);

    void trackCurrentHappinessPoints(int happinessPoints);

    void setFacebookPeopleProperties(String campaignName, String adSetName, String acquisitionSource);

    void trackExploreRSS();

    void trackExploreQueueMeter();

    void trackQueueMeterWeeklyTargetComplete();

    void trackViewNewsletterSettings();

    void trackViewNewsletterSubscribers();

    void trackViewNewsletterUnsubscribers();

    void trackSubscriberDeleted(NewsletterContact.Source source, String contactListId);

    void instagramFueStart();

    void instagramFueComplete();

    /**
     * connectAccountComplete takes the identical argument list, including the PublishPost source
     * and its id.
     */
    void connectAccountStart(AddAccountPresenter.View.LaunchSource launchSource, Platform platform, int version, PublishPost.Source source, String sourceId);

    void exploreFeature(Action action);

    void connectAccountComplete(AddAccountPresenter.View.LaunchSource launchSource, Platform platform, int version, PublishPost.Source source, String sourceId);

    /**
     * The exploreFeature overloads differ by arity. One argument takes a v1 Action; three take an
     * AnalyticsConstants feature, a platform and extra properties; two take a MixpanelConstants
     * feature and a platform.
     */
    void exploreFeature(AnalyticsConstants.Feature feature, Platform platform, Map<String, Object> parametersMap);

    void trackQuickReportsEnter(QuickReportsWebViewActivity.LaunchMedium source, QuickReportsWebViewActivity.Campaign campaign);

    void trackQuickReportsClose(QuickReportsWebViewActivity.LaunchMedium source, QuickReportsWebViewActivity.Campaign campaign, QuickReportsWebViewActivity.ExitSource exitSource, long timeSpentInSecond);

    void trackLastOpenQuickReports();

    void trackMentionsReply(PublishPost publishPost);

    /**
     * PublishPost here, as in trackPublishPost, is the publish.core.model type, not the
     * publish.model type that publishPost takes.
     */
    void publishTailoredPost(PublishPost publishPost, Map<String, Object> sourceMap, AccountSelectionToolbarPresenter.SelectedAddAccountsSource selectedAddAccountsSource, TailoredPost tailoredPost, Set<Platform> selectedPlatforms, String groupId, boolean isEdited, boolean skipRecurrence, PostTimeOption.Option.FrequencyParams frequencyParams, boolean usedRecommendedRecurrence);

    /**
     * Takes the accounts as a String and, separately, as an int accountsCount.
     */
    void initiatePayment(SubscriptionContext ctx, String currentPlan, String accounts, float transactionValue, int accountsCount);

    void startTimerForQuickReportsClose();

    void switchToBeta();

    void viewPostToFacebookScreen(AnalyticsConstants.PostToFacebookSource _postToFacebookScreenSource);

    void viewPostToThreadScreen(AnalyticsConstants.PostToThreadsSource _postToThreadsScreenSource);

    void viewPostToTiktokScreen(AnalyticsConstants.PostToTiktokSource _postToTiktokScreenSource);


    void viewPostToInstagramScreen(AnalyticsConstants.PostToInstagramSource _postToInstagramScreenSource);

    /**
     * SubscriptionContext here resolves to this package's class, since it has no import. The
     * default viewUpgradeGate below takes the com.synora.android.analytics one and does nothing
     * unless overridden.
     */
    void viewUpgradeGate(SubscriptionContext subscriptionContext);

    // App Review Funnel
    void viewAppRatePopup(Event event, int happinessPointsThreshold, int resetFrequency, int happinessPoints);

    /**
     * Event here is the in-app rating model's Event, not AnalyticsV2.Event. All six funnel methods
     * take the same four values.
     */
    void rateAppRatePopup(Event event, int happinessPointsThreshold, int resetFrequency, int happinessPoints);

    void skipAppRatePopup(Event event, int happinessPointsThreshold, int resetFrequency, int happinessPoints);

    void openNativeRatingPopup(Event event, int happinessPointsThreshold, int resetFrequency, int happinessPoints);

    void onRateUsClicked(Event event, int happinessPointsThreshold, int resetFrequency, int happinessPoints);

    void completeAppRatingFeedback(Event event, int happinessPointsThreshold, int resetFrequency, int happinessPoints);

    void openHashtagManager(HashtagManager.OpenFrom openFrom);

    void createNewFolderInHashtagManager();

    void closeHashtagManager();

    /**
     * Each open-to-post method takes the same source enum as the matching viewPostTo screen
     * method.
     */
    void openFacebookToPost(AnalyticsConstants.PostToFacebookSource source);

    void openInstagramToPost(AnalyticsConstants.PostToInstagramSource source);

    void openThreadsToPost(AnalyticsConstants.PostToThreadsSource source);

    void openTiktokToPost(AnalyticsConstants.PostToTiktokSource source);

    void logout(LogoutSource source);

    void deleteAccountSettings(Platform platform);

    void openTimelineGridViewPostPreview();

    /**
     * Takes the same recurrence inputs, skipRecurrence and frequencyParams, as the long
     * trackPublishPost form.
     */
    void exploreScheduler(PostTimeOption.Option.Type type, PublishPost.Source publishSource, String sourceId, boolean skipRecurrence, PostTimeOption.Option.FrequencyParams frequencyParams);

    void appLaunch(UserDetailVo detail, BaseAppLauncherPresenter.LaunchType launchType, String source);

    void login();

    void signUpStart();

    void signUpStepEmail();

    void signUpComplete();

    void signUpOrLoginAttempt(Platform platform);

    /**
     * Overloaded: this form adds the skip-recurrence flag, frequency params and the
     * used-recommended-recurrence flag to the shorter form below.
     */
    void trackPublishPost(PublishPost _publishPost, String groupId, List<Hashtag> selectedRecommendedHashtags, Map<String, Object> sourceMap, boolean skipRecurrence, PostTimeOption.Option.FrequencyParams frequencyParams, boolean usedRecommendedRecurrence, boolean failedPost);

    /**
     * The short form carries no recurrence details; failedPost is the last argument in both forms.
     */
    void trackPublishPost(PublishPost _publishPost, String groupId, List<Hashtag> selectedRecommendedHashtags, Map<String, Object> sourceMap, boolean failedPost);

    /**
     * totalCount is passed as a String, unlike the int counts elsewhere.
     */
    void trackMentionsConversationStatusUpdate(String actionTaken, Platform platform, String totalCount, String authUid);

    void instagramPublishPostTypePost(ProEditPostDetail.ComposeScreenType composeScreenType);

    void instagramPublishPostTypeStory(ProEditPostDetail.ComposeScreenType composeScreenType);

    void instagramPublishPostTypeReel(ProEditPostDetail.ComposeScreenType composeScreenType);

    void updateUserProfile(UserDetailVo detail);

    void initializeTailoredPostEdit(PublishPost.Source publishSource, String publishContext, TailoredPost.Content content);

    /**
     * The three edited flags are independent, so any mix of text, image and URL edits can be
     * reported in one call.
     */
    void tailoredPostEdited(Platform platform, PublishPost.Source source, String publishContext, TailoredPost.Content.PostType newPostType, boolean editedText, boolean editedImage, boolean editedUrl);

    /**
     * Takes the chosen post time option and the post's auth uids.
     */
    void postPublishType(PostTimeOption.Option option, List<String> authUids);

    void trackOnboardingStart();

    void trackOnboardingSkip();

    void trackOnboardingComplete();

    void exitBeta();

    void timelineLayoutChanged(TimelineFragmentPresenter.TimelineLayout layout);

    void trackCreateProfile();

    void trackSaveCustomBestTime();

    void trackResetCustomBestTimeConfirmed();

    /**
     * Overloaded by the default limitHit that takes the com.synora.android.analytics
     * SubscriptionContext; only this one is abstract.
     */
    void limitHit(SubscriptionContext ctx);

    void tweetToIncreaseLimit();

    void viewPricingPlans(SubscriptionContext ctx, int offeringId);

    /**
     * Tracks the event that a plan's payment type carries, with the given properties (the
     * subscription context's) added to the event's own.
     */
    void trackEvent(PaymentTypesVo.Analytics analytics, Map<String, Object> properties);

    /**
     * Reports the custom and master topic counts and the topic limit, plus whether the screen is
     * being exited.
     */
    void confirmSelectedTopics(TopicsBottomSheetPresenter.View.LaunchSource source, int customTopics, int maxTopicLimit, int masterTopics, boolean fromScreenExit);

    /**
     * Unlike the Map<String, Object> properties elsewhere, referral parameters map String to
     * String.
     */
    void trackReferralEvent(Map<String, String> params);

    // The older prescription screens call these with their own shapes. The list events go to the
    // live ones (with no schema analytics, as the live screen sends them); the live analytics
    // has no event for the older prescription model or subscription context, so the others
    // record nothing.
    default void startPrescriptionsList(int totalPrescriptions, int totalSupportedPrescriptions) {
        // Drops totalPrescriptions and reports only the supported count:
        // startPrescriptionsList(12, 9) becomes startPrescriptionsList(null, 9) on the
        // schema-based method.
        startPrescriptionsList((PrescriptionSchema.Analytics) null, totalSupportedPrescriptions);
    }

    /**
     * Same mapping as the start default, so a list started with (12, 9) completes as (null, 9).
     */
    default void completePrescriptionsList(int totalPrescriptions, int totalSupportedPrescriptions) {
        completePrescriptionsList((PrescriptionSchema.Analytics) null, totalSupportedPrescriptions);
    }

    /**
     * The fully qualified PrescriptionBase keeps this separate from the v2 PrescriptionBase
     * overload; the argument's declared type decides which one runs.
     */
    default void viewPrescription(com.synora.android.models.PrescriptionBase prescriptionBase) {
    }

    default void completePrescription(com.synora.android.models.PrescriptionBase prescriptionBase) {
    }

    default void skipPrescription(com.synora.android.models.PrescriptionBase prescriptionBase) {
    }

    /**
     * This interface declares no other ignoreContentRecoArticle, so without an override the call
     * is dropped.
     */
    default void ignoreContentRecoArticle(com.synora.android.analytics.MixpanelConstants.ContentRecoSource source) {
    }

    default void limitHit(com.synora.android.analytics.SubscriptionContext subscriptionContext) {
    }

    default void viewUpgradeGate(com.synora.android.analytics.SubscriptionContext subscriptionContext) {
    }

    // the older firebot power-tools panel's events; CFAnalyticsService sends them as the
    // older analytics service did, the other services record nothing.
    default void accessPowerTools() {
    }

    default void switchAccountInPowerTools() {
    }

    // what the older publish screens' AnalyticsHandler sends, with the older constants.
    void publishPost(com.synora.android.shared.publish.model.PublishPost post, int suggestedHashtagCount, int totalHashtagCount, Map<String, String> contexts);

    void exploreFeature(com.synora.android.analytics.MixpanelConstants.Feature feature, Platform platform);

    /**
     * Overloads viewPostToInstagramScreen by the package of the source enum; openInstagramToPost
     * below pairs with it the same way.
     */
    void viewPostToInstagramScreen(com.synora.android.analytics.MixpanelConstants.PostToInstagramSource source);

    void openInstagramToPost(com.synora.android.analytics.MixpanelConstants.PostToInstagramSource source);

    void viewPostToInstagramVideo(int viewCount);

    void exploreInstagramFue(com.synora.android.analytics.MixpanelConstants.InstagramFueScreen screen);

    void reviewScreenCompleted(com.synora.android.shared.publish.model.ValidationSchema.Rule.Component component, Platform inPlatform);

    // what the older chat screens' ActionHandler sends for each event of an action: the event as
    // the server wrote it.
    void fireRawEvent(AnalyticsV2.Event event);
}
