package com.synora.android.shared.presenter;

import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.myProfile.service.MyProfileService;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.AuthType;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.models.action.AuthenticationAction;

public class OAuthWebViewPresenter extends BaseActivityPresenter<OAuthWebViewPresenter.View> {

  public AuthenticationAction authenticationAction;
  public String finalUrl;
  public MyProfileLaunchSource launchSource;

  public OAuthWebViewPresenter(AuthenticationAction authenticationAction, MyProfileLaunchSource launchSource, String finalUrl) {
    this.authenticationAction = authenticationAction;
    this.finalUrl = finalUrl;
    this.launchSource = launchSource;
  }

  @Override
  public void attachView(View view) {
    super.attachView(view);
    // Without an action there is no platform, so the toolbar and the tab color are left unset.
    if (authenticationAction == null) {
      return;
    }
    Platform platform = authenticationAction.getPlatform();
    setToolbar(platform);
    getView().parseChromeTabColor(platform);
  }

  public final void setToolbar(Platform platform) {
    // Null and UNKNOWN platforms both leave the title empty instead of showing a name.
    String title = "";
    if (platform != null) {
      if (platform != Platform.UNKNOWN) {
        title = platform.getDisplayName();
      }
    }
    getView().initToolbar(title);
  }

  public void onNoSavedInstance() {
    initLoginFlow();
  }

  public final void initLoginFlow() {
    // An empty final URL means there is nothing to load, so the screen closes and no start
    // analytics are sent.
    if (!StringUtil.isEmpty(finalUrl)) {
      // Needs a non-null action here. Only qualifying platforms use the in-app web view; the
      // others open a custom tab if the view supports one, and otherwise the external browser.
      if (isWebviewSupportedPlatform(authenticationAction.getPlatform())) {
        getView().loginViaWebView(finalUrl);
      } else {
        if (getView().isChromeTabSupported()) {
          getView().initLoginViaCustomTab(finalUrl);
        } else {
          getView().initLoginViaBrowser(finalUrl);
        }
      }
      trackAuthenticationStartAnalytics();
    } else {
      getView().close();
    }
  }

  public final boolean isWebviewSupportedPlatform(Platform platform) {
    // Pinterest, YouTube and Instagram are always excluded, and any other platform also needs at
    // least one existing auth, so connecting a platform for the first time never uses the web
    // view.
    return  platform != Platform.PINTEREST &&
            platform != Platform.YOUTUBE &&
        platform != Platform.INSTAGRAM &&
            getConnectedAuthCountForPlatform(platform) > 0;
  }

  public final int getConnectedAuthCountForPlatform(Platform platform) {
    int count = 0;
    // A logged-out user counts as having zero auths.
    if (UserProfileManager.getInstance().isUserLoggedIn()) {
      count = UserProfileManager.getInstance().getUserDetailVo().getAuths().getPlatformAuths(platform).size();
    }

    return count;
  }

  public final void invalidateMyProfileCache() {
    // Only adding an account changes the profile, so only that auth type clears the cached copy.
    if (authenticationAction.getAuthType() == AuthType.ADD_ACCOUNT) {
      MyProfileService.getInstance().clearMyCrowdfireProfile();
    }
  }

  public void handleRedirect(String url) {
    if (isViewAttached()) {
      // The error parameter must be present and equal to "1" to count as a failure; for example
      // ?error=1 fails, while ?error=0 or no error parameter counts as success.
      if (NetworkUtils.getQueryParamNames(url).contains("error") && "1".equals(NetworkUtils.getQueryParam(url, "error"))) {
        getView().returnAuthFailure(url, authenticationAction);
      } else {
        getView().returnAuthSuccess(url, authenticationAction);
        invalidateMyProfileCache();
        trackSuccessAnalytics(url);
      }
    }
  }

  public boolean shouldOverrideUrl(String url) {
    // Returning true keeps the web view from loading the callback URL itself.
    if (url.startsWith("synora://login")) {
      handleRedirect(url);
      return true;
    }
    return false;
  }

  public void onBackButtonPressed() {
    if (isViewAttached() && authenticationAction != null) {
      getView().returnAuthCanceled(authenticationAction.getPlatform());
    }
  }

  public final void trackAuthenticationStartAnalytics() {
    // Only reauthentication is tracked, and adding an account sends no start event. The platform
    // is looked up from the logged-in user's stored auth for this UID.
    switch (authenticationAction.getAuthType()) {
      case ADD_ACCOUNT:
        break;

      case REAUTHENTICATE:
        Synora.getInstance().getAnalyticsService().trackInitiateReauthentication(launchSource, UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authenticationAction.getAuthUid()).getPlatform(), authenticationAction.getAuthUid(), authenticationAction.getAuthenticationReason());
        break;

      default:
    }
  }

  public final void trackSuccessAnalytics(String url) {
    switch (authenticationAction.getAuthType()) {
      case ADD_ACCOUNT:
        break;

      case REAUTHENTICATE:
        // Completion is tracked only when the redirect refers to the auth UID that was being
        // renewed.
        if (isReauthenticatedWithSameAuthUid(url, authenticationAction.getAuthUid())) {
          Synora.getInstance().getAnalyticsService().trackCompleteReauthentication(launchSource, UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authenticationAction.getAuthUid()).getPlatform(), authenticationAction.getAuthUid(), authenticationAction.getAuthenticationReason());
        }
        break;

      default:
    }
  }

  public final boolean isReauthenticatedWithSameAuthUid(String redirectUrl, String originalAuthUid) {
    String queryString = NetworkUtils.getQueryString(redirectUrl);
    if (originalAuthUid != null && queryString != null) {
      // This is a substring test on the whole query string, not a match on one parameter; for
      // example UID ab is found in uid=ab.
      if (queryString.contains(originalAuthUid)) {
        return true;
      }
    }

    return false;
  }

  public interface View extends BasePresenter.View {
    void initToolbar(String title);
    void parseChromeTabColor(Platform platform);
    boolean isChromeTabSupported();
    void initLoginViaCustomTab(String url);
    void close();
    void initLoginViaBrowser(String url);
    void loginViaWebView(String url);
    void returnAuthSuccess(String url, AuthenticationAction authenticationAction);
    void returnAuthFailure(String url, AuthenticationAction authenticationAction);
    void returnAuthCanceled(Platform platform);
  }

}
