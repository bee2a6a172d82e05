/*
 * Connects DeleteAccountDialog to its inflated layout. The constructor looks up each required view
 * by id and stores it in the dialog's fields. It also wires the two checkbox views and the delete
 * and cancel buttons to the dialog's handler methods. It keeps those four click views itself so
 * that unbind can detach their listeners and clear every field it set, and unbind can run only
 * once.
 */
package com.synora.android.v2.settings.profile.dialogPopup;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class DeleteAccountDialog_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, which is how a second unbind is detected.
   */
  public DeleteAccountDialog target;

  public View checkbox1ClickView;
  public View checkbox2ClickView;
  public View deleteButtonClickView;
  public View cancelButtonClickView;

  public DeleteAccountDialog_ViewBinding(DeleteAccountDialog target, View source) {
    this.target = target;

    // Each findRequired call fails with the quoted description if the id is missing from source,
    // so a layout change surfaces here at bind time.
    target.deleteEditText = Utils.findRequiredViewAsType(source, R.id.delete_edittext, "field 'deleteEditText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.checkbox_1, "field 'checkbox1' and method 'firstCheckboxClicked'");
    target.checkbox1 = Utils.castView(view, R.id.checkbox_1, "field 'checkbox1'", TextViewPlus.class);
    checkbox1ClickView = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // quick double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.firstCheckboxClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkbox_2, "field 'checkbox2' and method 'secondCheckboxClicked'");
    target.checkbox2 = Utils.castView(view, R.id.checkbox_2, "field 'checkbox2'", TextViewPlus.class);
    checkbox2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.secondCheckboxClicked();
      }
    });
    target.frameLayoutTopParent = Utils.findRequiredViewAsType(source, R.id.top_parent, "field 'frameLayoutTopParent'", FrameLayout.class);
    target.relativeLayoutParent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'relativeLayoutParent'", RelativeLayout.class);
    // The delete and cancel buttons have no field on the dialog; they are looked up only to attach
    // listeners.
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'deleteButtonClicked'");
    deleteButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancelButtonClicked'");
    cancelButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DeleteAccountDialog target = this.target;
    // A second call fails loudly instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteEditText = null;
    target.checkbox1 = null;
    target.checkbox2 = null;
    target.frameLayoutTopParent = null;
    target.relativeLayoutParent = null;

    // Removing the listeners stops the views from holding the dialog through the anonymous classes
    // that captured it.
    checkbox1ClickView.setOnClickListener(null);
    checkbox1ClickView = null;
    checkbox2ClickView.setOnClickListener(null);
    checkbox2ClickView = null;
    deleteButtonClickView.setOnClickListener(null);
    deleteButtonClickView = null;
    cancelButtonClickView.setOnClickListener(null);
    cancelButtonClickView = null;
  }
}
