/*
 * Blocks the screen with a progress dialog while the user profile is fetched, then reports success
 * through Callback or offers a retry. show() opens the progress dialog first and then starts the
 * fetch. On failure the progress dialog stays up underneath the retry dialog, so a later
 * successful retry still finds it added, dismisses it and calls onSuccess. Declining the retry
 * closes the host activity.
 */
package com.synora.android.shared.widget;

import androidx.fragment.app.FragmentManager;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;

public class BlockingFetchUserProfileDialog {
  private ProgressDialogFragment progressDialogFragment;
  private FragmentManager fragmentManager;
  private Callback callback;

  public BlockingFetchUserProfileDialog(FragmentManager fragmentManager, Callback callback) {
    this.fragmentManager = fragmentManager;
    this.callback = callback;

    progressDialogFragment = ProgressDialogFragment
        .newInstance(Synora.getInstance().getString(R.string.updating_application),
            Synora.getInstance().getString(R.string.updating_application_please_wait), true);

    // The deprecated stored user detail is cleared as soon as the object is built, before show()
    // is ever called.
    JuPreferences.removeDeprecatedUserDetail();
  }

  public void show() {
    showProgressDialog();
    fetchUserProfile();
  }

  private void showProgressDialog() {
    progressDialogFragment.show(fragmentManager, getClass().getSimpleName());
  }

  private void fetchUserProfile() {
    UserProfileManager.getInstance().fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
      @Override
      public void onProfileUpdated(UserDetailVo user) {

        // onSuccess fires only while the progress dialog is still attached; if it was already
        // removed, the result is dropped silently. Dismissing with state loss avoids an exception
        // when the result arrives after the host has saved its state.
        if (progressDialogFragment.isAdded()) {
          progressDialogFragment.dismissAllowingStateLoss();

          callback.onSuccess();
        }
      }

      @Override
      public void onProfileUpdateFailed(ErrorVo error) {
        showRetryDialog(error.getMessage());
      }
    });
  }
  private void showRetryDialog(String errorMessage) {
    SingleButtonDialogFragment retryDialog = SingleButtonDialogFragment.getInstance(
        Synora.getInstance().getString(R.string.oops_title), errorMessage,
        Synora.getInstance().getString(R.string.updating_application_retry),
        R.drawable.v2_dialog_button_red_solid_drawable);

    retryDialog.setCancelable(false);
    retryDialog
        .setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {

          // Lets onDialogDismiss tell a button press from any other dismissal, since both paths
          // end in a dismiss.
          boolean isButtonClicked = false;

          @Override
          public void onButtonClicked(SingleButtonDialogFragment dialog) {
            isButtonClicked = true;
            // Refetches before dismissing; the flag set above stops that dismiss from finishing
            // the activity.
            fetchUserProfile();
            dialog.dismiss();
          }

          @Override
          public void onDialogDismiss(SingleButtonDialogFragment dialog) {
            if (!isButtonClicked) {
              if (dialog.isAdded()) {
                // Any close other than the retry press ends the host activity.
                dialog.getActivity().finish();
              }
            }
          }
        });
    retryDialog.show(fragmentManager, getClass().getSimpleName());
  }


  public interface Callback {
    void onSuccess();
  }
}
