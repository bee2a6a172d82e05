/*
 * Drives an account-connection dialog: it fills the view with the platform buttons allowed for the
 * screen it was launched from, then starts a flow for each platform that is tapped. Facebook and
 * Facebook Page go through the Facebook SDK login and a server verification-code exchange, while
 * other platforms fetch a server-generated OAuth URL and hand it to the view's web view. Taps
 * first disable the buttons and show loading, and the success, failure and back-press handlers
 * undo that and report through the view. A completed connection refreshes the user profile before
 * the dialog closes. V2 reauthentication launches reuse the same paths with reauthentication URLs
 * or requests.
 */
package com.synora.android.shared.addAccount.presenter;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.shared.activity.OAuthWebViewActivity;
import com.synora.android.shared.addAccount.task.FetchAddAccountUrlTask;
import com.synora.android.shared.addAccount.task.FetchReauthenticateAccountUrlTask;
import com.synora.android.shared.analytics.GATrackingCode;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseDialogFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.task.login.FetchBcodeTask;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.AuthType;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.PlatformLists;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.login.presenter.LoginEncryptionUtil;
import com.synora.android.v2.models.action.AuthenticationAction;
import com.synora.android.v2.multiAuth.network.MultiAuthWebService;

import java.net.URLDecoder;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Generic over its own View, so getView() returns the callbacks declared at the bottom of this
 * class; most handlers check isViewAttached() first because responses can arrive after the view
 * has gone.
 */
public class AddAccountPresenter extends BaseDialogFragmentPresenter<AddAccountPresenter.View> {
    /**
     * Account to reauthenticate; this class assigns it only in the five-argument constructor, and
     * it is passed on only for Instagram reauthentication URL requests.
     */
    public String authUid;
    /**
     * Screen context forwarded unchanged, together with contextSourceString, to the explore, start
     * and complete analytics events.
     */
    public PublishPost.Source contextSourceEnum;
    public String contextSourceString;
    /**
     * One-shot flag: set to true only by the five-argument constructor, and cleared by
     * checkAndPerformAutoClick once the click has been sent to the view.
     */
    public boolean shouldPerformAutoClick = false;
    public Platform autoClickPlatform;
    /**
     * Recreated by every Facebook login attempt; the same instance is handed to the view in
     * initiateFbLogin and receives the SDK callback registered there.
     */
    public CallbackManager callbackManager;
    /**
     * Selects the button list in initButtons, and V2_REAUTHENTICATION switches the tap handlers
     * from add-account requests to reauthentication requests.
     */
    public View.LaunchSource launchSource;

    /**
     * Plain launch: there is no automatic click and authUid stays null, so Instagram
     * reauthentication falls back to the platform-only request.
     */
    public AddAccountPresenter(View.LaunchSource launchSource, PublishPost.Source contextSourceEnum, String contextSourceString) {
        this.launchSource = launchSource;
        this.contextSourceEnum = contextSourceEnum;
        this.contextSourceString = contextSourceString;
    }

    /**
     * Launch that opens straight into one platform's flow for account authUid once the view
     * attaches.
     */
    public AddAccountPresenter(Platform autoClickPlatform, String authUid, View.LaunchSource launchSource, PublishPost.Source contextSourceEnum, String contextSourceString) {
        this.shouldPerformAutoClick = true;
        this.autoClickPlatform = autoClickPlatform;
        this.authUid = authUid;
        this.launchSource = launchSource;
        this.contextSourceEnum = contextSourceEnum;
        this.contextSourceString = contextSourceString;
    }

    @Override
    public void attachView(View view) {
        // The base attach must run first, because initButtons and checkAndPerformAutoClick both
        // call getView().
        super.attachView(view);

        initButtons();
        checkAndPerformAutoClick();

        // The explore event fires on every attach, so reattaching the same presenter reports it
        // again.
        Synora.getInstance().getAnalyticsService().exploreAddAccountList(launchSource, contextSourceEnum, contextSourceString);

    }

