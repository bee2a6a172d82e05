/*
 * Binds a ScheduleOptionsAdapter.ScheduleOptionsViewHolder to its row. It finds the container, the
 * tick and chevron icons, the title, the subtitle and the separator views. Clicks on the container
 * are routed to onScheduleOptionClicked through a debouncing listener. unbind clears every bound
 * field and removes that click listener.
 */
package com.synora.android.shared.publish.core.view.widget.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class ScheduleOptionsAdapter$ScheduleOptionsViewHolder_ViewBinding implements Unbinder {
  public ScheduleOptionsAdapter.ScheduleOptionsViewHolder target;

  /**
   * This reference is kept apart from the holder's field so unbind can still detach the click
   * listener after the holder fields are nulled.
   */
  public View scheduleOptionContainerView;

  public ScheduleOptionsAdapter$ScheduleOptionsViewHolder_ViewBinding(final ScheduleOptionsAdapter.ScheduleOptionsViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The container is looked up once as a plain View, so the same instance serves both the typed
    // field and the click listener.
    view = Utils.findRequiredView(source, R.id.schedule_option_container, "field 'scheduleOptionContainer' and method 'onScheduleOptionClicked'");
    target.scheduleOptionContainer = Utils.castView(view, R.id.schedule_option_container, "field 'scheduleOptionContainer'", RelativeLayout.class);
    scheduleOptionContainerView = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks until it resets, so a quick
    // double tap reaches onScheduleOptionClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScheduleOptionClicked();
      }
    });
    target.tickIcon = Utils.findRequiredViewAsType(source, R.id.tick_icon, "field 'tickIcon'", TextViewPlus.class);
    target.chevronRightIcon = Utils.findRequiredViewAsType(source, R.id.chevron_right_icon, "field 'chevronRightIcon'", TextViewPlus.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextViewPlus.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextViewPlus.class);
    target.optionSeparator = Utils.findRequiredView(source, R.id.option_separator, "field 'optionSeparator'");
  }

  @Override
  public void unbind() {
    ScheduleOptionsAdapter.ScheduleOptionsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scheduleOptionContainer = null;
    target.tickIcon = null;
    target.chevronRightIcon = null;
    target.title = null;
    target.subtitle = null;
    target.optionSeparator = null;

    // Detaching the listener stops the anonymous class from keeping the cleared holder reachable
    // through the view.
    scheduleOptionContainerView.setOnClickListener(null);
    scheduleOptionContainerView = null;
  }
}
