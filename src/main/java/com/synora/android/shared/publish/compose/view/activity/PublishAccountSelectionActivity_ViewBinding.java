/*
 * Connects the activity's bound fields and click handlers to views found under a root view, and
 * undoes that on unbind. The constructor looks up each required view by id and casts it to the
 * field's type where there is a field. Four of the views also get click listeners that call the
 * matching activity method. Those four views are kept in fields so unbind can detach their
 * listeners after clearing the activity's view fields.
 */
package com.synora.android.shared.publish.compose.view.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class PublishAccountSelectionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind is detected.
   */
  public PublishAccountSelectionActivity target;

  /**
   * Each View field keeps one view that had a click listener attached, so unbind can remove that
   * listener. Which field holds which view is set in the constructor.
   */
  public View view2131362166;

  public View view2131361964;

  public View view2131361892;

  public View view2131362165;

  public PublishAccountSelectionActivity_ViewBinding(final PublishAccountSelectionActivity target,
      View source) {
    this.target = target;

    View view;
    target.accountPicker = Utils.findRequiredViewAsType(source, R.id.account_picker, "field 'accountPicker'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.publish_toolbar, "field 'toolbar'", Toolbar.class);
    target.searchAccountsEditText = Utils.findRequiredViewAsType(source, R.id.search_accounts, "field 'searchAccountsEditText'", EditText.class);
    target.accountsHeader = Utils.findRequiredViewAsType(source, R.id.accounts_header, "field 'accountsHeader'", RelativeLayout.class);
    // One lookup serves both the field and the click method. The description string names both so
    // that a failed lookup reports each use.
    view = Utils.findRequiredView(source, R.id.checkbox_header_text, "field 'checkboxHeaderText' and method 'onCheckBoxHeaderClicked'");
    target.checkboxHeaderText = Utils.castView(view, R.id.checkbox_header_text, "field 'checkboxHeaderText'", CheckBox.class);
    view2131362166 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxHeaderClicked();
      }
    });
    target.accountsRecyclerView = Utils.findRequiredViewAsType(source, R.id.accounts_list, "field 'accountsRecyclerView'", RecyclerView.class);
    target.boardPicker = Utils.findRequiredViewAsType(source, R.id.board_picker, "field 'boardPicker'", RelativeLayout.class);
    target.boardsToolbar = Utils.findRequiredViewAsType(source, R.id.boards_toolbar, "field 'boardsToolbar'", Toolbar.class);
    target.searchBoardsEditText = Utils.findRequiredViewAsType(source, R.id.search_boards, "field 'searchBoardsEditText'", EditText.class);
    target.boardsHeader = Utils.findRequiredViewAsType(source, R.id.boards_header, "field 'boardsHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.checkbox_boards_header, "field 'checkboxBoardsHeader' and method 'onCheckBoxBoardsHeaderClicked'");
    target.checkboxBoardsHeader = Utils.castView(view, R.id.checkbox_boards_header, "field 'checkboxBoardsHeader'", CheckBox.class);
    view2131362165 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxBoardsHeaderClicked();
      }
    });
    target.boardsRecyclerView = Utils.findRequiredViewAsType(source, R.id.boards_list, "field 'boardsRecyclerView'", RecyclerView.class);
    target.noBoardsView = Utils.findRequiredViewAsType(source, R.id.no_boards, "field 'noBoardsView'", LinearLayout.class);
    target.boardsLoader = Utils.findRequiredViewAsType(source, R.id.boards_loader, "field 'boardsLoader'", FrameLayout.class);
    // The add-accounts button and the done button have no field in the activity, only click
    // methods. They are found without a cast and are referenced only through these holder fields.
    view = Utils.findRequiredView(source, R.id.add_accounts, "method 'addAccountButtonClicked'");
    view2131361964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAccountButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.accounts_done_button, "method 'onDoneButtonClicked'");
    view2131361892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PublishAccountSelectionActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the view fields drops the activity's references to the layout's views.
    target.accountPicker = null;
    target.toolbar = null;
    target.searchAccountsEditText = null;
    target.accountsHeader = null;
    target.checkboxHeaderText = null;
    target.accountsRecyclerView = null;
    target.boardPicker = null;
    target.boardsToolbar = null;
    target.searchBoardsEditText = null;
    target.boardsHeader = null;
    target.checkboxBoardsHeader = null;
    target.boardsRecyclerView = null;
    target.noBoardsView = null;
    target.boardsLoader = null;

    // Removing the listeners stops these views from keeping a reference to the activity through
    // the anonymous click listeners once binding is cleared.
    view2131362166.setOnClickListener(null);
    view2131362166 = null;
    view2131362165.setOnClickListener(null);
    view2131362165 = null;
    view2131361964.setOnClickListener(null);
    view2131361964 = null;
    view2131361892.setOnClickListener(null);
    view2131361892 = null;
  }
}