    /**
     * Every LaunchSource constant has a case, so the default throw is reached only if a constant
     * is added without one; a null launchSource throws NullPointerException at the switch.
     */
    public final void initButtons() {
        // Setup add account buttons
        switch (launchSource) {
            case PUBLISH:
                getView().initButtons(PlatformLists.getPublishSupportedPlatforms());
                break;
            case SMART_POST:
                getView().initButtons(PlatformLists.getSmartPostSupportedPlatforms());
                break;
            // Both tailored-post sources share one list; the same pairing applies below to the two
            // power-feature sources, to V2_REAUTHENTICATION with FIREBOT, and to the two V1
            // sources.
            case TAILORED_POST_PREVIEW_CARD:
            case TAILORED_POST:
                getView().initButtons(PlatformLists.getTailoredPostSupportedPlatforms());
                break;
            case MANAGE_FEATURES:
            case POWER_FEATURE:
                getView().initButtons(PlatformLists.getPowerFeaturePlatforms());
                break;
            case V2_REAUTHENTICATION:
            case FIREBOT:
                getView().initButtons(PlatformLists.getV2AddAccountSupportedPlatforms());
                break;
            case V1:
            case V1_REAUTHENTICATION:
                getView().initButtons(PlatformLists.getV1SupportedPlatforms());
                break;
            case ADD_ACCOUNT:
                getView().initButtons(PlatformLists.getAllAddAccountSupportedPlatforms());
                break;
            case ADVANCE_ANALYTICS:
                getView().initButtons(PlatformLists.getAdvanceAnalyticsSupportedPlatforms());
                break;
            default:
                throw new IllegalStateException("Unsupported launch source : " + launchSource);
        }
    }

    /**
     * Clearing the flag after the call makes the auto click happen at most once per presenter,
     * even if attachView runs again.
     */
    public final void checkAndPerformAutoClick() {
        // Automatically click passed platform button
        if (shouldPerformAutoClick) {
            getView().performAutoClick(autoClickPlatform, authUid);
            shouldPerformAutoClick = false;
        }
    }

    /**
     * Business-account entry: it starts like a normal tap but shows its own loading indicator and
     * has no Facebook SDK path; a reauthentication launch requests the reauthentication URL
     * instead of passing isBusinessAccount=true.
     */
    public void onAddBusinessAccountButtonClicked(Platform platform) {
        if (isViewAttached()) {
            getView().changeAddAccountButtonsState(false);
            getView().showInstagramBusinessAccountLoading();

            if (launchSource == View.LaunchSource.V2_REAUTHENTICATION) {
                fetchReauthenticateAccountUrl(platform);
            } else {
                fetchAddAccountUrl(platform, true);
            }

        }
    }

    /**
     * Routes a tap: Facebook and Facebook Page use the SDK login, Facebook Group first shows a
     * reminder popup, and every other platform requests a server URL; under V2_REAUTHENTICATION
     * the non-Facebook platforms, Group included, request a reauthentication URL.
     */
    public void onAddAccountButtonClicked(Platform platform) {
        if (isViewAttached()) {
            getView().changeAddAccountButtonsState(false);
            getView().showAddAccountLoading(platform);
            if (Platform.FACEBOOK == platform || Platform.FACEBOOK_PAGE == platform) {
                if (launchSource == View.LaunchSource.V2_REAUTHENTICATION) {
                    // Reauthentication always goes through the Facebook platform
                    initiateFBLoginFlow(AuthenticationAction.newInstanceForReauthentication(Platform.FACEBOOK.getValue(), Platform.FACEBOOK.getReauthenticationUrl()));
                } else {
                    // The add-account action carries the tapped platform, so a Facebook Page tap
                    // keeps FACEBOOK_PAGE through the login callbacks and the verification-code
                    // request.
                    initiateFBLoginFlow(AuthenticationAction.newInstanceForAddAccount(platform.getValue(), platform.getAddAccountUrl()));
                }
            } else {
                if (launchSource == View.LaunchSource.V2_REAUTHENTICATION) {
                    fetchReauthenticateAccountUrl(platform);
                } else if (Platform.FACEBOOK_GROUP == platform) {
                    // No request is made yet; the URL request is left to
                    // startFacebookGroupAddAccountFlow.
                    getView().showFacebookGroupReminderPopup(platform);
                } else {
                    fetchAddAccountUrl(platform, false);
                }
            }
        }
        // This sits outside the attached check, so the start event is recorded even when the view
        // is gone and nothing else happens.
        Synora.getInstance().getAnalyticsService().connectAccountStart(launchSource, platform, 1, contextSourceEnum, contextSourceString);
    }

