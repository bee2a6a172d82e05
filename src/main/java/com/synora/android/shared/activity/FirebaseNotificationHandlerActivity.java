/*
 * Acts as the launcher for taps on push notifications. The base class runs its start-up
 * preparation and then calls startAppFlow, which dispatches on the notification type stored in the
 * intent. Before dispatching, shouldReloadApp stores the notification's auth group, resets the
 * network client and syncs the user profile. Depending on the type, the activity opens the splash
 * screen, the home screen's my-content or statistics tab, or passes an action to the presenter.
 * The intents come from getCallingIntent, whose extra keys must match the ones read in
 * handleNotification.
 */
package com.synora.android.shared.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.presenter.FirebaseNotificationHandlerPresenter;
import com.synora.android.shared.publish.core.model.NotificationTypeMeta;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.webservices.RetrofitNetworkClient;
import com.synora.android.v2.NavBarHome.presenter.NavBarHomePresenter;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.models.action.BaseAction;

/**
 * FirebaseNotificationHandlerActivity is the activity that must be used if the launch
 * is taking place based on data received via Firebase push notification.
 */
public class FirebaseNotificationHandlerActivity extends BaseAppLauncherActivity<FirebaseNotificationHandlerPresenter>
  implements FirebaseNotificationHandlerPresenter.View {

  /**
   * These fields are null until handleNotification copies them from the intent.
   */
  public String notificationType;
  public NotificationTypeMeta notificationTypeMeta;
  public String authGroupId;
  public String message;

  /**
   * The extra keys set here are the ones handleNotification reads back.
   */
  public static Intent getCallingIntent(Context context, String notificationType, NotificationTypeMeta notificationTypeMeta, String authGroupId) {
    Intent intent = new Intent(context, FirebaseNotificationHandlerActivity.class);
    intent.putExtra("notification_data_map", notificationTypeMeta);
    intent.putExtra("notification_type", notificationType);
    intent.putExtra("authGroupId", authGroupId);
    return intent;
  }

  /**
   * Same as the overload above, but also carries the notification message.
   */
  public static Intent getCallingIntent(Context context, String notificationType, NotificationTypeMeta notificationTypeMeta, String authGroupId, String message) {
    Intent intent = new Intent(context, FirebaseNotificationHandlerActivity.class);
    intent.putExtra("notification_data_map", notificationTypeMeta);
    intent.putExtra("notification_type", notificationType);
    intent.putExtra("notification_message", message);
    intent.putExtra("authGroupId", authGroupId);
    return intent;
  }

  @Override
  public FirebaseNotificationHandlerPresenter createPresenter(Bundle savedInstanceState) {
    return new FirebaseNotificationHandlerPresenter();
  }

  /**
   * The base class calls this when preparation finishes, and also when the installation id cannot
   * be read.
   */
  @Override
  public void startAppFlow() {
    handleNotification();
  }

  /**
   * This screen shows no progress UI, so both progress hooks are empty.
   */
  @Override
  public void showProgress() {
  }

  @Override
  public void hideProgress() {
  }

  public final void handleNotification() {
    notificationType = getIntent().getStringExtra("notification_type");
    notificationTypeMeta = (NotificationTypeMeta) getIntent().getSerializableExtra("notification_data_map");
    authGroupId = getIntent().getStringExtra("authGroupId");
    message = getIntent().getStringExtra("notification_message");
    // The reload runs for every notification type, including unrecognised ones, before any screen
    // is launched.
    shouldReloadApp();
    // The intent must contain notification_type, because switching on a null String throws
    // NullPointerException.
    switch (notificationType) {
      case "DEFAULT":
        handleDefault();
        break;
      case "MISSING_PLATFORM":
        handleMissingAuthUid();
        break;
      case "APP_ACTION":
        // APP_ACTION requires the serialized meta, since getAction is called on it directly.
        handleAction(notificationTypeMeta.getAction());
        break;
      case "ANALYTICS_OVERVIEW":
        handleStatistics();
        break;
      // For an unrecognised type no screen is launched and this activity stays open.
      default:
        break;
    }
  }

  public final void handleMissingAuthUid(){
    // Move user to my content upon click of push notification.
    Intent intent = NavBarHomeActivity.getCallingIntent(this,
            NavBarHomePresenter.View.LaunchSource.NOTIFICATION,
            NavBarHomePresenter.View.Screen.MY_CONTENT);
    // Clearing the task makes the home screen the root of a new task. The toast is shown after it
    // starts.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    Toast.makeText(FirebaseNotificationHandlerActivity.this, getString(R.string.platform_not_found), Toast.LENGTH_LONG).show();
  }

  public final void handleDefault() {
    launchSplashScreen();
  }

  public final void handleAction(BaseAction action) {
    getPresenter().handleAction(action);
  }

  public final void handleStatistics() {
    Intent intent = NavBarHomeActivity.getCallingIntent(this,
      NavBarHomePresenter.View.LaunchSource.NOTIFICATION,
      NavBarHomePresenter.View.Screen.STATISTICS);
    // Unlike the other branches, this adds no task flags and does not finish this activity.
    startActivity(intent);
  }

  @Override
  public void launchSplashScreen() {
    Intent intent = SplashScreenActivity.getCallingIntent(this, 0);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    // Finishing prevents Back from returning to this handler after the splash screen starts.
    finish();
  }

  /**
   * Stores the notification's auth group and reloads the network client and user profile.
   */
  public final void shouldReloadApp() {
    // Both branches store authGroupId exactly as received, so a notification without a group
    // stores null.
    if (authGroupId != null) {
      JuPreferences.setSelectedAuthGroupId(authGroupId);
    } else {
      JuPreferences.setSelectedAuthGroupId(null);
    }

    // The client reset and profile sync happen after the new group is stored.
    RetrofitNetworkClient.resetRetrofitClient();
    UserProfileManager.getInstance().syncUserProfile();
  }

  @Override
  public int getLayoutResourceId() {
    return R.layout.shared_activity_deep_linking;
  }
}
