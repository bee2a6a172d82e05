/*
 * Wires EditEmailActivity's view fields to the views in its layout and clears them again. bind
 * looks up each view by id through the given Finder, casts it to the field's type and assigns it
 * to the target. unbind sets every one of those fields back to null.
 */
package com.synora.android.settings.EditEmailSetting;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;

public class EditEmailActivity$$ViewBinder<T extends com.synora.android.settings.EditEmailSetting.EditEmailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is a required one, so a layout without one of these ids makes ButterKnife throw,
   * and the message names the field from its description string.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view local is reused for each lookup before it is cast into its typed field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.done_btn, "field 'mDoneBtn'");
    target.mDoneBtn = finder.castView(view, R.id.done_btn, "field 'mDoneBtn'");
    view = finder.findRequiredView(source, R.id.email_edittext, "field 'mEmailEdittext'");
    target.mEmailEdittext = finder.castView(view, R.id.email_edittext, "field 'mEmailEdittext'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.parent_container, "field 'mParentContainer'");
    target.mParentContainer = finder.castView(view, R.id.parent_container, "field 'mParentContainer'");
    view = finder.findRequiredView(source, R.id.exlamationTxtview, "field 'mExlamationTxtview'");
    target.mExlamationTxtview = finder.castView(view, R.id.exlamationTxtview, "field 'mExlamationTxtview'");
    view = finder.findRequiredView(source, R.id.verification_txtview, "field 'mVerificationTxtview'");
    target.mVerificationTxtview = finder.castView(view, R.id.verification_txtview, "field 'mVerificationTxtview'");
  }

  /**
   * Setting the fields to null drops the target's references to its views. Any use of these fields
   * after unbind sees null.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mDoneBtn = null;
    target.mEmailEdittext = null;
    target.progressbar = null;
    target.mParentContainer = null;
    target.mExlamationTxtview = null;
    target.mVerificationTxtview = null;
  }
}
