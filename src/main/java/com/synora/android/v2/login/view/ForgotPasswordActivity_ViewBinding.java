/*
 * Wires a ForgotPasswordActivity to its inflated layout. The constructor looks up each required
 * view under the source view, assigns the typed views to the activity's fields, and attaches
 * debouncing click listeners that forward to the activity's click handlers. The three views that
 * carry listeners are also kept in this object's own fields, so unbind can detach those listeners
 * later. unbind may run only once, after construction; it clears the activity's fields, the
 * listeners and the retained views.
 */
package com.synora.android.v2.login.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  public ForgotPasswordActivity target;

  /**
   * Reset-password button, kept here only so unbind can remove its click listener.
   */
  public View view7f0a07e4;

  public View view7f0a09d1;

  public View view7f0a0315;

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.form_buttons_container, "field 'buttonContainer'", RelativeLayout.class);
    // The reset button is both a bound field and a click target, so it is looked up once as a
    // plain View, cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.reset_password_btn, "field 'resetPasswordButton' and method 'resetPasswordClicked'");
    target.resetPasswordButton = Utils.castView(view, R.id.reset_password_btn, "field 'resetPasswordButton'", LinearLayout.class);
    view7f0a07e4 = view;
    // The debouncing listener keeps rapid repeated taps from each reaching resetPasswordClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPasswordClicked();
      }
    });
    target.resetPasswordButtonTitle = Utils.findRequiredViewAsType(source, R.id.reset_password_btn_title, "field 'resetPasswordButtonTitle'", TextViewPlus.class);
    target.fieldUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'fieldUsername'", EditText.class);
    target.progressLoaderView = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoaderView'", CFProgressLoader.class);
    // The back button and the form container are bound only for their clicks, so no activity field
    // receives them.
    view = Utils.findRequiredView(source, R.id.toolbar_button_back, "method 'backClicked'");
    view7f0a09d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.form_container, "method 'backgroundClicked'");
    view7f0a0315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backgroundClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // A second call fails fast here instead of calling setOnClickListener on view fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonContainer = null;
    target.resetPasswordButton = null;
    target.resetPasswordButtonTitle = null;
    target.fieldUsername = null;
    target.progressLoaderView = null;

    // Each listener is detached before its reference is dropped, so the view no longer holds a
    // handler that refers to the activity.
    view7f0a07e4.setOnClickListener(null);
    view7f0a07e4 = null;
    view7f0a09d1.setOnClickListener(null);
    view7f0a09d1 = null;
    view7f0a0315.setOnClickListener(null);
    view7f0a0315 = null;
  }
}
