/*
 * Connects the activity's view fields to the inflated layout and clears them again. The
 * constructor looks up each required view by id and stores it on the target. It also gives the
 * done button a debouncing click listener that calls updateMarketingProfileType(). unbind() may be
 * called only once; it nulls every field and removes that listener.
 */
package com.synora.android.v2.settings.usingCrowdfireForSettings;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.synora.android.R;

public class UsingCrowdfireForActivity_ViewBinding implements Unbinder {
  public UsingCrowdfireForActivity target;

  /**
   * Holds the done button so unbind() can remove its click listener after the target's fields are
   * cleared.
   */
  public View view7f0a0252;

  public UsingCrowdfireForActivity_ViewBinding(final UsingCrowdfireForActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.done_fab, "field 'doneBtn' and method 'updateMarketingProfileType'");
    target.doneBtn = Utils.castView(view, R.id.done_fab, "field 'doneBtn'", FloatingActionButton.class);
    view7f0a0252 = view;
    // The debouncing wrapper drops repeated clicks delivered in quick succession, which limits
    // duplicate save requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateMarketingProfileType();
      }
    });
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.parentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parentContainer'", CoordinatorLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    UsingCrowdfireForActivity target = this.target;
    // A second unbind() fails fast here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.doneBtn = null;
    target.progressbar = null;
    target.parentContainer = null;
    target.radioGroup = null;

    view7f0a0252.setOnClickListener(null);
    view7f0a0252 = null;
  }
}
