/*
 * Connects the views of an AuthGroupsContainerView layout to that view's fields and to its
 * new-profile click handler, and undoes this on unbind. The constructor looks up each required
 * view in the source hierarchy and assigns it. unbind clears those fields and the click listener,
 * and it may run only once.
 */
package com.synora.android.v2.NavBarHome.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class AuthGroupsContainerView_ViewBinding implements Unbinder {
  public AuthGroupsContainerView target;

  /**
   * Keeps the button so that unbind can remove the click listener set on it.
   */
  public View view7f0a0605;

  public AuthGroupsContainerView_ViewBinding(final AuthGroupsContainerView target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type.
    target.containerView = Utils.findRequiredViewAsType(source, R.id.auth_groups_container_view, "field 'containerView'", ConstraintLayout.class);
    target.containerTitle = Utils.findRequiredViewAsType(source, R.id.container_title, "field 'containerTitle'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.scrollContentView = Utils.findRequiredViewAsType(source, R.id.scroll_content_view, "field 'scrollContentView'", LinearLayout.class);
    target.defaultAccountContainerView = Utils.findRequiredViewAsType(source, R.id.default_account_container, "field 'defaultAccountContainerView'", LinearLayout.class);
    target.myProfilesTitle = Utils.findRequiredViewAsType(source, R.id.my_profiles, "field 'myProfilesTitle'", TextView.class);
    target.myAuthGroupsContainerView = Utils.findRequiredViewAsType(source, R.id.my_auth_groups_container, "field 'myAuthGroupsContainerView'", LinearLayout.class);
    target.othersProfilesTitle = Utils.findRequiredViewAsType(source, R.id.others_profiles, "field 'othersProfilesTitle'", TextView.class);
    target.othersAuthGroupContainerView = Utils.findRequiredViewAsType(source, R.id.others_auth_group_container, "field 'othersAuthGroupContainerView'", LinearLayout.class);
    // One lookup serves both the field and the click method, so the view is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.new_profile_button_title_textview, "field 'newProfileButton' and method 'newProfileButtonClicked'");
    target.newProfileButton = Utils.castView(view, R.id.new_profile_button_title_textview, "field 'newProfileButton'", TextViewPlus.class);
    view7f0a0605 = view;
    // The debouncing listener drops clicks that arrive too soon after one already handled, then
    // calls the view's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.newProfileButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AuthGroupsContainerView target = this.target;
    // A second unbind call throws, since the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerView = null;
    target.containerTitle = null;
    target.scrollView = null;
    target.scrollContentView = null;
    target.defaultAccountContainerView = null;
    target.myProfilesTitle = null;
    target.myAuthGroupsContainerView = null;
    target.othersProfilesTitle = null;
    target.othersAuthGroupContainerView = null;
    target.newProfileButton = null;

    // Removing the listener drops the reference from the button back to the target.
    view7f0a0605.setOnClickListener(null);
    view7f0a0605 = null;
  }
}
