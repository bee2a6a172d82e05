/*
 * Login screen offering Facebook, Twitter, Instagram and email sign-in. Button clicks go to a
 * LoginPresenter, which gets deep-link parameters when the launching intent carries a Deeplinking
 * extra. The presenter answers through the View interface to open an OAuth web view, start
 * Facebook login, show errors, or move to email entry or the home screen. OAuth results return
 * under request code 1023 and reach the presenter by result code, while other results go to the
 * Facebook callback manager once one is set; the presenter's tracking calls are logged as Branch
 * events.
 */
package com.synora.android.v2.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.facebook.CallbackManager;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.synora.android.R;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.activity.OAuthWebViewActivity;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.utils.ViewUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.NavBarHome.presenter.NavBarHomePresenter;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.login.presenter.LoginPresenter;
import com.synora.android.v2.models.action.AuthenticationAction;
import com.synora.android.v2.models.action.OpenBrowserAction;

import io.branch.referral.util.BranchEvent;

import java.util.Arrays;
import java.util.HashMap;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginPresenter.View {

  @BindView(R.id.login_platform_facebook) public View loginWithFaceBookButton;
  @BindView(R.id.login_platform_twitter) public View loginWithTwitterButton;
  @BindView(R.id.login_platform_instagram) public View loginWithInstagramButton;
  @BindView(R.id.login_platform_email) public View loginWithEmailButton;

  /**
   * Set by initiateFbLogin and null until then; onActivityResult forwards non-OAuth results to it
   * only when it is non-null.
   */
  public CallbackManager callbackManager;

  public static Intent getCallingIntent(final Context context) {
    return new Intent(context, LoginActivity.class);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    setupView();
  }

  @Override
  public int getLayoutResourceId() {
    return R.layout.v2_login_activity;
  }

  public final void setupView() {
    ViewUtil.addBounceEffect(loginWithFaceBookButton);
    ViewUtil.addBounceEffect(loginWithTwitterButton);
    ViewUtil.addBounceEffect(loginWithInstagramButton);
    ViewUtil.addBounceEffect(loginWithEmailButton);
  }

  @Override
  public LoginPresenter createPresenter(Bundle savedInstanceState) {
    // The Deeplinking extra is read as a serialized HashMap and cast unchecked; without it the
    // presenter is built with no parameters.
    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Deeplinking")) {
      HashMap deeplinkParams = (HashMap) getIntent().getExtras().getSerializable("Deeplinking");
      return new LoginPresenter(deeplinkParams);
    }
    return new LoginPresenter();
  }

  @OnClick(R.id.login_platform_facebook)
  public void loginWithFacebookClicked() {
    getPresenter().loginWithFacebookClicked();
  }

  @OnClick(R.id.login_platform_twitter)
  public void loginWithTwitterClicked() {
    getPresenter().loginWithTwitterClicked();
  }

  @OnClick(R.id.login_platform_instagram)
  public void loginWithInstagramClicked() {
    // The Instagram button never reaches the presenter; it only shows the deprecation dialog with
    // localized title and description.
    showLoginFailed(getResources().getString(R.string.LOGIN_WITH_INSTAGRAM_DEPRECATED), getResources().getString(R.string.LOGIN_WITH_INSTAGRAM_DEPRECATED_DESCRIPTION));
  }

  @OnClick(R.id.login_platform_email)
  public void loginWithEmailClicked() {
    getPresenter().loginWithEmailClicked();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 1023: result of the OAuth web view started in openLoginWebView
    if (requestCode == 1023) {
      // Any result code other than the three cases below is ignored and is not passed to the
      // callback manager.
      switch (resultCode) {
        case RESULT_CANCELED: // canceled
          getPresenter().onOAuthCanceled();
          break;
        case 1024: // completed
          // The platform comes from an extra, and the bcode comes from a query parameter of the
          // result's data URI.
          Platform platform = (Platform) data.getSerializableExtra("platform");
          String bcode = data.getData().getQueryParameter("bcode");
          getPresenter().onOAuthCompleted(platform, bcode);
          break;
        case 1025: // failed
          String message = data.getExtras().getString("message");
          String code = data.getExtras().getString("code");
          String title = data.getExtras().getString("title");
          // 989 and 990 are Instagram login error codes
          if (code.equals(String.valueOf(989)) || code.equals(String.valueOf(990))) {
            getPresenter().onOAuthFailedForInstagramLogin(title, message);
          } else {
            // Every other failure code passes only the message to the presenter.
            getPresenter().onOAuthFailed(message);
          }
          break;
      }
    } else if (callbackManager != null) {
      // For example, the result of the Facebook login started in initiateFbLogin arrives here
      // under its own request code.
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }


  @Override
  public void openLoginWebView(ActionContext context, AuthenticationAction authenticationAction) {
    Intent intent = OAuthWebViewActivity.getSignUpOrLoginIntent(this, authenticationAction, MyProfileLaunchSource.LOGIN, authenticationAction.getUrl());
    // The request code must match the 1023 check in onActivityResult, or the OAuth result would be
    // sent to the callback manager instead.
    startActivityForResult(intent, 1023);
  }

  @Override
  public void showLoginFailed(String title, String message) {
    // Also used for the Instagram deprecation notice. The read-more button opens the help article
    // in the in-app web view, and the got-it button only dismisses.
    new CFAlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setTextGravity(Gravity.LEFT)
        .addButton(getString(R.string.READ_MORE), ContextCompat.getColor(this, R.color.bright_berry), ContextCompat.getColor(this, R.color.white_95), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.CENTER,
            (dialog, which) -> openHelpArticle("https://support.example/solutions/articles/deprecating-instagram-login"))
        .addButton(getString(R.string.GOT_IT), ContextCompat.getColor(this, R.color.white_95), ContextCompat.getColor(this, R.color.bright_berry), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
            (dialog, which) -> dialog.dismiss())
        .create()
        .show();
  }

  public final void openHelpArticle(String url) {
    // Wraps the URL in an OpenBrowserAction and opens it in WebViewActivity.
    Intent intent = WebViewActivity.getCallingIntentForAction(this, OpenBrowserAction.newInstanceForWebview(url, true));
    startActivity(intent);
  }

  @Override
  public void showGenericLoginFailedToast() {
    Toast.makeText(this, getString(R.string.SHARED_LOGIN_FAILED), Toast.LENGTH_LONG).show();
  }

  @Override
  public void redirectToHomeV2() {
    Intent intent = NavBarHomeActivity.getCallingIntent(this, NavBarHomePresenter.View.LaunchSource.LOGIN);
    // Clears above an existing home screen in a new task; finish removes the login screen, so back
    // does not return to it.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
    overridePendingTransition(0, 0);
  }

  @Override
  public void redirectToEmailInputScreen(boolean isNewSignup) {
    // This activity is not finished, so back from email entry returns to the login choices.
    startActivity(InputEmailActivity.getCallingIntent(this, isNewSignup));
  }

  @Override
  public void initiateFbLogin(CallbackManager callbackManager) {
    this.callbackManager = callbackManager;
    // WEB_ONLY makes the Facebook SDK use its web login dialog instead of the installed app.
    LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
    // The outcome reaches the stored callbackManager through onActivityResult.
    LoginManager.getInstance().logInWithReadPermissions(
        this,
        Arrays.asList("public_profile", "email",
            "read_insights",
            "read_page_mailboxes", "pages_messaging",
            "pages_manage_posts", "pages_manage_engagement", "pages_read_engagement",
            "pages_read_user_content"
        ));
  }

  @Override
  public void hideLoadingIndicator() {

  }

  @Override
  public void showLoadingIndicator() {

  }

  @Override
  public void showForgotPasswordScreen() {

  }

  @Override
  public void initiateFbLoginPhase2() {
    // Requests publish permissions with an empty permission list.
    LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(new String[0]));
  }

  @Override
  public void openEmailLoginActivity() {
    startActivity(new Intent(this, EmailLoginActivity.class));
  }

  @Override
  public void showErrorPopup(String errorTitle, String errorDescription) {
      new CFAlertDialog.Builder(this)
          .setTitle(errorTitle)
          .setMessage(errorDescription)
          .setTextGravity(Gravity.LEFT)
          .addButton(getString(R.string.prescription_Close), ContextCompat.getColor(this, R.color.white_95), ContextCompat.getColor(this, R.color.error_bar_red_bg), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END,
              (dialog, which) -> dialog.dismiss())
          .create()
          .show();
  }

  @Override
  public void trackCustomEvent(String eventName) {
    // Logs a Branch event with only the given name.
    new BranchEvent(eventName)
        .logEvent(this);
  }

  @Override
  public void trackCustomEvent(String eventName, String keyCustomerKey) {
    // Same as above, with the customer key attached as the customer_key custom property.
    new BranchEvent(eventName)
        .addCustomDataProperty("customer_key", keyCustomerKey)
        .logEvent(this);
  }

}
