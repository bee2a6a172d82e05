/*
 * Connects an AdvanceAnalyticsFragment to its inflated layout. The constructor looks up each
 * required view in the source tree by id, casts it to the declared type and stores it on the
 * fragment. It also attaches debounced click listeners that forward taps to the fragment's handler
 * methods. The clickable views are kept in this object's own fields as well, so unbind can detach
 * their listeners later. unbind may run only once; a second call throws.
 */
package com.synora.android.v2.NavBarHome.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.synora.android.R;
import com.synora.android.shared.widget.ErrorStateView;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

public class AdvanceAnalyticsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  public AdvanceAnalyticsFragment target;

  /**
   * Views with click listeners are held here, separately from the fragment's fields, so unbind can
   * still reach them after it nulls those fields.
   */
  public View selectAccountBtnView;

  public View overlayViewRef;

  public View closeBtnView;

  public View addAccountBtnView;

  public View contentHeaderView;

  /**
   * Lookups fail fast: findRequiredView throws if an id is missing from source, and the typed
   * lookups also throw on a wrong type. The quoted text names the field or method that needed the
   * view.
   */
  public AdvanceAnalyticsFragment_ViewBinding(final AdvanceAnalyticsFragment target, View source) {
    this.target = target;

    target.authsToolbar = Utils.findRequiredViewAsType(source, R.id.auths_toolbar, "field 'authsToolbar'", Toolbar.class);
    target.accountListContainer = Utils.findRequiredViewAsType(source, R.id.account_list_container, "field 'accountListContainer'", LinearLayout.class);
    target.listOfAccountsRv = Utils.findRequiredViewAsType(source, R.id.list_of_accounts_rv, "field 'listOfAccountsRv'", RecyclerView.class);
    // Found untyped first because the one view serves two needs: it is cast to LinearLayout for
    // the field and kept as a plain View for the listener.
    View view = Utils.findRequiredView(source, R.id.select_account_btn, "field 'selectAccountBtn' and method 'onSelectAccountButtonClicked'");
    target.selectAccountBtn = Utils.castView(view, R.id.select_account_btn, "field 'selectAccountBtn'", LinearLayout.class);
    selectAccountBtnView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted reset runs, so a
    // rapid double tap calls onSelectAccountButtonClicked once.
    selectAccountBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAccountButtonClicked();
      }
    });
    target.selectedAccountProfileImageMiv = Utils.findRequiredViewAsType(source, R.id.selected_account_profile_image_miv, "field 'selectedAccountProfileImageMiv'", MaskImageView.class);
    target.selectedAccountPlatformIconView = Utils.findRequiredViewAsType(source, R.id.selected_account_platform_icon_view, "field 'selectedAccountPlatformIconView'", PlatformIconView.class);
    target.selectedAccountScreenNameTextView = Utils.findRequiredViewAsType(source, R.id.selected_account_screenname_txtview, "field 'selectedAccountScreenNameTextView'", TextView.class);
    target.authsToolbarDownArrowIv = Utils.findRequiredViewAsType(source, R.id.auths_toolbar_down_arrow_iv, "field 'authsToolbarDownArrowIv'", ImageView.class);
    // overlayView is a plain View field, so no cast is needed; the same reference is kept in
    // overlayViewRef for listener cleanup.
    target.overlayView = Utils.findRequiredView(source, R.id.overlay_view, "field 'overlayView' and method 'onOverlayViewClicked'");
    overlayViewRef = target.overlayView;
    overlayViewRef.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverlayViewClicked();
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_timeline, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_timeline, "field 'tabLayout'", TabLayout.class);
    target.wrapperLayout = Utils.findRequiredViewAsType(source, R.id.ll_timeline_wrapper, "field 'wrapperLayout'", LinearLayout.class);
    // timelineOverlayTint is also bound as an untyped View.
    target.timelineOverlayTint = Utils.findRequiredView(source, R.id.timeline_tint, "field 'timelineOverlayTint'");
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_timeline_container, "field 'rlContainer'", RelativeLayout.class);
    // durationTextView is bound to content_header_textview, while the separate content_header view
    // below carries the duration click handler.
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.content_header_textview, "field 'durationTextView'", TextViewPlus.class);
    target.errorStateView = Utils.findRequiredViewAsType(source, R.id.fullscreen_error_state_view, "field 'errorStateView'", ErrorStateView.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'closeButton' and method 'onCloseButtonClicked'");
    target.closeButton = Utils.castView(view, R.id.close_btn, "field 'closeButton'", TextViewPlus.class);
    closeBtnView = view;
    closeBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
    // Bound only for its click; the fragment has no field for this button, so this reference is
    // the only one kept.
    addAccountBtnView = Utils.findRequiredView(source, R.id.add_account_btn, "method 'onAddAccountButtonClicked'");
    addAccountBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddAccountButtonClicked();
      }
    });
    // Like the add-account button, content_header is bound only for its click, routed to
    // onSelectDurationClicked.
    contentHeaderView = Utils.findRequiredView(source, R.id.content_header, "method 'onSelectDurationClicked'");
    contentHeaderView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectDurationClicked();
      }
    });
  }

  /**
   * Nulls the fragment's view fields so it no longer holds the old view tree, then removes each
   * click listener so the views stop calling into the fragment.
   */
  @Override
  public void unbind() {
    AdvanceAnalyticsFragment target = this.target;
    // The first unbind cleared target, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authsToolbar = null;
    target.accountListContainer = null;
    target.listOfAccountsRv = null;
    target.selectAccountBtn = null;
    target.selectedAccountProfileImageMiv = null;
    target.selectedAccountPlatformIconView = null;
    target.selectedAccountScreenNameTextView = null;
    target.authsToolbarDownArrowIv = null;
    target.overlayView = null;
    target.progress = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.wrapperLayout = null;
    target.timelineOverlayTint = null;
    target.rlContainer = null;
    target.durationTextView = null;
    target.errorStateView = null;
    target.closeButton = null;

    // Each listener captures target, so leaving it attached would let the view keep invoking
    // fragment methods after unbind.
    selectAccountBtnView.setOnClickListener(null);
    selectAccountBtnView = null;
    overlayViewRef.setOnClickListener(null);
    overlayViewRef = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    addAccountBtnView.setOnClickListener(null);
    addAccountBtnView = null;
    contentHeaderView.setOnClickListener(null);
    contentHeaderView = null;
  }
}
