/*
 * Binds the header holder's two TextViewPlus fields to views found by id in the inflated row,
 * failing on a missing view or a wrong type, and clears both fields again on unbind.
 */
package com.synora.android.v2.multiAuth.view.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class MultiAuthListAdapter$MultiAuthHeaderViewHolder_ViewBinding implements Unbinder {
  public MultiAuthListAdapter.MultiAuthHeaderViewHolder target;

  public MultiAuthListAdapter$MultiAuthHeaderViewHolder_ViewBinding(
      MultiAuthListAdapter.MultiAuthHeaderViewHolder target, View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.pick_profile, "field 'description'", TextViewPlus.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.multiauth_header_title, "field 'header'", TextViewPlus.class);
  }

  @Override
  public void unbind() {
    MultiAuthListAdapter.MultiAuthHeaderViewHolder target = this.target;
    // A second unbind throws, because target is nulled on the first; the local copy lets the
    // fields still be cleared after that.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.header = null;
  }
}
