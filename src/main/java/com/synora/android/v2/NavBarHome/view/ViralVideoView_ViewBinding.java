/*
 * Binds a ViralVideoView to the child views of a source view and wires four of them to click
 * handlers on that view. The constructor looks up each required child by resource id, casts it to
 * the field's type and stores it on the target. For the tweet, play icon, close button and more
 * info views it also adds a debounced click listener and keeps the View in a field of this
 * binding. unbind clears the target's fields and removes those listeners; it must follow the
 * constructor and may run only once.
 */
package com.synora.android.v2.NavBarHome.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

public class ViralVideoView_ViewBinding implements Unbinder {
  /**
   * View whose fields are filled; unbind sets this to null, which is how a second unbind call is
   * detected.
   */
  public ViralVideoView target;

  /**
   * The four clickable views are kept here, not only on the target, so unbind can remove their
   * click listeners after the target's fields are already null.
   */
  public View tweetView;

  public View playIconView;

  public View closeButtonView;

  public View moreInfoView;

  public ViralVideoView_ViewBinding(final ViralVideoView target, View source) {
    this.target = target;

    // Reused for each clickable view, so the one found View object gets both the cast field and
    // the listener.
    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type; the quoted
    // text names the field in that error.
    target.containerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerView'", ConstraintLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextViewPlus.class);
    target.accountListContainer_layout = Utils.findRequiredViewAsType(source, R.id.account_list_container_layout, "field 'accountListContainer_layout'", ConstraintLayout.class);
    target.accountListContainer = Utils.findRequiredViewAsType(source, R.id.account_list_container, "field 'accountListContainer'", LinearLayout.class);
    target.overlayView = Utils.findRequiredView(source, R.id.overlay_view, "field 'overlayView'");
    target.listOfAccounts = Utils.findRequiredViewAsType(source, R.id.list_of_accounts, "field 'listOfAccounts'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.account_toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarHeader = Utils.findRequiredViewAsType(source, R.id.toolbar_header, "field 'toolbarHeader'", ConstraintLayout.class);
    target.selectAccount = Utils.findRequiredViewAsType(source, R.id.select_account_btn, "field 'selectAccount'", LinearLayout.class);
    target.userProfileIcon = Utils.findRequiredViewAsType(source, R.id.user_profile_icon, "field 'userProfileIcon'", FrameLayout.class);
    target.selectedAccountProfileImage = Utils.findRequiredViewAsType(source, R.id.selected_account_profile_image, "field 'selectedAccountProfileImage'", MaskImageView.class);
    target.platformIconView = Utils.findRequiredViewAsType(source, R.id.selected_account_platform_icon, "field 'platformIconView'", PlatformIconView.class);
    target.selectedAccountName = Utils.findRequiredViewAsType(source, R.id.selected_account_txtview, "field 'selectedAccountName'", TextView.class);
    target.downArrow = Utils.findRequiredViewAsType(source, R.id.down_arrow, "field 'downArrow'", ImageView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.viral_video_image, "field 'image'", MaskImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextViewPlus.class);
    target.footer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footer'", TextViewPlus.class);
    target.videoPosted = Utils.findRequiredViewAsType(source, R.id.video_posted, "field 'videoPosted'", TextViewPlus.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ConstraintLayout.class);
    // Clickable views are found untyped first and cast in a second step, because the listener is
    // set on the same found View; the description names both the field and the handler method.
    view = Utils.findRequiredView(source, R.id.tweet, "field 'tweet' and method 'tweetButtonClicked'");
    target.tweet = Utils.castView(view, R.id.tweet, "field 'tweet'", TextViewPlus.class);
    tweetView = view;
    // Butter Knife's debouncing listener ignores a click that arrives before the main thread
    // re-enables clicks, so a quick double tap calls tweetButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the final constructor parameter, not this.target, so the call does not depend on
        // the field that unbind clears; the listener is removed in unbind instead.
        target.tweetButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_icon, "field 'playIcon' and method 'playIconClicked'");
    target.playIcon = Utils.castView(view, R.id.play_icon, "field 'playIcon'", TextViewPlus.class);
    playIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playIconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'closeButton' and method 'dismissViralVideo'");
    target.closeButton = Utils.castView(view, R.id.close_btn, "field 'closeButton'", TextViewPlus.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissViralVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_info, "field 'moreInfo' and method 'moreInfoClicked'");
    target.moreInfo = Utils.castView(view, R.id.more_info, "field 'moreInfo'", TextViewPlus.class);
    moreInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreInfoClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local before the field is cleared, so the fields below can still be reset
    // through it.
    ViralVideoView target = this.target;
    // A second unbind finds null here and throws before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerView = null;
    target.title = null;
    target.accountListContainer_layout = null;
    target.accountListContainer = null;
    target.overlayView = null;
    target.listOfAccounts = null;
    target.toolbar = null;
    target.toolbarHeader = null;
    target.selectAccount = null;
    target.userProfileIcon = null;
    target.selectedAccountProfileImage = null;
    target.platformIconView = null;
    target.selectedAccountName = null;
    target.downArrow = null;
    target.image = null;
    target.description = null;
    target.footer = null;
    target.videoPosted = null;
    target.progress = null;
    target.tweet = null;
    target.playIcon = null;
    target.closeButton = null;
    target.moreInfo = null;

    // Detaching the listeners keeps the handlers from calling into the view after unbind; the
    // stored references are then dropped.
    tweetView.setOnClickListener(null);
    tweetView = null;
    playIconView.setOnClickListener(null);
    playIconView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    moreInfoView.setOnClickListener(null);
    moreInfoView = null;
  }
}
