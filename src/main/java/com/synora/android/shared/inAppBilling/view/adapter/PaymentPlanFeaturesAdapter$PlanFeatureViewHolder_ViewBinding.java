/*
 * Connects the three text views of one plan feature row to the holder's public fields by looking
 * each id up in the row view, and clears those fields again on unbind. The constructor fills the
 * fields and keeps the holder as target. Unbind nulls the target first, so a second unbind throws
 * instead of clearing twice.
 */
package com.synora.android.shared.inAppBilling.view.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class PaymentPlanFeaturesAdapter$PlanFeatureViewHolder_ViewBinding implements Unbinder {
  public PaymentPlanFeaturesAdapter.PlanFeatureViewHolder target;

  @UiThread
  public PaymentPlanFeaturesAdapter$PlanFeatureViewHolder_ViewBinding(
      PaymentPlanFeaturesAdapter.PlanFeatureViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view found is not a
    // TextViewPlus, and the message names the field, so a layout change fails at bind time rather
    // than at first use.
    target.bulletTextview = Utils.findRequiredViewAsType(source, R.id.bullet_textview, "field 'bulletTextview'", TextViewPlus.class);
    target.featureTitleTextview = Utils.findRequiredViewAsType(source, R.id.feature_title_textview, "field 'featureTitleTextview'", TextViewPlus.class);
    target.featureDescTextview = Utils.findRequiredViewAsType(source, R.id.feature_desc_textview, "field 'featureDescTextview'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields can still be cleared after the shared reference is set to
    // null.
    PaymentPlanFeaturesAdapter.PlanFeatureViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bulletTextview = null;
    target.featureTitleTextview = null;
    target.featureDescTextview = null;
  }
}
