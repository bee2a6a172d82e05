/*
 * Connects a PinterestAccountViewHolder to the views of its row. The image, network icon, name and
 * username are found by id and stored in the holder. Clicks on both the board icon and the main
 * container go to onAccountRowClicked through debouncing listeners. Both clicked views are kept in
 * fields so unbind can detach them, and unbind nulls target first, so a second call throws.
 */
package com.synora.android.shared.publish.compose.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

public class AccountsAdapter$PinterestAccountViewHolder_ViewBinding implements Unbinder {
  public AccountsAdapter.PinterestAccountViewHolder target;

  public View view2131363155;

  public View view2131363929;

  public AccountsAdapter$PinterestAccountViewHolder_ViewBinding(final AccountsAdapter.PinterestAccountViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the quoted field if the id is missing from source or
    // the view has another type.
    target.accountImage = Utils.findRequiredViewAsType(source, R.id.account_image, "field 'accountImage'", MaskImageView.class);
    target.accountNetworkIcon = Utils.findRequiredViewAsType(source, R.id.network_icon, "field 'accountNetworkIcon'", PlatformIconView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'accountName'", TextView.class);
    target.accountUsername = Utils.findRequiredViewAsType(source, R.id.account_username, "field 'accountUsername'", TextView.class);
    // The board icon is both a field and a click target, so one lookup feeds the cast, the kept
    // reference and the listener.
    view = Utils.findRequiredView(source, R.id.select_board_icon, "field 'selectBoardIcon' and method 'onAccountRowClicked'");
    target.selectBoardIcon = Utils.castView(view, R.id.select_board_icon, "field 'selectBoardIcon'", TextViewPlus.class);
    view2131363929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountRowClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_container, "method 'onAccountRowClicked'");
    view2131363155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountRowClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AccountsAdapter.PinterestAccountViewHolder target = this.target;
    // This guard makes unbind usable once per binding, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountImage = null;
    target.accountNetworkIcon = null;
    target.accountName = null;
    target.accountUsername = null;
    target.selectBoardIcon = null;

    view2131363929.setOnClickListener(null);
    view2131363929 = null;
    view2131363155.setOnClickListener(null);
    view2131363155 = null;
  }
}
