/*
 * Connects the view fields of StatisticsNotificationActivity to views found by id in a source
 * view, and clears them again. The constructor fills every bound field at once, and unbind sets
 * each back to null. The activity's fields therefore hold views only between those two calls.
 */
package com.synora.android.v2.settings.statisticsNotification;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class StatisticsNotificationActivity_ViewBinding implements Unbinder {
  public StatisticsNotificationActivity target;

  /**
   * Each lookup fails with an error naming the field if the id is absent from source or the view
   * is not of the given class, so the layout must contain all nine ids.
   */
  public StatisticsNotificationActivity_ViewBinding(StatisticsNotificationActivity target, View source) {
    this.target = target;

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
    StatisticsNotificationActivity target = this.target;
    // Unbinding is allowed once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binding as used before the fields are nulled.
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
