/*
 * Connects the statistics row holder to the row layout. The constructor finds seven required
 * views, four containers typed as LinearLayout and three plain separators, and writes them into
 * the holder's fields; unbind sets those fields back to null. ButterKnife.bind in the holder's
 * constructor reaches this class, so the fields are filled before any bind call uses them.
 */
package com.synora.android.v2.NavBarHome.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class StatisticsFeedAdapter$ViewHolder_ViewBinding implements Unbinder {
  public StatisticsFeedAdapter.ViewHolder target;

  public StatisticsFeedAdapter$ViewHolder_ViewBinding(StatisticsFeedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view that is not a LinearLayout, fails here with an exception that names
    // the field.
    target.analyticsItemHeaderContainer = Utils.findRequiredViewAsType(source, R.id.analytics_item_header_container, "field 'analyticsItemHeaderContainer'", LinearLayout.class);
    target.analyticsItemFocusedContainer = Utils.findRequiredViewAsType(source, R.id.analytics_item_focused_container, "field 'analyticsItemFocusedContainer'", LinearLayout.class);
    target.analyticsItemFooterContainer = Utils.findRequiredViewAsType(source, R.id.analytics_item_footer_container, "field 'analyticsItemFooterContainer'", LinearLayout.class);
    target.analyticsItemFooterBtnContainer = Utils.findRequiredViewAsType(source, R.id.analytics_item_footer_button_container, "field 'analyticsItemFooterBtnContainer'", LinearLayout.class);
    target.separator_2 = Utils.findRequiredView(source, R.id.item_separator_2, "field 'separator_2'");
    target.separator_3 = Utils.findRequiredView(source, R.id.item_separator_3, "field 'separator_3'");
    target.separator = Utils.findRequiredView(source, R.id.item_separator, "field 'separator'");
  }

  @Override
  public void unbind() {
    StatisticsFeedAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind finds null and throws instead of
    // clearing again.
    this.target = null;

    target.analyticsItemHeaderContainer = null;
    target.analyticsItemFocusedContainer = null;
    target.analyticsItemFooterContainer = null;
    target.analyticsItemFooterBtnContainer = null;
    target.separator_2 = null;
    target.separator_3 = null;
    target.separator = null;
  }
}
