/*
 * Connects a MentionsReplyOptionsToolTipMenu to its inflated popup layout. Required views are
 * looked up under the source and stored on the menu, and three views get click listeners. Taps on
 * the full-screen background and on the tooltip container both go to onToolTipBackgroundClicked,
 * which closes the menu. Taps on the content card go to onTooltipContentClicked, which does
 * nothing, so the card absorbs taps that would otherwise close the menu. unbind clears the fields
 * and listeners once.
 */
package com.synora.android.shared.publish.reply;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.publish.core.view.widget.HighlighterFrameLayout;

public class MentionsReplyOptionsToolTipMenu_ViewBinding implements Unbinder {
  public MentionsReplyOptionsToolTipMenu target;

  /**
   * The clickable views are kept here so unbind can detach their listeners after the menu's own
   * fields are nulled.
   */
  public View toolTipBackgroundView;

  public View toolTipContainerView;

  public View tooltipContentContainerView;

  /**
   * This runs from the base menu's constructor, before the subclass constructor body. As a result,
   * the fields are already set when init reads toolTipBackground and toolTipContainer.
   */
  public MentionsReplyOptionsToolTipMenu_ViewBinding(final MentionsReplyOptionsToolTipMenu target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tooltip_background, "field 'toolTipBackground' and method 'onToolTipBackgroundClicked'");
    target.toolTipBackground = Utils.castView(view, R.id.tooltip_background, "field 'toolTipBackground'", HighlighterFrameLayout.class);
    toolTipBackgroundView = view;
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
    // The arrow view is only positioned by the menu and gets no click listener.
    target.toolTipArrow = Utils.findRequiredViewAsType(source, R.id.tooltip_arrow, "field 'toolTipArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.content_container, "field 'tooltipContentContainer' and method 'onTooltipContentClicked'");
    target.tooltipContentContainer = Utils.castView(view, R.id.content_container, "field 'tooltipContentContainer'", CardView.class);
    tooltipContentContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTooltipContentClicked();
      }
    });
    target.outerContent = Utils.findRequiredView(source, R.id.outer_content, "field 'outerContent'");
    target.innerContent = Utils.findRequiredView(source, R.id.inner_content, "field 'innerContent'");
  }

  @Override
  public void unbind() {
    MentionsReplyOptionsToolTipMenu target = this.target;
    // Calling unbind twice fails here instead of touching already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolTipBackground = null;
    target.toolTipContainer = null;
    target.toolTipArrow = null;
    target.tooltipContentContainer = null;
    target.outerContent = null;
    target.innerContent = null;

    // Each listener is removed through the stored view, because the matching field on target was
    // cleared above.
    toolTipBackgroundView.setOnClickListener(null);
    toolTipBackgroundView = null;
    toolTipContainerView.setOnClickListener(null);
    toolTipContainerView = null;
    tooltipContentContainerView.setOnClickListener(null);
    tooltipContentContainerView = null;
  }
}
