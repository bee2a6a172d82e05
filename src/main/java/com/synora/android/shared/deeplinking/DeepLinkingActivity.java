package com.synora.android.shared.deeplinking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.synora.android.R;
import com.synora.android.shared.activity.BaseAppLauncherActivity;
import com.synora.android.shared.activity.OAuthWebViewActivity;
import com.synora.android.shared.activity.SplashScreenActivity;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v2.login.view.LoginActivity;

/**
 * Entry screen for app links (synora:// and link.example URLs). It prepares the app like every
 * launcher screen (device registration, profile), then hands over to the app's own start routing
 * on the splash screen; the presenter also sends OAuth results there.
 */
public class DeepLinkingActivity extends BaseAppLauncherActivity<DeepLinkingPresenter>
    implements DeepLinkingPresenter.View {

  public static Intent getCallingIntent(Context context, Uri uri) {
    Intent intent = new Intent(context, DeepLinkingActivity.class);
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(uri);
    return intent;
  }

  @Override
  public DeepLinkingPresenter createPresenter(Bundle savedInstanceState) {
    return new DeepLinkingPresenter();
  }

  @Override
  public int getLayoutResourceId() {
    return R.layout.shared_activity_deep_linking;
  }

  @Override
  public void startAppFlow() {
    // An OAuth redirect (synora://login?...) goes back to the sign-in screen that waits for it.
    Uri data = getIntent().getData();
    if (data != null && data.toString().startsWith("synora://login")) {
      redirectToActivity(DeepLinkingPresenter.Target.OAUTH_WEBVIEW_ACTIVITY);
      return;
    }
    // A verification link (synora://verify-email?code=...) leaves its code where the start routing
    // and the home look for it; they run EmailVerificationTask with it.
    if (data != null && data.isHierarchical() && !StringUtil.isEmpty(data.getQueryParameter("code"))) {
      JuPreferences.setEmailVerficationCode(data.getQueryParameter("code"));
    }
    // A link names no action of its own here, so the presenter falls back to the splash screen.
    getPresenter().handleAction(null);
  }

  @Override
  public void showProgress() {
  }

  @Override
  public void hideProgress() {
  }

  @Override
  public void launchSplashScreen() {
    Intent intent = SplashScreenActivity.getCallingIntent(this, 0);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    finish();
  }

  @Override
  public void redirectToActivity(DeepLinkingPresenter.Target target) {
    if (target == DeepLinkingPresenter.Target.LOGIN_ACTIVITY) {
      Intent intent = LoginActivity.getCallingIntent(this);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
      finish();
    } else if (target == DeepLinkingPresenter.Target.OAUTH_WEBVIEW_ACTIVITY) {
      // OAuthWebViewActivity is singleTask: the waiting instance gets the redirect in onNewIntent.
      startActivity(OAuthWebViewActivity.getOAuthRedirectIntent(this, getIntent().getData()));
      finish();
    } else {
      // The splash screen routes the user to the right screen for their state.
      launchSplashScreen();
    }
  }
}
