/*
 * Binds the five view fields of SearchAndAddAccountsActivity by resource id in the constructor and
 * nulls them in unbind. Each lookup throws if the id is missing from source or the view has a
 * different type. unbind throws IllegalStateException if the bindings were already cleared,
 * because target is nulled on the first call.
 */
package com.synora.android.v2.prescriptionsActivity.activity.searchAndAddAccount;

import android.view.View;
import android.widget.EditText;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;

public class SearchAndAddAccountsActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views; it is null once unbind has run.
   */
  public SearchAndAddAccountsActivity target;

  public SearchAndAddAccountsActivity_ViewBinding(SearchAndAddAccountsActivity target,
      View source) {
    this.target = target;

    target.coordinatorLayoutContainer = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_container, "field 'coordinatorLayoutContainer'", CoordinatorLayout.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", TextViewPlus.class);
    target.addAccountHandleEdittext = Utils.findRequiredViewAsType(source, R.id.add_account_handle_edittext, "field 'addAccountHandleEdittext'", EditText.class);
    target.searchedAccountsList = Utils.findRequiredViewAsType(source, R.id.list_searched_accounts_list, "field 'searchedAccountsList'", RecyclerView.class);
    target.cfProgressLoader = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'cfProgressLoader'", CFProgressLoader.class);
  }

  @Override
  public void unbind() {
    SearchAndAddAccountsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayoutContainer = null;
    target.closeBtn = null;
    target.addAccountHandleEdittext = null;
    target.searchedAccountsList = null;
    target.cfProgressLoader = null;
  }
}
