/*
 * Launcher presenter for screens opened from a notification. It reports notification as the source
 * for account adds. When an OAuth flow completes, is canceled or fails, it lets the base presenter
 * handle the result first and then sends the user to the splash screen.
 */
package com.synora.android.shared.presenter;

import com.synora.android.firebot.model.ActionContext;
import com.synora.android.myProfile.model.MyProfileLaunchSource;

public class FirebaseNotificationHandlerPresenter extends BaseAppLauncherPresenter<FirebaseNotificationHandlerPresenter.View> {

  @Override
  public MyProfileLaunchSource getAddAccountInvocationSource() {
    return MyProfileLaunchSource.NOTIFICATION;
  }

  @Override
  public void onOAuthCompleted(ActionContext actionContext) {
    super.onOAuthCompleted(actionContext);
    // Checked after the base handling, so no view call is made once the screen has detached.
    if (isViewAttached()) {
      getView().launchSplashScreen();
    }
  }

  @Override
  public void onOAuthCanceled() {
    super.onOAuthCanceled();
    if (isViewAttached()) {
      getView().launchSplashScreen();
    }
  }

  @Override
  public void onOAuthFailed(int errorCode, String errorTitle, String errorMessage) {
    super.onOAuthFailed(errorCode, errorTitle, errorMessage);
    if (isViewAttached()) {
      getView().launchSplashScreen();
    }
  }

  public interface View extends BaseAppLauncherPresenter.View {
  }
}
