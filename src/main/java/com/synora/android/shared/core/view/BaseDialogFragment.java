/*
 * Base for dialog fragments that act as a presenter's view. Most navigation requests go to the
 * host activity when it implements ActionCallbacks. Compose, tailored-post and OAuth screens are
 * started from here for a result. Before such a launch, the presenter stores an ActionContext
 * under the request code through saveActionContext. onActivityResult takes that context back out
 * and hands it, with the outcome, to the presenter. The pending contexts survive recreation
 * through the saved-instance bundle, so onCreate must rebuild the map before any result is
 * delivered.
 */
package com.synora.android.shared.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.synora.android.R;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.activity.OAuthWebViewActivity;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.presenter.BaseDialogFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.publish.tailoredPosts.view.TailoredPostsPreviewActivity;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.firebot.view.NotificationsActivity;
import com.synora.android.v2.models.ViralVideo;
import com.synora.android.v2.models.action.AuthenticationAction;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.OpenAdvanceAnalyticsAction;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.synora.android.v2.models.action.OpenIntroPopupAction;
import com.synora.android.v2.models.action.OpenPostForApprovalFlow;
import com.synora.android.v2.newsletter.model.EmailData;
import com.synora.android.v2.widget.bahubali2UpgradeDialog.IntroPopupDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * P is the presenter type. getPresenter() returns the presenter created in
 * MvpDialogFragment.onViewCreated, so the result handlers below call into whatever presenter that
 * produced.
 */
