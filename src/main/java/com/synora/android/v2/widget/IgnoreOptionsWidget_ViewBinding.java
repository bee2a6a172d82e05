/*
 * Wires an IgnoreOptionsWidget to its inflated view tree. The constructor looks up the recycler
 * view and both tooltip arrow images and stores them in the widget's fields, then attaches a
 * debounced click handler to the container that calls the widget's onContainerBackgroundClicked.
 * unbind undoes all of this and may run only once.
 */
package com.synora.android.v2.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class IgnoreOptionsWidget_ViewBinding implements Unbinder {
  public IgnoreOptionsWidget target;

  /**
   * Keeps the container view so unbind can detach the click listener it was given.
   */
  public View view7f0a01c0;

  public IgnoreOptionsWidget_ViewBinding(final IgnoreOptionsWidget target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tooltipNavUp = Utils.findRequiredViewAsType(source, R.id.tooltip_nav_up, "field 'tooltipNavUp'", ImageView.class);
    target.tooltipNavDown = Utils.findRequiredViewAsType(source, R.id.tooltip_nav_down, "field 'tooltipNavDown'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.container, "method 'onContainerBackgroundClicked'");
    view7f0a01c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContainerBackgroundClicked();
      }
    });
  }

  @Override
  public void unbind() {
    IgnoreOptionsWidget target = this.target;
    // A second unbind finds target already null and fails here instead of touching fields that
    // were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tooltipNavUp = null;
    target.tooltipNavDown = null;

    // The listener is removed before the reference is dropped, so a later tap on the container can
    // no longer reach the unbound widget.
    view7f0a01c0.setOnClickListener(null);
    view7f0a01c0 = null;
  }
}
