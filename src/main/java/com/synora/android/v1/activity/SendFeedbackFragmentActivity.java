/*
 * Screen that collects feedback text plus a contact email and sends them, with an access token,
 * through SendFeedbackHttpTask. onCreate picks a theme and finds the views. It fills the email
 * from the user profile or, failing that, from a device account name once account permission is
 * granted. It also reads optional rating and happiness-manager values from the intent. Pressing
 * send swaps the form for a loading layout, starts the task and reports to the user happiness
 * manager. onResult then shows the returned message, and half a second later the handler hides the
 * spinner and send button.
 */
package com.synora.android.v1.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v1.presenter.SendFeedbackFragmentPresenter;
import com.synora.android.v1.task.SendFeedbackHttpTask;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.OpenAdvanceAnalyticsAction;
import com.synora.android.v2.models.action.OpenPostForApprovalFlow;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class SendFeedbackFragmentActivity extends BaseActivity<SendFeedbackFragmentPresenter> {

  /**
   * Must match the case in onRequestPermissionsResult so the grant result for account access
   * reaches getEmail.
   */
  public final int REQUEST_CODE_ASK_PERMISSIONS = 102;
  /**
   * Holds the activity only weakly, so a delayed message posted by onResult does not keep a
   * finished activity alive.
   */
  public SendFeedbackHandler handler = new SendFeedbackHandler(this);
  public Activity mActivity;

  public LinearLayout container, loading;
  public EditText etEmail, etFeedback;
  public Button btnClose, btnSend, btnEdit;
  public TextView tvCount, tvResult, tvInfoText;
  public String extraRatingFrom, extraIsFeedbackThroughAppRating, extraInfoText;
  /**
   * Stays -1 when the intent carries no apprating, and that value is still sent with the feedback.
   */
  public int extraRating = -1;
  public String happinessManagerContextName;
  /**
   * Set only when the intent has context_name; otherwise they keep 0 and
   * happinessManagerContextName stays null.
   */
  public int happinessManagerPointsThreshold, happinessManagerDaysIntervalBetweenPointsReset,
          happinessManagerPointsCount;
  public ProgressBar progress;
  public Synora mApplication;
  public UserProfileManager mUserProfileManager;

  @Override public SendFeedbackFragmentPresenter createPresenter(Bundle state) {
    return new SendFeedbackFragmentPresenter();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // Window feature and theme are applied before super.onCreate, since both must be in place
    // before any content view exists. The lookups that follow expect the layout to be set once
    // super.onCreate returns.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    if(UserProfileManager.getInstance().isPrescriptionUI()){
      setTheme(R.style.V2FeedbackActivityTheme);
    } else {
      setTheme(R.style.V1FeedbackActivityTheme);
    }
    super.onCreate(savedInstanceState);
    mActivity = this;

    container = (LinearLayout) findViewById(R.id.send_feedback_layout_main);
    loading = (LinearLayout) findViewById(R.id.send_feedback_layout_loading);
    etEmail = (EditText) findViewById(R.id.send_feedback_jet_email);
    etFeedback = (EditText) findViewById(R.id.send_feedback_jet_feedback);
    btnClose = (Button) findViewById(R.id.send_feedback_jbtn_close);
    btnSend = (Button) findViewById(R.id.send_feedback_jbtn_send);
    btnEdit = (Button) findViewById(R.id.send_feedback_jbtn_edit);
    tvCount = (TextView) findViewById(R.id.send_feedback_jtv_count);
    tvResult = (TextView) findViewById(R.id.send_feedback_jtv_result);
    tvInfoText = (TextView) findViewById(R.id.send_feedback_jtv_info_text);
    progress = (ProgressBar) findViewById(R.id.send_feedback_progressbar);
    // The same profile check that chose the theme swaps both inputs to the matching background.
    if (UserProfileManager.getInstance().isPrescriptionUI()){
      etEmail.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.v2_feedback_text_bg));
      etFeedback.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.v2_feedback_text_bg));
    }

    // The email starts read-only; btnEdit toggles it.
    etEmail.setEnabled(false);
    // Initial counter text; the TextWatcher in setListeners rewrites it on every change.
    tvCount.setText("0 / 3000");
    setListeners();

    mApplication = Synora.getInstance();
    mUserProfileManager = UserProfileManager.getInstance();

    // A stored profile email wins. Only when the profile has none is the device account list
    // consulted, and that may also leave the field empty.
    if (mUserProfileManager.getUserDetailVo() != null && mUserProfileManager.getUserDetailVo().hasEmail()) {
      String email = mUserProfileManager.getUserDetailVo().getEmailDetails().getEmail();
      etEmail.setText(email);
    } else {
      showEmailInEditText();
    }

    container.setVisibility(View.VISIBLE);
    loading.setVisibility(View.GONE);



    // The int extra becomes a string, so an extra of 2 gives "2".
    if (getIntent().hasExtra("rating_from")) {
      int rateFrom = getIntent().getIntExtra("rating_from", -1);
      extraRatingFrom = "" + rateFrom;
    }
    // Stored as the text "true" or "false"; left null when the extra is absent.
    if (getIntent().hasExtra("is_feedback_through_apprating")) {
      boolean isFromAppRating = getIntent().getBooleanExtra("is_feedback_through_apprating", false);
      if (isFromAppRating) {
        extraIsFeedbackThroughAppRating = "true";
      } else {
        extraIsFeedbackThroughAppRating = "false";
      }
    }
    if (getIntent().hasExtra("apprating")) {
      extraRating = getIntent().getIntExtra("apprating", -1);
    }

    // The info line is shown only when text is supplied and is hidden otherwise.
    if (getIntent().hasExtra("info_text")) {
      extraInfoText = getIntent().getStringExtra("info_text");
      tvInfoText.setVisibility(View.VISIBLE);
      tvInfoText.setText(extraInfoText);
    }else {
      tvInfoText.setVisibility(View.GONE);
    }
    if (getIntent().hasExtra("context_name")) {
        happinessManagerContextName = getIntent().getStringExtra("context_name");
        // Each count falls back to -1 when its own extra is missing, even though context_name is
        // present.
        happinessManagerPointsThreshold = getIntent().getIntExtra("threshold", -1);
        happinessManagerDaysIntervalBetweenPointsReset = getIntent().getIntExtra("days_interval_between_points_reset", -1);
        happinessManagerPointsCount = getIntent().getIntExtra("happiness_points", -1);
    }
  }

  public final void showEmailInEditText() {
    // 1. check the permission
    if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.GET_ACCOUNTS)
            != PackageManager.PERMISSION_GRANTED) {

      // 1.1. permission is not granted. ask for it only when a rationale should be shown.
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
              Manifest.permission.GET_ACCOUNTS)) {
        // The outcome of this request arrives in onRequestPermissionsResult under
        // REQUEST_CODE_ASK_PERMISSIONS. When no request is made here, the email field stays as it
        // is.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.GET_ACCOUNTS},
                REQUEST_CODE_ASK_PERMISSIONS);
      }

    } else {
      // 2. permission is granted, continue to functionality.
      getEmail();
    }
  }

  public final void getEmail() {
    Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    AccountManager accountManager = AccountManager.get(this);
    Account[] accounts = accountManager.getAccounts();
    // Only the first matching account fills the field; with no match or no accounts, the text is
    // left unchanged.
    for (Account account : accounts) {
      if (emailPattern.matcher(account.name).matches()) {
        String possibleEmail = account.name;
        etEmail.setText(possibleEmail);
        break;
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE_ASK_PERMISSIONS:
        // Only the first result is checked, which is GET_ACCOUNTS since that is the only
        // permission requested. An empty array, as when the request is cancelled, reads as not
        // granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // 3. permission was granted. continue to functionality.
          getEmail();
        }
        break;
      default:
        // Codes other than the account request go to the base class unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  public final void setListeners() {
    btnClose.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    btnEdit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Toggles edit mode. Enabling puts the caret after the last character, for example at 18
        // for an 18-character address, and the button label switches between Edit and Save.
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
      @Override public void onClick(View v) {
        // Empty feedback does nothing. The email is not checked, so an empty one is sent as is.
        if (!TextUtils.isEmpty(etFeedback.getText())) {
          // getCurrentFocus can return null when no view has focus, and the catch keeps that from
          // stopping the send.
          try {
            InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
          } catch (Exception e) {
            e.printStackTrace();
          }
          // The form is swapped for the loading layout and its status text before the request
          // starts.
          container.setVisibility(View.GONE);
          loading.setVisibility(View.VISIBLE);
          tvResult.setText("Sending Feedback...");
          // Sends the current email and feedback text with the profile's access token and
          // extraRating, which is -1 if no rating came with the intent.
          new SendFeedbackHttpTask(mActivity, mUserProfileManager.getAccessToken(),
              etEmail.getText().toString(), etFeedback.getText().toString(),
              extraRating).execute();

          // Runs right after the task is started rather than when it finishes, so it happens
          // whatever the request's outcome.
          triggerHappinessManagerCallbackIfPossible();
        }
      }
    });

    etFeedback.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void onTextChanged(CharSequence charSequence, int i1, int i2, int i3) {
        // Counts characters in the whole text, so typing 42 characters shows "42 / 3000". The
        // count is only displayed, not limited here.
        tvCount.setText(String.valueOf(charSequence.length()) + " / 3000");
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });
  }

  public final void triggerHappinessManagerCallbackIfPossible() {
      // Reports only when the intent supplied a context name. It passes the three counts read in
      // onCreate, any of which may be -1 when its extra was missing.
      if (!StringUtil.isEmpty(happinessManagerContextName)) {
          Synora.getInstance().getUserHappinessManager().onFeedbackSubmitted(
                  happinessManagerContextName,
                  happinessManagerPointsThreshold,
                  happinessManagerDaysIntervalBetweenPointsReset,
                  happinessManagerPointsCount
          );
      }
  }

  public void onResult(String message) {
    tvResult.setText(message);
    // The message stays readable for 500 ms before the handler's what-0 message rearranges the
    // views.
    handler.sendEmptyMessageDelayed(0, 500);
  }

  @Override public int getLayoutResourceId() {
    return R.layout.v1_send_feedback;
  }

  public static class SendFeedbackHandler extends Handler {
    public WeakReference<SendFeedbackFragmentActivity> activity;

    public SendFeedbackHandler(SendFeedbackFragmentActivity activity) {
      this.activity = new WeakReference<SendFeedbackFragmentActivity>(activity);
    }

    @Override public void handleMessage(Message msg) {
      // Ignores other message codes, and messages that arrive after the activity is gone.
      if (msg.what == 0 && activity.get() != null) {
        // Leaves only the loading layout showing, with its spinner hidden and the send button
        // invisible, so the result text remains as the final state.
        activity.get().container.setVisibility(View.GONE);
        activity.get().loading.setVisibility(View.VISIBLE);
        activity.get().progress.setVisibility(View.GONE);
        activity.get().btnSend.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Both overrides only forward to BaseActivity without changes.
   */
  @Override public void openAdvanveAnalytics(OpenAdvanceAnalyticsAction.AdvancedAnalytics dest) {
    super.openAdvanveAnalytics(dest);
  }

  @Override public void openPostApprovalFlow(OpenPostForApprovalFlow.PostApproval dest, BaseAction.Type flowType) {
    super.openPostApprovalFlow(dest, flowType);
  }
}