public abstract class BaseDialogFragment<P extends BaseDialogFragmentPresenter> extends MvpDialogFragment<P>
        implements BasePresenter.View {

    /**
     * Holds the host context cast to ActionCallbacks in onAttach. It stays null when the host does
     * not implement the interface, and then the null-checked forwarders below do nothing.
     */
    public ActionCallbacks callback;
    /**
     * Pending ActionContext per request code. An entry lives from saveActionContext until
     * onActivityResult reads the matching result and removes it.
     */
    public HashMap<Integer, ActionContext> requestCodeToActionContextMap;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActionCallbacks) {
            callback = (ActionCallbacks) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs during creation so the map exists before saveActionContext or onActivityResult can
        // touch it.
        initActionContextMap(savedInstanceState);
    }

    /**
     * Restores the map saved under "actionContextData" after recreation. It starts empty on a
     * fresh creation or when the bundle lacks that key. The unchecked cast relies on the value
     * having been written by onSaveInstanceState below.
     */
    private void initActionContextMap(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("actionContextData")) {
            requestCodeToActionContextMap = (HashMap<Integer, ActionContext>) savedInstanceState.getSerializable("actionContextData");
        } else {
            requestCodeToActionContextMap = new HashMap<>();
        }
    }

    @Override
    public void saveActionContext(ActionContext actionContext, int requestCode) {
        // Overwrites any earlier context for the same code, so two pending launches that share a
        // request code keep only the later context.
        requestCodeToActionContextMap.put(requestCode, actionContext);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A copy is stored, so the bundle holds a snapshot that later put or remove calls on the
        // live map cannot change.
        outState.putSerializable("actionContextData", new HashMap<>(requestCodeToActionContextMap));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Lookup plus removal consumes the entry, so a second result with the same code finds
        // null. Example: after saveActionContext(ctx, 145), a result for 145 passes ctx to the
        // publish handler and leaves no entry behind.
        ActionContext actionContext = requestCodeToActionContextMap.get(requestCode);
        requestCodeToActionContextMap.remove(requestCode);

        // A missing context is only logged. The handlers below still run and receive null as the
        // context.
        if (actionContext == null) {
            Timber.e(new IllegalStateException("Action context lost, requestCode:" + requestCode));
        }

        // Request codes other than the two handled here only consume their map entry, with no
        // presenter call.
        switch (requestCode) {
            case 145:
                handlePublishActivityResult(resultCode, actionContext);
                break;
            case 152:
                handleAddAccountActivityResult(resultCode, intent, actionContext);
                break;
        }
    }

    /**
     * RESULT_OK counts as a completed publish. Every other result code, including custom ones, is
     * reported to the presenter as a cancel.
     */
    private void handlePublishActivityResult(int resultCode, ActionContext actionContext) {
        if (resultCode == Activity.RESULT_OK) {
            getPresenter().onPublishCompleted(actionContext);
            // The engagement call needs a Context, and getContext() only supplies one while the
            // fragment is attached.
            if (isAdded()) {
                Synora.getInstance().getUserHappinessManager().engage(getContext(), Event.SCHEDULE_POST);
            }
        } else {
            getPresenter().onPublishCanceled(actionContext);
        }
    }

    /**
     * Only three result codes are acted on. Any other code falls through without reaching the
     * presenter.
     */
    private void handleAddAccountActivityResult(int resultCode, Intent intent, ActionContext actionContext) {
        switch (resultCode) {
            // Success also records an ADD_ACCOUNT engagement event with the happiness manager.
            case 1028:
                getPresenter().onOAuthCompleted(actionContext);
                Synora.getInstance().getUserHappinessManager().engage(getContext(), Event.ADD_ACCOUNT);
                break;
            // Cancellation carries no context to the presenter, though the entry was still removed
            // in onActivityResult.
            case Activity.RESULT_CANCELED:
                getPresenter().onOAuthCanceled();
                break;
            case 1029:
                // Failure details come from the result intent: title and message from its extras,
                // and the number from the data URI's code query parameter. Example: a URI ending
                // in ?code=42 gives errorCode 42.
                String errorMessage = intent.getExtras().getString("message");
                String errorTitle = intent.getExtras().getString("title");
                int errorCode = Integer.parseInt(intent.getData().getQueryParameter("code"));
                getPresenter().onOAuthFailed(errorCode, errorTitle, errorMessage);
                break;
        }
    }

    @Override
    public void handleSwitchUiError(int errorCode, ErrorVo errorVo) {
        // Like the other null-checked forwarders, this drops the request when no ActionCallbacks
        // host is attached.
        if (callback != null) {
            callback.handleSwitchUiError(errorCode, errorVo);
        }
    }

    @Override
    public void openPrescriptions(String url) {
        if (callback != null) {
            callback.openPrescriptions(url);
        }
    }

    @Override
    public void openQuickReportsWebView(String url) {
        if (callback != null) {
            callback.openQuickReportsWebView(url);
        }
    }

    @Override
    public void openDeepLink(Uri deepLinkUri) {
        if (callback != null) {
            callback.openDeepLink(deepLinkUri);
        }
    }

    @Override
    public void openPowerFeaturesSection(Platform platform) {
        if (callback != null) {
            callback.openPowerFeaturesSection(platform);
        }
    }

    @Override
    public void openSystemBrowser(String url) {
        if (callback != null) {
            callback.openSystemBrowser(url);
        }
    }

    @Override
    public void openWebView(OpenBrowserAction openBrowserAction) {
        if (callback != null) {
            callback.openWebView(openBrowserAction);
        }
    }

    @Override
    public void switchToV1() {
        if (callback != null) {
            callback.switchToV1();
        }
    }

    @Override
    public void openPublishCompose(ActionContext actionContext, PublishPost publishPost, Map<String, Object> analyticsProperties) {
        Intent intent;
        // A null analyticsProperties selects the overload without it. The result comes back
        // under 145, where the context saved with saveActionContext is looked up.
        if (analyticsProperties != null) {
            intent = ThreadComposeActivity.getCallingIntent(getContext(), publishPost, analyticsProperties);
        } else {
            intent = ThreadComposeActivity.getCallingIntent(getContext(), publishPost);
        }
        startActivityForResult(intent, 145);
    }

    /**
     * Shares request code 145 with compose, so a tailored post's outcome also goes through
     * handlePublishActivityResult and the presenter's publish callbacks.
     */
    @Override
    public void openTailoredPost(ActionContext actionContext, TailoredPost tailoredPost, List<HashMap<String, Object>> sourceMeta, Map<String, Object> analyticsProperties) {
        Intent intent = TailoredPostsPreviewActivity.getCallingIntentForFirebot(getContext(), tailoredPost, sourceMeta, analyticsProperties);
        startActivityForResult(intent, 145);
    }

    @Override
    public void openPaymentScreen(ActionContext actionContext, Map<String, String> data) {
        if (callback != null) {
            callback.openPaymentScreen(actionContext, data);
        }
    }

    @Override
    public void showIntroPopup(ActionContext actionContext, OpenIntroPopupAction.IntroPopupData introPopupData) {
        // The listener wraps this fragment so the popup can reach back to it. The dialog is shown
        // immediately, using getContext() as its context.
        IntroPopupDialog dialog = new IntroPopupDialog(getContext(), introPopupData, new BaseDialogFragmentIntroPopupListener(this));
        dialog.show();
    }

    @Override
    public void openMyProfileScreen(MyProfileLaunchSource launchSource) {
        if (callback != null) {
            callback.openMyProfileScreen(launchSource);
        }
    }

    @Override
    public void openMyProfileScreen(String platform, MyProfileLaunchSource launchSource) {
        if (callback != null) {
            callback.openMyProfileScreen(platform, launchSource);
        }
    }

    @Override
    public void showNoInternetToast() {
        if (callback != null) {
            callback.showNoInternetToast();
        }
    }

    @Override
    public void openOAuthWebView(ActionContext actionContext, AuthenticationAction authenticationAction, MyProfileLaunchSource launchSource, String addAccountUrl) {
        // Request code 152 routes the OAuth screen's result to handleAddAccountActivityResult.
        startActivityForResult(OAuthWebViewActivity.getAddAccountIntent(getContext(), authenticationAction, launchSource, addAccountUrl, 0), 152);
    }

    @Override
    public void hideFullScreenProgressbar() {
        // Does nothing when the fragment is detached or the host is not a BaseActivity, because
        // the progress bar is reached through BaseActivity.
        if (isAdded() && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideFullScreenProgressbar();
        }
    }

    @Override
    public void showFullScreenProgressbar() {
        // Same guard as hideFullScreenProgressbar.
        if (isAdded() && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showFullScreenProgressbar();
        }
    }

    @Override
    public void openNewsletterContactsPicker(String authUid) {
        // Calls callback without a null check, unlike the forwarders above, so it and the other
        // unchecked forwarders below need a host that implements ActionCallbacks.
        callback.openNewsletterContactsPicker(authUid);
    }

    @Override
    public void openNewsletterSettings() {
        callback.openNewsletterSettings();
    }

    @Override
    public void openNewsletterSubscribers(String listId) {
        callback.openNewsletterSubscribers(listId);
    }

    @Override
    public void openNewsletterUnsubscribers(String listId) {
        callback.openNewsletterUnsubscribers(listId);
    }

    @Override
    public void openEmailPreview(EmailData email) {
        callback.openEmailPreview(email);
    }

    @Override
    public void showPublishPostShareSheet(ActionContext actionContext, String platform, String authUid, String publishPostUid, String source) {
        callback.showPublishPostShareSheet(actionContext, platform, authUid, publishPostUid, source);
    }

    @Override
    public void openViralVideo(ActionContext actionContext, ViralVideo viralVideo) {
        callback.openViralVideo(actionContext, viralVideo);
    }

    @Override
    public void showError(ErrorVo errorVo, SubscriptionContext subscriptionContext) {
        // Hands the error to the shared ErrorHandler with the host activity and this class's
        // simple name. Null goes in the slot where BaseFragment passes the subscription context.
        ErrorHandler.handleErrorState(getActivity(), errorVo, null, null, null, this.getClass().getSimpleName());
    }

    @Override
    public void openNotificationCenter() {
        // Guarded by isAdded() because getActivity() and getContext() return null once the
        // fragment is detached.
        if (isAdded()) {
            Intent intent = NotificationsActivity.getCallingIntent(this.getContext());
            // The slide transition is set on the host activity before the notifications screen is
            // started.
            getActivity().overridePendingTransition(R.anim.slide_enter_end, R.anim.slide_exit_start);
            startActivity(intent);
        }
    }

    @Override
    public void openAdvanveAnalytics(OpenAdvanceAnalyticsAction.AdvancedAnalytics data) {
        // Forwarded without a null check, so it needs an ActionCallbacks host.
        callback.openAdvanveAnalytics(data);
    }

    @Override
    public void openPostApprovalFlow(OpenPostForApprovalFlow.PostApproval postApproval, BaseAction.Type targetAction) {
        callback.openPostApprovalFlow(postApproval, targetAction);
    }
}
