/*
 * Looks up a list item's prescription_item_parent_container view. The lookup is required, so that
 * view must exist and be a PrescriptionOverlayRelativeLayout.
 */
package com.synora.android.v2.prescriptionsActivity.prescriptions;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v2.prescriptionsActivity.widget.PrescriptionOverlayRelativeLayout;

public class BasePrescriptionViewHolder_ViewBinding implements Unbinder {

  public BasePrescriptionViewHolder_ViewBinding(BasePrescriptionViewHolder target, View source) {
    PrescriptionOverlayRelativeLayout parentContainer = Utils.findRequiredViewAsType(source, R.id.prescription_item_parent_container, "field 'parentContainer'", PrescriptionOverlayRelativeLayout.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
