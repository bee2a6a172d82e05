/*
 * Binds StatisticsEmailActivity's annotated fields to views looked up in the source layout. Each
 * view is required by id and cast to its declared type, so a missing or mismatched view fails
 * during binding rather than later. unbind() nulls every bound field and the stored target, and a
 * second call throws IllegalStateException. No click handlers are wired here; the activity
 * attaches its switch listeners itself in onCreate.
 */
package com.synora.android.v2.settings.statisticsEmail;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class StatisticsEmailActivity_ViewBinding implements Unbinder {
  public StatisticsEmailActivity target;

  public StatisticsEmailActivity_ViewBinding(StatisticsEmailActivity target, View source) {
    this.target = target;

    // Each lookup writes straight into the target's public field, so these fields are usable as
    // soon as the constructor returns.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.dailyEmailSwitchBody = Utils.findRequiredViewAsType(source, R.id.daily_email_switchbody, "field 'dailyEmailSwitchBody'", RelativeLayout.class);
    target.weeklyEmailSwitchBody = Utils.findRequiredViewAsType(source, R.id.weekly_email_switchbody, "field 'weeklyEmailSwitchBody'", RelativeLayout.class);
    target.monthlyEmailSwitchBody = Utils.findRequiredViewAsType(source, R.id.monthly_email_switchbody, "field 'monthlyEmailSwitchBody'", RelativeLayout.class);
    target.dailyEmailSwitch = Utils.findRequiredViewAsType(source, R.id.switch_daily_email, "field 'dailyEmailSwitch'", SwitchCompat.class);
    target.weeklyEmailSwitch = Utils.findRequiredViewAsType(source, R.id.switch_weekly_email, "field 'weeklyEmailSwitch'", SwitchCompat.class);
    target.monthlyEmailSwitch = Utils.findRequiredViewAsType(source, R.id.switch_monthly_email, "field 'monthlyEmailSwitch'", SwitchCompat.class);
    target.parentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parentContainer'", CoordinatorLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_statistics_email, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    StatisticsEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind() fail the null check above.
    this.target = null;

    target.toolbar = null;
    target.dailyEmailSwitchBody = null;
    target.weeklyEmailSwitchBody = null;
    target.monthlyEmailSwitchBody = null;
    target.dailyEmailSwitch = null;
    target.weeklyEmailSwitch = null;
    target.monthlyEmailSwitch = null;
    target.parentContainer = null;
    target.progressBar = null;
  }
}
