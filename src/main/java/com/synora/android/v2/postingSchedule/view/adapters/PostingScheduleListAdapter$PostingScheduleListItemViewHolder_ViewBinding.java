/*
 * Attaches the list item's title view to the holder's itemTitle field when constructed, and clears
 * that field again on unbind so the holder no longer holds the view.
 */
package com.synora.android.v2.postingSchedule.view.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class PostingScheduleListAdapter$PostingScheduleListItemViewHolder_ViewBinding implements Unbinder {
  public PostingScheduleListAdapter.PostingScheduleListItemViewHolder target;

  @UiThread
  public PostingScheduleListAdapter$PostingScheduleListItemViewHolder_ViewBinding(
      PostingScheduleListAdapter.PostingScheduleListItemViewHolder target, View source) {
    this.target = target;

    // The lookup fails if the item view has no view with this id or the view is not a
    // TextViewPlus.
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.posting_schedule_item_title, "field 'itemTitle'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostingScheduleListAdapter.PostingScheduleListItemViewHolder target = this.target;
    // The target is nulled on the first unbind, so a second call fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
  }
}
