/*
 * Fills the view fields of the follow/unfollow row holder and clears them again. bind looks up
 * fifteen views under source by integer id, casts each to its field's widget type and stores it in
 * the matching holder field. unbind nulls the same fifteen fields. The holder constructor's
 * ButterKnife.bind call is what reaches bind, so every field is set before the adapter's
 * onBindViewHolder reads it.
 */
package com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow.insta;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synora.android.v1.views.MaskImageView;

public class InstaRecentFollowUnfollowAdapter$InstaRecentFollowUnfollowItemViewHolder$$ViewBinder<T extends InstaRecentFollowUnfollowAdapter.InstaRecentFollowUnfollowItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of steps finds a required view and then casts it. The quoted field name only labels
   * the error ButterKnife raises when a view is missing or has the wrong type. A layout lacking
   * any of these ids therefore fails the whole bind instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624515, "field 'mProfileImageContainer'");
    target.mProfileImageContainer = (FrameLayout) finder.castView(view, 2131624515, "field 'mProfileImageContainer'");
    view = finder.findRequiredView(source, 2131624851, "field 'mProfileImage'");
    target.mProfileImage = (MaskImageView) finder.castView(view, 2131624851, "field 'mProfileImage'");
    view = finder.findRequiredView(source, 2131624517, "field 'mIsVerifiedIcon'");
    target.mIsVerifiedIcon = (ImageView) finder.castView(view, 2131624517, "field 'mIsVerifiedIcon'");
    view = finder.findRequiredView(source, 2131624861, "field 'mFollowUnfollowButton'");
    target.mFollowUnfollowButton = (ImageButton) finder.castView(view, 2131624861, "field 'mFollowUnfollowButton'");
    view = finder.findRequiredView(source, 2131625436, "field 'textMessage'");
    target.textMessage = (TextView) finder.castView(view, 2131625436, "field 'textMessage'");
    view = finder.findRequiredView(source, 2131625437, "field 'mNameContainer'");
    target.mNameContainer = (LinearLayout) finder.castView(view, 2131625437, "field 'mNameContainer'");
    view = finder.findRequiredView(source, 2131624853, "field 'mName'");
    target.mName = (TextView) finder.castView(view, 2131624853, "field 'mName'");
    view = finder.findRequiredView(source, 2131625438, "field 'mUsername'");
    target.mUsername = (TextView) finder.castView(view, 2131625438, "field 'mUsername'");
    view = finder.findRequiredView(source, 2131625439, "field 'mContextMenuContainer'");
    target.mContextMenuContainer = (LinearLayout) finder.castView(view, 2131625439, "field 'mContextMenuContainer'");
    view = finder.findRequiredView(source, 2131625440, "field 'mButtonWhitelistBlacklist'");
    target.mButtonWhitelistBlacklist = (LinearLayout) finder.castView(view, 2131625440, "field 'mButtonWhitelistBlacklist'");
    view = finder.findRequiredView(source, 2131625441, "field 'mWhitelistBlacklistButtonImage'");
    target.mWhitelistBlacklistButtonImage = (ImageView) finder.castView(view, 2131625441, "field 'mWhitelistBlacklistButtonImage'");
    view = finder.findRequiredView(source, 2131625442, "field 'mWhitelistBlacklistButtonText'");
    target.mWhitelistBlacklistButtonText = (TextView) finder.castView(view, 2131625442, "field 'mWhitelistBlacklistButtonText'");
    // whitelist_blacklist_view and its text view form the backdrop that SwipeDetector shows,
    // colours and hides while mainView (bound last) is being translated.
    view = finder.findRequiredView(source, 2131625432, "field 'whitelist_blacklist_view'");
    target.whitelist_blacklist_view = (RelativeLayout) finder.castView(view, 2131625432, "field 'whitelist_blacklist_view'");
    view = finder.findRequiredView(source, 2131625433, "field 'whitelistBlacklistTextview'");
    target.whitelistBlacklistTextview = (TextView) finder.castView(view, 2131625433, "field 'whitelistBlacklistTextview'");
    view = finder.findRequiredView(source, 2131625371, "field 'mainView'");
    target.mainView = (RelativeLayout) finder.castView(view, 2131625371, "field 'mainView'");
  }

  /**
   * Releases the references taken in bind. The field list must be kept identical to bind's when a
   * view is added or removed.
   */
  @Override public void unbind(T target) {
    target.mProfileImageContainer = null;
    target.mProfileImage = null;
    target.mIsVerifiedIcon = null;
    target.mFollowUnfollowButton = null;
    target.textMessage = null;
    target.mNameContainer = null;
    target.mName = null;
    target.mUsername = null;
    target.mContextMenuContainer = null;
    target.mButtonWhitelistBlacklist = null;
    target.mWhitelistBlacklistButtonImage = null;
    target.mWhitelistBlacklistButtonText = null;
    target.whitelist_blacklist_view = null;
    target.whitelistBlacklistTextview = null;
    target.mainView = null;
  }
}
