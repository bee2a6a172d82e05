/*
 * Connects ApprovalActivityDialog's @BindView fields and its close-button click to the views of an
 * inflated layout, and undoes both on unbind. The close button view is kept in a field so that
 * unbind can remove its listener.
 */
package com.synora.android.shared.publish.timeline.view.dialogPopup;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class ApprovalActivityDialog_ViewBinding implements Unbinder {
  public ApprovalActivityDialog target;

  public View view7f0a0187;

  /**
   * Each required lookup throws if the id is missing from source or the view has the wrong type,
   * so the layout must contain all five bound ids plus close_button.
   */
  @UiThread
  public ApprovalActivityDialog_ViewBinding(final ApprovalActivityDialog target, View source) {
    this.target = target;

    View view;
    target.frameLayoutTopParent = Utils.findRequiredViewAsType(source, R.id.top_parent, "field 'frameLayoutTopParent'", FrameLayout.class);
    target.relativeLayoutParent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'relativeLayoutParent'", RelativeLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'titleTextView'", TextViewPlus.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.approval_activity_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.rejectedReasonTextView = Utils.findRequiredViewAsType(source, R.id.rejected_reason_textview, "field 'rejectedReasonTextView'", TextViewPlus.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseButtonClicked'");
    view7f0a0187 = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs, so a
    // fast double tap calls onCloseButtonClicked once.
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
    ApprovalActivityDialog target = this.target;
    // unbind works once; a second call throws because target is already cleared. Afterwards the
    // dialog's bound fields are null, and the close button no longer calls into it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayoutTopParent = null;
    target.relativeLayoutParent = null;
    target.titleTextView = null;
    target.recyclerView = null;
    target.rejectedReasonTextView = null;

    view7f0a0187.setOnClickListener(null);
    view7f0a0187 = null;
  }
}
