/*
 * Fills the four view fields of a feed row holder from its inflated row and sets each back to null
 * on unbind, so the holder keeps no views afterwards.
 */
package com.synora.android.v2.rss.view.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class RSSListAdapter$RSSItemViewHolder_ViewBinding implements Unbinder {
  public RSSListAdapter.RSSItemViewHolder target;

  public RSSListAdapter$RSSItemViewHolder_ViewBinding(RSSListAdapter.RSSItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or if the view is not of the given
    // class. The quoted field name goes into that error message.
    target.feedImage = Utils.findRequiredViewAsType(source, R.id.rss_list_item_image, "field 'feedImage'", ImageView.class);
    target.feedTitle = Utils.findRequiredViewAsType(source, R.id.rss_list_item_title, "field 'feedTitle'", TextViewPlus.class);
    target.feedDescription = Utils.findRequiredViewAsType(source, R.id.rss_list_item_description, "field 'feedDescription'", TextViewPlus.class);
    target.feedDeleteButton = Utils.findRequiredView(source, R.id.rss_list_item_delete, "field 'feedDeleteButton'");
  }

  @Override
  public void unbind() {
    RSSListAdapter.RSSItemViewHolder target = this.target;
    // Nulling target before clearing fields marks the binding as spent, so any later unbind fails
    // at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedImage = null;
    target.feedTitle = null;
    target.feedDescription = null;
    target.feedDeleteButton = null;
  }
}
