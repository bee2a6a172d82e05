/*
 * Connects an AccountsAdapter.AccountHolder to the views of one inflated account row, and later
 * detaches them. The constructor finds four views in source by id and stores them in the holder's
 * public fields. unbind clears those fields and the stored target, so it works once per binding.
 */
package com.synora.android.v1.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v1.views.MaskImageView;

public class AccountsAdapter$AccountHolder_ViewBinding implements Unbinder {
  public AccountsAdapter.AccountHolder target;

  public AccountsAdapter$AccountHolder_ViewBinding(AccountsAdapter.AccountHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view is not of the
    // requested class. The row layout must therefore contain all four ids with these view types.
    target.userImage = Utils.findRequiredViewAsType(source, R.id.item_account_imageView_user, "field 'userImage'", MaskImageView.class);
    target.textHandle = Utils.findRequiredViewAsType(source, R.id.item_account_textView_handle, "field 'textHandle'", TextView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.item_account_textView_name, "field 'textName'", TextView.class);
    target.buttonSettings = Utils.findRequiredViewAsType(source, R.id.item_account_imageButton_settings, "field 'buttonSettings'", ImageButton.class);
  }

  @Override
  public void unbind() {
    AccountsAdapter.AccountHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImage = null;
    target.textHandle = null;
    target.textName = null;
    target.buttonSettings = null;
  }
}
