/*
 * Binds QuickReportEmailActivity's annotated view fields to views found in the source layout and
 * routes taps on the done button to updateQuickReportEmailFreq(). The constructor looks up each
 * required view by id and type, so a missing or mismatched view fails while binding. unbind()
 * reverses this by nulling the fields and removing the click listener; it may run only once.
 */
package com.synora.android.v2.settings.quickReportEmail;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.synora.android.R;

public class QuickReportEmailActivity_ViewBinding implements Unbinder {
  public QuickReportEmailActivity target;

  /**
   * Holds on to the done button so that unbind() can detach its click listener.
   */
  public View view7f0a0252;

  public QuickReportEmailActivity_ViewBinding(final QuickReportEmailActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The view is looked up untyped first so that the same reference serves both the typed doneBtn
    // field and the click listener.
    view = Utils.findRequiredView(source, R.id.done_fab, "field 'doneBtn' and method 'updateQuickReportEmailFreq'");
    target.doneBtn = Utils.castView(view, R.id.done_fab, "field 'doneBtn'", FloatingActionButton.class);
    view7f0a0252 = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that come in quick succession, so one
    // press does not start several save requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateQuickReportEmailFreq();
      }
    });
    target.parentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parentContainer'", CoordinatorLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.rbNever = Utils.findRequiredViewAsType(source, R.id.rb_qre_never, "field 'rbNever'", RadioButton.class);
    target.rbWeekly = Utils.findRequiredViewAsType(source, R.id.rb_qre_weekly, "field 'rbWeekly'", RadioButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_quick_report_email, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    QuickReportEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind() fails the null check above instead
    // of clearing again.
    this.target = null;

    target.toolbar = null;
    target.doneBtn = null;
    target.parentContainer = null;
    target.radioGroup = null;
    target.rbNever = null;
    target.rbWeekly = null;
    target.progressBar = null;

    view7f0a0252.setOnClickListener(null);
    view7f0a0252 = null;
  }
}
