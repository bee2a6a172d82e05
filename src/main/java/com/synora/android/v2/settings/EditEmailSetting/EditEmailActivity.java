/*
 * Lets the user change the account email and, when it is unverified, ask for the verification mail
 * again. onCreate reads the current address and a verified flag from the launching intent's extras
 * and fills the text field. It wires the done button to updateEmail and, for unverified accounts,
 * a link inside the warning text to resendEmailVerification. Both methods show the progress bar,
 * start a network task and hide the bar in either callback. A successful update closes the screen,
 * while a resend reports its outcome in a snackbar.
 */
package com.synora.android.v2.settings.EditEmailSetting;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.synora.android.R;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.widget.newPopupDialogs.MultipleButtonsDialogFragment;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.settings.task.UpdateEmailTask;

public class EditEmailActivity extends BaseActivity<EditEmailPresenter> {

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @BindView(R.id.done_fab)
    public FloatingActionButton mDoneBtn;

    @BindView(R.id.email_edittext)
    public EditText mEmailEdittext;

    @BindView(R.id.progressbar)
    public ProgressBar progressbar;

    @BindView(R.id.parent_container)
    public CoordinatorLayout mParentContainer;

    /**
     * The exclamation and verification views are made visible only for unverified accounts;
     * otherwise they keep the visibility set in the layout.
     */
    @BindView(R.id.exlamation_txtview)
    public TextView mExlamationTxtview;

    @BindView(R.id.verification_txtview)
    public TextView mVerificationTxtview;

    @Override
    public int getLayoutResourceId() {
        return R.layout.v2_activity_edit_email;
    }

    @Override
    public EditEmailPresenter createPresenter(Bundle savedInstanceState) {
        return new EditEmailPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because binding looks up each view
        // id in it.
        setContentView(getLayoutResourceId());
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar's bar only after setSupportActionBar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow closes the screen through the overridden finish, so it gets the
                // same exit animation as a save.
                finish();
            }
        });
        String email = getIntent().getExtras().getString("Email");
        // Bundle.getBoolean returns false for a missing key, so a caller that omits "isVerified"
        // gets the unverified warning.
        if(!getIntent().getExtras().getBoolean("isVerified")){
            mExlamationTxtview.setVisibility(View.VISIBLE);
            mVerificationTxtview.setVisibility(View.VISIBLE);
            String spannable_string = getString(R.string.email_not_verified);
            SpannableString sb = new SpannableString(spannable_string);
            // Fixed character range of the message acts as the "resend" link
            sb.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    // The field is read when the link is tapped, so an edited but unsaved address
                    // is the one that receives the mail.
                    resendEmailVerification(mEmailEdittext.getText().toString());
                }

            }, 35, 45, 17);
            mVerificationTxtview.setText(sb);
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and
            // the link would do nothing.
            mVerificationTxtview.setMovementMethod(LinkMovementMethod.getInstance());
        }
        mEmailEdittext.setText(email);
        mEmailEdittext.setSelection(mEmailEdittext.getText().length());
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateEmail(mEmailEdittext.getText().toString());
            }
        });
    }

    /**
     * Sends the new address; the parameter is final so the error callback can pass it to the claim
     * dialog.
     */
    public void updateEmail(final String email) {
        showProgressBar();
        UpdateEmailTask task = new UpdateEmailTask(email, new WebServiceSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String result) {
                hideProgressBar();
                finish();
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int status, ErrorVo errorVo) {
                hideProgressBar();
                // Error state handling runs for every failure before choosing between the claim
                // dialog and the generic error dialog.
                ErrorHandler.handleErrorState(EditEmailActivity.this, errorVo, null, null, null, "UpdateEmailTask");
                // 932: the email can be claimed, so offer that instead of a plain error
                if (errorVo != null && errorVo.getBuffrErrorCode() == 932) {
                    showClaimEmailDialog(email, errorVo.getMessage());
                } else {
                    ErrorHandler.handleAndShowErrorDialog(EditEmailActivity.this, errorVo);
                }
            }
        });
        task.execute();
    }

    /**
     * Shows a two-button dialog for the given address and server message; the positive button
     * starts a verification resend for that same address, both buttons dismiss the dialog, and the
     * dismiss callback does nothing. The class's simple name is the fragment tag.
     */
    public final void showClaimEmailDialog(final String email, String message) {
        final MultipleButtonsDialogFragment claimEmailDialog = MultipleButtonsDialogFragment.getInstance(email, message, getString(R.string.settings_claim_this_email), getString(R.string.CLOSE),
                R.drawable.v2_dialog_button_purple_solid_drawable, R.drawable.v2_dialog_button_purple_hollow_drawable, ContextCompat.getColor(EditEmailActivity.this, R.color.popup_dialog_purple_button_solid));
        claimEmailDialog.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
            @Override
            public void onPositiveButtonClicked(MultipleButtonsDialogFragment dialog) {
                resendEmailVerification(email);
                claimEmailDialog.dismiss();
            }

            @Override
            public void onNegativeButtonClicked(MultipleButtonsDialogFragment dialog) {
                claimEmailDialog.dismiss();
            }

            @Override
            public void onDialogDismiss(MultipleButtonsDialogFragment dialog) {

            }
        });
        claimEmailDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }

    /**
     * Requests a new verification mail for the given address; on success the text from
     * ResendEmailVerificationTask is shown in a snackbar.
     */
    public void resendEmailVerification(final String email) {
        showProgressBar();
        ResendEmailVerificationTask task = new ResendEmailVerificationTask(email, new WebServiceSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String result) {
                hideProgressBar();
                Snackbar.make(mParentContainer, result, Snackbar.LENGTH_LONG).show();
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int status, ErrorVo errorVo) {
                hideProgressBar();
                ErrorHandler.handleErrorState(EditEmailActivity.this, errorVo, null, null, null, "ResendEmailTask");
                // The retry action calls this method again with the same address, so each tap
                // starts a new request and a new progress cycle.
                Snackbar.make(mParentContainer, errorVo.getMessage(), Snackbar.LENGTH_LONG).setAction(getString(R.string.v2_RETRY), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resendEmailVerification(email);
                    }
                }).setActionTextColor(ContextCompat.getColor(EditEmailActivity.this, R.color.v2_grey200)).show();
            }
        });
        task.execute();
    }

    public void showProgressBar() {
        progressbar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        // INVISIBLE keeps the bar's space in the layout, so the other views do not shift when it
        // hides.
        progressbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.start_in, R.anim.end_out);
    }
}
