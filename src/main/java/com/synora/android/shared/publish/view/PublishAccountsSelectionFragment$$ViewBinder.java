/*
 * Connects a PublishAccountsSelectionFragment to the views in its inflated layout. bind finds each
 * required view by resource id inside source and casts it into the matching field of target. It
 * also attaches debounced click listeners that call the fragment's handler methods. unbind sets
 * those same fields back to null so the fragment no longer holds the views.
 */
package com.synora.android.shared.publish.view;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PublishAccountsSelectionFragment$$ViewBinder<T extends PublishAccountsSelectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from source, and the description string names the
    // field or method that needed the view.
    view = finder.findRequiredView(source, 2131624406, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131624406, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131624410, "field 'searchAccountsEditText'");
    target.searchAccountsEditText = finder.castView(view, 2131624410, "field 'searchAccountsEditText'");
    view = finder.findRequiredView(source, 2131624411, "field 'accountsHeader'");
    target.accountsHeader = finder.castView(view, 2131624411, "field 'accountsHeader'");
    // One view fills checkboxHeaderText and also gets the listener, so tapping the header checkbox
    // reaches onCheckBoxHeaderClicked.
    view = finder.findRequiredView(source, 2131624412, "field 'checkboxHeaderText' and method 'onCheckBoxHeaderClicked'");
    target.checkboxHeaderText = finder.castView(view, 2131624412, "field 'checkboxHeaderText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onCheckBoxHeaderClicked();
      }
    });
    view = finder.findRequiredView(source, 2131624413, "field 'accountsRecyclerView'");
    target.accountsRecyclerView = finder.castView(view, 2131624413, "field 'accountsRecyclerView'");
    // The add-account view and the done view are looked up only to attach listeners. No field
    // keeps them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, 2131624414, "method 'addAccountButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.addAccountButtonClicked();
      }
    });
    view = finder.findRequiredView(source, 2131624408, "method 'onDoneButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onDoneButtonClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.searchAccountsEditText = null;
    target.accountsHeader = null;
    target.checkboxHeaderText = null;
    target.accountsRecyclerView = null;
  }
}
