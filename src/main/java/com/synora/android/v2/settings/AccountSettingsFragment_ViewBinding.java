/*
 * Connects an AccountSettingsFragment to the views of a source hierarchy and later releases them.
 * The constructor looks up each view by resource id and stores six of them in the fragment's
 * fields. It also attaches debouncing click listeners to twelve views, and each listener forwards
 * to one fragment method. Each clickable view is kept in a view7f0a... field so that unbind can
 * detach its listener again. Call unbind only once, after the constructor has finished; a second
 * call throws.
 */
package com.synora.android.v2.settings;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class AccountSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value marks bindings as already cleared, which unbind
   * checks first.
   */
  public AccountSettingsFragment target;

  /**
   * These fields keep each clicked view so unbind can remove its listener, since every anonymous
   * listener captures the target fragment.
   */
  public View view7f0a0285;

  public View view7f0a00ae;

  public View view7f0a05d6;

  public View view7f0a06b5;

  public View view7f0a04bb;

  public View view7f0a097f;

  public View view7f0a0736;

  public View view7f0a0227;

  public View view7f0a07be;

  public View view7f0a0983;

  public View view7f0a07e7;

  public View view7f0a02c6;

  public AccountSettingsFragment_ViewBinding(final AccountSettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found or the view has another type, and the
    // quoted text names the field in that error.
    target.settingsRecyclerView = Utils.findRequiredViewAsType(source, R.id.settings_recyclerView, "field 'settingsRecyclerView'", RecyclerView.class);
    target.settings_container = Utils.findRequiredViewAsType(source, R.id.settings_container, "field 'settings_container'", RelativeLayout.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.planTextview = Utils.findRequiredViewAsType(source, R.id.plan_textview, "field 'planTextview'", TextView.class);
    // This button is both a field and a click target, so it is fetched as a plain View, cast for
    // the field, and the same View is kept for unbind.
    view = Utils.findRequiredView(source, R.id.exit_beta_btn, "field 'exitBetaBtn' and method 'showExitBetaDialog'");
    target.exitBetaBtn = Utils.castView(view, R.id.exit_beta_btn, "field 'exitBetaBtn'", TextView.class);
    view7f0a0285 = view;
    // The debouncing listener drops further clicks until it resets, so a fast double tap on this
    // button does not show the dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showExitBetaDialog();
      }
    });
    target.versionTxtview = Utils.findRequiredViewAsType(source, R.id.version_txtview, "field 'versionTxtview'", TextView.class);
    // From here on, buttons bind only a click method and set no field on the fragment.
    view = Utils.findRequiredView(source, R.id.add_channel_btn, "method 'showAddAccountDialog'");
    view7f0a00ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAddAccountDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_profile_btn, "method 'startMyProfileActivity'");
    view7f0a05d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startMyProfileActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.plan_btn, "method 'startUpgradeActivity'");
    view7f0a06b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startUpgradeActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.learn_btn, "method 'startLearnActivity'");
    view7f0a04bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startLearnActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.team_support_btn, "method 'startTeamSupportActivity'");
    view7f0a097f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startTeamSupportActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy_btn, "method 'showPrivacyPolicy'");
    view7f0a0736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPrivacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.data_management_btn, "method 'showDataManagementPage'");
    view7f0a0227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDataManagementPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.rate_us_btn, "method 'rateUsButtonClicked'");
    view7f0a07be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rateUsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_of_service_btn, "method 'showTermsOfService'");
    view7f0a0983 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTermsOfService();
      }
    });
    view = Utils.findRequiredView(source, R.id.restart_onboarding_btn, "method 'restartOnboarding'");
    view7f0a07e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.restartOnboarding();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_btn, "method 'startFeedBackActivity'");
    view7f0a02c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startFeedBackActivity();
      }
    });
  }

  @Override
  public void unbind() {
    AccountSettingsFragment target = this.target;
    // Checking the saved copy turns a repeated unbind into a clear error instead of a null
    // dereference further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsRecyclerView = null;
    target.settings_container = null;
    target.progressbar = null;
    target.planTextview = null;
    target.exitBetaBtn = null;
    target.versionTxtview = null;

    // Assumes the constructor ran to the end, so each view field is non-null; the listener is
    // removed before the reference is dropped.
    view7f0a0285.setOnClickListener(null);
    view7f0a0285 = null;
    view7f0a00ae.setOnClickListener(null);
    view7f0a00ae = null;
    view7f0a05d6.setOnClickListener(null);
    view7f0a05d6 = null;
    view7f0a06b5.setOnClickListener(null);
    view7f0a06b5 = null;
    view7f0a04bb.setOnClickListener(null);
    view7f0a04bb = null;
    view7f0a097f.setOnClickListener(null);
    view7f0a097f = null;
    view7f0a0736.setOnClickListener(null);
    view7f0a0736 = null;
    view7f0a0227.setOnClickListener(null);
    view7f0a0227 = null;
    view7f0a07be.setOnClickListener(null);
    view7f0a07be = null;
    view7f0a0983.setOnClickListener(null);
    view7f0a0983 = null;
    view7f0a07e7.setOnClickListener(null);
    view7f0a07e7 = null;
    view7f0a02c6.setOnClickListener(null);
    view7f0a02c6 = null;
  }
}
