/*
 * Wires a PaymentPlansAdapter.PlanView to the views inside one inflated plan row, and later undoes
 * that wiring. The constructor looks up each required view by id in the source view, casts it to
 * the field's type and assigns it to the holder. The explore-features view also gets a debouncing
 * click listener that forwards to the holder's onExploreFeaturesButtonClicked. unbind may run only
 * once after construction: it nulls the holder's view fields and detaches that click listener.
 */
package com.synora.android.shared.inAppBilling.view.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.inAppBilling.view.widget.PricingPlanDurationButtonContainer;
import com.synora.android.shared.widget.TextViewPlus;

public class PaymentPlansAdapter$PlanView_ViewBinding implements Unbinder {

  public PaymentPlansAdapter.PlanView target;

  /**
   * Kept so that unbind can remove the click listener from the same view the constructor attached
   * it to.
   */
  public View exploreFeaturesView;

  public PaymentPlansAdapter$PlanView_ViewBinding(PaymentPlansAdapter.PlanView target, View source) {
    this.target = target;

    target.planTitle = Utils.findRequiredViewAsType(source, R.id.tv_plan_title, "field 'planTitle'", TextView.class);
    target.planDescription = Utils.findRequiredViewAsType(source, R.id.tv_plan_description, "field 'planDescription'", TextView.class);
    target.rvFeatures = Utils.findRequiredViewAsType(source, R.id.rv_features, "field 'rvFeatures'", RecyclerView.class);
    target.containerFeatures = Utils.findRequiredViewAsType(source, R.id.container_features, "field 'containerFeatures'", RelativeLayout.class);
    View view;
    // Looked up as a plain View first because it serves both as a field and as the click target,
    // so the description names both for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_explore_features, "field 'exploreFeaturesTextview' and method 'onExploreFeaturesButtonClicked'");
    target.exploreFeaturesTextview = Utils.castView(view, R.id.tv_explore_features, "field 'exploreFeaturesTextview'", TextViewPlus.class);
    exploreFeaturesView = view;
    // The debouncing listener filters rapid repeated taps, so a quick double tap does not fire the
    // explore callback twice.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onExploreFeaturesButtonClicked();
          }
        });
    target.pricingPlansDurationView = Utils.findRequiredViewAsType(source, R.id.pricing_plans_duration_view, "field 'pricingPlansDurationView'", PricingPlanDurationButtonContainer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentPlansAdapter.PlanView target = this.target;
    // A second call throws here instead of touching a holder whose fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.planTitle = null;
    target.planDescription = null;
    target.rvFeatures = null;
    target.containerFeatures = null;
    target.exploreFeaturesTextview = null;
    target.pricingPlansDurationView = null;

    // Detaching the listener drops the anonymous listener's reference to the holder.
    exploreFeaturesView.setOnClickListener(null);
    exploreFeaturesView = null;
  }
}
