/*
 * Binds the row holder's nineteen view fields to views found by id in a row layout, and clears
 * them again. bind looks up each id with findRequiredView and then casts the result to the field's
 * type with castView. The quoted field name in each call goes into the exception message when a
 * view is missing or has the wrong type. unbind sets the same nineteen fields back to null, so a
 * released holder no longer keeps its views alive.
 */
package com.synora.android.prescriptionsActivity.prescriptions.followUnfollow;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.v1.views.MaskImageView;

/**
 * The type parameter lets one binder fill the holder or any subclass of it. Every field it writes
 * has package access in the holder, so this class must stay in the holder's package.
 */
public class TwitterFollowUnfollowAdapter$TwitterFollowUnfollowViewHolder$$ViewBinder<T extends TwitterFollowUnfollowAdapter.TwitterFollowUnfollowViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row's root view, and finder decides how ids are looked up on it. A missing or
   * mistyped view throws at the first failing field, so the fields after it stay unset.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tf_profile_image_container, "field 'mProfileImageContainer'");
    target.mProfileImageContainer = finder.castView(view, R.id.tf_profile_image_container, "field 'mProfileImageContainer'");
    view = finder.findRequiredView(source, R.id.tf_profile_image, "field 'mProfileImage'");
    target.mProfileImage = finder.castView(view, R.id.tf_profile_image, "field 'mProfileImage'");
    view = finder.findRequiredView(source, R.id.tf_verified_icon, "field 'mIsVerifiedIcon'");
    target.mIsVerifiedIcon = finder.castView(view, R.id.tf_verified_icon, "field 'mIsVerifiedIcon'");
    view = finder.findRequiredView(source, R.id.tf_cv_button_main_action, "field 'mFollowUnfollowButton'");
    target.mFollowUnfollowButton = finder.castView(view, R.id.tf_cv_button_main_action, "field 'mFollowUnfollowButton'");
    view = finder.findRequiredView(source, R.id.profile_info_container, "field 'mProfileInfoContainer'");
    target.mProfileInfoContainer = finder.castView(view, R.id.profile_info_container, "field 'mProfileInfoContainer'");
    view = finder.findRequiredView(source, R.id.tf_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.tf_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.tf_username, "field 'mUsername'");
    target.mUsername = finder.castView(view, R.id.tf_username, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.tf_description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.tf_description, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.cv_tweets_count, "field 'mTweetsCount'");
    target.mTweetsCount = finder.castView(view, R.id.cv_tweets_count, "field 'mTweetsCount'");
    view = finder.findRequiredView(source, R.id.cv_followers_count, "field 'mFollowersCount'");
    target.mFollowersCount = finder.castView(view, R.id.cv_followers_count, "field 'mFollowersCount'");
    view = finder.findRequiredView(source, R.id.cv_following_count, "field 'mFollowingCount'");
    target.mFollowingCount = finder.castView(view, R.id.cv_following_count, "field 'mFollowingCount'");
    view = finder.findRequiredView(source, R.id.context_menu_container, "field 'mContextMenuContainer'");
    target.mContextMenuContainer = finder.castView(view, R.id.context_menu_container, "field 'mContextMenuContainer'");
    view = finder.findRequiredView(source, R.id.button_whitelist_blacklist, "field 'mButtonWhitelistBlacklist'");
    target.mButtonWhitelistBlacklist = finder.castView(view, R.id.button_whitelist_blacklist, "field 'mButtonWhitelistBlacklist'");
    view = finder.findRequiredView(source, R.id.button_whitelist_blacklist_image, "field 'mWhitelistBlacklistButtonImage'");
    target.mWhitelistBlacklistButtonImage = finder.castView(view, R.id.button_whitelist_blacklist_image, "field 'mWhitelistBlacklistButtonImage'");
    view = finder.findRequiredView(source, R.id.button_whitelist_blacklist_text, "field 'mWhitelistBlacklistButtonText'");
    target.mWhitelistBlacklistButtonText = finder.castView(view, R.id.button_whitelist_blacklist_text, "field 'mWhitelistBlacklistButtonText'");
    view = finder.findRequiredView(source, R.id.button_reply, "field 'mButtonReply'");
    target.mButtonReply = finder.castView(view, R.id.button_reply, "field 'mButtonReply'");
    // These three fields are the swipe background, its label and the sliding card. The adapter's
    // swipe code colours the background, sets the label and animates the card, so all three must
    // resolve.
    view = finder.findRequiredView(source, R.id.whitelist_blacklist_view, "field 'whitelist_blacklist_view'");
    target.whitelist_blacklist_view = finder.castView(view, R.id.whitelist_blacklist_view, "field 'whitelist_blacklist_view'");
    view = finder.findRequiredView(source, R.id.whitelist_blacklist_textview, "field 'whitelistBlacklistTextview'");
    target.whitelistBlacklistTextview = finder.castView(view, R.id.whitelist_blacklist_textview, "field 'whitelistBlacklistTextview'");
    view = finder.findRequiredView(source, R.id.main_view, "field 'mainView'");
    target.mainView = finder.castView(view, R.id.main_view, "field 'mainView'");
  }

  /**
   * Clears exactly the fields that bind sets, in the same order. Any field added to bind must also
   * be nulled here.
   */
  @Override public void unbind(T target) {
    target.mProfileImageContainer = null;
    target.mProfileImage = null;
    target.mIsVerifiedIcon = null;
    target.mFollowUnfollowButton = null;
    target.mProfileInfoContainer = null;
    target.mName = null;
    target.mUsername = null;
    target.mDescription = null;
    target.mTweetsCount = null;
    target.mFollowersCount = null;
    target.mFollowingCount = null;
    target.mContextMenuContainer = null;
    target.mButtonWhitelistBlacklist = null;
    target.mWhitelistBlacklistButtonImage = null;
    target.mWhitelistBlacklistButtonText = null;
    target.mButtonReply = null;
    target.whitelist_blacklist_view = null;
    target.whitelistBlacklistTextview = null;
    target.mainView = null;
  }
}
