/*
 * Binds MentionsInboxFragment's fields to views in its layout and wires the three toolbar clicks
 * to the fragment's handlers, as a ButterKnife Unbinder. The constructor looks up each view by id
 * and casts it to the field's type; ButterKnife's Utils throw with the quoted field description if
 * a view is missing or of another type. unbind clears the same fields and detaches the listeners.
 * Views with click handlers are kept in fields so unbind can reach them.
 */
package com.synora.android.v2.NavBarHome.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.ErrorStateView;
import com.synora.android.shared.widget.TextViewPlus;

public class MentionsInboxFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: null after unbind.
   */
  public MentionsInboxFragment target;

  /**
   * Held only so unbind can remove its click listener.
   */
  public View toolbarTitleView;

  public View toolbarActionsView;

  public View toolbarCancelView;

  @UiThread
  public MentionsInboxFragment_ViewBinding(final MentionsInboxFragment target, View source) {
    this.target = target;

    View view;
    target.conversationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.conversations_recyclerView, "field 'conversationsRecyclerView'", RecyclerView.class);
    target.conversations_container = Utils.findRequiredViewAsType(source, R.id.conversations_container, "field 'conversations_container'", RelativeLayout.class);
    target.progressLoaderView = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoaderView'", CFProgressLoader.class);
    target.errorStateView = Utils.findRequiredViewAsType(source, R.id.fullscreen_error_state_view, "field 'errorStateView'", ErrorStateView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // One lookup serves both the field and the click handler, so the error text names both.
    view = Utils.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle' and method 'onToolbarTitleClick'");
    target.toolbarTitle = Utils.castView(view, R.id.toolbar_title, "field 'toolbarTitle'", TextViewPlus.class);
    toolbarTitleView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarTitleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_actions, "field 'toolbarActions' and method 'onToolbarActionsClick'");
    target.toolbarActions = Utils.castView(view, R.id.toolbar_actions, "field 'toolbarActions'", TextViewPlus.class);
    toolbarActionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarActionsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_cancel, "field 'toolbarCancel' and method 'onToolbarCancelClick'");
    target.toolbarCancel = Utils.castView(view, R.id.toolbar_cancel, "field 'toolbarCancel'", TextViewPlus.class);
    toolbarCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarCancelClick();
      }
    });
    // No click handler, so no view is kept for this one.
    target.toolbarSelectionTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_selection_title, "field 'toolbarSelectionTitle'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MentionsInboxFragment target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.conversationsRecyclerView = null;
    target.conversations_container = null;
    target.progressLoaderView = null;
    target.errorStateView = null;
    target.swipeRefreshLayout = null;
    target.toolbarTitle = null;
    target.toolbarActions = null;
    target.toolbarCancel = null;
    target.toolbarSelectionTitle = null;

    // Removing the listeners stops these views from holding the fragment through the anonymous
    // click classes.
    toolbarTitleView.setOnClickListener(null);
    toolbarTitleView = null;
    toolbarActionsView.setOnClickListener(null);
    toolbarActionsView = null;
    toolbarCancelView.setOnClickListener(null);
    toolbarCancelView = null;
  }
}
