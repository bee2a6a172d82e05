/*
 * Shows the result of an email verification as a one-button dialog and closes the screen when that
 * dialog is dismissed. onCreate reads the message and the success flag from the intent extras.
 * Each onResume clears the stored verification code and then calls onSuccess or onError. Both
 * dialogs dismiss themselves from their button, and the dismiss callback calls finish, so the
 * activity ends together with its dialog.
 */
package com.synora.android.shared.activity;

import android.os.Bundle;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.presenter.EmailVerificationPresenter;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;

public class EmailVerificationActivity extends BaseActivity<EmailVerificationPresenter> {

  public boolean isSuccess = false;
  public String message = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.fade_in, 0);
    // The launching intent must carry extras, since getExtras is dereferenced directly.
    message = getIntent().getExtras().getString("message");
    // A missing flag defaults to false, so an intent without it shows the error dialog.
    isSuccess = getIntent().getExtras().getBoolean("is_success", false);
  }

  @Override
  public EmailVerificationPresenter createPresenter(Bundle savedInstanceState) {
    return new EmailVerificationPresenter();
  }

  @Override
  public void onResume() {
    super.onResume();
    JuPreferences.setEmailVerficationCode("");
    if(isSuccess){
      onSuccess(message);
    }else{
      onError(message);
    }
  }

  public final void onSuccess(String message) {
    // An empty success message stays blank. There is no default text, unlike onError.
    if (StringUtil.isEmpty(message)) {
      message = "";
    }
    // The success dialog uses a green button labelled DONE.
    SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(message, "",
        R.drawable.v2_transparent, Synora.getInstance().getString(R.string.DONE),
        R.drawable.v2_dialog_button_green_solid_drawable
    );

    singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
      @Override
      public void onButtonClicked(SingleButtonDialogFragment dialog) {
        dialog.dismiss();
      }

      @Override
      public void onDialogDismiss(SingleButtonDialogFragment dialog) {
        // Dismissal, including the one the button triggers, finishes the activity.
        finish();
      }
    });
    singleButtonDialogFragment.setErrorDialog(false);
    singleButtonDialogFragment.show(getSupportFragmentManager(), getClass().getSimpleName());
  }

  public final void onError(String message) {
    // Falls back to a generic message, so the error dialog never shows empty text.
    String defaultMessage = Synora.getInstance().getString(R.string.v2_something_went_wrong);
    if (StringUtil.isEmpty(message)) {
      message = defaultMessage;
    }

    // The error dialog uses the oops title, the message and a red OKAY button.
    SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(
        Synora.getInstance().getString(R.string.oops_title),
        message,
        Synora.getInstance().getString(R.string.OKAY),
        R.drawable.v2_dialog_button_red_solid_drawable
    );

    singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
      @Override
      public void onButtonClicked(SingleButtonDialogFragment dialog) {
        dialog.dismiss();
      }

      @Override
      public void onDialogDismiss(SingleButtonDialogFragment dialog) {
        finish();
      }
    });
    // Unlike onSuccess, this dialog is flagged as an error dialog.
    singleButtonDialogFragment.setErrorDialog(true);
    singleButtonDialogFragment.show(getSupportFragmentManager(), getClass().getSimpleName());
  }

  @Override
  public int getLayoutResourceId() {
    return R.layout.shared_activity_email_verification;
  }
}
