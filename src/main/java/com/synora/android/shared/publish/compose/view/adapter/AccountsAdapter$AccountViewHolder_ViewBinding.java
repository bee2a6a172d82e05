/*
 * Connects an AccountViewHolder to the views of its row. The constructor finds each required view
 * in source by id and stores it in the holder's fields. It sends clicks on both the checkbox and
 * the main container to onAccountRowClicked through debouncing listeners. Both clicked views are
 * kept in fields so unbind can remove their listeners. unbind clears target first, so a second
 * call throws instead of running twice.
 */
package com.synora.android.shared.publish.compose.view.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.v1.views.MaskImageView;

public class AccountsAdapter$AccountViewHolder_ViewBinding implements Unbinder {
  public AccountsAdapter.AccountViewHolder target;

  public View view2131363155;

  public View view2131361885;

  public AccountsAdapter$AccountViewHolder_ViewBinding(final AccountsAdapter.AccountViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the quoted field if source has no view with that id
    // or the view has another type, so a layout mismatch shows up as soon as the row is created.
    target.accountImage = Utils.findRequiredViewAsType(source, R.id.account_image, "field 'accountImage'", MaskImageView.class);
    target.accountNetworkIcon = Utils.findRequiredViewAsType(source, R.id.network_icon, "field 'accountNetworkIcon'", PlatformIconView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'accountName'", TextView.class);
    target.accountUsername = Utils.findRequiredViewAsType(source, R.id.account_username, "field 'accountUsername'", TextView.class);
    // The checkbox is both a bound field and a click target, so it is found once, cast for the
    // field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.account_selection_checkbox, "field 'accountCheckbox' and method 'onAccountRowClicked'");
    target.accountCheckbox = Utils.castView(view, R.id.account_selection_checkbox, "field 'accountCheckbox'", CheckBox.class);
    view2131361885 = view;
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
    AccountsAdapter.AccountViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountImage = null;
    target.accountNetworkIcon = null;
    target.accountName = null;
    target.accountUsername = null;
    target.accountCheckbox = null;

    // Removing the listeners drops their references to the old target, so the views no longer
    // reach the holder.
    view2131361885.setOnClickListener(null);
    view2131361885 = null;
    view2131363155.setOnClickListener(null);
    view2131363155 = null;
  }
}
