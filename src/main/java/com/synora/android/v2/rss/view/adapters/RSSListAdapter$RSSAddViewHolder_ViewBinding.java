/*
 * Looks up the add row's container view in an inflated row and stores it on the holder, then
 * clears that field on unbind. Unbind works only once, since it nulls target first and a second
 * call throws.
 */
package com.synora.android.v2.rss.view.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class RSSListAdapter$RSSAddViewHolder_ViewBinding implements Unbinder {
  public RSSListAdapter.RSSAddViewHolder target;

  public RSSListAdapter$RSSAddViewHolder_ViewBinding(RSSListAdapter.RSSAddViewHolder target, View source) {
    this.target = target;

    target.addHeaderContainerView = Utils.findRequiredView(source, R.id.rss_add_row_container, "field 'addHeaderContainerView'");
  }

  @Override
  public void unbind() {
    RSSListAdapter.RSSAddViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addHeaderContainerView = null;
  }
}
