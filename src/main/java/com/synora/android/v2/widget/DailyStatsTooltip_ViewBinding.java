/*
 * Binds the ten view fields of DailyStatsTooltip from an inflated view and clears them again on
 * unbind. The constructor looks up each field by id and type and stores the target. unbind drops
 * that reference first and then nulls every field, so a second unbind finds no target and throws.
 */
package com.synora.android.v2.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class DailyStatsTooltip_ViewBinding implements Unbinder {
  public DailyStatsTooltip target;

  /**
   * Must be built on the UI thread. Each lookup throws if the id is absent from source or the view
   * is of another type, and the message names the field.
   */
  @UiThread
  public DailyStatsTooltip_ViewBinding(DailyStatsTooltip target, View source) {
    // Kept only so that unbind can reach the same object later.
    this.target = target;

    target.tooltipContent = Utils.findRequiredViewAsType(source, R.id.tooltip_content, "field 'tooltipContent'", LinearLayout.class);
    target.limitHeaderTextview = Utils.findRequiredViewAsType(source, R.id.limit_header_textview, "field 'limitHeaderTextview'", TextView.class);
    target.followUsageTextview = Utils.findRequiredViewAsType(source, R.id.follow_usage_textview, "field 'followUsageTextview'", TextView.class);
    target.followLimitTextview = Utils.findRequiredViewAsType(source, R.id.follow_limit_textview, "field 'followLimitTextview'", TextView.class);
    target.followResetsInTextview = Utils.findRequiredViewAsType(source, R.id.follow_resets_in_textview, "field 'followResetsInTextview'", TextView.class);
    target.unfollowUsageTextview = Utils.findRequiredViewAsType(source, R.id.unfollow_usage_textview, "field 'unfollowUsageTextview'", TextView.class);
    target.unfollowLimitTextview = Utils.findRequiredViewAsType(source, R.id.unfollow_limit_textview, "field 'unfollowLimitTextview'", TextView.class);
    target.unfollowResetsInTextview = Utils.findRequiredViewAsType(source, R.id.unfollow_resets_in_textview, "field 'unfollowResetsInTextview'", TextView.class);
    target.parentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parentContainer'", LinearLayout.class);
    target.tooltipNavUp = Utils.findRequiredViewAsType(source, R.id.tooltip_nav_up, "field 'tooltipNavUp'", ImageView.class);
  }

  /**
   * Overrides must call this super implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    DailyStatsTooltip target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer holds the tooltip once unbind returns.
    this.target = null;

    // Nulling the fields drops the tooltip's references to the inflated views; its methods must
    // not run after this point.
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
