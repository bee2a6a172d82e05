/*
 * Binds a PinterestBoardsAdapter.BoardViewHolder. It fills the holder's image, network icon, name,
 * username and checkbox fields from the item layout by id and type. Clicks on both the checkbox
 * and the main container go through debounced listeners to the same onAccountRowClicked handler.
 * The two clickable views are kept so unbind can remove their listeners after nulling the holder's
 * fields, and unbind may run only once.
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

public class PinterestBoardsAdapter$BoardViewHolder_ViewBinding implements Unbinder {
  public PinterestBoardsAdapter.BoardViewHolder target;

  public View viewAccountCheckbox;

  public View viewMainContainer;

  public PinterestBoardsAdapter$BoardViewHolder_ViewBinding(PinterestBoardsAdapter.BoardViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.accountImage = Utils.findRequiredViewAsType(source, R.id.account_image, "field 'accountImage'", MaskImageView.class);
    target.accountNetworkIcon = Utils.findRequiredViewAsType(source, R.id.network_icon, "field 'accountNetworkIcon'", PlatformIconView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'accountName'", TextView.class);
    target.accountUsername = Utils.findRequiredViewAsType(source, R.id.account_username, "field 'accountUsername'", TextView.class);
    view = Utils.findRequiredView(source, R.id.account_selection_checkbox, "field 'accountCheckbox' and method 'onAccountRowClicked'");
    target.accountCheckbox = Utils.castView(view, R.id.account_selection_checkbox, "field 'accountCheckbox'", CheckBox.class);
    viewAccountCheckbox = view;
    // A tap on the checkbox and a tap on the row both reach the same handler, so the two produce
    // the same callback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountRowClicked();
      }
    });
    // The main container has no field on the holder; it is looked up only to receive clicks, which
    // is why the message names just the method.
    view = Utils.findRequiredView(source, R.id.main_container, "method 'onAccountRowClicked'");
    viewMainContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountRowClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PinterestBoardsAdapter.BoardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountImage = null;
    target.accountNetworkIcon = null;
    target.accountName = null;
    target.accountUsername = null;
    target.accountCheckbox = null;

    // These listeners capture target, so they are detached together with the stored view
    // references.
    viewAccountCheckbox.setOnClickListener(null);
    viewAccountCheckbox = null;
    viewMainContainer.setOnClickListener(null);
    viewMainContainer = null;
  }
}
