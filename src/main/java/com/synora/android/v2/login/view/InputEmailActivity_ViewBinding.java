/*
 * Connects an InputEmailActivity to its layout. The done button and the email field go into the
 * activity's fields, and the done and logout buttons get debouncing click listeners that call
 * doneClicked and logoutClicked. Both clickable views are kept here so unbind, which may run only
 * once, can remove their listeners.
 */
package com.synora.android.v2.login.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class InputEmailActivity_ViewBinding implements Unbinder {
  public InputEmailActivity target;

  public View view7f0a03dd;

  public View view7f0a0542;

  public InputEmailActivity_ViewBinding(final InputEmailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.input_email_done_button, "field 'doneButton' and method 'doneClicked'");
    target.doneButton = view;
    view7f0a03dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doneClicked();
      }
    });
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'inputEmail'", EditText.class);
    // The logout button only needs a click handler, so it is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.logout_btn, "method 'logoutClicked'");
    view7f0a0542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutClicked();
      }
    });
  }

  @Override
  public void unbind() {
    InputEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are cleared before the listeners are detached; a later unbind call throws at
    // the guard above.
    target.doneButton = null;
    target.inputEmail = null;

    view7f0a03dd.setOnClickListener(null);
    view7f0a03dd = null;
    view7f0a0542.setOnClickListener(null);
    view7f0a0542 = null;
  }
}
