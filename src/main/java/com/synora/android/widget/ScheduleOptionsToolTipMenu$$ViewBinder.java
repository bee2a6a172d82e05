/*
 * Wires the schedule tool-tip menu's views to their fields and click handlers once its layout is
 * inflated, and clears those fields again on unbind. bind looks up each view by resource id in the
 * source and casts it to the field's type. For the clickable rows and the background it also
 * attaches a listener that calls back into the target, and unbind nulls the same fields so the
 * target stops holding the view tree.
 */
package com.synora.android.widget;

import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ScheduleOptionsToolTipMenu$$ViewBinder<T extends ScheduleOptionsToolTipMenu> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, and castView fails
    // if the view is not the field's type, so a layout missing any of these views breaks bind at
    // once instead of leaving a null field.
    view = finder.findRequiredView(source, 2131625592, "field 'toolTipBackground' and method 'onToolTipBackgroundClicked'");
    target.toolTipBackground = finder.castView(view, 2131625592, "field 'toolTipBackground'");
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolTipBackgroundClicked();
      }
    });
    view = finder.findRequiredView(source, 2131625608, "field 'toolTipArrow'");
    target.toolTipArrow = finder.castView(view, 2131625608, "field 'toolTipArrow'");
    view = finder.findRequiredView(source, 2131625356, "field 'toolTipContent'");
    target.toolTipContent = finder.castView(view, 2131625356, "field 'toolTipContent'");
    view = finder.findRequiredView(source, 2131625600, "field 'bestTimeSelected'");
    target.bestTimeSelected = finder.castView(view, 2131625600, "field 'bestTimeSelected'");
    view = finder.findRequiredView(source, 2131625605, "field 'manualSelected'");
    target.manualSelected = finder.castView(view, 2131625605, "field 'manualSelected'");
    view = finder.findRequiredView(source, 2131625595, "field 'publishNowSelected'");
    target.publishNowSelected = finder.castView(view, 2131625595, "field 'publishNowSelected'");
    view = finder.findRequiredView(source, 2131625607, "field 'manualTextSubtext'");
    target.manualTextSubtext = finder.castView(view, 2131625607, "field 'manualTextSubtext'");
    view = finder.findRequiredView(source, 2131625593, "field 'publishNowContainer' and method 'onPublishNowClicked'");
    target.publishNowContainer = finder.castView(view, 2131625593, "field 'publishNowContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPublishNowClicked();
      }
    });
    view = finder.findRequiredView(source, 2131625598, "field 'bestTimeContainer' and method 'onBestTimeClicked'");
    target.bestTimeContainer = finder.castView(view, 2131625598, "field 'bestTimeContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBestTimeClicked();
      }
    });
    view = finder.findRequiredView(source, 2131625603, "field 'manualContainer' and method 'onScheduleSelected'");
    target.manualContainer = finder.castView(view, 2131625603, "field 'manualContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScheduleSelected();
      }
    });
    // This view is bound for its click only: it sends taps to the same handler as the background
    // but has no field, which is why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, 2131625591, "method 'onToolTipBackgroundClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolTipBackgroundClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears the ten fields bind assigned; the listeners attached in bind stay on the views
    // themselves.
    target.toolTipBackground = null;
    target.toolTipArrow = null;
    target.toolTipContent = null;
    target.bestTimeSelected = null;
    target.manualSelected = null;
    target.publishNowSelected = null;
    target.manualTextSubtext = null;
    target.publishNowContainer = null;
    target.bestTimeContainer = null;
    target.manualContainer = null;
  }
}
