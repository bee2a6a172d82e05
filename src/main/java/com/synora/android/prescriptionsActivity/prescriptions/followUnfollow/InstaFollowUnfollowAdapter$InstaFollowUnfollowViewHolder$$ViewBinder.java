/*
 * Binds the view holder's fourteen view fields from a source view tree and clears them again on
 * unbind. Each field is resolved by id through the ButterKnife finder and cast to the field's
 * type, and unbind nulls the same fourteen fields.
 */
package com.synora.android.prescriptionsActivity.prescriptions.followUnfollow;

import android.view.View;

import butterknife.ButterKnife;

/**
 * A view binder to use for {@link InstaFollowUnfollowAdapter.InstaFollowUnfollowViewHolder}.
 */
 public class InstaFollowUnfollowAdapter$InstaFollowUnfollowViewHolder$$ViewBinder<T extends InstaFollowUnfollowAdapter.InstaFollowUnfollowViewHolder>
         implements ButterKnife.ViewBinder<T> {
  /**
   * For every field, findRequiredView locates the view by id in source, and castView converts it
   * to the declared field type. The quoted text names the field so the finder's errors can say
   * which binding failed. The single local view is reused for each lookup and holds no state
   * between pairs.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624515, "field 'mProfileImageContainer'");
    target.mProfileImageContainer = finder.castView(view, 2131624515, "field 'mProfileImageContainer'");
    view = finder.findRequiredView(source, 2131624851, "field 'mProfileImage'");
    target.mProfileImage = finder.castView(view, 2131624851, "field 'mProfileImage'");
    view = finder.findRequiredView(source, 2131624517, "field 'mIsVerifiedIcon'");
    target.mIsVerifiedIcon = finder.castView(view, 2131624517, "field 'mIsVerifiedIcon'");
    view = finder.findRequiredView(source, 2131624861, "field 'mFollowUnfollowButton'");
    target.mFollowUnfollowButton = finder.castView(view, 2131624861, "field 'mFollowUnfollowButton'");
    view = finder.findRequiredView(source, 2131625437, "field 'mNameContainer'");
    target.mNameContainer = finder.castView(view, 2131625437, "field 'mNameContainer'");
    view = finder.findRequiredView(source, 2131624853, "field 'mName'");
    target.mName = finder.castView(view, 2131624853, "field 'mName'");
    view = finder.findRequiredView(source, 2131625438, "field 'mUsername'");
    target.mUsername = finder.castView(view, 2131625438, "field 'mUsername'");
    view = finder.findRequiredView(source, 2131625439, "field 'mContextMenuContainer'");
    target.mContextMenuContainer = finder.castView(view, 2131625439, "field 'mContextMenuContainer'");
    view = finder.findRequiredView(source, 2131625440, "field 'mButtonWhitelistBlacklist'");
    target.mButtonWhitelistBlacklist = finder.castView(view, 2131625440, "field 'mButtonWhitelistBlacklist'");
    view = finder.findRequiredView(source, 2131625441, "field 'mWhitelistBlacklistButtonImage'");
    target.mWhitelistBlacklistButtonImage = finder.castView(view, 2131625441, "field 'mWhitelistBlacklistButtonImage'");
    view = finder.findRequiredView(source, 2131625442, "field 'mWhitelistBlacklistButtonText'");
    target.mWhitelistBlacklistButtonText = finder.castView(view, 2131625442, "field 'mWhitelistBlacklistButtonText'");
    view = finder.findRequiredView(source, 2131625432, "field 'whitelist_blacklist_view'");
    target.whitelist_blacklist_view = finder.castView(view, 2131625432, "field 'whitelist_blacklist_view'");
    view = finder.findRequiredView(source, 2131625433, "field 'whitelistBlacklistTextview'");
    target.whitelistBlacklistTextview = finder.castView(view, 2131625433, "field 'whitelistBlacklistTextview'");
    view = finder.findRequiredView(source, 2131625371, "field 'mainView'");
    target.mainView = finder.castView(view, 2131625371, "field 'mainView'");
  }

  /**
   * Nulls the same fourteen fields that bind assigns, so the holder stops referencing its views;
   * the fields stay null until bind runs again on a source.
   */
  @Override
  public void unbind(T target) {
    target.mProfileImageContainer = null;
    target.mProfileImage = null;
    target.mIsVerifiedIcon = null;
    target.mFollowUnfollowButton = null;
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
