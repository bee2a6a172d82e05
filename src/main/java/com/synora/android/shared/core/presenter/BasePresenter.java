/*
 * Turns server-described actions into screen calls and background requests for every screen
 * presenter that extends it. performAction hands each action to an ActionHandler built with this
 * presenter as its callback, and the @Override methods here are that callback, mostly forwarding
 * to the View only while one is attached. Flows that wait on a request (add account, switch UI,
 * trial status, call API) show a full-screen progress bar before starting it and hide it in both
 * the success and failure callbacks. Completion hooks for OAuth, upgrade, publish and email chain
 * into the done or cancel action of the stored ActionContext, reusing its message id. Subclasses
 * must override getAddAccountInvocationSource and getPublishPostShareSheetLaunchSource before
 * reaching flows that call them, and may override the empty hooks.
 */
package com.synora.android.shared.core.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.synora.android.firebot.FirebotChatManager;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.myProfile.task.FetchAddAccountUrlTask;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.ActionHandler;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.app.exceptions.UnsupportedActionException;
import com.synora.android.shared.core.exceptions.MethodNotImplementedException;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.task.CallApiTask;
import com.synora.android.shared.task.UpdateUITask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.utils.ToastUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.bahubali.PaymentExperimentManager;
import com.synora.android.v2.bahubali.model.TrialStatus;
import com.synora.android.v2.bahubali.task.FetchTrialStatusTask;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.models.ViralVideo;
import com.synora.android.v2.models.action.AuthenticationAction;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.CallAPIAction;
import com.synora.android.v2.models.action.OpenAdvanceAnalyticsAction;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.synora.android.v2.models.action.OpenIntroPopupAction;
import com.synora.android.v2.models.action.OpenNewsletterContactsPickerAction;
import com.synora.android.v2.models.action.OpenPopupAction;
import com.synora.android.v2.models.action.OpenPostForApprovalFlow;
import com.synora.android.v2.models.action.OpenTrialPopupAction;
import com.synora.android.v2.newsletter.model.EmailData;

import io.socket.client.Ack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/*
 * Base presenter for All Mvp presenters should extend from this
 *
 */

public class BasePresenter<V extends BasePresenter.View> extends MvpPresenter<V> implements ActionHandler.Callback {

    /**
     * Created once in the constructor with this presenter as its callback; every performAction
     * call goes through it, so replacing it reroutes all action handling.
     */
    public ActionHandler actionHandler;

    /**
     * Screen-side contract: each visible effect of an action (navigation, progress bar, errors,
     * toasts) reaches the UI only through these methods.
     */
    public interface View extends MvpPresenter.View {

        void saveActionContext(ActionContext actionContext, int requestCode);

        void openOAuthWebView(ActionContext actionContext, AuthenticationAction action, MyProfileLaunchSource launchSource, String addAccountUrl);

        void showNoInternetToast();

        void showError(ErrorVo errorVo, SubscriptionContext subscriptionContext);

        void openWebView(OpenBrowserAction openBrowserAction);

        void openSystemBrowser(String browserUrl);

        void openQuickReportsWebView(String url);

        void openDeepLink(Uri uri);

        void openPrescriptions(String uri);

        void openPublishCompose(ActionContext actionContext, PublishPost post, Map<String, Object> analyticsProperties);

        void showFullScreenProgressbar();

        void hideFullScreenProgressbar();

        void switchToV1();

        void handleSwitchUiError(int status, ErrorVo errorVo);

        void openTailoredPost(ActionContext actionContext, TailoredPost tailoredPost, List<HashMap<String, Object>> sourceMeta, Map<String, Object> analyticsProperties);

        void openMyProfileScreen(String platform, MyProfileLaunchSource launchSource);

        void openMyProfileScreen(MyProfileLaunchSource launchSource);

        void openPaymentScreen(ActionContext actionContext, Map<String, String> customData);

        void openPowerFeaturesSection(Platform platform);

        void showIntroPopup(ActionContext actionContext, OpenIntroPopupAction.IntroPopupData introPopupData);

        void openViralVideo(ActionContext actionContext, ViralVideo viralVideo);

        void openAdvanveAnalytics(OpenAdvanceAnalyticsAction.AdvancedAnalytics advancedAnalytics);

        void openPostApprovalFlow(OpenPostForApprovalFlow.PostApproval postApproval, BaseAction.Type type);

        void showPublishPostShareSheet(ActionContext actionContext, String platform, String authUid, String publishPostUid, String source);

