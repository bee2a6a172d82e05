/*
 * Base activity that tracks whether its instance state has been saved and shows at most one
 * no-internet dialog at a time. isStateSaved is set in onSaveInstanceState and cleared in onCreate
 * and onStart, and isFragmentTransactionAllowed reads it. showNoInternetError raises a flag while
 * its dialog is up, and the dialog's listener clears it on a button click or a dismissal.
 */
package com.synora.android.widget;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.R;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;

public class BaseActivity extends AppCompatActivity {

    /**
     * Stops repeated calls from stacking no-internet dialogs.
     */
    private boolean isSingleButtonNoInternetDialogShowing = false;

    private boolean isStateSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isStateSaved = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag is set before super so it is already true while the state is being written.
        isStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true only when a new dialog was shown. It returns false when one is already showing.
     */
    public boolean showNoInternetError() {
        if (!isSingleButtonNoInternetDialogShowing) {
            SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(
                    getString(R.string.common_ui_warning),
                    getString(R.string.no_internet_connection),
                    getString(R.string.ok),
                    R.drawable.ic_action_no_internet
            );

            singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
                @Override
                public void onButtonClicked(SingleButtonDialogFragment singleButtonDialogFragment) {
                    singleButtonDialogFragment.dismiss();
                    isSingleButtonNoInternetDialogShowing = false;
                }

                @Override
                public void onDialogDismiss(SingleButtonDialogFragment singleButtonDialogFragment) {
                    isSingleButtonNoInternetDialogShowing = false;
                }
            });

            singleButtonDialogFragment.show(getSupportFragmentManager(), this.getClass().getName());
            // The flag is set right after show, so a second call before dismissal returns false.
            isSingleButtonNoInternetDialogShowing = true;
            return true;
        }
        return false;
    }

    /**
     * Checks whether activity is in a valid state for fragment transactions.
     *
     * @return true if a fragmentTransaction can be attempted at this moment, false otherwise.
     */
    protected boolean isFragmentTransactionAllowed() {
        // False once the activity is finishing or its state is saved, until onStart clears the
        // flag.
        return !isFinishing() && !isStateSaved;
    }
}
