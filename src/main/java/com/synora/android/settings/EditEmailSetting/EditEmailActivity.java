/*
 * Screen where the user edits their email address and, if it is unverified, asks for the
 * verification mail again. onCreate fills the field from the intent extras and, for an unverified
 * address, shows a warning with a clickable link. The done button calls updateEmail, which sends
 * an UpdateEmailTask. Success closes the screen; an error that is not code 932 shows a snackbar
 * with a retry action. A 932 error opens a dialog that can call resendEmailVerification, which
 * sends a ResendEmailVerificationTask and reports the outcome in a snackbar. Both requests show
 * the progress bar first and hide it in every callback.
 */
package com.synora.android.settings.EditEmailSetting;

import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.settings.task.UpdateEmailTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.widget.BaseActivity;
import com.synora.android.widget.newPopupDialogs.MultipleButtonsDialogFragment;

public class EditEmailActivity extends BaseActivity {

    /**
     * These fields are assigned by the generated ViewBinder during ButterKnife.bind. They are
     * protected rather than private so that the binder in the same package can set them.
     */
    @Bind(R.id.toolbar)
    protected Toolbar mToolbar;

    @Bind(R.id.done_btn)
    protected FloatingActionButton mDoneBtn;

    @Bind(R.id.email_edittext)
    protected EditText mEmailEdittext;

    @Bind(R.id.progressbar)
    protected ProgressBar progressbar;

    @Bind(R.id.parent_container)
    protected CoordinatorLayout mParentContainer;

    @Bind(R.id.exlamationTxtview)
    protected TextView mExlamationTxtview;

    @Bind(R.id.verification_txtview)
    protected TextView mVerificationTxtview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, because binding looks up the views
        // in this layout.
        setContentView(2130903304);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        // getSupportActionBar is used right after the toolbar is set as the action bar, so it is
        // not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow calls finish(), so it also plays the exit animation from the overridden
        // finish.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getExtras() is used with no null check, so the launching intent must carry extras. A
        // missing "isVerified" reads as false and so shows the unverified warning.
        String email = getIntent().getExtras().getString("Email");
        boolean isVerified = getIntent().getExtras().getBoolean("isVerified");

        if (isVerified == false) {
            mExlamationTxtview.setVisibility(View.VISIBLE);
            mVerificationTxtview.setVisibility(View.VISIBLE);

            SpannableString link = new SpannableString(getString(2131166073));
            // The span covers characters 35 to 44: it starts at 35 and its end of 35 + 10 is
            // exclusive. This only marks the right words if the message string has "click here" at
            // that offset.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // The link resends to whatever is in the field when it is tapped, not to the
                    // email that came in through the intent.
                    resendEmailVerification(mEmailEdittext.getText().toString());
                }
            };
            // Make the "click here" part of the message clickable
            link.setSpan(clickableSpan, 35
                    , 35 + "click here".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mVerificationTxtview.setText(link);
            mVerificationTxtview.setMovementMethod(LinkMovementMethod.getInstance());
        }

        mEmailEdittext.setText(email);
        // Putting the selection at the text's length places the cursor after the pre-filled
        // address.
        mEmailEdittext.setSelection(mEmailEdittext.getText().length());

        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateEmail(mEmailEdittext.getText().toString());
            }
        });
    }

    /**
     * The email is final so the retry action below can send the same address again, even if the
     * field has been edited since.
     */
    void updateEmail(final String email) {
        showProgressBar();

        UpdateEmailTask updateEmailRequest = new UpdateEmailTask(email, new VolleyOnSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                // Success hides the progress bar and closes the screen; the response body is not
                // used.
                hideProgressBar();
                finish();
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                hideProgressBar();

                // ErrorHandler runs first for every failure, and then this method picks either the
                // claim dialog or the snackbar.
                ErrorHandler.handleErrorState(EditEmailActivity.this, errorResponse, null, null, null, "UpdateEmailTask");
                // Email is taken: offer to resend the verification mail instead
                if(errorResponse!=null && errorResponse.getBuffrErrorCode()==932){
                    // The dialog uses the server's message as its body text.
                    showClaimEmailDialog(email, errorResponse.getMessage());
                }else {
                    // The fixed message is the fallback when there is no error object or its
                    // message is empty.
                    String errorMessage = getString(2131166513);
                    if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage())) {
                        errorMessage = errorResponse.getMessage();
                    }
                    Snackbar snackbar = Snackbar.make(mParentContainer, errorMessage, Snackbar.LENGTH_LONG)
                            .setAction(getString(2131166503), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    updateEmail(email);
                                }
                            })
                            .setActionTextColor(ContextCompat.getColor(EditEmailActivity.this, 2131559010));

                    snackbar.show();
                }
            }
        });
        updateEmailRequest.execute();
    }

    private void showClaimEmailDialog(final String email, String message) {
        // The dialog is built with the email as the first argument, the server message, two button
        // labels, two images and a color.
        final MultipleButtonsDialogFragment claimEmailDialog = MultipleButtonsDialogFragment.getInstance(
                email,
                message,
                getString(2131166410),
                getString(2131165277),
                2130838476,
                2130838472,
                ContextCompat.getColor(this, 2131558859)
        );
        claimEmailDialog.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
            @Override
            public void onPositiveButtonClicked(MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
                // Positive sends the resend request for the rejected address, then closes the
                // dialog; negative only closes it.
                resendEmailVerification(email);
                claimEmailDialog.dismiss();
            }

            @Override
            public void onNegativeButtonClicked(MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
                claimEmailDialog.dismiss();
            }

            @Override
            public void onDialogDismiss(MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
            }
        });
        // The dialog is shown under the activity's simple class name as its fragment tag.
        claimEmailDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }

    /**
     * Used both by the link in the verification warning and by the claim dialog. Each call starts
     * a new request and shows the progress bar.
     */
    void resendEmailVerification(final String email) {
        showProgressBar();

        ResendEmailVerificationTask resendEmailTask = new ResendEmailVerificationTask(email, new VolleyOnSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                hideProgressBar();
                // The snackbar shows the text that ResendEmailVerificationTask produces: either
                // the server's message or its default text.
                Snackbar.make(mParentContainer, response, Snackbar.LENGTH_LONG).show();
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                hideProgressBar();

                // The tag given here is the same label ResendEmailVerificationTask gives its
                // network task.
                ErrorHandler.handleErrorState(EditEmailActivity.this, errorResponse, null, null, null, "ResendEmailTask");
                String errorMessage = getString(2131166513);
                if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage())) {
                    errorMessage = errorResponse.getMessage();
                }
                Snackbar.make(mParentContainer, errorMessage, Snackbar.LENGTH_LONG)
                        .setAction(getString(2131166503), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry repeats the resend for the same captured address.
                                resendEmailVerification(email);
                            }
                        })
                        .setActionTextColor(ContextCompat.getColor(EditEmailActivity.this, 2131559010))
                        .show();
            }
        });
        resendEmailTask.execute();
    }


    // Progress bar
    public void showProgressBar() {
        progressbar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so nothing shifts when
        // it toggles.
        progressbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Every way of closing the screen goes through here, including the up arrow and a successful
     * update, so each one plays this transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(2130968637, 2130968653);
    }
}
