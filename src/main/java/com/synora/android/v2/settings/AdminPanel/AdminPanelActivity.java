/*
 * Builds a debug admin screen. It mirrors two JuPreferences flags in switches and shows the user
 * ID, instance ID and messaging token as tap-to-copy text. It also lets the happiness count be
 * typed in, and starts backend tasks whose success or failure is reported in a Snackbar on
 * mParentContainer. Everything is wired in onCreate after ButterKnife.bind fills the view fields,
 * so no listener or field access may come before that call. Button taps reach either the listeners
 * set here or the @OnClick methods that the binding class attaches. Leaving through the toolbar
 * arrow goes through finish, which adds a custom exit animation.
 */
package com.synora.android.v2.settings.AdminPanel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.Debouncer;
import com.synora.android.v2.settings.AdminPanel.task.DeleteChatTask;
import com.synora.android.v2.settings.AdminPanel.task.FastForwardUserTask;
import com.synora.android.v2.settings.AdminPanel.task.OnboardingTask;
import com.synora.android.v2.settings.AdminPanel.task.ResetTrialTask;
import com.synora.android.v2.settings.AdminPanel.task.SendNewsletterTask;

/**
 * Its presenter is an empty AdminPanelPresenter, so the screen's behavior lives in this activity.
 */
public class AdminPanelActivity extends BaseActivity<AdminPanelPresenter> {
  @BindView(R.id.adminpanel_toolbar)
  public Toolbar mAdminpanelToolbar;

  @BindView(R.id.disable_actions_chkbox)
  public SwitchCompat disableActionsChkbox;

  @BindView(R.id.parent_container)
  public RelativeLayout mParentContainer;

  @BindView(R.id.fast_forward_btn)
  public TextView fastForwardBtn;

  @BindView(R.id.delete_chat_btn)
  public TextView deleteChatBtn;

  @BindView(R.id.onboarding_btn)
  public TextView onboardingBtn;

  @BindView(R.id.user_id_textview)
  public TextView userIdTextview;

  @BindView(R.id.fcm_id_textview)
  public TextView fcmIDTextView;

  @BindView(R.id.fcm_token_textview)
  public TextView fcmTokenTextview;

  @BindView(R.id.gcm_token_textview)
  public TextView gcmTokenTextview;

  @BindView(R.id.switch_debug_Analytics)
  public SwitchCompat switchDebugAnalytics;

