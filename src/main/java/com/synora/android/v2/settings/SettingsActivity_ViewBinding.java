/*
 * Wires SettingsActivity to its layout: the constructor looks up each required view in the source
 * view, assigns the activity's view fields and attaches a click listener that forwards to the
 * matching activity method. Every view that received a listener is kept in a field, so unbind can
 * detach those listeners and drop the references. Unbind can run only once, because the second
 * call finds the target cleared and throws.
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

/**
 * One instance serves one activity; the target reference exists from construction until unbind.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  public SettingsActivity target;

  /**
   * Each view field keeps one clicked view until unbind detaches its listener.
   */
  public View view7f0a0285;

  public View view7f0a0185;

  public View view7f0a00ae;

  public View view7f0a05d6;

  public View view7f0a06b5;

  public View view7f0a04bb;

  public View view7f0a097f;

  public View view7f0a0736;

  public View view7f0a0227;

  public View view7f0a0983;

  public View view7f0a07e7;

  public View view7f0a02c6;

  public View view7f0a07be;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class, and the message names the field it was meant for.
    target.settingsRecyclerView = Utils.findRequiredViewAsType(source, R.id.settings_recyclerView, "field 'settingsRecyclerView'", RecyclerView.class);
    target.settings_container = Utils.findRequiredViewAsType(source, R.id.settings_container, "field 'settings_container'", RelativeLayout.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.planTextview = Utils.findRequiredViewAsType(source, R.id.plan_textview, "field 'planTextview'", TextView.class);
    // The exit-beta button is both a field and a click target, so it is looked up once and then
    // cast to TextView for the field.
    view = Utils.findRequiredView(source, R.id.exit_beta_btn, "field 'exitBetaBtn' and method 'showExitBetaDialog'");
    target.exitBetaBtn = Utils.castView(view, R.id.exit_beta_btn, "field 'exitBetaBtn'", TextView.class);
    view7f0a0285 = view;
    // Each debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so rapid taps do not open two screens or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showExitBetaDialog();
      }
    });
    target.versionTxtview = Utils.findRequiredViewAsType(source, R.id.version_txtview, "field 'versionTxtview'", TextView.class);
    // Click-only views are looked up as plain View; no activity field receives them.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseButtonClicked'");
    view7f0a0185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_channel_btn, "method 'showAddAccountDialog'");
    view7f0a00ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAddAccountDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_profile_btn, "method 'startMyProfileActivity'");
    view7f0a05d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startMyProfileActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.plan_btn, "method 'startUpgradeActivity'");
    view7f0a06b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startUpgradeActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.learn_btn, "method 'startLearnActivity'");
    view7f0a04bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLearnActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.team_support_btn, "method 'startTeamSupportActivity'");
    view7f0a097f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTeamSupportActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy_btn, "method 'showPrivacyPolicy'");
    view7f0a0736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPrivacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.data_management_btn, "method 'showDataManagementPage'");
    view7f0a0227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDataManagementPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_of_service_btn, "method 'showTermsOfService'");
    view7f0a0983 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTermsOfService();
      }
    });
    view = Utils.findRequiredView(source, R.id.restart_onboarding_btn, "method 'restartOnboarding'");
    view7f0a07e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restartOnboarding();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_btn, "method 'startFeedBackActivity'");
    view7f0a02c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startFeedBackActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.rate_us_btn, "method 'rateUsButtonClicked'");
    view7f0a07be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rateUsButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Guards against a second unbind; after the first call the target field is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so a failure part way through still leaves the binding marked
    // as unbound.
    this.target = null;

    // Nulls the activity's bound fields so it no longer holds on to this layout's views.
    target.settingsRecyclerView = null;
    target.settings_container = null;
    target.progressbar = null;
    target.planTextview = null;
    target.exitBetaBtn = null;
    target.versionTxtview = null;

    // Removing each listener breaks the link from the view back to the activity held by the
    // anonymous listener; the field is nulled right after.
    view7f0a0285.setOnClickListener(null);
    view7f0a0285 = null;
    view7f0a0185.setOnClickListener(null);
    view7f0a0185 = null;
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
    view7f0a0983.setOnClickListener(null);
    view7f0a0983 = null;
    view7f0a07e7.setOnClickListener(null);
    view7f0a07e7 = null;
    view7f0a02c6.setOnClickListener(null);
    view7f0a02c6 = null;
    view7f0a07be.setOnClickListener(null);
    view7f0a07be = null;
  }
}
