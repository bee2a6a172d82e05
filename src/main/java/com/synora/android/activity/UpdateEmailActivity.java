/*
 * Collects an email address from the user. On create, it fills the field with the first device
 * account name that matches an email pattern and checks the follow box by default. A click
 * optionally sends a follow request. For a non-empty email it then fires an update-email request
 * and goes straight to the home screen without waiting for the reply. The access token comes from
 * the application object, and the auth type and id come from the launching intent. Empty input
 * shows an error popup and re-enables the button.
 */
package com.synora.android.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.synora.android.R;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.popup.InfoPopupDialogFragment;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.task.login.FollowSynoRaHttpTask;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.v1.activity.HomeActivity;

import java.util.regex.Pattern;

public class UpdateEmailActivity extends FragmentActivity {

    /**
     * The click listener reads chkFollow and edtEmail, which are assigned later in onCreate. This
     * works because a click can only arrive after onCreate has returned.
     */
    ImageButton btnGetStarted;
    EditText edtEmail;
    CheckBox chkFollow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_email);

        btnGetStarted = (ImageButton) findViewById(R.id.btn_get_started);

        Synora app = (Synora) getApplication();
        final String accessToken = app.getAccessToken();
        String authType = null;
        long authId = 0;

        // If there is no intent or an extra is missing, authType stays null and authId stays 0,
        // and those values are passed to the follow task as they are.
        Intent intent = getIntent();
        if (intent != null) {
            authType = intent.getStringExtra("authType");
            authId = intent.getLongExtra("authId", 0);
        }

        // Final copies are needed because the anonymous listener can only capture effectively
        // final locals, and authType and authId are reassigned above.
        final String tempAuthType = authType;
        final long tempAuthId = authId;

        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling the button blocks repeat clicks. It is turned back on only in the
                // empty-email branch, because the other branch finishes the activity.
                v.setEnabled(false);

                // The follow request is sent whenever the box is checked, before the email is
                // checked, so it also fires on a click that is rejected for an empty field.
                if (chkFollow.isChecked()) {
                    FollowSynoRaHttpTask followJUFTask = new FollowSynoRaHttpTask(UpdateEmailActivity.this, accessToken, tempAuthType, tempAuthId);
                    followJUFTask.executeTask();
                }

                String email = edtEmail.getText().toString();
                // Only emptiness is checked here. Any non-empty text, even text that doesn't match
                // the pattern used for prefilling, is submitted.
                if (!TextUtils.isEmpty(email)) {
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_SIGNUP_EMAIL_ENTERED, null);
                    UpdateEmailTask updatePenTask = new UpdateEmailTask(UpdateEmailActivity.this, accessToken, email);
                    updatePenTask.executeTask();

                    Intent intent = new Intent(UpdateEmailActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    showError("Please enter email address");
                    v.setEnabled(true);
                }
            }
        });


        chkFollow = (CheckBox) findViewById(R.id.chk_follow_synora);
        chkFollow.setChecked(true);


        edtEmail = (EditText) findViewById(R.id.edt_email);

        // Prefill the email field with the first device account that looks like an email address
        Account[] accounts = AccountManager.get(this).getAccounts();
        Pattern EMAIL_ADDRESS = Pattern.compile(
                "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                        "\\@" +
                        "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                        "(" +
                        "\\." +
                        "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                        ")+"
        );
        // The first matching account wins, and the break stops the scan. If no account matches,
        // the field is left empty.
        for (Account account : accounts) {
            if (EMAIL_ADDRESS.matcher(account.name).matches()) {
                String email = account.name;
                edtEmail.setText(email);
                // Places the cursor after the prefilled text so the user can edit it from the end.
                edtEmail.setSelection(edtEmail.getText().length());
                break;
            }
        }
    }


    private void showError(String errrorMessage) {
        InfoPopupDialogFragment dialogFragment = new InfoPopupDialogFragment();
        dialogFragment.setData(R.string.SHARE_ERROR, errrorMessage, R.string.OK);
        // Showing a dialog fragment on an activity that is finishing would fail, so in that case
        // the error is dropped.
        if (!isFinishing()) {
            dialogFragment.show(getSupportFragmentManager(), "error_popup", true);
        }
    }


    /**
     * Runs the update-email request in the background; the activity reference is returned to the
     * base task through getActivityContext.
     */
    private class UpdateEmailTask extends StatusHttpTask<Void, Void, StatusVo> {

        private String accessToken;
        private String email;

        private Activity activity;

        public UpdateEmailTask(Activity activity, String accessToken, String email) {
            this.activity = activity;
            this.accessToken = accessToken;
            this.email = email;
        }

        @Override
        protected Activity getActivityContext() {
            return activity;
        }

        @Override
        protected StatusVo doInBackground(Void... params) {
            // The trailing arguments are alternating parameter names and values, which makes up
            // the request as email, access_token and api_key, parsed into a StatusVoImpl.
            return makeRequest(StatusVoImpl.class, "/json/user/update-email.html", "email", email, "access_token", accessToken, "api_key", "YOUR_API_KEY");
        }

        @Override
        protected void onPostExecute(StatusVo statusVo) {
            if (statusVo != null && statusVo.getBuffrErrorCode() != null) {
            }
        }

    }

}
