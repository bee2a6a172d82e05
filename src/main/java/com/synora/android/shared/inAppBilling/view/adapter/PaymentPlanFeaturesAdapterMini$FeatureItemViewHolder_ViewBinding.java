/*
 * Connects the container, bullet and title views of a compact feature row to the holder's fields
 * and clears them on unbind. Each lookup throws with the field name if the id is missing or the
 * view has another type. Unbind nulls the target before clearing, so calling it twice throws.
 */
package com.synora.android.shared.inAppBilling.view.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class PaymentPlanFeaturesAdapterMini$FeatureItemViewHolder_ViewBinding implements Unbinder {
  public PaymentPlanFeaturesAdapterMini.FeatureItemViewHolder target;

  @UiThread
  public PaymentPlanFeaturesAdapterMini$FeatureItemViewHolder_ViewBinding(
      PaymentPlanFeaturesAdapterMini.FeatureItemViewHolder target, View source) {
    this.target = target;

    target.featureContainer = Utils.findRequiredViewAsType(source, R.id.feature_container, "field 'featureContainer'", LinearLayout.class);
    target.bulletTextview = Utils.findRequiredViewAsType(source, R.id.tv_bullet, "field 'bulletTextview'", TextViewPlus.class);
    target.tvFeatureTitle = Utils.findRequiredViewAsType(source, R.id.tv_feature_title, "field 'tvFeatureTitle'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Held in a local so the fields can be cleared after the stored reference is dropped.
    PaymentPlanFeaturesAdapterMini.FeatureItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.featureContainer = null;
    target.bulletTextview = null;
    target.tvFeatureTitle = null;
  }
}
