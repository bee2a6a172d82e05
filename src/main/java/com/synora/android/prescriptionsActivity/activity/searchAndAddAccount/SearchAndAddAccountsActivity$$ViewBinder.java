/*
 * Attaches an activity's five view fields to views looked up in a given source, and detaches them
 * again. bind finds each required view by its numeric id, casts it to the type of the matching
 * field on the target and assigns it. unbind sets those same fields back to null, so both methods
 * must name the same set of fields.
 */
package com.synora.android.prescriptionsActivity.activity.searchAndAddAccount;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.widget.TextViewPlus;

public class SearchAndAddAccountsActivity$$ViewBinder<T extends com.synora.android.prescriptionsActivity.activity.searchAndAddAccount.SearchAndAddAccountsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up and then cast with the same id and field label. One reused local holds
   * each view in turn, in the order the fields are declared.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131625271, "field 'coordinatorLayoutContainer'");
    target.coordinatorLayoutContainer = finder.castView(view, 2131625271, "field 'coordinatorLayoutContainer'");
    view = finder.findRequiredView(source, 2131625275, "field 'closeBtn'");
    target.closeBtn = finder.castView(view, 2131625275, "field 'closeBtn'");
    view = finder.findRequiredView(source, 2131625313, "field 'addAccountHandleEdittext'");
    target.addAccountHandleEdittext = finder.castView(view, 2131625313, "field 'addAccountHandleEdittext'");
    view = finder.findRequiredView(source, 2131625314, "field 'searchedAccountsList'");
    target.searchedAccountsList = finder.castView(view, 2131625314, "field 'searchedAccountsList'");
    view = finder.findRequiredView(source, 2131624154, "field 'cfProgressLoader'");
    target.cfProgressLoader = finder.castView(view, 2131624154, "field 'cfProgressLoader'");
  }

  /**
   * Clearing every field bound above means the target keeps no reference to these views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.coordinatorLayoutContainer = null;
    target.closeBtn = null;
    target.addAccountHandleEdittext = null;
    target.searchedAccountsList = null;
    target.cfProgressLoader = null;
  }
}
