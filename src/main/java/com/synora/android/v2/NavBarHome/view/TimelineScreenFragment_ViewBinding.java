/*
 * Wires a TimelineScreenFragment to its inflated layout. The constructor looks up each view by id
 * under the given root and stores it in the fragment's fields. It also attaches debounced click
 * listeners that call the fragment's handler methods. Views that carry a listener are kept in this
 * object's own fields as well, because unbind nulls the fragment's fields first and still needs
 * those views afterwards to remove their listeners. The constructor needs the layout to exist
 * already, and unbind may be called at most once, after which all of the fragment's view fields
 * are null.
 */
package com.synora.android.v2.NavBarHome.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.codersroute.flexiblewidgets.FlexibleSwitch;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.synora.android.R;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

/**
 * Puts TimelineScreenFragment's views and click handlers into its fields.
 */
public class TimelineScreenFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  public TimelineScreenFragment target;

  /**
   * This field and the four below hold the views that got click listeners, kept apart from the
   * fragment's own fields so unbind can still reach them after nulling those.
   */
  public View closeView;

  /**
   * Shares its name with the fragment's overlayView field; both point at the same view, but this
   * is the binding's own reference.
   */
  public View overlayView;

  public View selectAccountView;

  /**
   * The add-account button has no field in the fragment, so this is the only reference to it and
   * the only way unbind can clear its listener.
   */
  public View addAccountView;

  public View settingsView;

  public TimelineScreenFragment_ViewBinding(final TimelineScreenFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given class;
    // the quoted text only names the field in that error message.
    target.authsToolbarDownArrowIv = Utils.findRequiredViewAsType(source, R.id.auths_toolbar_down_arrow_iv, "field 'authsToolbarDownArrowIv'", ImageView.class);
    target.selectedAccountProfileImageMiv = Utils.findRequiredViewAsType(source, R.id.selected_account_profile_image_miv, "field 'selectedAccountProfileImageMiv'", MaskImageView.class);
    target.selectedAccountScreenNameTextView = Utils.findRequiredViewAsType(source, R.id.selected_account_screenname_txtview, "field 'selectedAccountScreenNameTextView'", TextView.class);
    target.selectedAccountPlatformIconView = Utils.findRequiredViewAsType(source, R.id.selected_account_platform_icon_view, "field 'selectedAccountPlatformIconView'", PlatformIconView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_timeline, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_timeline, "field 'tabLayout'", TabLayout.class);
    target.layoutSwitch = Utils.findRequiredViewAsType(source, R.id.layout_switch, "field 'layoutSwitch'", FlexibleSwitch.class);
    target.layoutSwitchContainer = Utils.findRequiredViewAsType(source, R.id.layout_switch_container, "field 'layoutSwitchContainer'", CardView.class);
    target.authsToolbar = Utils.findRequiredViewAsType(source, R.id.auths_toolbar, "field 'authsToolbar'", Toolbar.class);
    target.fabCreate = Utils.findRequiredViewAsType(source, R.id.fab_timeline_create, "field 'fabCreate'", FloatingActionButton.class);
    target.accountListContainer = Utils.findRequiredViewAsType(source, R.id.account_list_container, "field 'accountListContainer'", LinearLayout.class);
    target.listOfAccountsRv = Utils.findRequiredViewAsType(source, R.id.list_of_accounts_rv, "field 'listOfAccountsRv'", RecyclerView.class);
    // findRequiredView followed by castView keeps the untyped View for the listener and unbind,
    // while the fragment gets the typed one.
    View view = Utils.findRequiredView(source, R.id.close_btn, "field 'closeButton' and method 'onCloseButtonClicked'");
    target.closeButton = Utils.castView(view, R.id.close_btn, "field 'closeButton'", TextViewPlus.class);
    closeView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap calls onCloseButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.overlay_view, "field 'overlayView' and method 'onOverlayViewClicked'");
    // The overlay is stored as a plain View in both the fragment and this binding, with no cast.
    target.overlayView = view;
    overlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOverlayViewClicked();
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.select_account_btn, "field 'selectAccountBtn' and method 'onSelectAccountButtonClicked'");
    target.selectAccountBtn = Utils.castView(view, R.id.select_account_btn, "field 'selectAccountBtn'", LinearLayout.class);
    selectAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectAccountButtonClicked();
      }
    });
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_timeline_container, "field 'rlContainer'", RelativeLayout.class);
    target.wrapperLayout = Utils.findRequiredViewAsType(source, R.id.ll_timeline_wrapper, "field 'wrapperLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.takeoff_timeline_settings, "field 'frequencySettingsBtn' and method 'onFrequencySettingsButtonClicked'");
    target.frequencySettingsBtn = Utils.castView(view, R.id.takeoff_timeline_settings, "field 'frequencySettingsBtn'", TextViewPlus.class);
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFrequencySettingsButtonClicked();
      }
    });
    // Bound without a type check, as a plain View.
    target.timelineOverlayTint = Utils.findRequiredView(source, R.id.timeline_tint, "field 'timelineOverlayTint'");
    // Only the click handler is bound for this button; the lookup still throws if the button is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.add_account_btn, "method 'onAddAccountButtonClicked'");
    addAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddAccountButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local before clearing this.target, so the fragment's fields can still be nulled
    // below.
    TimelineScreenFragment target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields stops it from holding the old view tree; fragment code
    // that reads them after this point sees null.
    target.authsToolbarDownArrowIv = null;
    target.selectedAccountProfileImageMiv = null;
    target.selectedAccountScreenNameTextView = null;
    target.selectedAccountPlatformIconView = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.layoutSwitch = null;
    target.layoutSwitchContainer = null;
    target.authsToolbar = null;
    target.fabCreate = null;
    target.accountListContainer = null;
    target.listOfAccountsRv = null;
    target.closeButton = null;
    target.overlayView = null;
    target.progress = null;
    target.selectAccountBtn = null;
    target.rlContainer = null;
    target.wrapperLayout = null;
    target.frequencySettingsBtn = null;
    target.timelineOverlayTint = null;

    // Listeners are removed through the binding's own fields because the fragment's copies were
    // nulled above; each anonymous listener holds the fragment, so leaving them set would keep it
    // reachable from the views.
    closeView.setOnClickListener(null);
    closeView = null;
    overlayView.setOnClickListener(null);
    overlayView = null;
    selectAccountView.setOnClickListener(null);
    selectAccountView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    addAccountView.setOnClickListener(null);
    addAccountView = null;
  }
}