        void openNewsletterContactsPicker(String authUid);

        void openNewsletterSettings();

        void openNewsletterSubscribers(String listId);

        void openNewsletterUnsubscribers(String listId);

        void openNotificationCenter();

        void openEmailPreview(EmailData emailData);
    }

    public BasePresenter() {
        // Passing this registers the presenter, including any subclass overrides of the callback
        // methods, as the handler's ActionHandler.Callback.
        this.actionHandler = new ActionHandler(this);
    }

    public void performAction(BaseAction action, String messageId, String... params) {
        // Only UnsupportedActionException is caught: an unknown action type is logged with its
        // type and otherwise dropped, with nothing shown to the user, while any other exception
        // still propagates to the caller.
        try {
            actionHandler.handle(action, messageId, params);
        } catch (UnsupportedActionException e) {
            Timber.e(new UnsupportedActionException("Un-supported action type"));
            Timber.i("Action type: %s", action.getType());
        }
    }

    public void onActionClicked(BaseAction baseAction) {
        // Entry point for taps, which carry no message id and no extra params.
        performAction(baseAction, null);
    }

    @Override
    public void saveActionContext(ActionContext actionContext, int requestCode) {
        // If no view is attached the context is not stored, so a later result for this requestCode
        // has nothing to resume.
        if (isViewAttached()) {
            getView().saveActionContext(actionContext, requestCode);
        }
    }

    @Override
    public void openBrowser(OpenBrowserAction openBrowserAction) {
        if (isViewAttached()) {
            // IN_APP_BROWSER hands the whole action to the in-app web view; any other browser type
            // passes only the URL to the system browser.
            if (openBrowserAction.getBrowserType().equals(BaseAction.BrowserType.IN_APP_BROWSER)) {
                getView().openWebView(openBrowserAction);
            } else {
                getView().openSystemBrowser(openBrowserAction.getUrl());
            }
        }
    }

    @Override
    public void openQuickReport(String url) {
        if (isViewAttached()) {
            getView().openQuickReportsWebView(url);
        }
    }

    @Override
    public void openDeepLink(Uri uri) {
        getView().openDeepLink(uri);
    }

    @Override
    public void openPrescriptions(String uri) {
        if (isViewAttached()) {
            getView().openPrescriptions(uri);
        }
    }

    @Override
    public void sendChatMessage(String actionId, String text, String replyTo) {
        // The send goes through the shared FirebotChatManager instance; the acknowledgement
        // callback has an empty body, so no result of the send reaches the presenter or the view.
        FirebotChatManager.getInstance().sendMessage(actionId, text, replyTo, new Ack() {
            @Override
            public void call(Object... args) {

            }
        });
    }

    @Override
    public void openNotificationCenter() {
        getView().openNotificationCenter();
    }

    @Override
    public void startLoginFlow(ActionContext actionContext, Platform platform) {
        // May or may not handle login action in corresponding subclasses
        Timber.e(new UnsupportedActionException("Login action not supported in authenticated state, action:" + actionContext.getAction().toString()));
    }

    @Override
    public void startAddAccountFlow(ActionContext actionContext, AuthenticationAction action) {
        // The progress bar shown here is hidden again by handleGetAddAccountUrlSuccess,
        // handleGetAddAccountUrlFailure or onOAuthCanceled.
        getView().showFullScreenProgressbar();
        // A non-empty source on the action wins; null or "" falls back to the subclass value. For
        // example, an action carrying "x" sends "x", and one carrying "" sends
        // getAddAccountInvocationSource().getValue().
        String cfInvocationSource = TextUtils.isEmpty(action.getCfInvocationSource()) ? getAddAccountInvocationSource().getValue() :
                action.getCfInvocationSource();
        // The task's success callback opens the OAuth web view with the fetched URL; its failure
        // callback passes only the ErrorVo on and drops the status code.
        new FetchAddAccountUrlTask(
                action.getUrl(),
                cfInvocationSource,
                addAccountUrl -> handleGetAddAccountUrlSuccess(actionContext, action, addAccountUrl),
                (statusCode, error) -> handleGetAddAccountUrlFailure(error)
        ).execute();
    }

    /* subclasses who are calling add account action should override these methods */
    public MyProfileLaunchSource getAddAccountInvocationSource(){
        // Because it throws at call time instead of being abstract, presenters without add-account
        // actions need not override it. handleGetAddAccountUrlSuccess calls it unconditionally, so
        // any presenter that starts the add-account flow must override it, even when the action
        // carries its own source.
        throw new MethodNotImplementedException("method not overridden");
    }

