/*
 * Connects QueueEmptyEmailActivity to its layout. It fills each bound field by id and makes the
 * done button call updateMarketingProfileType through a debouncing listener. The done view is kept
 * so that unbind can detach that listener; unbind clears every field and may be called only once.
 */
package com.synora.android.v2.settings.queueEmptyEmail;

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

public class QueueEmptyEmailActivity_ViewBinding implements Unbinder {
  public QueueEmptyEmailActivity target;

  /**
   * Held only so that unbind can remove the click listener.
   */
  public View doneFabClickView;

  public QueueEmptyEmailActivity_ViewBinding(final QueueEmptyEmailActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // The done button is both a field and a click source, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.done_fab, "field 'doneBtn' and method 'updateMarketingProfileType'");
    target.doneBtn = Utils.castView(view, R.id.done_fab, "field 'doneBtn'", FloatingActionButton.class);
    doneFabClickView = view;
    // Debouncing drops repeated taps until the main thread re-enables clicks, so one quick double
    // tap starts at most one update.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateMarketingProfileType();
      }
    });
    target.parentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parentContainer'", CoordinatorLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.rbNever = Utils.findRequiredViewAsType(source, R.id.rb_never, "field 'rbNever'", RadioButton.class);
    target.rbAlways = Utils.findRequiredViewAsType(source, R.id.rb_always, "field 'rbAlways'", RadioButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_queue_empty_email, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    QueueEmptyEmailActivity target = this.target;
    // A second unbind throws rather than running on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.doneBtn = null;
    target.parentContainer = null;
    target.radioGroup = null;
    target.rbNever = null;
    target.rbAlways = null;
    target.progressBar = null;

    doneFabClickView.setOnClickListener(null);
    doneFabClickView = null;
  }
}
