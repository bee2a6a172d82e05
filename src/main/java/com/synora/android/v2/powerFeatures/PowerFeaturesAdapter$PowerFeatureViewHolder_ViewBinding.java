/*
 * Looks up the six view fields of a PowerFeaturesAdapter row holder by ID in a source view, casts
 * each one, and assigns it to the holder. unbind nulls those fields again and can succeed only
 * once per binding.
 */
package com.synora.android.v2.powerFeatures;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class PowerFeaturesAdapter$PowerFeatureViewHolder_ViewBinding implements Unbinder {
  private PowerFeaturesAdapter.PowerFeatureViewHolder target;

  public PowerFeaturesAdapter$PowerFeatureViewHolder_ViewBinding(PowerFeaturesAdapter.PowerFeatureViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails if the ID is missing from the source view or the view has another type;
    // the quoted string names the field in that error.
    target.parentContainer = Utils.findRequiredViewAsType(source, R.id.power_feature_parent_container, "field 'parentContainer'", RelativeLayout.class);
    target.featureIcon = Utils.findRequiredViewAsType(source, R.id.power_feature_icon, "field 'featureIcon'", TextViewPlus.class);
    target.featureFooterTextview = Utils.findRequiredViewAsType(source, R.id.power_feature_footer_text, "field 'featureFooterTextview'", TextView.class);
    target.featureTitleTextview = Utils.findRequiredViewAsType(source, R.id.feature_title, "field 'featureTitleTextview'", TextView.class);
    target.featureCountTextview = Utils.findRequiredViewAsType(source, R.id.feature_data_count, "field 'featureCountTextview'", TextView.class);
    target.featureCountContainer = Utils.findRequiredViewAsType(source, R.id.feature_data_container, "field 'featureCountContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PowerFeaturesAdapter.PowerFeatureViewHolder target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the holder fields, so any later unbind call hits the check above.
    this.target = null;

    target.parentContainer = null;
    target.featureIcon = null;
    target.featureFooterTextview = null;
    target.featureTitleTextview = null;
    target.featureCountTextview = null;
    target.featureCountContainer = null;
  }
}
