/*
 * Binds the generic prescription fragment's views. The constructor first lets the base binding
 * bind its own fields. It then looks up each required view by id in the inflated source, casts it
 * and stores it in the fragment, and routes taps on the call-to-action button to onCTAClicked.
 * unbind clears those fields, removes the click listener and then unbinds the base; calling it
 * twice throws.
 */
package com.synora.android.v2.prescriptionsActivity.prescriptions.generic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.prescriptionsActivity.prescriptions.BasePrescriptionFragment_ViewBinding;

public class GenericPrescriptionFragment_ViewBinding extends BasePrescriptionFragment_ViewBinding {
  public GenericPrescriptionFragment target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  public View ctaButtonView;

  public GenericPrescriptionFragment_ViewBinding(GenericPrescriptionFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws if the id is missing or the view has the wrong type; the quoted text names the field
    // in that error message.
    target.prescriptionContent = Utils.findRequiredViewAsType(source, R.id.prescription_content, "field 'prescriptionContent'", RelativeLayout.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerLayout'", LinearLayout.class);
    target.prescriptionLoader = Utils.findRequiredViewAsType(source, R.id.prescription_loader, "field 'prescriptionLoader'", CFProgressLoader.class);
    target.logoName = Utils.findRequiredViewAsType(source, R.id.logo_name, "field 'logoName'", TextViewPlus.class);
    target.logoIcon = Utils.findRequiredViewAsType(source, R.id.logo_icon, "field 'logoIcon'", TextViewPlus.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextViewPlus.class);
    target.ctaButtonContainer = Utils.findRequiredViewAsType(source, R.id.cta_button_container, "field 'ctaButtonContainer'", FrameLayout.class);
    // Looked up once and used both as the ctaButton field and as the click target.
    View view = Utils.findRequiredView(source, R.id.cta_button, "field 'ctaButton' and method 'onCTAClicked'");
    target.ctaButton = Utils.castView(view, R.id.cta_button, "field 'ctaButton'", FrameLayout.class);
    ctaButtonView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps triggers onCTAClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCTAClicked();
      }
    });
    target.ctaButtonText = Utils.findRequiredViewAsType(source, R.id.cta_button_text, "field 'ctaButtonText'", TextViewPlus.class);
    target.progressLoader = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoader'", CFProgressLoader.class);
    target.backgroundPatternView = Utils.findRequiredViewAsType(source, R.id.background_pattern, "field 'backgroundPatternView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GenericPrescriptionFragment target = this.target;
    // A cleared target marks a binding that was already unbound, so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prescriptionContent = null;
    target.headerLayout = null;
    target.prescriptionLoader = null;
    target.logoName = null;
    target.logoIcon = null;
    target.description = null;
    target.ctaButtonContainer = null;
    target.ctaButton = null;
    target.ctaButtonText = null;
    target.progressLoader = null;
    target.backgroundPatternView = null;

    ctaButtonView.setOnClickListener(null);
    ctaButtonView = null;

    // The base bindings are released last, after this class has cleared its own fields.
    super.unbind();
  }
}
