/*
 * Binds QueueMeterFragment's list and toolbar title views and wires the close and info buttons to
 * closeTapped and infoTapped through debouncing click listeners. The two button views are kept so
 * unbind() can remove their listeners. unbind() clears the fragment's fields and works once; a
 * second call throws IllegalStateException.
 */
package com.synora.android.v2.queuemeter.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class QueueMeterFragment_ViewBinding implements Unbinder {
  public QueueMeterFragment target;

  public View view7f0a09d5;

  public View view7f0a09d9;

  public QueueMeterFragment_ViewBinding(final QueueMeterFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field or method in the error raised when the view is
    // missing from the layout.
    target.queueMeterDetailsList = Utils.findRequiredViewAsType(source, R.id.queue_meter_details_list, "field 'queueMeterDetailsList'", RecyclerView.class);
    target.toolbarTitle = Utils.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    view = Utils.findRequiredView(source, R.id.toolbar_close_btn, "method 'closeTapped'");
    view7f0a09d5 = view;
    // The debouncing listener drops rapid repeat taps before they reach closeTapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_info_btn, "method 'infoTapped'");
    view7f0a09d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.infoTapped();
      }
    });
  }

  @Override
  public void unbind() {
    QueueMeterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind() call fail at the null check.
    this.target = null;

    target.queueMeterDetailsList = null;
    target.toolbarTitle = null;

    // Listeners are removed before the views are dropped, so the buttons no longer call into the
    // fragment.
    view7f0a09d5.setOnClickListener(null);
    view7f0a09d5 = null;
    view7f0a09d9.setOnClickListener(null);
    view7f0a09d9 = null;
  }
}
