/*
 * Connects the fragment's annotated fields and click handlers to views in an inflated layout,
 * following ButterKnife's binding pattern. The constructor first lets the base binding fill the
 * inherited fields. It then looks up each view by id, failing if a required view is absent or of
 * the wrong type, and attaches debounced click listeners for the two frequency buttons. unbind
 * reverses this by clearing the fragment's view fields and listeners, then the base binding's, and
 * may run only once.
 */
package com.synora.android.v2.prescriptionsActivity.prescriptions.increaseFrequency;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.prescriptionsActivity.prescriptions.BasePrescriptionFragment_ViewBinding;

public class UpdateFrequencyPrescriptionFragment_ViewBinding extends BasePrescriptionFragment_ViewBinding {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  public UpdateFrequencyPrescriptionFragment target;

  /**
   * Kept so unbind can remove the click listeners without looking the views up again.
   */
  public View increaseFrequencyButtonView;
  public View reduceFrequencyButtonView;

  public UpdateFrequencyPrescriptionFragment_ViewBinding(
      final UpdateFrequencyPrescriptionFragment target, View source) {
    super(target, source);

    this.target = target;

    target.frequencyTextView =
        Utils.findRequiredViewAsType(source, R.id.frequency_text, "field 'frequencyTextView'", TextViewPlus.class);
    target.updateFrequencySeekbar =
        Utils.findRequiredViewAsType(source, R.id.update_frequency_seekbar, "field 'updateFrequencySeekbar'", SeekBar.class);
    target.progressLoader = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoader'", CFProgressLoader.class);
    target.frequencyMinValueTextView =
        Utils.findRequiredViewAsType(source, R.id.frequency_min_value, "field 'frequencyMinValueTextView'", TextViewPlus.class);
    target.frequencyMaxValueTextView =
        Utils.findRequiredViewAsType(source, R.id.frequency_max_value, "field 'frequencyMaxValueTextView'", TextViewPlus.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextViewPlus.class);
    target.prescriptionLoader = Utils.findRequiredViewAsType(source, R.id.prescription_loader, "field 'prescriptionLoader'", CFProgressLoader.class);
    target.prescriptionContent =
        Utils.findRequiredViewAsType(source, R.id.prescription_content, "field 'prescriptionContent'", LinearLayout.class);
    View view;
    // Found as a plain View first because it serves both a field and a click method; the
    // description names both for the failure message.
    view = Utils.findRequiredView(source, R.id.increase_frequency_button, "field 'increaseFrequencyButton' and method 'onIncreaseFrequencyButtonClicked'");
    target.increaseFrequencyButton =
        Utils.castView(view, R.id.increase_frequency_button, "field 'increaseFrequencyButton'", TextViewPlus.class);
    increaseFrequencyButtonView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIncreaseFrequencyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.reduce_frequency_button, "field 'reduceFrequencyButton' and method 'onReduceFrequencyButtonClicked'");
    target.reduceFrequencyButton =
        Utils.castView(view, R.id.reduce_frequency_button, "field 'reduceFrequencyButton'", TextViewPlus.class);
    reduceFrequencyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReduceFrequencyButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UpdateFrequencyPrescriptionFragment target = this.target;
    // A second unbind throws here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frequencyTextView = null;
    target.updateFrequencySeekbar = null;
    target.progressLoader = null;
    target.frequencyMinValueTextView = null;
    target.frequencyMaxValueTextView = null;
    target.descriptionTextView = null;
    target.prescriptionLoader = null;
    target.prescriptionContent = null;
    target.increaseFrequencyButton = null;
    target.reduceFrequencyButton = null;

    increaseFrequencyButtonView.setOnClickListener(null);
    increaseFrequencyButtonView = null;
    reduceFrequencyButtonView.setOnClickListener(null);
    reduceFrequencyButtonView = null;

    // The base binding's fields are cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
