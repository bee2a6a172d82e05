/*
 * Runs the login screen. For Facebook it drives the SDK in two permission rounds; for other
 * platforms it asks the server for a login URL to show in a web view; for email it posts
 * credentials. Each route ends in a bcode, which UserProfileManager exchanges for the user's
 * details before the view is sent home or to the email input screen. deepLinkParams, filled by the
 * constructor or by the Branch session callback, is read both when fetching the login URL and when
 * tracking referral sign-ups. callbackManager must be created before the view starts the Facebook
 * login, so the view can forward SDK results to it.
 */
package com.synora.android.v2.login.presenter;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.reflect.TypeToken;
import com.synora.android.firebot.exceptions.BcodeMissingException;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.task.FetchLoginUrlTask;
import com.synora.android.shared.task.login.EmailAuthenticationTask;
import com.synora.android.shared.task.login.FetchBcodeTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.BranchIo;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.models.action.AuthenticationAction;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LoginPresenter extends BaseActivityPresenter<LoginPresenter.View> {

  /**
   * Set to true only by redirectToUiVersion, and only when a view was attached at that moment.
   */
  public boolean isLoginComplete;
  /**
   * Replaced on every Facebook attempt in startLoginFlow and handed to the view, which must route
   * the SDK's activity results through it.
   */
  public CallbackManager callbackManager;

  /**
   * Starts as an empty map, so lookups in trackSignUp return null rather than throwing when no
   * Branch data has arrived.
   */
  public Map<String, String> deepLinkParams = new HashMap<>();

  /**
   * Only this constructor starts a Branch session; the map-taking one relies on the caller's
   * parameters instead.
   */
  public LoginPresenter() {
    initBranch();
  }

  public LoginPresenter(Map<String, String> deepLinkParams) {
    this.deepLinkParams = deepLinkParams;
  }

  /**
   * The callback runs whenever Branch answers, and it replaces deepLinkParams wholesale, so
   * parameters passed in earlier are lost once it fires.
   */
  public final void initBranch() {
    BranchIo.initSession(BranchIo.getInstance(), (referringParams, error) -> {
      if (referringParams != null) {
        // The tags entry is removed before conversion, since the whole object is parsed as a flat
        // String-to-String map below.
        if (referringParams.has("~tags")) {
          referringParams.remove("~tags");
        }
        String branchIOLaunchData = referringParams.toString();
        if (!StringUtil.isEmpty(branchIOLaunchData)) {
          // If parsing fails, the exception is only logged and deepLinkParams keeps its previous
          // contents.
          Type mapType = new TypeToken<HashMap<String, String>>(){}.getType();
          try {
            deepLinkParams = Synora.getInstance().getGsonInstance().fromJson(branchIOLaunchData, mapType);
          } catch (Exception e) {
            Timber.e(e, "Failed to parse Branch deeplinks json: %s", branchIOLaunchData);
          }
        }
      }
    });
  }

  public void loginWithTwitterClicked() {
    login(Platform.TWITTER);
  }

  public void loginWithFacebookClicked() {
    login(Platform.FACEBOOK);
  }

  public void loginWithEmailClicked() {
    if (isViewAttached()) {
      getView().openEmailLoginActivity();
    }
  }

  public void forgotPasswordClicked() {
    if (isViewAttached()) {
      getView().showForgotPasswordScreen();
    }
  }

  /**
   * Builds a login action from the platform's value and URL and passes it to performAction with no
   * context; the analytics attempt is recorded whether or not the action goes on to succeed.
   */
  public final void login(Platform platform) {
    AuthenticationAction action = AuthenticationAction
        .newInstanceForLogin(platform.getValue(), AuthenticationAction.getUrlFromPlatform(platform));
    performAction(action, null);
    Synora.getInstance().getAnalyticsService().signUpOrLoginAttempt(platform);
  }

  /**
   * Facebook goes through the SDK directly; every other platform first needs a login URL from the
   * server.
   */
  @Override
  public void startLoginFlow(ActionContext context, Platform platform) {
    if (isViewAttached()) {
      getView().showFullScreenProgressbar();
    }
    if (Platform.FACEBOOK.equals(platform)) {
      callbackManager = CallbackManager.Factory.create();
      // A one-slot array, because the anonymous callback can only capture effectively final
      // locals; it carries the first round's result into the later callbacks.
      final LoginResult[] firstRound = new LoginResult[1];
      LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
          // A first-round result that granted public_profile starts phase two, and the bcode waits
          // for that round. Any result without it, including phase two's own success, goes
          // straight to the bcode fetch.
          if (loginResult.getRecentlyGrantedPermissions().contains("public_profile")) {
            firstRound[0] = loginResult;
            getView().initiateFbLoginPhase2();
          } else {
            fetchBCode(loginResult, platform);
          }
        }

        @Override
        public void onCancel() {
          // The second phase asks for no permission, and the SDK (16) answers a round that grants
          // none as cancelled: the first phase's token stands.
          if (firstRound[0] != null) {
            fetchBCode(firstRound[0], platform);
            return;
          }
          handleLoginFailure(new ErrorVo());
        }

        @Override
        public void onError(FacebookException e) {
          onOAuthFailed(e.getMessage());
        }
      });
      // Logging out before starting makes the SDK ask afresh, rather than reusing a session cached
      // from an earlier attempt.
      LoginManager.getInstance().logOut();
      getView().initiateFbLogin(callbackManager);
    } else {
      fetchLoginUrl(context, platform);
    }
  }

  /**
   * The sign-up and sign-in methods differ only in path and fields; a JSONException is logged and
   * no request is sent.
   */
  public void emailSignupUser(String fullName, String email, String password) {
    JSONObject params = new JSONObject();
    String signupUrl = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/auth/sign-up";

    try {
      params.put("fullName", fullName);
      params.put("email", email);
      params.put("password", password);

      startEmailAuthenticationTask(signupUrl, params);
    } catch (JSONException e) {
      Timber.e(e);
    }
  }

  public void emailLoginUser(String email, String password) {
    JSONObject params = new JSONObject();
    String loginUrl = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/auth/sign-in";

    try {
      params.put("email", email);
      params.put("password", password);

      startEmailAuthenticationTask(loginUrl, params);
    } catch (JSONException e) {
      Timber.e(e);
    }
  }

  /**
   * Unlike the Facebook and login URL paths, this shows the small loading indicator. It calls
   * getView without an attachment check, so it needs a view attached when called.
   */
  public final void startEmailAuthenticationTask(String url, JSONObject params) {
    getView().showLoadingIndicator();

    new EmailAuthenticationTask(url, params, new WebServiceSuccessListener<JSONObject>() {
      @Override
      public void onSuccessfulResponse(JSONObject data) {
        try {
          onOAuthCompleted(Platform.EMAIL, data.getString("bcode"));
        } catch (JSONException e) {
          Timber.e(e);
        }
      }
    }, new WebServiceErrorListener() {
      @Override
      public void onErrorResponse(int code, ErrorVo errorVo) {
        onOAuthFailed(errorVo.getMessage());
      }
    }).execute();
  }


  /**
   * If building the request throws, the error is logged and the task is still sent with whatever
   * fields were already put.
   */
  public final void fetchBCode(LoginResult loginResult, final Platform platform) {

    JSONObject jsonRequest = new JSONObject();
    try {
      jsonRequest.put("accessToken", LoginEncryptionUtil.encrypt(loginResult.getAccessToken().getToken()));
      jsonRequest.put("thirdPartyID", loginResult.getAccessToken().getUserId());
      jsonRequest.put("extraParams", LoginEncryptionUtil.getExtraParams(loginResult));
    } catch (JSONException e) {
      Timber.e(e);
    }

    new FetchBcodeTask(platform, jsonRequest, true, null, new WebServiceSuccessListener<JSONObject>() {
      @Override
      public void onSuccessfulResponse(JSONObject data) {
        try {
          onOAuthCompleted(platform, data.getString("bcode"));
        } catch (JSONException e) {
          Timber.e(e);
        }
      }
    }, new WebServiceErrorListener() {
      @Override
      public void onErrorResponse(int code, ErrorVo errorVo) {
        onOAuthFailed(errorVo.getMessage());
      }
    }).execute();
  }


  /**
   * deepLinkParams is handed to the task as it stands at call time, so Branch data that arrives
   * later is not included.
   */
  public final void fetchLoginUrl(ActionContext context, Platform platform) {
    new FetchLoginUrlTask(platform, deepLinkParams, loginUrl -> handleFetchLoginUrlSuccess(context, platform, loginUrl),
                          (code, errorVo) -> handleLoginFailure(errorVo)
    ).execute();
  }

  /**
   * If the view has gone by the time the URL arrives, the result is dropped silently.
   */
  public final void handleFetchLoginUrlSuccess(ActionContext context, Platform platform, String loginUrl) {
    if (isViewAttached()) {
      getView().openLoginWebView(context, AuthenticationAction.newInstanceForLogin(platform.getValue(), loginUrl));
    }
  }

  /**
   * An empty bcode is treated as failure without calling the server. Otherwise UserProfileManager
   * reports back through either handleLoginSuccess or handleLoginFailure.
   */
  public void onOAuthCompleted(final Platform platform, String bcode) {
    if (!StringUtil.isEmpty(bcode)) {
      UserProfileManager.getInstance().login(bcode, new UserProfileManager.LoginCallback() {
        @Override
        public void onLoginCompleted(UserDetailVo userDetailVo, boolean newRegistration, int uiVersion) {
          handleLoginSuccess(platform, userDetailVo, newRegistration, uiVersion);
        }

        @Override
        public void onLoginFailed(ErrorVo errorVo) {
          handleLoginFailure(errorVo);
        }
      });
    } else {
      if (isViewAttached()) {
        getView().hideFullScreenProgressbar();
        getView().hideLoadingIndicator();
        getView().showGenericLoginFailedToast();
      }
      Timber.e(new BcodeMissingException("Bcode missing or not found, bcode:" + bcode));
    }
  }

  public void onOAuthFailed(String errorMessage) {
    if (isViewAttached()) {
      getView().hideFullScreenProgressbar();
      getView().showErrorPopup("Oops!", errorMessage);
      getView().hideLoadingIndicator();
    }
  }

  /**
   * Same teardown as onOAuthFailed, but with a caller-supplied title and the login-failed dialog
   * instead of the error popup.
   */
  public void onOAuthFailedForInstagramLogin(String errorTitle, String errorMessage) {
    if (isViewAttached()) {
      getView().hideFullScreenProgressbar();
      getView().showLoginFailed(errorTitle, errorMessage);
      getView().hideLoadingIndicator();
    }
  }

  /**
   * The email check reads the profile stored in UserProfileManager, while the UI version comes
   * from the passed userDetailVo. For example, a new user without an email logs signUpStepEmail
   * and goes to the email input screen instead of home.
   */
  public final void handleLoginSuccess(Platform platform, UserDetailVo userDetailVo, boolean isNewUser, int uiVersion) {
    trackSignUp(platform, userDetailVo, isNewUser, uiVersion);
    UserDetailVo userDetails = UserProfileManager.getInstance().getUserDetailVo();
    if (userDetails.hasEmail()) {
      redirectToUiVersion(userDetailVo.getUiVersion(), isNewUser);
      if (isNewUser) {
        Synora.getInstance().getAnalyticsService().signUpComplete();
      }
    } else {
      if (isNewUser) {
        Synora.getInstance().getAnalyticsService().signUpStepEmail();
      }
      if (isViewAttached()) {
        getView().redirectToEmailInputScreen(isNewUser);
      }
    }
  }

  /**
   * The message and code are logged even when no view is attached. The branches are checked in
   * order, so a 3333 code shows the no-internet toast even if a message is also present.
   */
  public final void handleLoginFailure(ErrorVo errorVo) {
    Timber.i("handleLoginFailure(): Msg:%s, ErrorCode:%d", errorVo.getMessage(), errorVo.getBuffrErrorCode());
    if (isViewAttached()) {
      getView().hideFullScreenProgressbar();
      // 3333: no network connection
      if (errorVo.getBuffrErrorCode() == 3333) {
        getView().showNoInternetToast();
      } else if (errorVo.getBuffrErrorCode() == 989
          || errorVo.getBuffrErrorCode() == 990) {
        getView().showLoginFailed(errorVo.getTitle(), errorVo.getMessage());
      } else if (!StringUtil.isEmpty(errorVo.getMessage())) {
        getView().showErrorPopup(errorVo.getTitle(), errorVo.getMessage());
      } else {
        getView().showGenericLoginFailedToast();
      }
    }
  }

  /**
   * Whatever the value of uiVersion, the redirect always goes to home V2; the number is only
   * logged.
   */
  public final void redirectToUiVersion(int uiVersion, boolean newRegistration) {
    if (isViewAttached()) {
      Timber.i("Login complete! Redirect to UI version: %d", uiVersion);
      isLoginComplete = true;

      getView().redirectToHomeV2();
    }
  }

  /**
   * A new user is registered in analytics and marked as starting sign-up. Referral tracking also
   * runs only if linkType equals "referral" in any case and referrerId is non-empty. For example,
   * linkType "Referral" with referrerId "abc" sets the Branch identity and sends the referral
   * events.
   */
  public final void trackSignUp(Platform platform, UserDetailVo userDetailVo, boolean isNewRegistration, int uiVersion) {
    if (isNewRegistration) {
      Synora.getInstance().getAnalyticsService().registerNewUser(userDetailVo);
      Synora.getInstance().getAnalyticsService().signUpStart();

      if ((deepLinkParams.get("linkType") != null && deepLinkParams.get("linkType").equalsIgnoreCase("referral")
          && !StringUtil.isEmpty(deepLinkParams.get("referrerId")))) {
        BranchIo.getInstance().setIdentity(UserProfileManager.getInstance().getUserId());
        if (isViewAttached()) {
          getView().trackCustomEvent("sign-up-complete");
        }
        Synora.getInstance().getAnalyticsService().trackReferralEvent(deepLinkParams);
      }
      if (isViewAttached()) {
        getView().trackCustomEvent("signup", userDetailVo.getUserId());
      }
    } else {
      Synora.getInstance().getAnalyticsService().registerExistingUser(userDetailVo);
      Synora.getInstance().getAnalyticsService().login();
    }
  }

  /**
   * Implemented by the login activity; the presenter drives dialogs, progress indicators,
   * navigation and custom event tracking through these calls.
   */
  public interface View extends BasePresenter.View {
    void openLoginWebView(ActionContext context, AuthenticationAction action);

    void initiateFbLogin(CallbackManager callbackManager);

    void initiateFbLoginPhase2();

    void openEmailLoginActivity();

    void showForgotPasswordScreen();

    void showGenericLoginFailedToast();

    void redirectToHomeV2();

    void showLoadingIndicator();

    void hideLoadingIndicator();

    void showLoginFailed(String title, String errorMessage);

    void showNoInternetToast();

    void redirectToEmailInputScreen(boolean isNewUser);

    void showErrorPopup(String title, String errorMessage);

    void trackCustomEvent(String event);

    void trackCustomEvent(String event, String userId);

  }
}
