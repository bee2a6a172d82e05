/*
 * Connects ScheduleOptionsToolTipMenu's annotated fields and click handlers to the views of an
 * inflated layout. The constructor finds each required view by id, casts it to the field's type
 * and assigns it. It then wires debounced click listeners on the backdrop, the container and the
 * content card. unbind clears the fields and listeners, and may run only once.
 */
package com.synora.android.shared.publish.core.view.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class ScheduleOptionsToolTipMenu_ViewBinding implements Unbinder {
  private ScheduleOptionsToolTipMenu target;

  private View toolTipBackgroundView;
  private View toolTipContainerView;
  private View tooltipContentContainerView;

  public ScheduleOptionsToolTipMenu_ViewBinding(final ScheduleOptionsToolTipMenu target,
      View source) {
    this.target = target;

    View view;
    // The description string names both the field and the handler, so the lookup error for a
    // missing view says what needed it.
    view = Utils.findRequiredView(source, R.id.tooltip_background, "field 'toolTipBackground' and method 'onToolTipBackgroundClicked'");
    target.toolTipBackground = Utils.castView(view, R.id.tooltip_background, "field 'toolTipBackground'", HighlighterFrameLayout.class);
    toolTipBackgroundView = view;
    // The backdrop and the container both route to the same handler, which closes the popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolTipBackgroundClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tool_tip_container, "field 'toolTipContainer' and method 'onToolTipBackgroundClicked'");
    target.toolTipContainer = Utils.castView(view, R.id.tool_tip_container, "field 'toolTipContainer'", LinearLayout.class);
    toolTipContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolTipBackgroundClicked();
      }
    });
    target.toolTipArrow = Utils.findRequiredViewAsType(source, R.id.tooltip_arrow, "field 'toolTipArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.content_container, "field 'tooltipContentContainer' and method 'onTooltipContentClicked'");
    target.tooltipContentContainer = Utils.castView(view, R.id.content_container, "field 'tooltipContentContainer'", CardView.class);
    tooltipContentContainerView = view;
    // The content card also gets a listener; it calls the empty handler, so the card takes its own
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTooltipContentClicked();
      }
    });
    target.outerContent = Utils.findRequiredView(source, R.id.outer_content, "field 'outerContent'");
    target.innerContent = Utils.findRequiredView(source, R.id.inner_content, "field 'innerContent'");
  }

  /**
   * A second call throws because target is already null. The saved view references exist only so
   * their click listeners can be removed here.
   */
  @Override
  public void unbind() {
    ScheduleOptionsToolTipMenu target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolTipBackground = null;
    target.toolTipContainer = null;
    target.toolTipArrow = null;
    target.tooltipContentContainer = null;
    target.outerContent = null;
    target.innerContent = null;

    toolTipBackgroundView.setOnClickListener(null);
    toolTipBackgroundView = null;
    toolTipContainerView.setOnClickListener(null);
    toolTipContainerView = null;
    tooltipContentContainerView.setOnClickListener(null);
    tooltipContentContainerView = null;
  }
}
