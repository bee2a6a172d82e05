/*
 * Wires the activity's layout views into its fields and clears them again. bind looks up each
 * required view by id, casts it to the field's type and stores it on the target. The done button
 * also gets a click listener that calls updateMarketingProfileType. unbind sets the same five
 * fields back to null, so the activity stops holding the views.
 */
package com.synora.android.settings.usingCrowdfireForSettings;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synora.android.R;

public class UsingCrowdfireForActivity$$ViewBinder<T extends UsingCrowdfireForActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id used
    // here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.done_btn, "field 'doneBtn' and method 'updateMarketingProfileType'");
    target.doneBtn = finder.castView(view, R.id.done_btn, "field 'doneBtn'");
    // DebouncingOnClickListener drops taps that arrive before the previous tap has been handled,
    // so a quick double tap sends a single update.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.updateMarketingProfileType();
      }
    });
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.parent_container, "field 'parentContainer'");
    target.parentContainer = finder.castView(view, R.id.parent_container, "field 'parentContainer'");
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radio_group, "field 'radioGroup'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.doneBtn = null;
    target.progressbar = null;
    target.parentContainer = null;
    target.radioGroup = null;
  }
}
