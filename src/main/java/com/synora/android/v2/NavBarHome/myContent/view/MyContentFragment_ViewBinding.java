/*
 * Connects MyContentFragment to its inflated layout. The constructor finds each required view,
 * stores it in the fragment's fields, and attaches click listeners that call the fragment's
 * handler methods. The five views that carry a click handler are also kept here, so unbind can
 * detach their listeners. unbind then nulls every bound fragment field, and a second call throws.
 */
package com.synora.android.v2.NavBarHome.myContent.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.synora.android.R;
import com.synora.android.v1.views.MaskImageView;

public class MyContentFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null target marks the bindings as already released.
   */
  public MyContentFragment target;

  /**
   * These are kept only so unbind can remove the click listeners from these five views.
   */
  public View queueMeterToolbarButtonView;
  public View selectedAuthGroupContainerView;
  public View upgradeIconView;
  public View bellIconView;
  public View profileIconView;

  public MyContentFragment_ViewBinding(final MyContentFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, so a
    // layout without any of these views fails at bind time.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.my_content_view_pager, "field 'viewPager'", MyContentViewPager.class);
    target.unreadCountTextView = Utils.findRequiredViewAsType(source, R.id.unread_message_count, "field 'unreadCountTextView'", TextView.class);
    // The description string names both the field and the method, so an error about a missing view
    // mentions each of them.
    view = Utils.findRequiredView(source, R.id.queue_meter_toolbar_button, "field 'queueMeterToolbarButton' and method 'onQueueMeterIndicatorClicked'");
    target.queueMeterToolbarButton = Utils.castView(view, R.id.queue_meter_toolbar_button, "field 'queueMeterToolbarButton'", LinearLayout.class);
    queueMeterToolbarButtonView = view;
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession, so a double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQueueMeterIndicatorClicked();
      }
    });
    target.queueMeterIndicator = Utils.findRequiredViewAsType(source, R.id.queue_meter_indicator_label, "field 'queueMeterIndicator'", TextView.class);
    view = Utils.findRequiredView(source, R.id.auth_container, "field 'selectedAuthGroupContainer' and method 'onAuthGroupContainerClicked'");
    target.selectedAuthGroupContainer = Utils.castView(view, R.id.auth_container, "field 'selectedAuthGroupContainer'", ConstraintLayout.class);
    selectedAuthGroupContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthGroupContainerClicked();
      }
    });
    target.selectedAuthGroupImage = Utils.findRequiredViewAsType(source, R.id.auth_image, "field 'selectedAuthGroupImage'", MaskImageView.class);
    target.selectedAuthGroupName = Utils.findRequiredViewAsType(source, R.id.auth_name, "field 'selectedAuthGroupName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.upgrade_icon, "field 'upgradeIconConstraintLayout' and method 'onUpgradeIconClicked'");
    target.upgradeIconConstraintLayout = Utils.castView(view, R.id.upgrade_icon, "field 'upgradeIconConstraintLayout'", ConstraintLayout.class);
    upgradeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpgradeIconClicked();
      }
    });
    // The bell and profile buttons have no field in the fragment; only their click listeners are
    // bound.
    view = Utils.findRequiredView(source, R.id.right_toolbar_button, "method 'onBellIconClicked'");
    bellIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBellIconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_toolbar_button, "method 'onProfileIconClicked'");
    profileIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileIconClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyContentFragment target = this.target;
    // A second call throws here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment no longer holds its old views.
    target.tabLayout = null;
    target.viewPager = null;
    target.unreadCountTextView = null;
    target.queueMeterToolbarButton = null;
    target.queueMeterIndicator = null;
    target.selectedAuthGroupContainer = null;
    target.selectedAuthGroupImage = null;
    target.selectedAuthGroupName = null;
    target.upgradeIconConstraintLayout = null;

    // The listeners are removed so these views stop referencing the fragment.
    queueMeterToolbarButtonView.setOnClickListener(null);
    queueMeterToolbarButtonView = null;
    selectedAuthGroupContainerView.setOnClickListener(null);
    selectedAuthGroupContainerView = null;
    upgradeIconView.setOnClickListener(null);
    upgradeIconView = null;
    bellIconView.setOnClickListener(null);
    bellIconView = null;
    profileIconView.setOnClickListener(null);
    profileIconView = null;
  }
}
