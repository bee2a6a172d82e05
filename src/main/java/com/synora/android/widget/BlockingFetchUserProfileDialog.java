/*
 * Blocks the screen with a progress dialog while the user profile is fetched, then calls
 * Callback.onSuccess. show displays the progress dialog and starts fetchUserProfile. On failure, a
 * non-cancelable retry dialog appears above the progress dialog. Retry fetches again, and
 * dismissing it any other way finishes the host activity. The constructor also clears a deprecated
 * stored user detail.
 */
package com.synora.android.widget;

import androidx.fragment.app.FragmentManager;

import com.synora.android.R;
import com.synora.android.app.Synora;
import com.synora.android.app.UserProfileManager;
import com.synora.android.models.ErrorVo;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.widget.newPopupDialogs.SingleButtonDialogFragment;

/**
 * Helps to get user detail when the user is in a screen where fetching user detail is a must.
 * Shows a progress dialog.
 */
public class BlockingFetchUserProfileDialog {

    private FragmentManager fragmentManager;
    private Callback callback;

    private ProgressDialogFragment progressDialogFragment;

    public BlockingFetchUserProfileDialog(FragmentManager fragmentManager, Callback callback) {
        this.fragmentManager = fragmentManager;
        this.callback = callback;
        // Made once and reused, so a retry's success dismisses the same progress dialog that show
        // displayed.
        progressDialogFragment = ProgressDialogFragment.newInstance(
                Synora.getInstance().getString(R.string.loading_account_info),
                Synora.getInstance().getString(R.string.loading_account_info_desc),
                true
        );

        // Runs on every construction, before any fetch.
        JuPreferences.removeDeprecatedUserDetail();
    }

    public void show() {
        showProgressDialog();
        fetchUserProfile();
    }

    private void showProgressDialog() {
        progressDialogFragment.show(fragmentManager, this.getClass().getSimpleName());
    }

    private void fetchUserProfile() {
        UserProfileManager userProfileManager = UserProfileManager.getInstance();
        userProfileManager.fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
            @Override
            public void onProfileUpdated(UserDetailVo user) {
                // If the progress dialog is no longer added, the result is dropped and onSuccess
                // is not called.
                if (progressDialogFragment.isAdded()) {
                    progressDialogFragment.dismissAllowingStateLoss();
                    callback.onSuccess();
                }
            }

            @Override
            public void onProfileUpdateFailed(ErrorVo errorResponse) {
                // The progress dialog stays up beneath the retry dialog.
                showRetryDialog(errorResponse.getMessage());
            }
        });
    }

    private void showRetryDialog(String message) {
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(
                Synora.getInstance().getString(R.string.common_ui_warning),
                message,
                Synora.getInstance().getString(R.string.retry),
                R.drawable.ic_action_no_internet
        );
        // Not cancelable, so the user must press retry or the dialog must be dismissed some other
        // way.
        singleButtonDialogFragment.setCancelable(false);
        singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            // Set before dismiss so that onDialogDismiss can tell a retry from any other
            // dismissal.
            boolean isButtonClicked = false;
            @Override
            public void onButtonClicked(SingleButtonDialogFragment dialogFragment) {
                isButtonClicked = true;
                fetchUserProfile();

                // The progress dialog is not shown again on retry.
                dialogFragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment dialogFragment) {
                // Any dismissal other than retry finishes the activity, since the screen cannot
                // work without the profile.
                if (!isButtonClicked && dialogFragment.isAdded()) {
                    dialogFragment.getActivity().finish();
                }
            }
        });

        singleButtonDialogFragment.show(fragmentManager, this.getClass().getSimpleName());
    }

    public interface Callback {
        void onSuccess();
    }
}
