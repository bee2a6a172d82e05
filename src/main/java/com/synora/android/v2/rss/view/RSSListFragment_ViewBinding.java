/*
 * Connects RSSListFragment's annotated fields to views found in the inflated layout and wires the
 * close button to backPressed; unbind reverses each of these steps.
 */
package com.synora.android.v2.rss.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class RSSListFragment_ViewBinding implements Unbinder {
  public RSSListFragment target;

  /**
   * Kept so unbind can remove the click listener from the close button.
   */
  public View view7f0a09d5;

  public RSSListFragment_ViewBinding(final RSSListFragment target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.rssListView = Utils.findRequiredViewAsType(source, R.id.rss_list_view, "field 'rssListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_close_btn, "method 'backPressed'");
    view7f0a09d5 = view;
    // The debouncing listener keeps rapid repeated taps from each calling backPressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backPressed();
      }
    });
  }

  @Override
  public void unbind() {
    RSSListFragment target = this.target;
    // A second unbind throws instead of doing nothing, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.rssListView = null;

    view7f0a09d5.setOnClickListener(null);
    view7f0a09d5 = null;
  }
}