    /**
     * Continues a Facebook Group tap after the reminder; it neither shows loading nor disables the
     * buttons itself, since onAddAccountButtonClicked already did both.
     */
    public void startFacebookGroupAddAccountFlow(Platform platform) {
        fetchAddAccountUrl(platform, false);
    }


    /**
     * Each attempt creates a new CallbackManager and registers a callback that closes over this
     * attempt's AuthenticationAction, so results carry the platform and auth type of the latest
     * tap.
     */
    public final void initiateFBLoginFlow(AuthenticationAction authenticationAction) {
        callbackManager = CallbackManager.Factory.create();

        // Register login callback
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A grant that includes public_profile sends the view to a second login
                        // phase; only a grant without it proceeds to the server verification-code
                        // exchange.
                        if (loginResult.getRecentlyGrantedPermissions().contains("public_profile")) {
                            getView().initiateFbLoginPhase2();
                        } else {
                            fetchVerificationCode(loginResult, authenticationAction);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error both reuse the URL-failure handler, which stops
                        // loading, re-enables the buttons and shows the message without an upgrade
                        // option.
                        handleFetchAddAccountUrlFailure(authenticationAction.getPlatform(), new ErrorVo("Login failed. Please try again"));
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        handleFetchAddAccountUrlFailure(authenticationAction.getPlatform(), new ErrorVo(exception.getMessage()));
                    }
                });

        // Forces login dialog to show
        LoginManager.getInstance().logOut();
        // The view starts the SDK login with the callbackManager registered above, so the result
        // reaches that callback.
        getView().initiateFbLogin(callbackManager);
    }

    /**
     * Posts the encrypted Facebook access token, the Facebook user id and extra login parameters;
     * a JSONException is only logged, so the task still runs with whatever fields were already
     * put.
     */
    public final void fetchVerificationCode(LoginResult loginResult, final AuthenticationAction authenticationAction) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("accessToken", LoginEncryptionUtil.encrypt(loginResult.getAccessToken().getToken()));
            postData.put("thirdPartyID", loginResult.getAccessToken().getUserId());
            postData.put("extraParams", LoginEncryptionUtil.getExtraParams(loginResult));
        } catch (JSONException e) {
            Timber.e(e);
        }
        FetchBcodeTask verificationCodeTask = new FetchBcodeTask(authenticationAction.getPlatform(), postData, true, authenticationAction,
                new WebServiceSuccessListener<JSONObject>() {
                    @Override
                    public void onSuccessfulResponse(JSONObject response) {
                        // verificationCode stays null when the key is missing or unreadable, and
                        // that null case skips account selection entirely.
                        String verificationCode = null;
                        if (response.has("verificationCode")) {
                            try {
                                // URLDecoder.decode turns percent escapes and '+' back into text,
                                // e.g. a%2Bb becomes a+b and a+b becomes "a b".
                                verificationCode = URLDecoder.decode(response.getString("verificationCode"));
                            } catch (JSONException e) {
                                Timber.e(e);
                            }
                        }

                        if (verificationCode != null) {
                            // The caption is optional and may stay null; it is used only by the
                            // multi-auth fragment.
                            String caption = null;
                            if (response.has("thirdparty")) {
                                try {
                                    caption = response.getString("thirdparty");
                                } catch (JSONException e) {
                                    Timber.e(e);
                                }
                            }

                            // Reauthentication skips account selection and posts the code for the
                            // user's existing Facebook auths; an add flow lets the user pick
                            // accounts in the multi-auth fragment.
                            if (authenticationAction.getAuthType() == AuthType.REAUTHENTICATE) {
                                addMultiAuthAccounts(verificationCode, authenticationAction.getPlatform());
                            } else {
                                getView().showMultiAuthFragment(verificationCode, caption, authenticationAction.getPlatform());
                            }
                        } else {
                            // Without a code the view is told the OAuth step succeeded, with no
                            // account selection.
                            getView().onOAuthSuccess(authenticationAction.getPlatform());
                        }
                    }
                },
                new WebServiceErrorListener() {
                    @Override
                    public void onErrorResponse(int status, ErrorVo errorVo) {
                        // Routed through the web-view failure handler, so a status of 908 from
                        // this request also gets the upgrade path.
                        onOAuthWebViewFailure(status, errorVo.getTitle(), errorVo.getMessage(), authenticationAction.getPlatform());
                    }
                }
        );
        verificationCodeTask.execute();
    }

    /**
     * Requests the authorization URL for the platform with isBusinessAccount passed to the task;
     * success opens the OAuth web view with the returned URL, and failure resets the buttons and
     * shows the error.
     */
    public final void fetchAddAccountUrl(final Platform platform, boolean isBusinessAccount) {
        if (platform == Platform.INSTAGRAM && isBusinessAccount) {
            FetchAddAccountUrlTask getAddAccountUrlTask = new FetchAddAccountUrlTask(
                    platform,
                    isBusinessAccount,
                    (authUrl) -> handleFetchAddAccountUrlSuccess(platform, authUrl),
                    (status, errorVo) -> handleFetchAddAccountUrlFailure(platform, errorVo)
            );
            getAddAccountUrlTask.execute();
        } else {
            // Fetch url generated from server.  URL is used to follow common flow via AuthenticationAction
            FetchAddAccountUrlTask getAddAccountUrlTask = new FetchAddAccountUrlTask(
                    platform,
                    isBusinessAccount,
                    (authUrl) -> handleFetchAddAccountUrlSuccess(platform, authUrl),
                    (status, errorVo) -> handleFetchAddAccountUrlFailure(platform, errorVo)
            );
            getAddAccountUrlTask.execute();
        }
    }

    /**
     * With an authUid, Instagram reauthentication targets that account; other platforms, or
     * Instagram without an authUid, request a URL by platform alone, and results go to the same
     * handlers as the add-account fetch.
     */
    public final void fetchReauthenticateAccountUrl(final Platform platform) {
        // Fetch url generated from server.  URL is used to follow common flow via AuthenticationAction
        if (platform == Platform.INSTAGRAM && authUid != null) {
            FetchReauthenticateAccountUrlTask getAddAccountUrlTask = new FetchReauthenticateAccountUrlTask(
                    platform, authUid,
                    (authUrl) -> handleFetchAddAccountUrlSuccess(platform, authUrl),
                    (status, errorVo) -> handleFetchAddAccountUrlFailure(platform, errorVo)
            );
            getAddAccountUrlTask.execute();
        } else {
            FetchReauthenticateAccountUrlTask getAddAccountUrlTask = new FetchReauthenticateAccountUrlTask(
                    platform,
                    (authUrl) -> handleFetchAddAccountUrlSuccess(platform, authUrl),
                    (status, errorVo) -> handleFetchAddAccountUrlFailure(platform, errorVo)
            );
            getAddAccountUrlTask.execute();
        }
    }

    //this must be fired for v2 reauthorize
    public final void addMultiAuthAccounts(String verificationCode, final Platform platform) {
        // All of the user's Facebook-platform auths are sent with the one verification code; the
        // set drops duplicate UIDs, and an empty list sends an empty set.
        List<Auth> authsToReauthorize = UserProfileManager.getInstance().getUserDetailVo().getAuths().getFacebookPlatformAuths();
        Set<String> authIdsToReauthorize = new HashSet<>();
        for (Auth auth : authsToReauthorize) {
            authIdsToReauthorize.add(auth.getAuthUid());
        }

        MultiAuthWebService multiAuthWebService = new MultiAuthWebService();
        // The user id comes from UserProfileManager; both success and failure are ignored once the
        // view has detached.
        multiAuthWebService.addAccounts(UserProfileManager.getInstance().getUserId(), authIdsToReauthorize, verificationCode, platform.getValue(), response -> {
            if (isViewAttached())
                getView().onOAuthSuccess(platform);
        }, (status, errorVo) -> {
            if (isViewAttached()) {
                // The failure goes to onOAuthFailed from the base presenter with the error code,
                // title and message, not to onOAuthWebViewFailure.
                onOAuthFailed(errorVo.getBuffrErrorCode(), errorVo.getTitle(), errorVo.getMessage());
            }
        });
    }

    /**
     * The URL is wrapped in an add-account AuthenticationAction and is also passed separately to
     * startOAuthWebView.
     */
    public final void handleFetchAddAccountUrlSuccess(Platform platform, String authUrl) {
        if (isViewAttached())
            getView().startOAuthWebView(AuthenticationAction.newInstanceForAddAccount(platform.getValue(), authUrl), authUrl);
    }

    /**
     * Undoes the start of a tap in order: it clears the platform's loading indicator, re-enables
     * the buttons, then shows the error message with showUpgrade false.
     */
    public final void handleFetchAddAccountUrlFailure(Platform platform, ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().cancelAddAccountLoading(platform);
            getView().changeAddAccountButtonsState(true);
            getView().showAddAccountErrorDialog(errorVo.getMessage(), false);
        }
    }

    public void onCancelButtonClicked() {
        getView().dismissDialogWithAnimation();
    }

    public void onBackButtonPressed() {
        getView().dismissDialogWithAnimation();
    }

    /**
     * The analytics events are sent before the profile refresh, whether or not the view is
     * attached, with the same arguments as connectAccountStart.
     */
    public void onOAuthWebViewSuccess(final Platform platform) {
        // Track connectAccountComplete event
        Synora.getInstance().getAnalyticsService().connectAccountComplete(launchSource, platform, 1, contextSourceEnum, contextSourceString);

        // CAC integration code
        Synora.getInstance().getCacAnalyticsService().trackConnectAccountComplete(platform);

        // Update profile on success
        UserProfileManager.getInstance().fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
            @Override
            public void onProfileUpdated(UserDetailVo userDetailVo) {
                // The dialog closes only after the profile request answers, and it closes on
                // failure too; the notify call then tells the view which outcome to report.
                if (isViewAttached()) {
                    getView().dismissDialogWithAnimation();
                    getView().notifyAddAccountSuccess(platform);
                }
            }

            @Override
            public void onProfileUpdateFailed(ErrorVo errorVo) {
                if (isViewAttached()) {
                    getView().dismissDialogWithAnimation();
                    getView().notifyAddAccountError(errorVo);
                }
            }
        });

        // Queue meter data is refreshed in the same step with null as its callback, so nothing
        // here waits on it.
        UserProfileManager.getInstance().fetchQueueMeterData(null);
    }

    /**
     * Shared failure path for the web view and the verification-code request: it restores loading
     * and the buttons before choosing which error UI to show.
     */
    public void onOAuthWebViewFailure(int status, String title, String message, Platform platform) {
        if (!isViewAttached()) {
            return;
        }
        // Cancel loading animation
        getView().cancelAddAccountLoading(platform);

        // Enable add account buttons
        getView().changeAddAccountButtonsState(true);

        // The ErrorVo comes from ErrorHandler for this status and message, with the caller's title
        // put over it, and the view's showError is used instead of the add-account dialog;
        // limit-hit and upgrade-gate events follow.
        if (status == 908) {
            // User limit reached. Subscribe dialog
            ErrorVo errorVo = ErrorHandler.getErrorVo(status, message);
            errorVo.setTitle(title);
            getView().showError(errorVo, null);
            SubscriptionContext subscriptionContext = SubscriptionContext.newInstanceFromAddAccount(launchSource);
            Synora.getInstance().getAnalyticsService().limitHit(subscriptionContext);
            Synora.getInstance().getAnalyticsService().viewUpgradeGate(subscriptionContext);
            GATrackingCode.upgradePopupShownFromLimitHit("Add Account Settings", 1);
        } else {
            // Any other status shows the message in the add-account dialog without an upgrade
            // button.
            getView().showAddAccountErrorDialog(message, false);
        }
    }

    /**
     * platform may be null; in that case only the buttons are re-enabled and any loading indicator
     * is left as it is.
     */
    public void onOAuthWebViewBackPress(Platform platform) {
        if (isViewAttached()) {
            if (platform != null) {
                getView().cancelAddAccountLoading(platform);
            }
            getView().changeAddAccountButtonsState(true);
        }
    }

    /**
     * When isUpgradeEnabled is true, the upgrade screen opens after the error dialog is dismissed,
     * with a subscription context derived from launchSource.
     */
    public void onErrorDialogButtonClicked(boolean isUpgradeEnabled) {
        if (isViewAttached()) {
            getView().dismissErrorDialog();
            if (isUpgradeEnabled) {
                GATrackingCode.upgradeScreenShownFromLimitHit("Add Account Settings", 1);
                SubscriptionContext subscriptionContext = SubscriptionContext.newInstanceFromAddAccount(launchSource);
                getView().startUpgradeActivity(subscriptionContext);
            }
        }
    }

    /**
     * With a Custom Chrome Tab, verificationCode is the decoded "verificationCode" query parameter,
     * null when absent, while isReauth is cut from the raw URI text: it is true only when the text after
     * "isReauth=" parses as "true", ignoring case. For example, "...isReauth=true" gives true,
     * while "...isReauth=true&x=1" gives false.
     */
    public void multiAuthSelection(ActionContext actionContext, Intent intent, Platform platform) {
        // thirdparty is read from the query in both branches and becomes the multi-auth fragment's
        // caption.
        String thirdParty = intent.getData().getQueryParameter("thirdparty");
        String verificationCode;
        Boolean isReAuth;
        // Only the CUSTOM_CHROME_TAB value of the login_client extra takes the raw-text parse; any
        // other or missing value uses Uri query parsing.
        if (OAuthWebViewActivity.LoginClient.CUSTOM_CHROME_TAB.equals(intent.getExtras().get("login_client"))) {
            verificationCode = intent.getData().getQueryParameter("verificationCode");
            isReAuth = (intent.getData().toString().split("isReauth=").length > 1 && intent.getData().toString().split("isReauth=")[1] != null && !intent.getData().toString().split("isReauth=")[1].isEmpty()) ?
                    Boolean.parseBoolean(intent.getData().toString().split("isReauth=")[1]) : false;
        } else {
            verificationCode = intent.getData().getQueryParameter("verificationCode");
            // Here the key is isReAuth with a capital A; Uri.getBooleanQueryParameter gives false
            // when it is absent or is false or 0 in any case, and true for any other value, e.g.
            // isReAuth=yes gives true.
            isReAuth = intent.getData().getBooleanQueryParameter("isReAuth", false);
        }

        // A null actionContext is skipped; otherwise it is saved through the view under the code
        // 170 before routing.
        if (actionContext != null) {
            getView().saveActionContext(actionContext, 170);
        }
        // Reauthentication ends at OAuth success with no account selection; otherwise the code and
        // caption open the multi-auth fragment.
        if (isReAuth) {
            getView().onOAuthSuccess(platform);
        } else {
            getView().showMultiAuthFragment(verificationCode, thirdParty, platform);
        }
    }

    /**
     * Callbacks the presenter drives; the UI changes, dialogs and navigation in this class go
     * through these methods or through inherited BasePresenter.View ones such as showError and
     * saveActionContext.
     */
    public interface View extends BasePresenter.View {

        /**
         * Receives the platform array chosen by initButtons for the launch source.
         */
        void initButtons(Platform[] platforms);

        /**
         * Every call in this class passes showUpgrade false; the upgrade path uses showError
         * instead.
         */
        void showAddAccountErrorDialog(String message, boolean showUpgrade);

        void dismissDialogWithAnimation();

        void performAutoClick(Platform autoClickPlatform, String authUid);

        void onOAuthSuccess(Platform platform);

        void cancelAddAccountLoading(Platform platform);

        /**
         * false disables the add-account buttons while a flow runs; true re-enables them after a
         * failure or back press.
         */
        void changeAddAccountButtonsState(boolean state);

        void startOAuthWebView(AuthenticationAction authenticationAction, String authUrl);

        void startUpgradeActivity(SubscriptionContext subscriptionContext);

        void dismissErrorDialog();

        void notifyAddAccountSuccess(Platform platform);

        void notifyAddAccountError(ErrorVo errorVo);

        void initiateFbLogin(CallbackManager callbackManager);

        void initiateFbLoginPhase2();

        void showAddAccountLoading(Platform platform);

        void showFacebookGroupReminderPopup(Platform platform);

        /**
         * verificationCode arrives decoded on both paths, and thirdParty may be null.
         */
        void showMultiAuthFragment(String verificationCode, String thirdParty, Platform platform);

        void showInstagramBusinessAccountLoading();

        /**
         * Screen the dialog was opened from; initButtons maps each constant to a platform list,
         * and V2_REAUTHENTICATION also switches the tap handlers to reauthentication requests.
         */
        enum LaunchSource {
            PUBLISH,
            V1,
            V2_REAUTHENTICATION,
            V1_REAUTHENTICATION,
            TAILORED_POST_PREVIEW_CARD,
            TAILORED_POST,
            MANAGE_FEATURES,
            ADD_ACCOUNT,
            ADVANCE_ANALYTICS,
            SMART_POST,
            // the older firebot chat and its power-tools panel
            FIREBOT,
            POWER_FEATURE
        }
    }
}
