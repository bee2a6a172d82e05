/*
 * Connects the empty-state row holder to its layout: the constructor finds five required views in
 * the row and stores them on the holder, and unbind clears them again. ButterKnife.bind in the
 * holder's constructor reaches this class, so the fields are filled before bind uses them.
 */
package com.synora.android.v2.NavBarHome.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class StatisticsFeedAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
  public StatisticsFeedAdapter.EmptyViewHolder target;

  public StatisticsFeedAdapter$EmptyViewHolder_ViewBinding(StatisticsFeedAdapter.EmptyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the row, and the
    // typed lookups also fail if the view is not a LinearLayout.
    target.analyticsItemHeaderContainer = Utils.findRequiredViewAsType(source, R.id.analytics_item_header_container, "field 'analyticsItemHeaderContainer'", LinearLayout.class);
    target.analyticsItemFooterContainer = Utils.findRequiredViewAsType(source, R.id.analytics_item_footer_container, "field 'analyticsItemFooterContainer'", LinearLayout.class);
    target.separator = Utils.findRequiredView(source, R.id.item_separator, "field 'separator'");
    target.separator3 = Utils.findRequiredView(source, R.id.item_separator_3, "field 'separator3'");
    target.analyticsItemFooterBtnContainer = Utils.findRequiredViewAsType(source, R.id.analytics_item_footer_button_container, "field 'analyticsItemFooterBtnContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StatisticsFeedAdapter.EmptyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.analyticsItemHeaderContainer = null;
    target.analyticsItemFooterContainer = null;
    target.separator = null;
    target.separator3 = null;
    target.analyticsItemFooterBtnContainer = null;
  }
}
