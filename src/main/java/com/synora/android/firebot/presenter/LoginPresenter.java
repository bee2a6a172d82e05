/*
 * Runs the chat screen shown before sign-in. A login action from the bot fetches a login URL for
 * the platform, and the view runs the OAuth flow. The result comes back through onOAuthCompleted,
 * onOAuthFailed or onOAuthCanceled. A received bcode is exchanged through UserProfileManager, and
 * sign-up analytics are recorded. The view is then sent to the home or Firebot screen according to
 * the user's UI version. Deep-link parameters, either passed in or collected from a Branch
 * session, go with the login URL request. Actions that need a signed-in user are only logged.
 */
package com.synora.android.firebot.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synora.android.firebot.exceptions.BcodeMissingException;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.firebot.model.message.ChatMessage;
import com.synora.android.firebot.model.userInput.Input;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.app.exceptions.UnsupportedActionException;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.task.FetchLoginUrlTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.BranchIo;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v1.analytics.GATracker;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class LoginPresenter extends BaseFirebotPresenter<LoginPresenter.View> {
    /**
     * Sent with each login URL request. It starts empty and is replaced as a whole, never changed
     * in place, by the map constructor or the Branch callback.
     */
    private Map<String, String> deepLinkParams = new HashMap<>();
    /**
     * Set once redirectToUiVersion has already run cleanup, so detachView does not run it a second
     * time.
     */
    private boolean isLoginComplete;

    /**
     * Starts a Branch session whose callback may fill deepLinkParams later. A login URL fetched
     * before that callback runs is sent with the empty map.
     */
    public LoginPresenter() {
        initBranch();
    }

    /**
     * Uses the given parameters and starts no Branch session.
     */
    public LoginPresenter(Map<String, String> deepLinkParams) {
        this.deepLinkParams = deepLinkParams;
    }

    private void initBranch() {
        Branch branch = BranchIo.getInstance();
        BranchIo.initSession(branch, new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (referringParams != null) {
                    // The ~tags entry is removed before the remaining JSON is turned into a
                    // string-to-string map.
                    if (referringParams.has("~tags")) {
                        referringParams.remove("~tags");
                    }
                    if (!StringUtil.isEmpty(referringParams.toString())) { // this means Branch has deeplinks
                        Type type = new TypeToken<HashMap<String, String>>() {
                        }.getType();
                        // If Gson cannot map the JSON to strings, the error is logged and
                        // deepLinkParams keeps its previous value.
                        try {
                            deepLinkParams = new Gson().fromJson(referringParams.toString(), type);
                        } catch (Exception ex) {
                            Timber.e(ex, "Failed to parse Branch deeplinks json: %s", referringParams.toString());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void attachView(View view) {
        Timber.i("attachView()");
        super.attachView(view);
    }

    @Override
    public void onViewForeground() {
        Timber.i("onViewForeground()");
        // A user who is already signed in skips the bot conversation. The base foreground handling
        // and the SIGNUP page view are bypassed, and the view is redirected at once, not as a new
        // sign-up.
        if (UserProfileManager.getInstance().isUserLoggedIn()) {
            Timber.i("User already logged in, redirecting to FirebotActivity");
            redirectToUiVersion(UserProfileManager.getInstance().getUserDetailVo().getUiVersion(), false);
        } else {
            super.onViewForeground();
            Synora.getTracker().trackPageView("SIGNUP");
        }
    }

    /**
     * With a non-empty bcode, logs in through UserProfileManager. On success, analytics use the
     * uiVersion passed in here, while the redirect uses the version in the returned user detail.
     * With an empty or null bcode, this branch expects an attached view: it hides the progress
     * bar, shows the generic failure toast and logs a BcodeMissingException.
     */
    public void onOAuthCompleted(Platform platform, String bcode, boolean isNewSignUp, int uiVersion) {
        if (!StringUtil.isEmpty(bcode)) {
            UserProfileManager.getInstance().login(bcode,
                    new UserProfileManager.LoginCallback() {
                        @Override
                        public void onLoginCompleted(UserDetailVo userDetail, boolean isCfSignUp, int userUiVersion) {
                            trackSignUp(platform, userDetail, isNewSignUp, uiVersion);
                            redirectToUiVersion(userDetail.getUiVersion(), isNewSignUp);
                        }

                        @Override
                        public void onLoginFailed(ErrorVo errorResponse) {
                            handleLoginFailure(errorResponse);
                        }
                    });
        } else {
            getView().hideFullScreenProgressbar();
            getView().showGenericLoginFailedToast();
            Timber.e(new BcodeMissingException("Bcode missing or not found, bcode:" + bcode));
        }
    }

    /**
     * Failure hides the progress bar and shows the error text exactly as given; cancellation only
     * hides the bar.
     */
    public void onOAuthFailed(String error) {
        getView().hideFullScreenProgressbar();
        getView().showLoginFailedToast(error);
    }

    public void onOAuthCanceled() {
        getView().hideFullScreenProgressbar();
    }

    /**
     * Serves both login failures and login URL fetch failures. An error code of 3333 shows the
     * no-internet toast; otherwise a non-empty message is shown as given; otherwise the generic
     * toast appears. Nothing is shown when no view is attached.
     */
    private void handleLoginFailure(ErrorVo errorResponse) {
        Timber.i("handleLoginFailure(): Msg:%s, ErrorCode:%d", errorResponse.getMessage(), errorResponse.getBuffrErrorCode());
        if (isViewAttached()) {
            getView().hideFullScreenProgressbar();
            if (errorResponse.getBuffrErrorCode() == 3333) {
                getView().showNoInternetToast();
            } else if (!StringUtil.isEmpty(errorResponse.getMessage())) {
                getView().showLoginFailedToast(errorResponse.getMessage());
            } else {
                getView().showGenericLoginFailedToast();
            }
        }
    }

    /**
     * Stops the message thread and clears conversation state before leaving this screen. A
     * uiVersion of 0 goes to the home screen and records sign-up completion for new users; any
     * other value, such as 1 or 2, opens the Firebot screen. With no view attached nothing
     * happens, and isLoginComplete stays false.
     */
    private void redirectToUiVersion(int uiVersion, boolean isNewSignUp) {
        if (isViewAttached()) {
            Timber.i("Login complete! Redirect to UI version: %d", uiVersion);
            isLoginComplete = true;
            stopDisplayMessageThread();
            cleanup();
            if (uiVersion == 0) {
                if (isNewSignUp) {
                    Synora.getInstance().getAnalyticsService().signUpComplete();
                }
                getView().redirectToHomeScreen();
            } else {
                getView().redirectToFirebotScreen();
            }
        }
    }

    /**
     * New users are registered as new. Returning users are registered as existing and a login is
     * recorded. The GA events follow in both cases.
     */
    private void trackSignUp(Platform platform, UserDetailVo userDetail, boolean isNewSignUp, int uiVersion) {
        if (isNewSignUp) {
            Synora.getInstance().getAnalyticsService().registerNewUser(userDetail);
        } else {
            Synora.getInstance().getAnalyticsService().registerExistingUser(userDetail);
            Synora.getInstance().getAnalyticsService().login();
        }
        trackSignUpGA(platform, isNewSignUp, uiVersion);
    }

    /**
     * Sends a login-success event on the v1 tracker for Twitter or Instagram. It then sends a
     * sign-up or sign-in event chosen by isNewSignUp and uiVersion: version 0 uses the v1 tracker,
     * version 1 uses the v2 tracker, and other versions send none. For example, a new Instagram
     * user on version 1 produces EVENT_INSTA_LOGIN_SUCCESS on v1 and EVENT_USER_SIGNUP_INSTAGRAM
     * on v2. signUpStart is recorded only for new users on version 0, and other platforms send no
     * GA events.
     */
    @Deprecated
    private void trackSignUpGA(Platform platform, boolean isNewSignUp, int uiVersion) {
        if (platform == Platform.TWITTER) {
            Synora.getTracker()
                    .trackEvent(GATracker.GAEvents.EVENT_TWITTER_LOGIN_SUCCESS, null);
        } else if (platform == Platform.INSTAGRAM) {
            Synora.getTracker()
                    .trackEvent(GATracker.GAEvents.EVENT_INSTA_LOGIN_SUCCESS, null);
        }

        if (isNewSignUp) {
            if (uiVersion == 0) {
                Synora.getInstance().getAnalyticsService().signUpStart();

                if (platform == Platform.TWITTER) {
                    Synora.getTracker()
                            .trackEvent(GATracker.GAEvents.EVENT_USER_SIGNUP_TWITTER, null);
                } else if (platform == Platform.INSTAGRAM) {
                    Synora.getTracker()
                            .trackEvent(GATracker.GAEvents.EVENT_USER_SIGNUP_INSTAGRAM, null);
                }
            } else if (uiVersion == 1) {
                if (platform == Platform.TWITTER) {
                    Synora.getV2Tracker()
                            .trackEvent(v2_GATracker.GAEvents.EVENT_USER_SIGNUP_TWITTER, null);
                } else if (platform == Platform.INSTAGRAM) {
                    Synora.getV2Tracker()
                            .trackEvent(v2_GATracker.GAEvents.EVENT_USER_SIGNUP_INSTAGRAM, null);
                }

            }
        } else {
            if (uiVersion == 0) {
                if (platform == Platform.TWITTER) {
                    Synora.getTracker()
                            .trackEvent(GATracker.GAEvents.EVENT_USER_SIGNIN_TWITTER, null);
                } else if (platform == Platform.INSTAGRAM) {
                    Synora.getTracker()
                            .trackEvent(GATracker.GAEvents.EVENT_USER_SIGNIN_INSTAGRAM, null);
                }
            } else if (uiVersion == 1) {
                if (platform == Platform.TWITTER) {
                    Synora.getV2Tracker()
                            .trackEvent(v2_GATracker.GAEvents.EVENT_USER_SIGNIN_TWITTER, null);
                } else if (platform == Platform.INSTAGRAM) {
                    Synora.getV2Tracker()
                            .trackEvent(v2_GATracker.GAEvents.EVENT_USER_SIGNIN_INSTAGRAM, null);
                }
            }
        }
    }

    @Override
    public void onAppMinimized() {
        Timber.i("onAppMinimized()");
        // Unlike the signed-in presenter, there is no delay here: conversation state is cleared as
        // soon as the app is minimized.
        cleanup();
    }

    @Override
    public void onAppMaximized() {
        Timber.i("onAppMaximized()");
    }

    /**
     * This screen has no custom input types, so every input is reported as not handled.
     */
    protected boolean showCustomUserInput(Input input) throws InterruptedException {
        return false;
    }

    @Override
    public void hideCustomUserInput() {

    }

    /**
     * This screen takes nothing from a message's config.
     */
    @Override
    public void handleConfig(ChatMessage.Config config) {
    }

    @Override
    public void onViewBackground() {
        Timber.i("onViewBackground()");
        super.onViewBackground();
    }

    @Override
    public void detachView() {
        Timber.i("detachView()");
        // Skips cleanup when a successful redirect has already done it.
        if (!isLoginComplete) {
            cleanup();
        }
        super.detachView();
    }

    // UI ACTIONS

    public void openPublish(ActionContext actionContext, PublishPost publishPost, Map<String, String> analyticsProperties) {
        // This and the following actions need a signed-in user. Each one only logs an
        // UnsupportedActionException and leaves the view unchanged.
        Timber.e(new UnsupportedActionException("Open publish action not supported in non-authenticated state, action:" + actionContext.getAction().toString()));
    }

    @Override
    public void openPrescriptions(String prescriptionsUrl) {
        Timber.e(new UnsupportedActionException("Open prescriptions action not supported in non-authenticated state, prescriptionsUrl:" + prescriptionsUrl));
    }

    public void openLocationsPicker(ActionContext actionContext) {
        Timber.e(new UnsupportedActionException("Locations picker action not supported in non-authenticated state, action:" + actionContext.getAction().toString()));
    }

    @Override
    public void switchUi() {
        Timber.e(new UnsupportedActionException("Switch UI action not supported in non-authenticated state"));
    }

    public void startAddAccountFlow(ActionContext actionContext) {
        Timber.e(new UnsupportedActionException("Add account action not supported in non-authenticated state, action:" + actionContext.getAction().toString()));
    }

    /**
     * Shows the progress bar, starts the asynchronous URL fetch, then records the click. The bar
     * is hidden later by an OAuth result or by handleLoginFailure.
     */
    @Override
    public void startLoginFlow(ActionContext actionContext, Platform platform) {
        if (isViewAttached()) {
            getView().showFullScreenProgressbar();
        }
        fetchLoginUrl(actionContext, platform);
        trackLoginStartGA(platform);
    }

    /**
     * Sends the platform and the current deep-link map. Success opens the login screen for this
     * action; failure goes to handleLoginFailure using only the error body.
     */
    private void fetchLoginUrl(ActionContext actionContext, Platform platform) {
        FetchLoginUrlTask fetchLoginUrlTask = new FetchLoginUrlTask(platform, deepLinkParams,
                loginUrl -> handleFetchLoginUrlSuccess(actionContext, platform, loginUrl),
                (errorStatusCode, error) -> handleLoginFailure(error));
        fetchLoginUrlTask.execute();
    }

    /**
     * The URL is dropped if the view went away while the request was running.
     */
    private void handleFetchLoginUrlSuccess(ActionContext actionContext, Platform platform, String loginUrl) {
        if (isViewAttached()) {
            getView().openLoginScreen(actionContext, platform, loginUrl);
        }
    }

    /**
     * Records clicks for Twitter and Instagram only, on the v1 tracker.
     */
    @Deprecated
    private void trackLoginStartGA(Platform authType) {
        if (authType == Platform.TWITTER) {
            Synora.getTracker()
                    .trackEvent(GATracker.GAEvents.EVENT_TWITTER_LOGIN_CLICKED, null);
        } else if (authType == Platform.INSTAGRAM) {
            Synora.getTracker()
                    .trackEvent(GATracker.GAEvents.EVENT_INSTA_LOGIN_CLICKED, null);
        }
    }

    /**
     * Screen contract for the sign-in chat: the login screen, the two redirect targets and the
     * failure toasts.
     */
    public interface View extends BaseFirebotPresenter.View {

        void openLoginScreen(ActionContext actionContext, Platform platform, String loginUrl);

        void redirectToFirebotScreen();

        void redirectToHomeScreen();

        void showLoginFailedToast(String error);

        void showGenericLoginFailedToast();

        void showNoInternetToast();
    }
}
