/*
 * Collects a feedback message and sends it with the user's access token, an email address and any
 * rating passed in. onCreate fills the email box from the first device account whose name looks
 * like an email and reads the launching intent's extras. The send button switches to the loading
 * view and starts SendFeedbackHttpTask. onResult shows the outcome text, and half a second later
 * the handler hides the form and the spinner.
 */
package com.synora.android.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.task.SendFeedbackHttpTask;
import com.synora.android.widget.JuButton;
import com.synora.android.widget.JuEditText;
import com.synora.android.widget.JuTextView;

import java.util.regex.Pattern;

public class SendFeedbackActivity extends FragmentActivity {

    private LinearLayout container;
    private LinearLayout loading;
    private JuEditText etEmail;
    private JuEditText etFeedback;
    private JuButton btnClose;
    private JuButton btnSend;
    private JuButton btnEdit;
    private JuTextView tvCount;
    private JuTextView tvResult;
    private JuTextView tvInfoText;
    ProgressBar progress;
    /**
     * -1 means no rating was passed; it is the only intent extra handed to SendFeedbackHttpTask.
     */
    int extraRating = -1;
    String extraInfoText;

    String extraIsFeedbackThroughApprating;
    String extraRatingFrom;

    private Activity mActivity;

    /**
     * Message 0 leaves only the result on screen: the form is gone, the loading area is shown
     * without its spinner, and the send button is invisible but keeps its space.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                container.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                btnSend.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.send_feedback);

        mActivity = this;

        container = (LinearLayout) findViewById(R.id.send_feedback_layout_main);
        loading = (LinearLayout) findViewById(R.id.send_feedback_layout_loading);
        etEmail = (JuEditText) findViewById(R.id.send_feedback_jet_email);
        etFeedback = (JuEditText) findViewById(R.id.send_feedback_jet_feedback);
        btnClose = (JuButton) findViewById(R.id.send_feedback_jbtn_close);
        btnSend = (JuButton) findViewById(R.id.send_feedback_jbtn_send);
        btnEdit = (JuButton) findViewById(R.id.send_feedback_jbtn_edit);
        tvCount = (JuTextView) findViewById(R.id.send_feedback_jtv_count);
        tvResult = (JuTextView) findViewById(R.id.send_feedback_jtv_result);
        tvInfoText = (JuTextView) findViewById(R.id.send_feedback_jtv_info_text);
        progress = (ProgressBar) findViewById(R.id.send_feedback_progressbar);

        // The email stays read-only until the Edit button toggles it on.
        etEmail.setEnabled(false);
        tvCount.setText("0 / 3000");

        setListeners();

        AccountManager am = AccountManager.get(this);
        Account[] accounts = am.getAccounts();
        // The whole account name must match: 1 to 256 allowed characters, an @, then a domain with
        // at least one dot-separated part, so a plain user name without @ is skipped. The loop
        // stops at the first match, and with no match the box stays empty.
        Pattern EMAIL_ADDRESS = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
        for (Account account : accounts) {
            if (EMAIL_ADDRESS.matcher(account.name).matches()) {
                String email = account.name;
                etEmail.setText(email);
                break;
            }
        }

        container.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);

        Intent i = getIntent();
        if(i.hasExtra("rating_from")) {
            // The int source is stored as text; -1 appears if the extra exists but isn't an int.
            extraRatingFrom = ""+i.getIntExtra("rating_from", -1);
        }
        if(i.hasExtra("is_feedback_through_apprating")) {
            // Stored as the string "true" or "false"; left null when the extra is absent.
            boolean b = i.getBooleanExtra("is_feedback_through_apprating", false);
            if(b) {
                extraIsFeedbackThroughApprating = "true";
            } else {
                extraIsFeedbackThroughApprating = "false";
            }
        }
        if(i.hasExtra("apprating")) {
            extraRating = i.getIntExtra("apprating", -1);
        }
        // The info line is shown only when the intent supplies info_text.
        if(i.hasExtra("info_text")) {
            extraInfoText = i.getStringExtra("info_text");
            tvInfoText.setVisibility(View.VISIBLE);
            tvInfoText.setText(extraInfoText);
        } else {
            tvInfoText.setVisibility(View.GONE);
        }
    }

    private void setListeners() {

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On enabling, the cursor moves to the end of the current email and the label
                // becomes Save; tapping again makes the box read-only with the label Edit.
                if (etEmail.isEnabled()) {
                    etEmail.setEnabled(false);
                    btnEdit.setText("Edit");
                } else {
                    etEmail.setEnabled(true);
                    etEmail.setSelection(etEmail.getText().length());
                    btnEdit.setText("Save");
                }

            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an empty feedback box the tap does nothing.
                if (!TextUtils.isEmpty(etFeedback.getText())) {

                    // getCurrentFocus can return null, so hiding the keyboard is wrapped and a
                    // failure only logs without stopping the send.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    container.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    tvResult.setText("Sending Feedback...");

                    Synora juApp = (Synora) mActivity.getApplication();
                    // The email is read at tap time, so text typed while the box is enabled is
                    // sent even if Save was never tapped.
                    SendFeedbackHttpTask httpTask = new SendFeedbackHttpTask(mActivity, juApp.getAccessToken(), etEmail.getText().toString(), etFeedback.getText().toString(), extraRating);
                    httpTask.executeTask();
                }
            }
        });

        etFeedback.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // Counts all characters after each change, e.g. 12 typed characters show "12 /
                // 3000".
                tvCount.setText(String.valueOf(length) + " / " + "3000");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void onResult(String result) {
        tvResult.setText(result);
        // The outcome text appears at once, and the view swap follows 500 ms later through message
        // 0.
        handler.sendEmptyMessageDelayed(0, 500);
    }
}
