/*
 * Turns a server-described action into calls on a host-supplied Callback. handle() first reports
 * the action's analytics, then lets actions that carry a message post it to chat, then builds an
 * ActionContext from the action and tapped value. It then switches on the action type, casts to
 * the matching subclass and forwards that subclass's payload to one Callback method. Several
 * branches hand the context to saveActionContext with a request code before opening a screen. The
 * callback is the only state kept, and every UI, navigation and network effect goes through it.
 */
package com.synora.android.shared.app;

import android.net.Uri;

import com.synora.android.firebot.model.ActionContext;
import com.synora.android.firebot.model.analytics.AnalyticsV2;
import com.synora.android.firebot.model.analytics.GoogleAnalytics;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.app.exceptions.UnsupportedActionException;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeepLinkingUtil;
import com.synora.android.shared.vo.auth.AuthType;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.models.ViralVideo;
import com.synora.android.v2.models.action.AuthenticationAction;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.CallAPIAction;
import com.synora.android.v2.models.action.OpenAdvanceAnalyticsAction;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.synora.android.v2.models.action.OpenIntroPopupAction;
import com.synora.android.v2.models.action.OpenNewsletterContactsPickerAction;
import com.synora.android.v2.models.action.OpenNewsletterSubscribersAction;
import com.synora.android.v2.models.action.OpenNewsletterUnsubscribersAction;
import com.synora.android.v2.models.action.OpenPaymentUpgradeScreenAction;
import com.synora.android.v2.models.action.OpenPopupAction;
import com.synora.android.v2.models.action.OpenPostForApprovalFlow;
import com.synora.android.v2.models.action.OpenPowerFeaturesScreenAction;
import com.synora.android.v2.models.action.OpenPrescriptionsAction;
import com.synora.android.v2.models.action.OpenProfileAction;
import com.synora.android.v2.models.action.OpenPublishComposeAction;
import com.synora.android.v2.models.action.OpenPublishPostShareSheetAction;
import com.synora.android.v2.models.action.OpenQuickReportsAction;
import com.synora.android.v2.models.action.OpenTrialPopupAction;
import com.synora.android.v2.models.action.OpenViralVideoAction;
import com.synora.android.v2.models.action.SendEmailAction;
import com.synora.android.v2.newsletter.model.EmailData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ActionHandler {

    /**
     * Target of every effect handle() produces; fixed at construction and shared by all later
     * calls.
     */
    public final Callback callback;

    public ActionHandler(final Callback callback) {
        this.callback = callback;
    }

    /**
     * The order matters: analytics and the automatic chat message run before the type switch, so
     * they still happen for an action whose type then throws UnsupportedActionException.
     * valueTapped is passed on as the reply target of chat messages and into the ActionContext.
     * params is read only by SEND_USER_FORMATTED_MESSAGE.
     */
    public void handle(final BaseAction action, String valueTapped, String...params) throws UnsupportedActionException {
        // action.toString() is called unconditionally, so a null action throws here, before any
        // analytics or callback runs.
        Timber.d("handle, replyTo: %s, action: %s", valueTapped, action.toString());

        // Part 1.
        // - handle action analytics
        handleActionAnalytics(action);

        // Part 2.
        // - send message if present
        sendChatMessageIfPossible(action, valueTapped);

        // Part 2.5
        // - get actionContext
        ActionContext actionContext = ActionContext.newInstance(action, valueTapped);

        // Part 3.
        // - perform action
        switch (action.getType()) {
            // Both approval types share one branch, and the type itself is forwarded; it is the
            // only argument that differs between the two calls.
            case OPEN_PUBLISH_POST_FOR_APPROVAL:
            case OPEN_APPROVED_PUBLISH_POST:
                OpenPostForApprovalFlow openPostForApprovalFlow = (OpenPostForApprovalFlow) action;
                callback.openPostApprovalFlow(openPostForApprovalFlow.getPostApproval(), action.getType());
                break;
            case OPEN_ADVANCE_ANALYTICS:
                OpenAdvanceAnalyticsAction openAdvanceAnalyticsAction = (OpenAdvanceAnalyticsAction) action;
                callback.openAdvanveAnalytics(openAdvanceAnalyticsAction.getAdvancedAnalytics());
                break;
            case OPEN_PRESCRIPTIONS:
                OpenPrescriptionsAction openPrescriptionsAction = (OpenPrescriptionsAction) action;
                callback.openPrescriptions(openPrescriptionsAction.getUrl());
                break;
            case OPEN_BROWSER:
                OpenBrowserAction openBrowserAction = (OpenBrowserAction) action;
                // Deeplinking support
                if (DeepLinkingUtil.isDeepLinkingUrl(openBrowserAction.getUrl())) {
                    // URLs that DeepLinkingUtil recognises are routed inside the app as a parsed
                    // Uri. All other URLs go to openBrowser, which receives the whole action
                    // rather than just its URL.
                    callback.openDeepLink(Uri.parse(openBrowserAction.getUrl()));
                } else {
                    callback.openBrowser(openBrowserAction);
                }
                break;
            case OPEN_QUICK_REPORT:
                OpenQuickReportsAction openQuickReportsAction = (OpenQuickReportsAction) action;
                callback.openQuickReport(openQuickReportsAction.getUrl());
                break;
            case SEND_CHAT_MESSAGE:
                // This is the only send for SEND_CHAT_MESSAGE, because sendChatMessageIfPossible
                // skips this type. Without that exclusion the same message would be sent twice.
                callback.sendChatMessage(action.getId(), action.getTitle(), valueTapped);
                break;
            case SEND_USER_FORMATTED_MESSAGE:
                // The text sent comes from the caller's params, joined by StringUtil, instead of
                // the action title. Example: params "a" and "b" become one message text, and the
                // title is not used.
                String concatenatedString = StringUtil.getCommaSeparatedConcatenatedString(Arrays.asList(params));
                callback.sendChatMessage(action.getId(), concatenatedString, valueTapped);
                break;
            // Branches first on auth type, then on which of thirdPartySite and URL are non-empty.
            // An auth type other than LOGIN, ADD_ACCOUNT or REAUTHENTICATE reaches break with no
            // callback at all.
            case AUTHENTICATION:
                AuthenticationAction authenticationAction = (AuthenticationAction) action;
                // Situation 1: Login flow is to be handled.
                if (authenticationAction.getAuthType() == AuthType.LOGIN) {
                    // Login passes only the platform; the action's thirdPartySite and URL are not
                    // read on this path.
                    callback.startLoginFlow(actionContext, authenticationAction.getPlatform());
                }
                // Add-account or re-authentication
                else if (authenticationAction.getAuthType() == AuthType.ADD_ACCOUNT || authenticationAction.getAuthType() == AuthType.REAUTHENTICATE) {
                    // Situation 2: Neither platform nor URL is present in the payload.
                    if (StringUtil.isEmpty(authenticationAction.getThirdPartySite()) && StringUtil.isEmpty(authenticationAction.getUrl())) {
                        // With neither site nor URL, the profile screen opens with no platform
                        // argument, tagged BOTKIT.
                        callback.openMyProfileScreen(MyProfileLaunchSource.BOTKIT);
                    }
                    // Situation 3: Only platform IS present in the payload.
                    else if (!StringUtil.isEmpty(authenticationAction.getThirdPartySite()) && StringUtil.isEmpty(authenticationAction.getUrl())) {
                        callback.openMyProfileScreen(authenticationAction.getThirdPartySite(), MyProfileLaunchSource.BOTKIT);
                    }
                    // Situation 4: URL IS present in the payload.
                    else {
                        // This branch is reached whenever a URL is present, whether or not a site
                        // is also set. The context is saved under request code 152 before the
                        // add-account flow starts, and that flow receives the whole action, not
                        // just its URL.
                        callback.saveActionContext(actionContext, 152);
                        callback.startAddAccountFlow(actionContext, authenticationAction);
                    }
                }
                break;
            case OPEN_PUBLISH_COMPOSE:
                OpenPublishComposeAction openPublishComposeAction = (OpenPublishComposeAction) action;
                // Open Synora Post - Tailored Post
                if (openPublishComposeAction.getPublishData().getBotKitTailoredPost() != null) {
                    // A non-null tailored post takes precedence over the plain post. Both paths
                    // save the context under the same request code 145 before the screen opens.
                    // Only the tailored path also passes the source meta.
                    callback.saveActionContext(actionContext, 145);
                    callback.openTailoredPost(actionContext, openPublishComposeAction.getPublishData().getBotKitTailoredPost(),
                            openPublishComposeAction.getPublishData().getSourceMeta(), openPublishComposeAction.getPublishData().getAnalyticsProperties());
                }
                // Open Synora Post - Compose
                else {
                    callback.saveActionContext(actionContext, 145);
                    callback.openPublishCompose(actionContext, openPublishComposeAction.getPublishData().getBotKitPost(),
                            openPublishComposeAction.getPublishData().getAnalyticsProperties());
                }
                break;
            case OPEN_VIRAL_VIDEO:
                OpenViralVideoAction openViralVideoAction = (OpenViralVideoAction) action;
                callback.openViralVideoPopup(actionContext, openViralVideoAction.getViralVideoData());
                break;
            case OPEN_POPUP:
                OpenPopupAction openPopupAction = (OpenPopupAction) action;
                callback.openPopup(actionContext, openPopupAction.getPopupData());
                break;
            case SWITCH_UI:
                callback.switchUi();
                break;
            case SYSTEM_NOTIFICATION_PERMISSION:
                callback.performSystemNotificationDoneAction(actionContext);
                break;
            case OPEN_PROFILE:
                OpenProfileAction openProfileAction = (OpenProfileAction) action;
                // When StringUtil reports thirdPartySite as empty, the profile opens with no
                // platform argument. The launch source is BOTKIT in both cases.
                if (!StringUtil.isEmpty(openProfileAction.getThirdPartySite())) {
                    callback.openMyProfileScreen(openProfileAction.getThirdPartySite(), MyProfileLaunchSource.BOTKIT);
                } else {
                    callback.openMyProfileScreen(MyProfileLaunchSource.BOTKIT);
                }
                break;
            case OPEN_PAYMENT_UPGRADE_SCREEN:
                OpenPaymentUpgradeScreenAction openPaymentUpgradeScreenAction = (OpenPaymentUpgradeScreenAction) action;
                // The context is saved under request code 154 first. The action's own context map
                // is passed separately from the ActionContext.
                callback.saveActionContext(actionContext, 154);
                callback.openPaymentUpgradeScreen(actionContext, openPaymentUpgradeScreenAction.getContext());
                break;
            case OPEN_POWER_FEATURES_SCREEN:
                OpenPowerFeaturesScreenAction openPowerFeaturesScreenAction = (OpenPowerFeaturesScreenAction) action;
                // Opens power features only when the signed-in user's auth list for the action's
                // platform is non-empty. Otherwise it opens the profile for the action's
                // thirdPartySite, tagged BOT_MENU rather than the BOTKIT source used elsewhere in
                // this switch.
                if (UserProfileManager.getInstance().getUserDetailVo().getAuths()
                        .getPlatformAuths(openPowerFeaturesScreenAction.getPlatform()).size() > 0) {
                    callback.openPowerFeaturesScreen(openPowerFeaturesScreenAction.getPlatform());
                } else {
                    callback.openMyProfileScreen(openPowerFeaturesScreenAction.getThirdPartySite(), MyProfileLaunchSource.BOT_MENU);
                }
                break;
            case OPEN_INTRO_POPUP:
                OpenIntroPopupAction openIntroPopupAction = (OpenIntroPopupAction) action;
                callback.openIntroPopup(actionContext, openIntroPopupAction.getIntroPopupData());
                break;
            case OPEN_TRIAL_POPUP:
                OpenTrialPopupAction openTrialPopupAction = (OpenTrialPopupAction) action;
                callback.openTrialPopupAction(openTrialPopupAction);
                break;
            case CALL_API:
                CallAPIAction callAPIAction = (CallAPIAction) action;
                callback.callApi(actionContext, callAPIAction);
                break;
            case OPEN_PUBLISH_SHARE_SHEET:
                OpenPublishPostShareSheetAction openPublishPostShareSheetAction = (OpenPublishPostShareSheetAction) action;
                callback.openPublishPostShareSheet(actionContext, openPublishPostShareSheetAction.getThirdPartySite(),
                        openPublishPostShareSheetAction.getAuthUid(), openPublishPostShareSheetAction.getPostId());
                break;
            case OPEN_NEWSLETTER_CONTACTS_PICKER:
                OpenNewsletterContactsPickerAction openNewsletterContactsPickerAction = (OpenNewsletterContactsPickerAction) action;
                callback.openNewsletterContactsPicker(openNewsletterContactsPickerAction.getAuthUid());
                break;
            case OPEN_NEWSLETTER_SETTINGS:
                callback.openNewsletterSettings();
                break;
            case OPEN_NEWSLETTER_SUBSCRIBERS:
                OpenNewsletterSubscribersAction openNewsletterSubscribersAction = (OpenNewsletterSubscribersAction) action;
                callback.openNewsletterSubscribers(openNewsletterSubscribersAction.getListId());
                break;
            case OPEN_NEWSLETTER_UNSUBSCRIBERS:
                OpenNewsletterUnsubscribersAction openNewsletterUnsubscribersAction = (OpenNewsletterUnsubscribersAction) action;
                callback.openNewsletterUnsubscribers(openNewsletterUnsubscribersAction.getListId());
                break;
            case SEND_EMAIL:
                // The context is saved under request code 158, but the preview itself receives
                // only the email data, not the ActionContext.
                callback.saveActionContext(actionContext, 158);
                SendEmailAction sendEmailAction = (SendEmailAction) action;
                callback.openEmailPreview(sendEmailAction.getEmailData());
                break;
            case OPEN_NOTIFICATIONS:
                callback.openNotificationCenter();
                break;
            default:
                // The exception message embeds action.toString(), so the full action shows up
                // wherever the exception is logged.
                throw new UnsupportedActionException(String.format("Unsupported action type: %s", action.toString()));

        }
    }

    /**
     * If the action has google analytics tracking meta-data, publish an event to Google analytics.
     * If the action has v2 analytics meta-data, publish an event to Synora's analytics service.
     *
     * @param action.
     */
    public final void handleActionAnalytics(BaseAction action) {
        Timber.d("handleActionAnalytics(): %s", action.toString());

        // Each GoogleAnalytics entry becomes one event on the V2 tracker, with category, action
        // and label and a null fourth argument. A null or empty list sends nothing.
        if (action.getGoogleAnalytics() != null && action.getGoogleAnalytics().size() > 0) {
            for (GoogleAnalytics googleAnalytics: action.getGoogleAnalytics()) {
                Synora.getV2Tracker()
                        .trackEvent(googleAnalytics.getCategory(), googleAnalytics.getAction(), googleAnalytics.getLabel(), null);
            }
        }
        // Each V2 event is reported separately, together with the whole action. The two blocks are
        // independent, so a single action can emit both kinds of event.
        if (action.getAnalyticsV2() != null && action.getAnalyticsV2().getEvents() != null) {
            for (AnalyticsV2.Event event: action.getAnalyticsV2().getEvents()) {
                Synora.getInstance().getAnalyticsService().actionPerformed(action, event);
            }
        }
    }

    /**
     * If the action is neither SEND_CHAT_MESSAGE nor SEND_USER_FORMATTED_MESSAGE and it can send a message,
     * send the message associated to the action.
     * @param action
     */
    public final void sendChatMessageIfPossible(BaseAction action, String tappedValue) {
        // canSendMessage() decides for every other type. The two excluded types send from their
        // own switch cases instead, so each handle() call sends at most one chat message.
        if (action.getType() != BaseAction.Type.SEND_CHAT_MESSAGE && action.getType() != BaseAction.Type.SEND_USER_FORMATTED_MESSAGE && action.canSendMessage()) {
            callback.sendChatMessage(action.getId(), action.getTitle(), tappedValue);
        }
    }

    /**
     * Per handle() call, at most one of these methods runs besides sendChatMessage and
     * saveActionContext.
     */
    public interface Callback {

        void openPopup(ActionContext actionContext, OpenPopupAction.PopupData popupData);

        void openDeepLink(Uri deeplinkUrl);

        void openIntroPopup(ActionContext actionContext, OpenIntroPopupAction.IntroPopupData introPopupData);

        void openTrialPopupAction(OpenTrialPopupAction openTrialPopupAction);

        void openBrowser(OpenBrowserAction action);

        void openEmailPreview(EmailData emailData);

        void openQuickReport(String reportUrl);

        void openPrescriptions(String url);

        /**
         * replyTo receives the tapped value passed to handle().
         */
        void sendChatMessage(String actionId, String actionText, String replyTo);

        /**
         * handle() passes request codes 145, 152, 154 and 158. Each belongs to one action type,
         * except 145, which both compose paths share.
         */
        void saveActionContext(ActionContext actionContext, int requestCode);

        void startLoginFlow(ActionContext actionContext, Platform platform);

        void startAddAccountFlow(ActionContext actionContext, AuthenticationAction authenticationAction);

        void openMyProfileScreen(MyProfileLaunchSource source);

        /**
         * Here platform is the action's thirdPartySite string, not a Platform value.
         */
        void openMyProfileScreen(String platform, MyProfileLaunchSource launchSource);

        void openPowerFeaturesScreen(Platform platform);

        void performSystemNotificationDoneAction(ActionContext actionContext);

        /**
         * Called only for OPEN_PUBLISH_COMPOSE, and only when the action carries a tailored post.
         */
        void openTailoredPost(ActionContext actionContext, TailoredPost tailoredPost, List<HashMap<String, Object>> botkitSourceMeta, Map<String, Object> analyticsProperties);

        void openPublishCompose(ActionContext actionContext, PublishPost botKitPost, Map<String, Object> analyticsProperties);

        void openPaymentUpgradeScreen(ActionContext actionContext, Map<String, String> context);

        void openViralVideoPopup(ActionContext actionContext, ViralVideo viralVideo);

        void switchUi();

        void callApi(ActionContext actionContext, CallAPIAction callAPIAction);

        void openPublishPostShareSheet(ActionContext actionContext, String platform, String authUid, String postId);

        void openNewsletterContactsPicker(String authUid);

        void openNewsletterSettings();

        void openNewsletterSubscribers(String listId);

        void openNewsletterUnsubscribers(String listId);

        /**
         * type is always OPEN_PUBLISH_POST_FOR_APPROVAL or OPEN_APPROVED_PUBLISH_POST, the only
         * two types that reach this method.
         */
        void openPostApprovalFlow(OpenPostForApprovalFlow.PostApproval postApproval, BaseAction.Type type);

        void openNotificationCenter();

        void openAdvanveAnalytics(OpenAdvanceAnalyticsAction.AdvancedAnalytics advancedAnalytics);
    }

}
