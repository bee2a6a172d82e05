/*
 * Connects EditEmailActivity's seven view fields to views found under a given root, and later
 * clears them. The constructor looks up each view by id and expected type; unbind nulls every
 * field and may succeed only once per binding object.
 */
package com.synora.android.v2.settings.EditEmailSetting;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.synora.android.R;

public class EditEmailActivity_ViewBinding implements Unbinder {
  public EditEmailActivity target;

  public EditEmailActivity_ViewBinding(EditEmailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when the id is absent or the view
    // has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDoneBtn = Utils.findRequiredViewAsType(source, R.id.done_fab, "field 'mDoneBtn'", FloatingActionButton.class);
    target.mEmailEdittext = Utils.findRequiredViewAsType(source, R.id.email_edittext, "field 'mEmailEdittext'", EditText.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.mParentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'mParentContainer'", CoordinatorLayout.class);
    target.mExlamationTxtview = Utils.findRequiredViewAsType(source, R.id.exlamation_txtview, "field 'mExlamationTxtview'", TextView.class);
    target.mVerificationTxtview = Utils.findRequiredViewAsType(source, R.id.verification_txtview, "field 'mVerificationTxtview'", TextView.class);
  }

  @Override
  public void unbind() {
    EditEmailActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mDoneBtn = null;
    target.mEmailEdittext = null;
    target.progressbar = null;
    target.mParentContainer = null;
    target.mExlamationTxtview = null;
    target.mVerificationTxtview = null;
  }
}
