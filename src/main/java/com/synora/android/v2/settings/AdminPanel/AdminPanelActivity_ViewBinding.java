/*
 * Connects AdminPanelActivity to its layout. ButterKnife.bind in that activity's onCreate
 * constructs this class, which looks up each required view by ID and stores it in the matching
 * public field of the target. It also attaches click listeners that call the three @OnClick
 * methods. The view7f0a0988, view7f0a07e6 and view7f0a0878 fields keep those clickable views so
 * that unbind can detach their listeners later. unbind reverses all of this only once: it drops
 * the target, nulls each bound field and clears the listeners.
 */
package com.synora.android.v2.settings.AdminPanel;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class AdminPanelActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  public AdminPanelActivity target;

  public View view7f0a0988;

  public View view7f0a07e6;

  public View view7f0a0878;

  public AdminPanelActivity_ViewBinding(AdminPanelActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view before it is copied into its own field.
    View view;
    // findRequiredViewAsType throws if the ID is absent or the view is not of the given class; the
    // quoted field name goes into that error message.
    target.mAdminpanelToolbar =
        Utils.findRequiredViewAsType(source, R.id.adminpanel_toolbar, "field 'mAdminpanelToolbar'",
            Toolbar.class);
    target.disableActionsChkbox =
        Utils.findRequiredViewAsType(source, R.id.disable_actions_chkbox,
            "field 'disableActionsChkbox'", SwitchCompat.class);
    target.mParentContainer =
        Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'mParentContainer'",
            RelativeLayout.class);
    target.fastForwardBtn =
        Utils.findRequiredViewAsType(source, R.id.fast_forward_btn, "field 'fastForwardBtn'",
            TextView.class);
    target.deleteChatBtn =
        Utils.findRequiredViewAsType(source, R.id.delete_chat_btn, "field 'deleteChatBtn'",
            TextView.class);
    target.onboardingBtn =
        Utils.findRequiredViewAsType(source, R.id.onboarding_btn, "field 'onboardingBtn'",
            TextView.class);
    target.userIdTextview =
        Utils.findRequiredViewAsType(source, R.id.user_id_textview, "field 'userIdTextview'",
            TextView.class);
    target.fcmIDTextView =
        Utils.findRequiredViewAsType(source, R.id.fcm_id_textview, "field 'fcmIDTextView'",
            TextView.class);
    target.fcmTokenTextview =
        Utils.findRequiredViewAsType(source, R.id.fcm_token_textview, "field 'fcmTokenTextview'",
            TextView.class);
    target.gcmTokenTextview =
        Utils.findRequiredViewAsType(source, R.id.gcm_token_textview, "field 'gcmTokenTextview'",
            TextView.class);
    target.switchDebugAnalytics =
        Utils.findRequiredViewAsType(source, R.id.switch_debug_Analytics, "field 'switchDebugAnalytics'",
            SwitchCompat.class);
    target.happinessPointsEdittext =
        Utils.findRequiredViewAsType(source, R.id.happiness_points_edittext,
            "field 'happinessPointsEdittext'", EditText.class);
    // Plain lookup without a cast, since only setOnClickListener is needed; the quoted method name
    // labels the error if the view is missing.
    view = Utils.findRequiredView(source, R.id.test_tailored_post_btn,
        "method 'onTestTailoredPostClicked'");
    view7f0a0988 = view;
    // The debouncing listener drops a repeat tap that arrives before the first one has been
    // handled, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTestTailoredPostClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_trial_btn, "method 'onResetTrialClicked'");
    view7f0a07e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onResetTrialClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_newsletter_btn, "method 'onSendNewsletterClicked'");
    view7f0a0878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendNewsletterClicked();
      }
    });
  }

  @Override public void unbind() {
    AdminPanelActivity target = this.target;
    // Clearing target first makes a second call fail here instead of touching fields that are
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound field so the activity holds no view references after unbind.
    target.mAdminpanelToolbar = null;
    target.disableActionsChkbox = null;
    target.mParentContainer = null;
    target.fastForwardBtn = null;
    target.deleteChatBtn = null;
    target.onboardingBtn = null;
    target.userIdTextview = null;
    target.fcmIDTextView = null;
    target.fcmTokenTextview = null;
    target.gcmTokenTextview = null;
    target.switchDebugAnalytics = null;
    target.happinessPointsEdittext = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the target.
    view7f0a0988.setOnClickListener(null);
    view7f0a0988 = null;
    view7f0a07e6.setOnClickListener(null);
    view7f0a07e6 = null;
    view7f0a0878.setOnClickListener(null);
    view7f0a0878 = null;
  }
}
