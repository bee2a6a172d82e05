/*
 * Screen that collects an email address during login. The activity binds its views and builds an
 * InputEmailActivityPresenter from the IS_NEW_SIGNUP extra. Clicks and resumes go to the
 * presenter, which calls back through the View interface to read the typed email, show error or
 * claim alerts, or move on to a home screen. Notification-style dialogs close themselves after
 * five seconds, and the logout button asks for confirmation before it forces a manual logout.
 */
package com.synora.android.v2.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.utils.ViewUtil;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v2.NavBarHome.presenter.NavBarHomePresenter;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.login.presenter.InputEmailActivityPresenter;

public class InputEmailActivity extends BaseActivity<InputEmailActivityPresenter> implements InputEmailActivityPresenter.View {
  @BindView(R.id.input_email_done_button)
  public View doneButton;

  @BindView(R.id.input_email)
  public EditText inputEmail;

  /**
   * True until the first onResume finishes, so the presenter hears only about returns to this
   * screen, not about the initial launch.
   */
  public boolean isNewLaunch = true;

  /**
   * The flag travels as the IS_NEW_SIGNUP extra and is read back in createPresenter.
   */
  public static Intent getCallingIntent(final Context context, final boolean isNewSignup) {
    final Intent intent = new Intent(context, InputEmailActivity.class);
    intent.putExtra("IS_NEW_SIGNUP", isNewSignup);
    return intent;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binding must come before setupView, because doneButton is null until ButterKnife assigns it.
    ButterKnife.bind(this);
    setupView();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Asks for the soft keyboard to be visible on every resume, so the email field is ready for
    // typing.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    // Example: on first launch isNewLaunch is true, so activityResumed is skipped and the flag
    // becomes false; after returning from another screen, the presenter is notified.
    if (!isNewLaunch) {
      getPresenter().activityResumed();
    }
    isNewLaunch = false;
  }

  @Override
  public int getLayoutResourceId() {
    return R.layout.activity_input_email;
  }

  public final void setupView() {
    ViewUtil.addBounceEffect(doneButton);
  }

  @Override
  public InputEmailActivityPresenter createPresenter(Bundle savedInstanceState) {
    // Defaults to false when the intent has no extras or lacks the key, for example when it was
    // not built with getCallingIntent.
    boolean isNewSignup= false;
    if (getIntent().getExtras()!=null && getIntent().getExtras().containsKey("IS_NEW_SIGNUP")) {
      isNewSignup = getIntent().getExtras().getBoolean("IS_NEW_SIGNUP");
    }
    return new InputEmailActivityPresenter(isNewSignup);
  }

  @OnClick(R.id.input_email_done_button)
  public void doneClicked() {
    getPresenter().doneClicked();
  }

  @OnClick(R.id.logout_btn)
  public void logoutClicked() {
    // In the confirmation dialog, the logout button forces a logout and the cancel button only
    // dismisses the dialog.
    new CFAlertDialog.Builder(this)
        .setTitle(getString(R.string.QUIT_LOGIN_PROCESS_TITLE))
        .setMessage(getString(R.string.QUIT_LOGIN_PROCESS_MESSAGE))
        .setTextGravity(Gravity.LEFT)
        .addButton(getString(R.string.SHARED_LOGOUT), ContextCompat.getColor(this, R.color.v2_crowdfire_red), ContextCompat.getColor(this, R.color.white_95), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.CENTER,
            (dialog, which) -> logout())
        .addButton(getString(R.string.add_account_dialog_cancel_button_text), ContextCompat.getColor(this, R.color.white_95), ContextCompat.getColor(this, R.color.v2_crowdfire_red), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
            (dialog, which) -> dialog.dismiss())
        .create()
        .show();
  }

  public final void logout() {
    Synora.getInstance().forceLogout(LogoutSource.MANUAL);
  }


  @Override
  public String getInputEmail() {
    // Returns the field text exactly as typed, with no trimming.
    return inputEmail.getText().toString();
  }

  @Override
  public void showEmptyEmailError() {
    CFAlertDialog dialog = new CFAlertDialog.Builder(this)
        .setMessage(getString(R.string.EMAIL_EMPTY))
        .setTextColor(ContextCompat.getColor(this, R.color.error))
        .setBackgroundColor(ContextCompat.getColor(this, R.color.bg_transparent))
        .setTextGravity(Gravity.CENTER_HORIZONTAL)
        .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
        .create();
    dialog.show();
    // Closes the notification on its own after five seconds.
    autoDismissAlertDialog(dialog);
  }

  @Override
  public void showInvalidEmailError() {
    CFAlertDialog dialog = new CFAlertDialog.Builder(this)
        .setMessage(getString(R.string.Invalid_Email_address))
        .setTextColor(ContextCompat.getColor(this, R.color.error))
        .setBackgroundColor(ContextCompat.getColor(this, R.color.bg_transparent))
        .setTextGravity(Gravity.CENTER_HORIZONTAL)
        .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
        .create();
    dialog.show();
    autoDismissAlertDialog(dialog);
  }

  @Override
  public void showVerificationResponse(String title, String message) {
    CFAlertDialog dialog = new CFAlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setBackgroundColor(ContextCompat.getColor(this, R.color.bg_transparent))
        .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
        .create();
    dialog.show();
    autoDismissAlertDialog(dialog);
  }

  @Override
  public void showClaimEmailAlert(String message) {
    // The title reuses the current text of the email field, so the sheet names the address being
    // claimed.
    new CFAlertDialog.Builder(this)
        .setTitle(inputEmail.getText().toString())
        .setMessage(message)
        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
        .addButton(getString(R.string.settings_claim_this_email),
            ContextCompat.getColor(this, R.color.white),
            ContextCompat.getColor(this, R.color.popup_dialog_purple_button_solid),
            CFAlertDialog.CFAlertActionStyle.POSITIVE,
            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
            (dialog, which) -> {
              // The confirmation reaches the presenter through claimEmailConfirmed before the
              // sheet closes.
              claimEmailConfirmed();
              dialog.dismiss();
            })
        .addButton(getString(R.string.SHARED_CANCEL),
            -1,
            -1,
            CFAlertDialog.CFAlertActionStyle.DEFAULT,
            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
            (dialog, which) -> dialog.dismiss())
        .create()
        .show();
  }

  @Override
  public void showError(ErrorVo errorDetails, SubscriptionContext embedContext) {
    // Every error is passed to the shared ErrorHandler, which shows its own dialog.
    ErrorHandler.handleAndShowErrorDialog(this, errorDetails);
  }

  public final void claimEmailConfirmed() {
    getPresenter().claimEmailConfirmed();
  }

  @Override
  public void redirectToHomeV1() {
    Intent intent = new Intent(this, HomeActivity.class);
    // NEW_TASK together with CLEAR_TOP opens the home screen, and finish removes this screen from
    // the back stack.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  @Override
  public void redirectToHomeV2() {
    Intent intent = NavBarHomeActivity.getCallingIntent(this, NavBarHomePresenter.View.LaunchSource.LOGIN);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
    // Called after finish, with zero resources, so no exit animation plays.
    overridePendingTransition(0, 0);
  }

  public final void autoDismissAlertDialog(final CFAlertDialog dialog) {
    // new Handler() binds to the calling thread's looper; when called from these UI callbacks,
    // dismiss runs 5000 ms later on the main thread.
    final Handler handler = new Handler();
    handler.postDelayed(() -> dialog.dismiss(), 5000);
  }
}
