package com.synora.android.shared.activity;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.device.registration.model.DeviceInfo;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.notifications.RegisterDeviceInfoTask;
import com.synora.android.shared.notifications.firebase.UpdateFcmTokenTask;
import com.synora.android.shared.presenter.BaseAppLauncherPresenter;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.BlockingFetchUserProfileDialog;

import timber.log.Timber;

/**
 * Serves as base activity for all app launcher activities for the purpose of prepration
 * of app for start-up.
 */
public abstract class BaseAppLauncherActivity<P extends BaseAppLauncherPresenter> extends BaseActivity<P> {

  /**
   * Set once startAppFlow has run, so later onStart calls do not repeat the preparation chain.
   */
  public boolean appFlowStarted = false;
  public UserProfileManager mUserProfileManager;
  public RegisterDeviceInfoTask registerDeviceInfoTask;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mUserProfileManager = UserProfileManager.getInstance();
  }

  @Override
  public void onStart() {
    super.onStart();

    // Until the flow has started, every onStart runs prepareApp again.
    if (!appFlowStarted) {
      prepareApp();
    }
  }

  /**
   * This contains sequence of async logic to be executed before app flow can
   * be started.
   *
   * Note :
   * Each method used, must be called once its previous method has successfully
   * complete.
   */
  public final void prepareApp() {
    // Each branch leads to one next step: start the flow, register the device, or fetch the
    // profile. Registration success and the profile dialog both call prepareApp again, so the
    // checks restart from the top.
    FirebaseInstallations.getInstance().getId().addOnCompleteListener((OnCompleteListener<String>) task -> {
      // Failing to read the installation id does not block launch; the flow starts without
      // registration.
      if (!task.isSuccessful()) {
        startAppFlow();
        appFlowStarted = true;
      } else {
        String fcmInstanceId = task.getResult();
        FirebaseCrashlytics.getInstance().setCustomKey("FCM InstanceId", fcmInstanceId);

        // The device counts as registered only when the cached id matches the current installation
        // id, ignoring case. A new installation id forces registration again.
        if (!isDeviceRegistered(fcmInstanceId)) {
          registerDevice();
        } else {
          // A logged-in user with no cached details gets the blocking profile fetch first.
          // Logged-out users skip it.
          if (isUserLoggedIn() && !isUserDetailPresent()) {
            fetchUserDetails();
          } else {
            startAppFlow();
            appFlowStarted = true;
          }
        }
      }
    });
  }

  /**
   * Check if device instance id already exists.
   *
   * @param deviceInstanceId, deviceInstanceId of the device
   * @return true if device instance id exists otherwise return false
   */
  private boolean isDeviceRegistered(String deviceInstanceId) {
    String registeredFCM = JuPreferences.getDeviceInstanceId();
    return (registeredFCM.equalsIgnoreCase(deviceInstanceId));
  }

  /**
   * Check if the user detail is present in the app
   */
  public final boolean isUserDetailPresent() {
    return (UserProfileManager.getInstance().getUserDetailVo() != null);
  }

  /**
   * Checks if user is logged-in
   * @return true if user is logged-in
   */
  public final boolean isUserLoggedIn() {
    return mUserProfileManager.isUserLoggedIn();
  }

  /**
   * Register device
   */
  public final void registerDevice() {
    showProgress();
    // userId stays null for logged-out users, so the device is registered without a user.
    final String userId;
    if (UserProfileManager.getInstance().isUserLoggedIn()) {
      userId = UserProfileManager.getInstance().getUserId();
    } else {
      userId = null;
    }

    // The installation id is fetched again here rather than passed in from prepareApp.
    FirebaseInstallations.getInstance().getId().addOnSuccessListener( new OnSuccessListener<String>() {
      @Override
      public void onSuccess(String instanceId) {
        final DeviceInfo deviceInfo = DeviceInfo.newInstance(instanceId, userId);
        // Held in a field so onDestroy can cancel it.
        registerDeviceInfoTask = new RegisterDeviceInfoTask(deviceInfo,
                data -> BaseAppLauncherActivity.this.onDeviceRegistrationSuccess(deviceInfo.getInstanceId()),
                (code, error) -> {
                  BaseAppLauncherActivity.this.onDeviceRegistrationFailure(error);
                });
        registerDeviceInfoTask.execute();
      }
    }).addOnFailureListener(e -> {
      // As in prepareApp, failing to read the installation id does not block launch.
      hideProgress();
      startAppFlow();
      appFlowStarted = true;
    });
  }

  /**
   * Invoked when device registration is success. Performs device instance id caching
   * and also proceed to app flow.
   */
  public final void onDeviceRegistrationSuccess(String deviceInstanceId) {
    //Cache device instance id to preference
    JuPreferences.setDeviceInstanceId(deviceInstanceId);

    //After device registration get FCM token and update it to server.
    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
      @Override
      public void onSuccess(String fcmToken) {
        // An empty or null token is not sent.
        if(!StringUtil.isEmpty(fcmToken)) {
          Timber.d("FcmToken received");
          sendFcmTokenToServer(deviceInstanceId, fcmToken);
        }
      }
    });

    // Does not wait for the token upload above. With the id now cached, prepareApp moves on to the
    // profile check or the app flow.
    hideProgress();
    prepareApp();
  }

  /**
   * Send fcm token to server...
   * @param fcmToken
   */
  private void sendFcmTokenToServer(String deviceInstanceId, String fcmToken) {
    new UpdateFcmTokenTask(deviceInstanceId, fcmToken, null, Synora.versionName, Synora.versionCode).execute();
  }

  /**
   * Shows retry device registration dialog on the screen.
   */
  public final void onDeviceRegistrationFailure(ErrorVo error) {
    hideProgress();
    // The dialog cannot be cancelled, so the only way out is Retry, which shows progress and
    // registers again.
    new CFAlertDialog.Builder(this)
      .setMessage(error.getMessage())
      .addButton(getString(R.string.v2_RETRY), ContextCompat.getColor(this, R.color.white),
        -1, CFAlertDialog.CFAlertActionStyle.POSITIVE,
        CFAlertDialog.CFAlertActionAlignment.END,
        (dialog, which) -> {
          registerDevice();
          dialog.dismiss();
        })
      .setCancelable(false)
      .create()
      .show();
  }

  /**
   * Synchronize user profile data.
   */
  public final void fetchUserDetails() {
    // When transactions are not allowed, nothing is shown. appFlowStarted stays false, so the
    // chain resumes at the next onStart.
    if(isFragmentTransactionAllowed()) {
      // The dialog's callback reruns prepareApp, which finds the details present and reaches
      // startAppFlow.
      new BlockingFetchUserProfileDialog(getSupportFragmentManager(),
              () -> prepareApp()).show();
    }
  }

  /**
   * Called when BaseAppLauncherActivity is visible to the user. Used to push start-up to next level.
   */
  public abstract void startAppFlow();

  /**
   * Called when progress ui is needed to be shown.
   */
  public abstract void showProgress();

  /**
   * Called when progress ui is needed to be hidden.
   */
  public abstract void hideProgress();

  @Override
  public void onDestroy() {
    // Cancel tasks only if not null
    if (registerDeviceInfoTask != null) {
      // Cancels any registration still in flight when the activity is destroyed.
      registerDeviceInfoTask.cancel();
    }
    super.onDestroy();
  }
}
