/*
 * Login screen that builds a LoginPresenter and shows what it reports. If the launch intent
 * carries deep-link parameters, they go to the presenter. The presenter drives the screen through
 * the View callbacks, which switch progress, loader and error views or show toasts. It starts an
 * OAuth web view with request code 1023, and onActivityResult passes success, failure or
 * cancellation back to the presenter. On success the presenter can send the user to the home or
 * Firebot screen, and this activity finishes.
 */
package com.synora.android.firebot.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.synora.android.R;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.firebot.presenter.FirebotPresenter;
import com.synora.android.firebot.presenter.LoginPresenter;
import com.synora.android.shared.activity.OAuthWebViewActivity;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.widget.ErrorBarView;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseFirebotActivity<LoginPresenter> implements LoginPresenter.View {
  /**
   * Saved-state key; true means the full-screen loader was visible when state was saved, so
   * onCreate shows it again after recreation.
   */
  private static final String LOGIN_IN_PROGRESS = "is_login_in_progress";
  @Bind(R.id.loading_layout) protected RelativeLayout fullScreenProgressbar;
  @Bind(R.id.progress) protected ProgressBar progressbar;
  @Bind(R.id.connecting_to_bot_loader) protected RelativeLayout connectingLoader;
  @Bind(R.id.error_bar) protected ErrorBarView errorBarView;
  /**
   * Null until createPresenter assigns it; getPresenter and onActivityResult read this same
   * instance.
   */
  private LoginPresenter loginPresenter;

  public static Intent getCallingIntent(Context packageContext) {
    return new Intent(packageContext, LoginActivity.class);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A missing key reads as false, so a fresh start leaves the loader as the layout sets it.
    if (savedInstanceState != null && savedInstanceState.getBoolean(LOGIN_IN_PROGRESS, false)) {
      showFullScreenProgressbar();
    }
  }

  @Override
  public int getLayoutResourceId() {
    return R.layout.activity_login;
  }

  @Override
  public LoginPresenter createPresenter(Bundle savedInstanceState) {
    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Deeplinking")) {
      // The value stored under "Deeplinking" must be a HashMap, or this cast throws
      // ClassCastException.
      Map<String, String> deepLinkParams = (HashMap<String, String>) getIntent().getExtras().getSerializable("Deeplinking");
      loginPresenter = new LoginPresenter(deepLinkParams);
    } else {
      loginPresenter = new LoginPresenter();
    }
    return loginPresenter;
  }

  @Override
  public LoginPresenter getPresenter() {
    return loginPresenter;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // 1023: OAuth request; 1024: OAuth succeeded; 1025: OAuth failed
    if (requestCode == 1023) {
      // Other result codes, and any request code other than 1023, are ignored.
      switch (resultCode) {
        case 1025:
          // On failure the result intent must be non-null and carry extras.
          String errorMessage = intent.getExtras().getString("message");
          loginPresenter.onOAuthFailed(errorMessage);
          break;
        case 1024:
          Platform platform = (Platform) (intent.getSerializableExtra("platform"));
          // Success values come as query parameters on the result intent's data URI.
          String bcode = intent.getData().getQueryParameter("bcode");
          // The match ignores case, so "TRUE" gives true, while a missing parameter (null) or any
          // other text gives false.
          boolean isNewSignUp = Boolean.TRUE.toString().equalsIgnoreCase(intent.getData().getQueryParameter("cfSignup"));
          // parseInt throws NumberFormatException if uiVersion is missing or not an integer.
          int uiVersion = Integer.parseInt(intent.getData().getQueryParameter("uiVersion"));
          loginPresenter.onOAuthCompleted(platform, bcode, isNewSignUp, uiVersion);
          break;
        case RESULT_CANCELED:
          getPresenter().onOAuthCanceled();
          break;
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Only the full-screen loader's state survives recreation; the other indicators do not.
    outState.putBoolean(LOGIN_IN_PROGRESS, fullScreenProgressbar.getVisibility() == android.view.View.VISIBLE);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void showBotConnecting() {
    // runOnUiThread runs the change at once on the UI thread, or posts it there from any other
    // thread.
    runOnUiThread(() -> {
      progressbar.setVisibility(android.view.View.VISIBLE);
    });
  }

  @Override
  public void showBotOnline() {
    runOnUiThread(() -> {
      progressbar.setVisibility(android.view.View.GONE);
      errorBarView.setVisibility(android.view.View.GONE);
    });
  }

  @Override
  public void showBotOffline() {
    // Offline hides the spinner and shows the error bar; showBotOnline hides both.
    runOnUiThread(() -> {
      progressbar.setVisibility(android.view.View.GONE);
      errorBarView.setVisibility(android.view.View.VISIBLE);
    });
  }

  @Override
  public void showFirebotUnavailableError() {
    runOnUiThread(() -> {
      connectingLoader.setVisibility(android.view.View.VISIBLE);
    });
  }

  @Override
  public void hideFirebotUnavailableError() {
    runOnUiThread(() -> {
      connectingLoader.setVisibility(android.view.View.GONE);
    });
  }

  @Override
  public void showProgressbar() {
    runOnUiThread(() -> {
      progressbar.setVisibility(android.view.View.VISIBLE);
    });
  }

  @Override
  public void hideProgressbar() {
    runOnUiThread(() -> {
      progressbar.setVisibility(android.view.View.GONE);
    });
  }

  @Override
  public void showFullScreenProgressbar() {
    runOnUiThread(() -> {
      fullScreenProgressbar.setVisibility(android.view.View.VISIBLE);
    });
  }

  @Override
  public void hideFullScreenProgressbar() {
    runOnUiThread(() -> {
      fullScreenProgressbar.setVisibility(android.view.View.GONE);
    });
  }

  @Override
  public void showNoInternetToast() {
    // The toast methods skip runOnUiThread, so they must be called on the UI thread.
    Toast.makeText(this, getString(R.string.alert_no_internet), Toast.LENGTH_LONG).show();
  }

  @Override
  public void showLoginFailedToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  @Override
  public void showGenericLoginFailedToast() {
    Toast.makeText(this, getString(R.string.alert_oauth_failed_http_error), Toast.LENGTH_LONG).show();
  }

  @Override
  public void openLoginScreen(ActionContext actionContext, Platform platform, String loginUrl) {
    Intent intent = OAuthWebViewActivity.getSignUpOrLoginIntent(this, platform, loginUrl);
    // Request code 1023 is what onActivityResult matches to pick up this screen's result.
    startActivityForResult(intent, 1023);
  }

  @Override
  public void redirectToHomeScreen() {
    Intent intent = new Intent(this, HomeActivity.class);
    // CLEAR_TOP with NEW_TASK, followed by finish(), keeps login out of the back stack.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    finish();
  }

  @Override
  public void redirectToFirebotScreen() {
    Intent intent = FirebotActivity.getCallingIntent(this, FirebotPresenter.View.LaunchSource.LOGIN);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    finish();
    // Zero animations, set after finish(), remove the transition animation.
    overridePendingTransition(0, 0);
  }
}
