/*
 * Connects the contact-selection fragment to its inflated layout. The constructor looks up each
 * required widget into the fragment's public fields and installs debouncing click listeners that
 * call the fragment's handlers, and unbind undoes both. Each view that receives a listener is also
 * kept in one of the view fields here, so that unbind can detach it from that same instance. The
 * constructor runs once per inflated layout, and unbind may run once after it; a second call
 * throws.
 */
package com.synora.android.v2.newsletter.view.fragment;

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
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;

public class NewsletterContactSelectionFragment_ViewBinding implements Unbinder {
  public NewsletterContactSelectionFragment target;

  public View view2131362187;

  public View view2131362176;

  public View view2131362183;

  public View view2131363907;

  public View view2131363928;

  public View view2131363637;

  /**
   * Every lookup is required: if the layout lacks an id, binding stops with an exception whose
   * message carries the quoted field or method description.
   */
  public NewsletterContactSelectionFragment_ViewBinding(
      final NewsletterContactSelectionFragment target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.contactsListRecyclerView = Utils.findRequiredViewAsType(source, R.id.contacts_list, "field 'contactsListRecyclerView'", RecyclerView.class);
    // The checkbox is both a field and a click target, so one findRequiredView result is cast into
    // the field and also given the listener. The description names both uses for the error
    // message.
    view = Utils.findRequiredView(source, R.id.select_all, "field 'selectAllCheckbox' and method 'onSelectAllCheckbocClicked'");
    target.selectAllCheckbox = Utils.castView(view, R.id.select_all, "field 'selectAllCheckbox'", CheckBox.class);
    view2131363928 = view;
    // Clicks are forwarded only to the fragment's handler. The checkbox has already toggled by
    // then, and onSelectAllCheckbocClicked relies on that when it reads isChecked().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAllCheckbocClicked();
      }
    });
    target.selectionStatusText = Utils.findRequiredViewAsType(source, R.id.selection_status_text, "field 'selectionStatusText'", TextViewPlus.class);
    target.searchContactsEditText = Utils.findRequiredViewAsType(source, R.id.search_contacts_edit_text, "field 'searchContactsEditText'", EditText.class);
    // Same pattern as the checkbox: the overlay is stored in its field and also routed to the
    // fragment's overlay-click handler.
    view = Utils.findRequiredView(source, R.id.search_contacts_overlay, "field 'searchContactsOverlay' and method 'onSearchAccountsOverlayClicked'");
    target.searchContactsOverlay = Utils.castView(view, R.id.search_contacts_overlay, "field 'searchContactsOverlay'", TextViewPlus.class);
    view2131363907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchAccountsOverlayClicked();
      }
    });
    target.editTextContainer = Utils.findRequiredViewAsType(source, R.id.search_contacts_edit_text_container, "field 'editTextContainer'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mainCtaContainer = Utils.findRequiredViewAsType(source, R.id.main_cta_container, "field 'mainCtaContainer'", FrameLayout.class);
    target.contactSelectionHeader = Utils.findRequiredViewAsType(source, R.id.contact_selection_header, "field 'contactSelectionHeader'", RelativeLayout.class);
    target.screenSubtitle = Utils.findRequiredViewAsType(source, R.id.screen_subtitle, "field 'screenSubtitle'", TextViewPlus.class);
    target.fullScreenProgressbar = Utils.findRequiredViewAsType(source, R.id.full_screen_progressbar, "field 'fullScreenProgressbar'", FrameLayout.class);
    target.emptyState = Utils.findRequiredViewAsType(source, R.id.empty_state, "field 'emptyState'", LinearLayout.class);
    target.emptyStateIcon = Utils.findRequiredViewAsType(source, R.id.empty_state_icon, "field 'emptyStateIcon'", TextViewPlus.class);
    target.emptyStateBody = Utils.findRequiredViewAsType(source, R.id.empty_state_body, "field 'emptyStateBody'", TextViewPlus.class);
    target.searchContactsContainer = Utils.findRequiredViewAsType(source, R.id.search_contacts_container, "field 'searchContactsContainer'", FrameLayout.class);
    target.notificationView = Utils.findRequiredViewAsType(source, R.id.notification_view, "field 'notificationView'", TextViewPlus.class);
    target.primaryCtaTextView = Utils.findRequiredViewAsType(source, R.id.primary_cta, "field 'primaryCtaTextView'", TextViewPlus.class);
    target.ctaProgressLoader = Utils.findRequiredViewAsType(source, R.id.cta_progress_loader, "field 'ctaProgressLoader'", CFProgressLoader.class);
    target.noSearchResultsIndicator = Utils.findRequiredViewAsType(source, R.id.no_results_indicator, "field 'noSearchResultsIndicator'", TextViewPlus.class);
    // A plain View is enough here because the fragment only toggles its visibility, so no cast is
    // done.
    target.ctaDisablingLayout = Utils.findRequiredView(source, R.id.cta_disabling_layout, "field 'ctaDisablingLayout'");
    // The remaining four views are click targets only; no fragment field receives them, and their
    // references live only in this class.
    view = Utils.findRequiredView(source, R.id.close_search_mode, "method 'onCloseSearchModeClicked'");
    view2131362187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseSearchModeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_search_filter, "method 'onClearSearchFilterClicked'");
    view2131362176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchFilterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseButtonClicked'");
    view2131362183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
    // This listener sits on primary_cta_button, a different id from the primary_cta text view
    // bound above.
    view = Utils.findRequiredView(source, R.id.primary_cta_button, "method 'onPrimaryCtaButtonClicked'");
    view2131363637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrimaryCtaButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NewsletterContactSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first makes a repeated unbind fail at the null check above rather than
    // reach the views a second time.
    this.target = null;

    // Nulling every field leaves the fragment holding no reference to widgets of the released
    // layout.
    target.container = null;
    target.contactsListRecyclerView = null;
    target.selectAllCheckbox = null;
    target.selectionStatusText = null;
    target.searchContactsEditText = null;
    target.searchContactsOverlay = null;
    target.editTextContainer = null;
    target.toolbar = null;
    target.mainCtaContainer = null;
    target.contactSelectionHeader = null;
    target.screenSubtitle = null;
    target.fullScreenProgressbar = null;
    target.emptyState = null;
    target.emptyStateIcon = null;
    target.emptyStateBody = null;
    target.searchContactsContainer = null;
    target.notificationView = null;
    target.primaryCtaTextView = null;
    target.ctaProgressLoader = null;
    target.noSearchResultsIndicator = null;
    target.ctaDisablingLayout = null;

    // Each listener is an anonymous class that captures the fragment, so it is detached before the
    // reference is dropped; otherwise the views would still call into the fragment.
    view2131363928.setOnClickListener(null);
    view2131363928 = null;
    view2131363907.setOnClickListener(null);
    view2131363907 = null;
    view2131362187.setOnClickListener(null);
    view2131362187 = null;
    view2131362176.setOnClickListener(null);
    view2131362176 = null;
    view2131362183.setOnClickListener(null);
    view2131362183 = null;
    view2131363637.setOnClickListener(null);
    view2131363637 = null;
  }
}
