/*
 * Binds the ten view fields of a DailyStatsTooltip from an inflated view tree and clears them
 * again. bind looks up each id in source through the finder, casts the view to the declared type
 * of the matching field and stores it on the target. findRequiredView fails with the quoted field
 * description when an id is absent, so the layout must contain all ten views. unbind sets the same
 * ten fields to null and belongs after bind, once the views are no longer used.
 */
package com.synora.android.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DailyStatsTooltip$$ViewBinder<T extends DailyStatsTooltip> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted string names the target field only for error messages. The same id goes to both the
   * lookup and the cast, so a failure in either step reports the same field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131625356, "field 'tooltipContent'");
    target.tooltipContent = finder.castView(view, 2131625356, "field 'tooltipContent'");
    view = finder.findRequiredView(source, 2131625358, "field 'limitHeaderTextview'");
    target.limitHeaderTextview = finder.castView(view, 2131625358, "field 'limitHeaderTextview'");
    view = finder.findRequiredView(source, 2131625359, "field 'followUsageTextview'");
    target.followUsageTextview = finder.castView(view, 2131625359, "field 'followUsageTextview'");
    view = finder.findRequiredView(source, 2131625360, "field 'followLimitTextview'");
    target.followLimitTextview = finder.castView(view, 2131625360, "field 'followLimitTextview'");
    view = finder.findRequiredView(source, 2131625361, "field 'followResetsInTextview'");
    target.followResetsInTextview = finder.castView(view, 2131625361, "field 'followResetsInTextview'");
    view = finder.findRequiredView(source, 2131625362, "field 'unfollowUsageTextview'");
    target.unfollowUsageTextview = finder.castView(view, 2131625362, "field 'unfollowUsageTextview'");
    view = finder.findRequiredView(source, 2131625363, "field 'unfollowLimitTextview'");
    target.unfollowLimitTextview = finder.castView(view, 2131625363, "field 'unfollowLimitTextview'");
    view = finder.findRequiredView(source, 2131625364, "field 'unfollowResetsInTextview'");
    target.unfollowResetsInTextview = finder.castView(view, 2131625364, "field 'unfollowResetsInTextview'");
    view = finder.findRequiredView(source, 2131624148, "field 'parentContainer'");
    target.parentContainer = finder.castView(view, 2131624148, "field 'parentContainer'");
    view = finder.findRequiredView(source, 2131625357, "field 'tooltipNavUp'");
    target.tooltipNavUp = finder.castView(view, 2131625357, "field 'tooltipNavUp'");
  }

  /**
   * Only the target's references are dropped; the views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.tooltipContent = null;
    target.limitHeaderTextview = null;
    target.followUsageTextview = null;
    target.followLimitTextview = null;
    target.followResetsInTextview = null;
    target.unfollowUsageTextview = null;
    target.unfollowLimitTextview = null;
    target.unfollowResetsInTextview = null;
    target.parentContainer = null;
    target.tooltipNavUp = null;
  }
}
