/*
 * Looks up the item row's image, title, description and selection views by id and assigns them to
 * the holder's public fields; unbind nulls the same four fields and rejects a second call.
 */
package com.synora.android.v2.multiAuth.view.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class MultiAuthListAdapter$MultiAuthItemViewHolder_ViewBinding implements Unbinder {
  public MultiAuthListAdapter.MultiAuthItemViewHolder target;

  public MultiAuthListAdapter$MultiAuthItemViewHolder_ViewBinding(
      MultiAuthListAdapter.MultiAuthItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the source view or the view is not of
    // the given class; the quoted field name is used in that message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.multi_auth_list_item_image, "field 'imageView'", ImageView.class);
    target.accountTitle = Utils.findRequiredViewAsType(source, R.id.multi_auth_item_title, "field 'accountTitle'", TextViewPlus.class);
    target.accountDescription = Utils.findRequiredViewAsType(source, R.id.multi_auth_list_item_description, "field 'accountDescription'", TextViewPlus.class);
    target.selectionButton = Utils.findRequiredViewAsType(source, R.id.multi_auth_selection, "field 'selectionButton'", TextViewPlus.class);
  }

  @Override
  public void unbind() {
    MultiAuthListAdapter.MultiAuthItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.accountTitle = null;
    target.accountDescription = null;
    target.selectionButton = null;
  }
}
