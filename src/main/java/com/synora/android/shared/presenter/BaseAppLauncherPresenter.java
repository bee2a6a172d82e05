package com.synora.android.shared.presenter;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.v2.models.action.BaseAction;

/**
 * Launcher logic shared by entry screens, gating an incoming action on login state.
 */
public class BaseAppLauncherPresenter<V extends BaseAppLauncherPresenter.View> extends BaseActivityPresenter<V> {

  /**
   * If it is a deeplink to self, and doesnot require the user to be logged in then she need not be
   * logged in.
   *
   * Else user should be logged in for deeplinks and organic launches
   * @param action
   */
  public void handleAction(BaseAction action) {
    // A null action always falls back to the splash screen. Otherwise the action runs when the
    // user is logged in or the action needs no login.
    if (action != null &&
        (UserProfileManager.getInstance().isUserLoggedIn() ||
            !action.isLoginRequiredForAction())) {
      performAction(action, null);
    } else {
      getView().launchSplashScreen();
    }
  }

  public interface View extends BasePresenter.View {
    void launchSplashScreen();
  }

  public enum LaunchType {
    ORGANIC,
    DEEPLINK,
    NOTIFICATION
  }
}
