/*
 * Binds eleven views of AddEditUrlPrescriptionFragment from the layout into its protected fields,
 * after the base binder has bound the inherited ones, and clears the same fields on unbind. bind
 * and unbind are a pair: every field set in one is nulled in the other, and both call the base
 * class first.
 */
package com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddEditUrlPrescription;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder;

public class AddEditUrlPrescriptionFragment$$ViewBinder<T extends AddEditUrlPrescriptionFragment> extends BasePrescriptionFragment$$ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, which throws if the id is missing from source. The
   * quoted field name is only used in that error message. castView then converts the view to the
   * declared field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so inherited fields are bound before this subclass's own fields.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = finder.findRequiredView(source, R.id.loader, "field 'cfProgressLoader'");
    target.cfProgressLoader = finder.castView(view, R.id.loader, "field 'cfProgressLoader'");
    view = finder.findRequiredView(source, R.id.older_progress, "field 'mOlder_progress'");
    target.mOlder_progress = finder.castView(view, R.id.older_progress, "field 'mOlder_progress'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.url_edittext, "field 'mURLEdittext'");
    target.mURLEdittext = finder.castView(view, R.id.url_edittext, "field 'mURLEdittext'");
    view = finder.findRequiredView(source, R.id.url_done_fab, "field 'mURLDoneFAB'");
    target.mURLDoneFAB = finder.castView(view, R.id.url_done_fab, "field 'mURLDoneFAB'");
    view = finder.findRequiredView(source, R.id.url_container, "field 'mURLContainer'");
    target.mURLContainer = finder.castView(view, R.id.url_container, "field 'mURLContainer'");
    view = finder.findRequiredView(source, R.id.info_textview, "field 'mInfoTextview'");
    target.mInfoTextview = finder.castView(view, R.id.info_textview, "field 'mInfoTextview'");
    view = finder.findRequiredView(source, R.id.url_state_imageview, "field 'mUrlStateImageview'");
    target.mUrlStateImageview = finder.castView(view, R.id.url_state_imageview, "field 'mUrlStateImageview'");
    view = finder.findRequiredView(source, R.id.reset_url_btn, "field 'mResetURLBtn'");
    target.mResetURLBtn = finder.castView(view, R.id.reset_url_btn, "field 'mResetURLBtn'");
    view = finder.findRequiredView(source, R.id.wrong_url_exclamation, "field 'mWrongUrlExclamation'");
    target.mWrongUrlExclamation = finder.castView(view, R.id.wrong_url_exclamation, "field 'mWrongUrlExclamation'");
  }

  @Override public void unbind(T target) {
    // Nulling each field after the base unbind means the fragment keeps no references to views
    // from a destroyed layout.
    super.unbind(target);

    target.mainContent = null;
    target.cfProgressLoader = null;
    target.mOlder_progress = null;
    target.mProgress = null;
    target.mURLEdittext = null;
    target.mURLDoneFAB = null;
    target.mURLContainer = null;
    target.mInfoTextview = null;
    target.mUrlStateImageview = null;
    target.mResetURLBtn = null;
    target.mWrongUrlExclamation = null;
  }
}
