/*
 * Wires the views of a TimelineActivity layout into the activity's fields and click handlers, then
 * undoes that wiring. The constructor looks up each view by id inside the given source view and
 * assigns it to the matching field on the target. It also attaches debouncing click listeners that
 * call the activity's handler methods. The four clickable views are kept in this object's own
 * fields so their listeners can be removed later. unbind clears the activity fields and detaches
 * those listeners, and a second call to it throws.
 */
package com.synora.android.shared.publish.timeline.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.v1.views.MaskImageView;

public class TimelineActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  public TimelineActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the three view fields
   * below serve the same purpose.
   */
  public View view7f0a0857;

  public View view7f0a0643;

  public View view7f0a00a7;

  public View view7f0a00e7;

  public TimelineActivity_ViewBinding(final TimelineActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup here is required: Utils reports an error if the id is not found in source, and
    // the quoted text names the field or method for that error.
    target.authsToolbar = Utils.findRequiredViewAsType(source, R.id.auths_toolbar, "field 'authsToolbar'", Toolbar.class);
    target.accountListContainer = Utils.findRequiredViewAsType(source, R.id.account_list_container, "field 'accountListContainer'", LinearLayout.class);
    target.listOfAccountsRv = Utils.findRequiredViewAsType(source, R.id.list_of_accounts_rv, "field 'listOfAccountsRv'", RecyclerView.class);
    // This view needs both a field and a click handler, so it is found untyped first and then cast
    // to LinearLayout for the field.
    view = Utils.findRequiredView(source, R.id.select_account_btn, "field 'selectAccountBtn' and method 'onSelectAccountButtonClicked'");
    target.selectAccountBtn = Utils.castView(view, R.id.select_account_btn, "field 'selectAccountBtn'", LinearLayout.class);
    view7f0a0857 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAccountButtonClicked();
      }
    });
    target.selectedAccountProfileImageMiv = Utils.findRequiredViewAsType(source, R.id.selected_account_profile_image_miv, "field 'selectedAccountProfileImageMiv'", MaskImageView.class);
    target.selectedAccountPlatformIconView = Utils.findRequiredViewAsType(source, R.id.selected_account_platform_icon_view, "field 'selectedAccountPlatformIconView'", PlatformIconView.class);
    target.selectedAccountScreenNameTextView = Utils.findRequiredViewAsType(source, R.id.selected_account_screenname_txtview, "field 'selectedAccountScreenNameTextView'", TextView.class);
    target.authsToolbarDownArrowIv = Utils.findRequiredViewAsType(source, R.id.auths_toolbar_down_arrow_iv, "field 'authsToolbarDownArrowIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.overlay_view, "field 'overlayView' and method 'onOverlayViewClicked'");
    target.overlayView = view;
    view7f0a0643 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverlayViewClicked();
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.fragmentFrameLayout = Utils.findRequiredViewAsType(source, R.id.fragment_frame_layout, "field 'fragmentFrameLayout'", FrameLayout.class);
    // The add-account and close buttons get handlers but no activity field, so this binding holds
    // their only reference here.
    view = Utils.findRequiredView(source, R.id.add_account_btn, "method 'onAddAccountButtonClicked'");
    view7f0a00a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddAccountButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.auths_toolbar_close_btn, "method 'onCloseButtonClicked'");
    view7f0a00e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TimelineActivity target = this.target;
    // The target is cleared before any other work, so a second unbind fails at this check instead
    // of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the view tree.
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
    target.fragmentFrameLayout = null;

    // The anonymous listeners capture the target, so removing them breaks each view's link back to
    // the activity.
    view7f0a0857.setOnClickListener(null);
    view7f0a0857 = null;
    view7f0a0643.setOnClickListener(null);
    view7f0a0643 = null;
    view7f0a00a7.setOnClickListener(null);
    view7f0a00a7 = null;
    view7f0a00e7.setOnClickListener(null);
    view7f0a00e7 = null;
  }
}
