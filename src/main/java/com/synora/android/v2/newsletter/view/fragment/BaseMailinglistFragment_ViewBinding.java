/*
 * Connects a BaseMailinglistFragment to an inflated view tree. The constructor looks up every
 * bound view in source by id and stores it in the fragment's public fields. It also attaches
 * debounced click listeners that call the fragment's click methods. The four views that carry
 * listeners are held here as well, so unbind can detach them later. unbind must be called once,
 * after construction; it clears every field it set and throws on a second call.
 */
package com.synora.android.v2.newsletter.view.fragment;

import android.view.View;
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
import com.synora.android.shared.widget.TextViewPlus;

public class BaseMailinglistFragment_ViewBinding implements Unbinder {
  public BaseMailinglistFragment target;

  /**
   * view7f0a0187 through view7f0a0180 hold the close button, search overlay, close-search and
   * clear-filter views so unbind can remove their listeners. The last two have no fragment field,
   * so these are their only references here.
   */
  public View view7f0a0187;

  public View view7f0a0843;

  public View view7f0a018b;

  public View view7f0a0180;

  /**
   * Each findRequired call fails with the given description if the id is missing or the view has
   * the wrong type, so the layout must contain every id used here.
   */
  public BaseMailinglistFragment_ViewBinding(final BaseMailinglistFragment target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.screenTitle = Utils.findRequiredViewAsType(source, R.id.screen_title, "field 'screenTitle'", TextViewPlus.class);
    target.screenSubtitle = Utils.findRequiredViewAsType(source, R.id.screen_subtitle, "field 'screenSubtitle'", TextViewPlus.class);
    // The close button serves both as the closeButton field and as a click source, so it is looked
    // up untyped once and then cast for the field.
    view = Utils.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'onCloseButtonClicked'");
    target.closeButton = Utils.castView(view, R.id.close_button, "field 'closeButton'", TextViewPlus.class);
    view7f0a0187 = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before doClick. The anonymous
    // class captures target, which is why unbind has to detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", TextViewPlus.class);
    target.contactsList = Utils.findRequiredViewAsType(source, R.id.contacts_list, "field 'contactsList'", RecyclerView.class);
    target.emptyState = Utils.findRequiredViewAsType(source, R.id.empty_state, "field 'emptyState'", LinearLayout.class);
    target.emptyStateIcon = Utils.findRequiredViewAsType(source, R.id.empty_state_icon, "field 'emptyStateIcon'", TextViewPlus.class);
    target.emptyStateBody = Utils.findRequiredViewAsType(source, R.id.empty_state_body, "field 'emptyStateBody'", TextViewPlus.class);
    target.emptyStateCta = Utils.findRequiredViewAsType(source, R.id.empty_state_cta, "field 'emptyStateCta'", TextViewPlus.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fullScreenProgressBar = Utils.findRequiredViewAsType(source, R.id.full_screen_progressbar, "field 'fullScreenProgressBar'", FrameLayout.class);
    target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.notification_view, "field 'notificationTextView'", TextViewPlus.class);
    target.searchContactsEditText = Utils.findRequiredViewAsType(source, R.id.search_contacts_edit_text, "field 'searchContactsEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_contacts_overlay, "field 'searchContactsOverlay' and method 'onSearchAccountsOverlayClicked'");
    target.searchContactsOverlay = Utils.castView(view, R.id.search_contacts_overlay, "field 'searchContactsOverlay'", TextViewPlus.class);
    view7f0a0843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchAccountsOverlayClicked();
      }
    });
    target.editTextContainer = Utils.findRequiredViewAsType(source, R.id.search_contacts_edit_text_container, "field 'editTextContainer'", RelativeLayout.class);
    target.noResultsIndicator = Utils.findRequiredViewAsType(source, R.id.no_results_indicator, "field 'noResultsIndicator'", TextViewPlus.class);
    target.searchContactsContainer = Utils.findRequiredViewAsType(source, R.id.search_contacts_container, "field 'searchContactsContainer'", FrameLayout.class);
    // Click-only binding: no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.close_search_mode, "method 'onCloseSearchModeClicked'");
    view7f0a018b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseSearchModeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_search_filter, "method 'onClearSearchFilterClicked'");
    view7f0a0180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchFilterClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BaseMailinglistFragment target = this.target;
    // target also serves as the bound flag. Nulling it first makes any later unbind call throw
    // instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment no longer refers to views of a layout that is being torn
    // down.
    target.container = null;
    target.screenTitle = null;
    target.screenSubtitle = null;
    target.closeButton = null;
    target.backButton = null;
    target.contactsList = null;
    target.emptyState = null;
    target.emptyStateIcon = null;
    target.emptyStateBody = null;
    target.emptyStateCta = null;
    target.toolbar = null;
    target.fullScreenProgressBar = null;
    target.notificationTextView = null;
    target.searchContactsEditText = null;
    target.searchContactsOverlay = null;
    target.editTextContainer = null;
    target.noResultsIndicator = null;
    target.searchContactsContainer = null;

    // Listeners are removed before the references are dropped, since each listener still points at
    // the fragment.
    view7f0a0187.setOnClickListener(null);
    view7f0a0187 = null;
    view7f0a0843.setOnClickListener(null);
    view7f0a0843 = null;
    view7f0a018b.setOnClickListener(null);
    view7f0a018b = null;
    view7f0a0180.setOnClickListener(null);
    view7f0a0180 = null;
  }
}