  @BindView(R.id.happiness_points_edittext)
  public EditText happinessPointsEdittext;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fills every @BindView field and attaches the @OnClick handlers; every later line in onCreate
    // reads those fields, so this call must come first.
    ButterKnife.bind(this);
    setSupportActionBar(mAdminpanelToolbar);
    // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
    // before.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    // The up arrow calls finish, so it gets the same exit animation as any other close.
    mAdminpanelToolbar.setNavigationOnClickListener(v -> finish());
    // The switch shows "actions enabled", so the stored flag is its inverse.
    disableActionsChkbox.setChecked(!JuPreferences.isDisableActions());
    disableActionsChkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
      JuPreferences.setIsDisableActions(!isChecked);
    });

    // Unlike the switch above, this switch maps straight to its preference with no inversion.
    switchDebugAnalytics.setChecked(JuPreferences.isDebugAnalyticsEnabled());
    switchDebugAnalytics.setOnCheckedChangeListener(
        (buttonView, isChecked) -> JuPreferences.setDebugAnalyticsEnabled(isChecked));
    fastForwardBtn.setOnClickListener(v -> {
      // The task is given a success callback, an error callback and this activity; results come
      // back only through those callbacks.
      new FastForwardUserTask(response -> {

        Snackbar.make(mParentContainer, "Fast Forward Successful!!", Snackbar.LENGTH_LONG).show();
      }, (errorCode, errorObj) -> {

        // Shows the server's message when there is a non-empty one and otherwise the generic
        // string; beginOnboarding and deleteChat use the same rule.
        if (errorObj != null && !StringUtil.isEmpty(errorObj.getMessage())) {
          Snackbar.make(mParentContainer, errorObj.getMessage(), Snackbar.LENGTH_LONG).show();
        } else {
          Snackbar.make(
              mParentContainer, getString(R.string.v2_something_went_wrong), Snackbar.LENGTH_LONG)
              .show();
        }
      }, AdminPanelActivity.this).execute();
    });

    deleteChatBtn.setOnClickListener(v -> {
      deleteChat();
    });

    onboardingBtn.setOnClickListener(v -> {
      beginOnboarding();
    });
    userIdTextview.setText(UserProfileManager.getInstance().getUserId());
    // The click handler reads the user ID again at tap time rather than reusing the text set
    // above.
    userIdTextview.setOnClickListener(
        v -> setClipboard(this, UserProfileManager.getInstance().getUserId()));
    // With no stored instance ID, this code gives the view neither text nor a copy listener.
    if (JuPreferences.getDeviceInstanceId() != null) {
      fcmIDTextView.setText(JuPreferences.getDeviceInstanceId());
      fcmIDTextView.setOnClickListener(v -> setClipboard(this, JuPreferences.getDeviceInstanceId()));
    }
    // Get token
    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
      @Override public void onSuccess(String token) {
        // The token arrives through a callback and only success is handled, so on failure or a
        // null token the view gets no token text and no copy listener.
        if(null != token){
          fcmTokenTextview.setText(token);
          fcmTokenTextview.setOnClickListener(v -> setClipboard(AdminPanelActivity.this,token));
        }
      }
    });
    // The field is seeded before the watcher is added, so this initial setText does not trigger a
    // write back.
    happinessPointsEdittext.setText(
        String.valueOf(Synora.getInstance().getUserHappinessManager().getHappinessCount(this)));
    happinessPointsEdittext.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Each text change hands the parse-and-store step to a Debouncer with a value of 1000.
        new Debouncer().debounce(new Runnable() {
          @Override public void run() {
            try {
              // Example: "12" parses to 12 and is stored, and "-5" is stored as -5. "", "-", "1a"
              // and "3000000000", which overflows int, all throw, and nothing changes.
              int points = Integer.parseInt(charSequence.toString());
              // The stored count is cleared first, and then setPoints applies the typed value.
              Synora.getInstance()
                  .getUserHappinessManager()
                  .resetHappinessCount(AdminPanelActivity.this);
              Synora.getInstance().getUserHappinessManager().setPoints(AdminPanelActivity.this, points);
            } catch (NumberFormatException numberFormatException){
              // Do not set anything, the text isn't a valid integer yet.
            }
          }
        }, 1000);
      }

      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

      }

      @Override public void afterTextChanged(Editable editable) {

      }
    });
  }

  @Override public AdminPanelPresenter createPresenter(Bundle savedInstanceState) {
    return new AdminPanelPresenter();
  }

  @Override public int getLayoutResourceId() {
    return R.layout.v2_adminpanel_activity;
  }

  /**
   * The clipboard service comes from this activity; context is used only for the confirmation
   * toast, and "Copied Text" is the clip's label.
   */
  public final void setClipboard(Context context, String text) {
    android.content.ClipboardManager clipboard =
        (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
    clipboard.setPrimaryClip(clip);
    Toast.makeText(context, "copied to clipboard", Toast.LENGTH_LONG).show();
  }

  /**
   * Reports the onboarding task's result the same way as the fast-forward button does.
   */
  public final void beginOnboarding() {
    new OnboardingTask(response -> {
      Snackbar.make(mParentContainer, "Onboarding Successful!!", Snackbar.LENGTH_LONG).show();
    }, (errorCode, errorObj) -> {

      if (errorObj != null && !StringUtil.isEmpty(errorObj.getMessage())) {
        Snackbar.make(mParentContainer, errorObj.getMessage(), Snackbar.LENGTH_LONG).show();
      } else {
        Snackbar.make(
            mParentContainer, getString(R.string.v2_something_went_wrong), Snackbar.LENGTH_LONG)
            .show();
      }
    }, AdminPanelActivity.this).execute();
  }

  /**
   * Reports the delete-chat task's result with the same message-or-generic rule.
   */
  public final void deleteChat() {
    new DeleteChatTask(response -> {
      Snackbar.make(mParentContainer, "Delete chat Successful!!", Snackbar.LENGTH_LONG).show();
    }, (errorCode, errorObj) -> {

      if (errorObj != null && !StringUtil.isEmpty(errorObj.getMessage())) {
        Snackbar.make(mParentContainer, errorObj.getMessage(), Snackbar.LENGTH_LONG).show();
      } else {
        Snackbar.make(
                mParentContainer, getString(R.string.v2_something_went_wrong), Snackbar.LENGTH_LONG)
            .show();
      }
    }, AdminPanelActivity.this).execute();
  }

  /**
   * Opens the screen that lists tailored-post test cases.
   */
  @OnClick(R.id.test_tailored_post_btn) public void onTestTailoredPostClicked() {
    startActivity(new Intent(this, TailoredPostTestCasesActivity.class));
  }

  @OnClick(R.id.reset_trial_btn) public void onResetTrialClicked() {
    // This task takes no activity argument, and its error callback shows err's message directly
    // with no generic fallback.
    new ResetTrialTask(resp -> Snackbar.make(mParentContainer, "Reset Trial Success", Snackbar.LENGTH_LONG)
        .show(), (code, err) -> Snackbar.make(mParentContainer, err.getMessage(), Snackbar.LENGTH_LONG)
        .show()).execute();
  }

  /**
   * Same callback shape as onResetTrialClicked, with a newsletter confirmation on success.
   */
  @OnClick(R.id.send_newsletter_btn) public void onSendNewsletterClicked() {
    new SendNewsletterTask(resp -> Snackbar.make(mParentContainer, "Newsletter Sent", Snackbar.LENGTH_LONG)
        .show(), (code, err) -> Snackbar.make(mParentContainer, err.getMessage(), Snackbar.LENGTH_LONG)
        .show()).execute();
  }

  @Override public void finish() {
    // The transition is set right after super.finish so that it replaces the default exit
    // animation.
    super.finish();
    overridePendingTransition(R.anim.start_in, R.anim.end_out);
  }
}
