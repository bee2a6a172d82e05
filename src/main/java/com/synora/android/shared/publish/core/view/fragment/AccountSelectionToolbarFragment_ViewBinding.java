/*
 * Connects AccountSelectionToolbarFragment's three view fields to views found under a source view,
 * and routes taps on the add-account image to addAccountClicked. unbind reverses all of it and may
 * run only once.
 */
package com.synora.android.shared.publish.core.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class AccountSelectionToolbarFragment_ViewBinding implements Unbinder {
  public AccountSelectionToolbarFragment target;

  /**
   * Keeps the clicked view so unbind can detach its listener after the fragment's fields are
   * nulled.
   */
  public View view2131361962;

  public AccountSelectionToolbarFragment_ViewBinding(final AccountSelectionToolbarFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the message names the field and the method
    // that depend on it.
    view = Utils.findRequiredView(source, R.id.add_account_image, "field 'addAccountImage' and method 'addAccountClicked'");
    target.addAccountImage = Utils.castView(view, R.id.add_account_image, "field 'addAccountImage'", ImageView.class);
    view2131361962 = view;
    // DebouncingOnClickListener suppresses rapid repeat taps, so a burst of taps opens the account
    // flow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAccountClicked();
      }
    });
    target.accountsRecyclerView = Utils.findRequiredViewAsType(source, R.id.accounts_recycler_view, "field 'accountsRecyclerView'", RecyclerView.class);
    target.accountsDisabler = Utils.findRequiredView(source, R.id.accounts_disabler, "field 'accountsDisabler'");
  }

  @Override
  public void unbind() {
    AccountSelectionToolbarFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addAccountImage = null;
    target.accountsRecyclerView = null;
    target.accountsDisabler = null;

    view2131361962.setOnClickListener(null);
    view2131361962 = null;
  }
}
