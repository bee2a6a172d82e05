/*
 * Connects the navigation item, its two connector lines, the state icon and the plan name view to
 * the holder's fields, and routes clicks on the navigation item to the holder's onViewClicked. The
 * clicked view is kept in a field so unbind can remove the listener it set. Unbind clears the
 * target first, so a second call throws.
 */
package com.synora.android.shared.inAppBilling.view.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class PaymentPlanPagerNavigator$NavigationItemViewHolder_ViewBinding implements Unbinder {
  public PaymentPlanPagerNavigator.NavigationItemViewHolder target;

  /**
   * The same view that was cast into navigationItem; kept separately because the listener has to
   * be removed from it on unbind.
   */
  public View navigationItemClickView;

  @UiThread
  public PaymentPlanPagerNavigator$NavigationItemViewHolder_ViewBinding(
      final PaymentPlanPagerNavigator.NavigationItemViewHolder target, View source) {
    this.target = target;

    View view;
    // Looked up once and used both as the field and as the click source, so the lookup message
    // names both uses.
    view = Utils.findRequiredView(source, R.id.navigation_item, "field 'navigationItem' and method 'onViewClicked'");
    target.navigationItem = Utils.castView(view, R.id.navigation_item, "field 'navigationItem'", LinearLayout.class);
    navigationItemClickView = view;
    // The debouncing listener drops further clicks on debounced views until the main thread has
    // run its next queued task, so a fast double tap gives one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.lineBefore = Utils.findRequiredView(source, R.id.line_before, "field 'lineBefore'");
    target.ivNavigationState = Utils.findRequiredViewAsType(source, R.id.iv_navigation_state, "field 'ivNavigationState'", TextViewPlus.class);
    target.lineAfter = Utils.findRequiredView(source, R.id.line_after, "field 'lineAfter'");
    target.tvPlanName = Utils.findRequiredViewAsType(source, R.id.tv_plan_name, "field 'tvPlanName'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Kept in a local so the holder's fields can be cleared after the stored reference is nulled.
    PaymentPlanPagerNavigator.NavigationItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationItem = null;
    target.lineBefore = null;
    target.ivNavigationState = null;
    target.lineAfter = null;
    target.tvPlanName = null;

    // Removes the listener so the view no longer reaches the holder through the anonymous class.
    navigationItemClickView.setOnClickListener(null);
    navigationItemClickView = null;
  }
}
