/*
 * Drives the page for one third-party network, where the user connects accounts of that network.
 * onActionClicked sorts clicks three ways: account-adding authentication is logged and handed to
 * the base flow, Facebook authentication runs an in-app Facebook login whose token FetchBcodeTask
 * exchanges for a verification code, and everything else goes to the base presenter. The
 * overridden result callbacks update the view only while one is attached. hasCompletedAuthFlow
 * links the profile-update callback to the later contact-selection callback. EMAIL_CONFIGURATION
 * launches close the profile.
 */
package com.synora.android.myProfile.presenter;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.myProfile.model.PlatformImmediateSource;
import com.synora.android.myProfile.model.ThirdPartyNetwork;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.task.login.FetchBcodeTask;
import com.synora.android.shared.vo.auth.AuthType;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.login.presenter.LoginEncryptionUtil;
import com.synora.android.v2.models.action.AuthenticationAction;
import com.synora.android.v2.models.action.BaseAction;

import java.net.URLDecoder;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ProfilePlatformPresenter extends BaseFragmentPresenter<ProfilePlatformPresenter.View> {

    /**
     * Returned by getAddAccountInvocationSource and passed on to the OAuth web view.
     */
    public MyProfileLaunchSource myProfileLaunchSource;
    /**
     * Immediate origin of this page; EMAIL_CONFIGURATION makes the success callbacks close the
     * profile.
     */
    public PlatformImmediateSource launchSource;
    public ThirdPartyNetwork thirdPartyNetwork;

    /**
     * Set once the profile update after an added account succeeds. onContactSelectionCompleted
     * acts only after that, and nothing here resets the flag.
     */
    public boolean hasCompletedAuthFlow;

    /**
     * Created anew for each Facebook login attempt and handed to the view, so the login result can
     * be routed back to the callback registered on it.
     */
    public CallbackManager callbackManager;

    public ProfilePlatformPresenter(ThirdPartyNetwork thirdPartyNetwork, MyProfileLaunchSource myProfileLaunchSource, PlatformImmediateSource launchSource) {
        this.thirdPartyNetwork = thirdPartyNetwork;
        this.myProfileLaunchSource = myProfileLaunchSource;
        this.launchSource = launchSource;
        this.hasCompletedAuthFlow = false;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        initView();
    }

    public final void initView() {
        // Uses getView unchecked; attachView calls this directly after super.attachView.
        View view = getView();
        view.showPlatform(thirdPartyNetwork);
    }

    /**
     * The network of this page as Platform; UNKNOWN when the page has no network detail.
     */
    public final Platform getPlatform() {
        // A missing detail and a missing site name both fall back to UNKNOWN, so
        // Platform.fromString never receives null.
        if (thirdPartyNetwork.getDetail() == null || thirdPartyNetwork.getDetail().getThirdPartySite() == null) {
            return Platform.UNKNOWN;
        }
        return Platform.fromString(thirdPartyNetwork.getDetail().getThirdPartySite());
    }

    @Override
    public void onActionClicked(BaseAction baseAction) {
        Timber.d("onActionClicked %s", baseAction.getType());
        // Only AUTHENTICATION actions get extra handling; the cast below depends on actions of
        // that type being AuthenticationAction instances.
        if (baseAction.getType() == BaseAction.Type.AUTHENTICATION) {

            AuthenticationAction authenticationAction = (AuthenticationAction) baseAction;
            // ADD_ACCOUNT is checked before the platform, so an ADD_ACCOUNT action for Facebook
            // still goes to the base flow and not to the Facebook login.
            if (authenticationAction.getAuthType() == AuthType.ADD_ACCOUNT) {
                // Reported like any other account connection, then run by the base flow.
                Synora.getInstance().getAnalyticsService().connectAccountStart(AddAccountPresenter.View.LaunchSource.ADD_ACCOUNT, getPlatform(), 1, null, null);
            } else if (Platform.FACEBOOK.equals(authenticationAction.getPlatform())) {
                initiateFBLoginFlow(authenticationAction);
                // Returns so that the base presenter does not run the Facebook action as well.
                return;
            }
        }

        super.onActionClicked(baseAction);
    }

    @Override
    public MyProfileLaunchSource getAddAccountInvocationSource() {
        return myProfileLaunchSource;
    }

    @Override
    public void handleGetAddAccountUrlSuccess(ActionContext actionContext, AuthenticationAction authenticationAction, String addAccountUrl) {
        if (isViewAttached()) {
            // The add-account URL is opened together with this page's launch source; with no view
            // attached the URL is not used.
            getView().openOAuthWebView(actionContext, authenticationAction, getAddAccountInvocationSource(), addAccountUrl);
            getView().hideFullScreenProgressbar();
        }

    }

    @Override
    public void handleGetAddAccountUrlFailure(ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().hideFullScreenProgressbar();
            if (errorVo.getBuffrErrorCode() == 601) //assumed to be session expired
            {
                Synora.getInstance().forceLogout(LogoutSource.SESSION_EXPIRED);
            } else if (errorVo.getBuffrErrorCode() == 3333) {
                getView().showNoInternetToast();
            } else {
                getView().showError(errorVo, null);
            }
        }
    }

    public void onOAuthCompleted(String authUrl) {
        Timber.d("onOAuthCompleted");
        // Reports completion with the same launch source and count of 1 that connectAccountStart
        // uses in onActionClicked.
        Synora.getInstance().getAnalyticsService().connectAccountComplete(AddAccountPresenter.View.LaunchSource.ADD_ACCOUNT, getPlatform(), 1, null, null);
    }

    /**
     * Expects the intent to carry data.
     */
    public void multiAuthSelection(ActionContext actionContext, Intent intent) {
        if (isViewAttached()) {
            // thirdparty is null when the query lacks it; both values reach the multi-auth
            // fragment unchanged.
            String thirdParty = intent.getData().getQueryParameter("thirdparty");
            // Every login client, the Custom Chrome Tab included, carries the code as a query
            // parameter; it is null when absent.
            String verificationCode = intent.getData().getQueryParameter("verificationCode");

            // The action context is saved with code 170 before the multi-auth fragment opens, in
            // the same order that fetchVerificationCode uses.
            getView().saveActionContext(actionContext, 170);
            getView().showMultiAuthFragment(verificationCode, thirdParty);
        }
    }

    @Override
    public void onUserProfileUpdatedAfterAddAccount(boolean isDoneActionEmpty) {
        Timber.d("onUserProfileUpdatedAfterAddAccount");
        if (isViewAttached()) {
            // An email-configuration launch asks to close the profile but still goes on to mark
            // the flow done and show success.
            if (launchSource == PlatformImmediateSource.EMAIL_CONFIGURATION) {
                getView().closeMyProfile();
            }
            // Recorded so that a later onContactSelectionCompleted repeats the success handling.
            hasCompletedAuthFlow = true;
            getView().hideFullScreenProgressbar();
            getView().addAccountSuccess();
        }
    }

    @Override
    public void onContactSelectionCompleted() {
        super.onContactSelectionCompleted();
        // While hasCompletedAuthFlow is still false, only the base handling runs.
        if (isViewAttached() && hasCompletedAuthFlow) {
            // Unlike onUserProfileUpdatedAfterAddAccount, email-configuration launches here only
            // close the profile and skip the success view.
            if (launchSource == PlatformImmediateSource.EMAIL_CONFIGURATION) {
                getView().closeMyProfile();
            } else {
                getView().hideFullScreenProgressbar();
                getView().addAccountSuccess();
            }
        }
    }

    @Override
    public void onUserProfileUpdateFailedAfterAddAccount(ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().hideFullScreenProgressbar();
            getView().showError(errorVo, null);
        }
    }

    @Override
    public void onOAuthFailed(int errorCode, String errorTitle, String errorMessage) {
        if (isViewAttached()) {
            getView().hideFullScreenProgressbar();
            // Code 908 shows a full error built by ErrorHandler, with the given title and a botkit
            // subscription context; every other code shows only the message as a toast.
            if (errorCode == 908) {
                ErrorVo errorVo = ErrorHandler.getErrorVo(errorCode, errorMessage);
                errorVo.setTitle(errorTitle);
                getView().showError(errorVo, SubscriptionContext.newInstanceBotkit());
            } else {
                getView().showErrorMessageToast(errorMessage);
            }
        }
    }

    public void onFooterActionCtaClicked() {
        // Sends the footer button through onActionClicked, so a Facebook or add-account footer
        // action gets the same handling as any action on the page.
        onActionClicked(thirdPartyNetwork.getFooterAction());
    }

    public final void initiateFBLoginFlow(final AuthenticationAction authenticationAction) {
        // A new CallbackManager for each attempt; the callback below is registered on the
        // LoginManager singleton.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // Only the permissions granted during this login, not earlier ones.
                        Set<String> recentlyGrantedPermissions = loginResult.getRecentlyGrantedPermissions();

                        // When public_profile is among the newly granted permissions the view
                        // starts a second login phase; otherwise the token is exchanged for a
                        // verification code right away.
                        if (recentlyGrantedPermissions.contains("public_profile")) {
                            getView().initiateFbLoginPhase2();
                        } else {
                            fetchVerificationCode(loginResult, authenticationAction);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling goes through handleGetAddAccountUrlFailure, so the progress
                        // bar is hidden and the message shown only while a view is attached.
                        handleGetAddAccountUrlFailure(new ErrorVo("Login failed. Please try again"));
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        handleGetAddAccountUrlFailure(new ErrorVo(exception.getMessage()));
                    }
                });

        // Logging out first clears any earlier Facebook session. The callback above is already
        // registered before the view starts the login.
        LoginManager.getInstance().logOut();
        // getView is used unchecked, so a view has to be attached when a Facebook action is
        // clicked.
        getView().initiateFbLogin(callbackManager);
    }

    public final void fetchVerificationCode(LoginResult loginResult, final AuthenticationAction authenticationAction) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The access token is encrypted with LoginEncryptionUtil; the Facebook user id is sent
            // as it is.
            jsonObject.put("accessToken", LoginEncryptionUtil.encrypt(loginResult.getAccessToken().getToken()));
            jsonObject.put("thirdPartyID", loginResult.getAccessToken().getUserId());
            jsonObject.put("extraParams", LoginEncryptionUtil.getExtraParams(loginResult));
        } catch (JSONException e) {
            // A JSON error is only logged, and the task still runs with whatever keys were put
            // before the failure.
            Timber.e(e);
        }

        FetchBcodeTask fetchBcodeTask = new FetchBcodeTask(authenticationAction.getPlatform(),
                jsonObject,
                true,
                authenticationAction,
                new WebServiceSuccessListener<JSONObject>() {
                    @Override
                    public void onSuccessfulResponse(JSONObject response) {
                        ActionContext actionContext = ActionContext.newInstance(authenticationAction, null);
                        String verificationCode = null;
                        try {
                            if (response.has("verificationCode")) {
                                // The single-argument URLDecoder.decode uses the platform default
                                // charset, so for example "a%2Fb+c" becomes "a/b c".
                                verificationCode = URLDecoder.decode(response.getString("verificationCode"));
                            }
                        } catch (JSONException e) {
                            Timber.e(e);
                        }

                        // With a code the multi-auth fragment opens, as in multiAuthSelection.
                        // Without one, whether absent or unparsable, the view gets onOAuthSuccess
                        // directly.
                        if (verificationCode != null) {
                            String thirdParty = null;
                            try {
                                if (response.has("thirdparty")) {
                                    thirdParty = response.getString("thirdparty");
                                }
                            } catch (JSONException e) {
                                Timber.e(e);
                            }

                            // The response can arrive after the view has detached, so every view
                            // call here is guarded.
                            if (isViewAttached()) {
                                getView().saveActionContext(actionContext, 170);
                                getView().showMultiAuthFragment(verificationCode, thirdParty);
                            }
                        } else if (isViewAttached()) {
                            getView().onOAuthSuccess(actionContext);
                        }
                    }
                },
                new WebServiceErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                        // Network errors reuse the OAuth failure path, so code 908 shows the full
                        // error and any other code shows a toast.
                        onOAuthFailed(errorCode, errorVo.getTitle(), errorVo.getMessage());
                    }
                }
        );
        fetchBcodeTask.execute();
    }

    /**
     * Screen operations the presenter calls; hideFullScreenProgressbar runs on both the success
     * paths and the failure paths.
     */
    public interface View extends BasePresenter.View {
        void showNoInternetToast();

        void showErrorMessageToast(String errorMessage);

        void initiateFbLogin(CallbackManager callbackManager);

        void initiateFbLoginPhase2();

        void hideFullScreenProgressbar();

        void addAccountSuccess();

        void showMultiAuthFragment(String verificationCode, String thirdParty);

        void closeMyProfile();

        void onOAuthSuccess(ActionContext actionContext);

        void showPlatform(ThirdPartyNetwork thirdPartyNetwork);
    }
}
