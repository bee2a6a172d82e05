/*
 * Fills RejectPostDialog's bound fields from an inflated layout and wires the reject and close
 * buttons to their handlers. Each clickable view is kept in a field so unbind can remove its
 * listener; unbind can run once and leaves the dialog's fields null.
 */
package com.synora.android.shared.publish.timeline.view.dialogPopup;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;

public class RejectPostDialog_ViewBinding implements Unbinder {
  public RejectPostDialog target;

  public View view7f0a07d2;

  public View view7f0a0187;

  @UiThread
  public RejectPostDialog_ViewBinding(final RejectPostDialog target, View source) {
    this.target = target;

    View view;
    target.frameLayoutTopParent = Utils.findRequiredViewAsType(source, R.id.top_parent, "field 'frameLayoutTopParent'", FrameLayout.class);
    target.relativeLayoutParent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'relativeLayoutParent'", RelativeLayout.class);
    target.reasonEditText = Utils.findRequiredViewAsType(source, R.id.reason_edittext, "field 'reasonEditText'", EditText.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", CFProgressLoader.class);
    // The reject button is looked up once as a plain View for the listener and then cast to
    // TextViewPlus for the field, since it is both bound and clicked.
    view = Utils.findRequiredView(source, R.id.reject_post_button, "field 'rejectPostButton' and method 'onRejectPostButtonClicked'");
    target.rejectPostButton = Utils.castView(view, R.id.reject_post_button, "field 'rejectPostButton'", TextViewPlus.class);
    view7f0a07d2 = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, so a
    // fast double tap on reject calls onRejectPostButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRejectPostButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseButtonClicked'");
    view7f0a0187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RejectPostDialog target = this.target;
    // A second unbind throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayoutTopParent = null;
    target.relativeLayoutParent = null;
    target.reasonEditText = null;
    target.loader = null;
    target.rejectPostButton = null;

    // Both listeners are removed so the buttons no longer call into the dialog after unbind.
    view7f0a07d2.setOnClickListener(null);
    view7f0a07d2 = null;
    view7f0a0187.setOnClickListener(null);
    view7f0a0187 = null;
  }
}