    public void handleGetAddAccountUrlSuccess(ActionContext actionContext, AuthenticationAction action, String url){
        if (isViewAttached()) {
            // The web view opens before the progress bar is hidden; when detached, neither step
            // runs.
            getView().openOAuthWebView(actionContext, action, getAddAccountInvocationSource(), url);
            getView().hideFullScreenProgressbar();
        }
    }

    public void handleGetAddAccountUrlFailure(ErrorVo error){
        if (isViewAttached()) {
            // Progress is hidden for every error, and error must not be null. Code 601 forces a
            // logout with SESSION_EXPIRED as the source, code 3333 shows the no-internet toast,
            // and any other code ends the flow with no message.
            getView().hideFullScreenProgressbar();
            if (error.getBuffrErrorCode() == 601) {
                Synora.getInstance().forceLogout(LogoutSource.SESSION_EXPIRED);
            }else if (error.getBuffrErrorCode() == 3333){
               getView().showNoInternetToast();
            }
        }
    }

    /* subclasses can override this method to handle the new contact selection case */
    public void onContactSelectionCompleted(){

    }

    public void onOAuthCompleted(ActionContext actionContext) {
        Timber.d("onOAuthCompleted");
        // The done action runs first and keeps the original message id, so a chained reply stays
        // tied to the same message.
        if (actionContext.getAction().getDoneAction() != null) {
            performAction(actionContext.getAction().getDoneAction(), actionContext.getMessageId());
        }

        // The profile is refetched whether or not a done action ran; each outcome goes to one of
        // the overridable hooks below.
        UserProfileManager.getInstance().fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
            @Override
            public void onProfileUpdated(UserDetailVo userDVo) {
                // True exactly when no done action was run above, letting an override tell whether
                // a follow-up has already been chained.
                onUserProfileUpdatedAfterAddAccount(actionContext.getAction().getDoneAction() == null);
            }

            @Override
            public void onProfileUpdateFailed(ErrorVo errorVo) {
                onUserProfileUpdateFailedAfterAddAccount(errorVo);
            }
        });

        // A second refresh, requested with no callback, so nothing waits on it.
        UserProfileManager.getInstance().fetchQueueMeterData(null);

    }

    /**
     * Handles the oauth completed callback with authUid
     */
    public void onOAuthCompleted(ActionContext actionContext, String authUid) {
        Timber.d("onOAuthCompleted with authUid");
        // Only a newsletter contacts picker done action receives the new authUid. It is written
        // into the stored action before the base overload runs it, so the picker opens for the
        // account that was just added; other done actions ignore authUid.
        if (actionContext.getAction().getDoneAction() != null &&
                actionContext.getAction().getDoneAction() instanceof OpenNewsletterContactsPickerAction) {
                OpenNewsletterContactsPickerAction doneAction =  (OpenNewsletterContactsPickerAction) actionContext.getAction().getDoneAction();
                doneAction.setAuthUid(authUid);
        }
        onOAuthCompleted(actionContext);
    }

    /**
     * No-op by default; an override receives the profile fetch error that followed an add-account.
     */
    public void onUserProfileUpdateFailedAfterAddAccount(ErrorVo errorVo) {

    }

    /**
     * No-op by default; an override is called after the profile refresh that follows an
     * add-account.
     */
    public void onUserProfileUpdatedAfterAddAccount(boolean isDoneActionEmpty) {

    }

    public void onUpgradeSuccess(ActionContext actionContext) {
        // The done action runs first, then the cached profile in preferences is cleared by setting
        // it to null.
        if (actionContext.getAction().getDoneAction() != null) {
            performAction(actionContext.getAction().getDoneAction(), actionContext.getMessageId());
        }
        JuPreferences.setMyCrowdfireProfileCache(null);
    }


    public void onOAuthFailed(int responseCode, String errorTitle, String errorMessage) {
        Timber.e("Oauth failed, %s", errorMessage);
        if (isViewAttached()) {
            // The ErrorVo is built from the response code and message only, and no subscription
            // context is passed.
            getView().showError(ErrorHandler.getErrorVo(responseCode, errorMessage), null);
        }
    }

    public void onOAuthCanceled() {
        // Cancel only removes the progress bar shown by startAddAccountFlow; nothing else is shown
        // to the user.
        if (isViewAttached()) {
            getView().hideFullScreenProgressbar();
        }
    }

    @Override
    public void openPublishCompose(ActionContext actionContext, PublishPost post, Map<String, Object> analyticsProperties) {
        if (isViewAttached()) {
            getView().openPublishCompose(actionContext, post, analyticsProperties);
        }

    }

    public void onPublishCompleted(ActionContext actionContext) {
        // A finished publish chains into the done action under the same message id; with no done
        // action, nothing follows.
        if (actionContext.getAction().getDoneAction() != null) {
            performAction(actionContext.getAction().getDoneAction(), actionContext.getMessageId());
        }
    }

    public void onPublishCanceled(ActionContext actionContext) {
        // A cancelled publish chains into the cancel action instead; with none set, nothing
        // follows.
        if (actionContext.getAction().getCancelAction() != null) {
            performAction(actionContext.getAction().getCancelAction(), actionContext.getMessageId());
        }
    }

    public void onEmailPublishCompleted(ActionContext actionContext) {
        // Same chaining as onPublishCompleted, kept as a separate method, so overriding one leaves
        // the other unchanged.
        if (actionContext.getAction().getDoneAction() != null) {
            performAction(actionContext.getAction().getDoneAction(), actionContext.getMessageId());
        }
    }

    public void onEmailPublishCanceled(ActionContext actionContext) {
        // Same chaining as onPublishCanceled, separately overridable for email.
        if (actionContext.getAction().getCancelAction() != null) {
            performAction(actionContext.getAction().getCancelAction(), actionContext.getMessageId());
        }
    }

    public void openTailoredPost(ActionContext actionContext, TailoredPost tailoredPost, List<HashMap<String, Object>> sourceMeta, Map<String, Object> analyticsProperties) {
        if (isViewAttached()) {
            getView().openTailoredPost(actionContext, tailoredPost, sourceMeta, analyticsProperties);
        }
    }

    public void openPopup(ActionContext actionContext, OpenPopupAction.PopupData popupData) {
        // PopupData carries nothing to show and no view shows popups, so the action is dropped.
    }

    public void openViralVideoPopup(ActionContext actionContext, ViralVideo viralVideo) {
        if (isViewAttached()) {
            getView().openViralVideo(actionContext, viralVideo);
        }
    }

    public void openAdvanveAnalytics(OpenAdvanceAnalyticsAction.AdvancedAnalytics advancedAnalytics) {
        if (isViewAttached()) {
            getView().openAdvanveAnalytics(advancedAnalytics);
        }
    }

    public void openPostApprovalFlow(OpenPostForApprovalFlow.PostApproval postApproval, BaseAction.Type type) {
        if (isViewAttached()) {
            getView().openPostApprovalFlow(postApproval, type);
        }
    }

    @Override
    public void switchUi() {
        if (isViewAttached()) {
            getView().showFullScreenProgressbar();
            // The success callback switches the UI and the failure callback reports status and
            // error; both hide the progress bar first.
            new UpdateUITask(
                    updateUi -> handleUpdateUITaskSuccess(),
                    (status, errorVo) -> handleUpdateUITaskFailure(status, errorVo),
                    false
            ).execute();
        }
    }

    /**
     * Final, so subclasses cannot change the order: hide progress, then switch to V1.
     */
    public final void handleUpdateUITaskSuccess(){
        if (isViewAttached()) {
            getView().hideFullScreenProgressbar();
            getView().switchToV1();
        }
    }

    /**
     * Final as well; the status and error go unchanged to the view's switch-UI error handler.
     */
    public final void handleUpdateUITaskFailure(int status, ErrorVo errorVo){
        if (isViewAttached()) {
            getView().hideFullScreenProgressbar();
            getView().handleSwitchUiError(status, errorVo);
        }
    }

    @Override
    public void openMyProfileScreen(String platform, MyProfileLaunchSource launchSource) {
        if (isViewAttached()) {
            getView().openMyProfileScreen(platform, launchSource);
        }
    }

    @Override
    public void openMyProfileScreen(MyProfileLaunchSource launchSource){
        if (isViewAttached()) {
            getView().openMyProfileScreen(launchSource);
        }
    }

    @Override
    public void performSystemNotificationDoneAction(ActionContext actionContext) {
        // Unlike the completion hooks, this does not check for a done action, so callers must
        // supply a context whose action has one.
        performAction(actionContext.getAction().getDoneAction(), actionContext.getMessageId());
    }

    @Override
    public void openPaymentUpgradeScreen(ActionContext actionContext, Map<String, String> customData) {
        if (isViewAttached()) {
            getView().openPaymentScreen(actionContext, customData);
        }
    }

    @Override
    public void openPowerFeaturesScreen(Platform platform) {
        getView().openPowerFeaturesSection(platform);
    }

    public void openIntroPopup(ActionContext actionContext, OpenIntroPopupAction.IntroPopupData introPopupData){
        if (isViewAttached()) {
            getView().showIntroPopup(actionContext, introPopupData);
        }
    }

    public void openTrialPopupAction(OpenTrialPopupAction openTrialPopupAction){
        if (isViewAttached()) {
            // Progress covers the trial status fetch for the action's campaign; both outcomes hide
            // it again, and a failure shows nothing else.
            getView().showFullScreenProgressbar();
            new FetchTrialStatusTask(openTrialPopupAction.getCampaign(),
                    new WebServiceSuccessListener<TrialStatus>() {
                        @Override
                        public void onSuccessfulResponse(TrialStatus trialStatus) {
                            getView().hideFullScreenProgressbar();
                            // the status and experiment collection are read but no popup is shown yet
                            trialStatus.getStatus();
                            PaymentExperimentManager.getInstance().getBahubali2StatusCollection();
                        }
                    },
                    (resultCode, errorVo) -> getView().hideFullScreenProgressbar()
            ).execute();
        }
    }

    @SuppressWarnings("unchecked")
    public void callApi(final ActionContext actionContext, final CallAPIAction action) {
        if (isViewAttached()) {
            getView().showFullScreenProgressbar();
            // The API identifier is captured so onCallApiSuccess can branch on it; a failure
            // passes only the ErrorVo on.
            new CallApiTask(action,
                    response -> onCallApiSuccess(action.getApiIdentifier(), response),
                    (resultCode, errorVo) -> onCallApiFailed(errorVo)
            ).execute();
        }
    }

    public void openPublishPostShareSheet(ActionContext actionContext, String platform, String authUid, String postId){
        if (isViewAttached()) {
            // The launch source comes from getPublishPostShareSheetLaunchSource, which throws
            // unless a subclass overrides it; postId is passed as the publish post uid.
            getView().showPublishPostShareSheet(actionContext, platform, authUid, postId, getPublishPostShareSheetLaunchSource());
        }
    }

    public String getPublishPostShareSheetLaunchSource(){
        // Throws at call time, so any presenter that opens the share sheet must override it.
        throw new MethodNotImplementedException("method not overridden");
    }

    public void onCallApiSuccess(String apiIdentifier, String response){
        if (isViewAttached()) {
            // Progress is hidden only when a view is attached, but the START_TRIAL follow-up below
            // runs either way.
            getView().hideFullScreenProgressbar();
        }

        // TextUtils.equals is null-safe, so a null identifier just skips the branch. For
        // START_TRIAL, the response text is shown as a success toast, the publish profile and
        // trial details are refetched, and the cached profile is cleared; any other identifier
        // only hides progress.
        if (TextUtils.equals(apiIdentifier, "START_TRIAL")){
            showInfoMessage(response);
            UserProfileManager.getInstance().fetchUserPublishProfile();
            PaymentExperimentManager.getInstance().fetchTrialDetails();
            JuPreferences.setMyCrowdfireProfileCache(null);
        }
    }

    public void showInfoMessage(String message) {
        // Overridable; by default it shows the message as a success toast through ToastUtil.
        ToastUtil.showSuccessToast(message);
    }

    public void onCallApiFailed(ErrorVo errorVo){
        if (isViewAttached()) {
            // The error itself is not shown; an override must report it if the user should see it.
            getView().hideFullScreenProgressbar();
        }
    }

    @Override
    public void openNewsletterContactsPicker(String authUid) {
        // This and the newsletter and email-preview openers that follow pass their arguments
        // unchanged to the view and are dropped while no view is attached.
        if (isViewAttached()) {
            getView().openNewsletterContactsPicker(authUid);
        }
    }

    @Override
    public void openNewsletterSettings() {
        if (isViewAttached()) {
            getView().openNewsletterSettings();
        }
    }

    @Override
    public void openNewsletterSubscribers(String listId) {
        if (isViewAttached()) {
            getView().openNewsletterSubscribers(listId);
        }
    }

    @Override
    public void openNewsletterUnsubscribers(String listId) {
        if (isViewAttached()) {
            getView().openNewsletterUnsubscribers(listId);
        }
    }

    @Override
    public void openEmailPreview(EmailData emailData) {
        if (isViewAttached()) {
            getView().openEmailPreview(emailData);
        }
    }
}
