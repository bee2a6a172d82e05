/*
 * Binds each view of a recent follow/unfollow row to the matching field of its holder. It looks up
 * twenty views by resource id and casts each one to the field's type. unbind clears the same
 * twenty fields again, so bind must run before any holder field is read.
 */
package com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow.twitter;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;

/**
 * ButterKnife finds this binder by its name, which is the holder's class name followed by
 * $$ViewBinder, so renaming the holder also means renaming this class. The type bound limits
 * targets to the item holder whose fields are written below.
 */
public class TwitterRecentFollowUnfollowAdapter$TwitterRecentFollowUnfollowItemViewHolder$$ViewBinder<T extends TwitterRecentFollowUnfollowAdapter.TwitterRecentFollowUnfollowItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails at once if the id is missing from source, and the quoted field
   * description goes into the message, so a layout that lacks any of these ids fails here rather
   * than later as a null field. castView converts the found view to the declared type of the
   * target field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each lookup-then-cast pair writes exactly one
    // holder field.
    View view;
    view = finder.findRequiredView(source, R.id.profile_image_container, "field 'mProfileImageContainer'");
    target.mProfileImageContainer = finder.castView(view, R.id.profile_image_container, "field 'mProfileImageContainer'");
    view = finder.findRequiredView(source, R.id.profileImage, "field 'mProfileImage'");
    target.mProfileImage = finder.castView(view, R.id.profileImage, "field 'mProfileImage'");
    view = finder.findRequiredView(source, R.id.is_verified_icon, "field 'mIsVerifiedIcon'");
    target.mIsVerifiedIcon = finder.castView(view, R.id.is_verified_icon, "field 'mIsVerifiedIcon'");
    view = finder.findRequiredView(source, R.id.follow_unfollow_button, "field 'mFollowUnfollowButton'");
    target.mFollowUnfollowButton = finder.castView(view, R.id.follow_unfollow_button, "field 'mFollowUnfollowButton'");
    view = finder.findRequiredView(source, R.id.text_message, "field 'textMessage'");
    target.textMessage = finder.castView(view, R.id.text_message, "field 'textMessage'");
    view = finder.findRequiredView(source, R.id.profile_information_container, "field 'mProfileInfoContainer'");
    target.mProfileInfoContainer = finder.castView(view, R.id.profile_information_container, "field 'mProfileInfoContainer'");
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.userName, "field 'mUsername'");
    target.mUsername = finder.castView(view, R.id.userName, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.description, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.tweets_count, "field 'mTweetsCount'");
    target.mTweetsCount = finder.castView(view, R.id.tweets_count, "field 'mTweetsCount'");
    view = finder.findRequiredView(source, R.id.followers_count, "field 'mFollowersCount'");
    target.mFollowersCount = finder.castView(view, R.id.followers_count, "field 'mFollowersCount'");
    view = finder.findRequiredView(source, R.id.following_count, "field 'mFollowingCount'");
    target.mFollowingCount = finder.castView(view, R.id.following_count, "field 'mFollowingCount'");
    view = finder.findRequiredView(source, R.id.context_menu_container, "field 'mContextMenuContainer'");
    target.mContextMenuContainer = finder.castView(view, R.id.context_menu_container, "field 'mContextMenuContainer'");
    view = finder.findRequiredView(source, R.id.button_whitelist_blacklist, "field 'mButtonWhitelistBlacklist'");
    target.mButtonWhitelistBlacklist = finder.castView(view, R.id.button_whitelist_blacklist, "field 'mButtonWhitelistBlacklist'");
    view = finder.findRequiredView(source, R.id.whitelist_blacklist_button_image, "field 'mWhitelistBlacklistButtonImage'");
    target.mWhitelistBlacklistButtonImage = finder.castView(view, R.id.whitelist_blacklist_button_image, "field 'mWhitelistBlacklistButtonImage'");
    view = finder.findRequiredView(source, R.id.whitelist_blacklist_button_text, "field 'mWhitelistBlacklistButtonText'");
    target.mWhitelistBlacklistButtonText = finder.castView(view, R.id.whitelist_blacklist_button_text, "field 'mWhitelistBlacklistButtonText'");
    view = finder.findRequiredView(source, R.id.button_reply, "field 'mButtonReply'");
    target.mButtonReply = finder.castView(view, R.id.button_reply, "field 'mButtonReply'");
    view = finder.findRequiredView(source, R.id.whitelist_blacklist_view, "field 'whitelist_blacklist_view'");
    target.whitelist_blacklist_view = finder.castView(view, R.id.whitelist_blacklist_view, "field 'whitelist_blacklist_view'");
    view = finder.findRequiredView(source, R.id.whitelist_blacklist_textview, "field 'whitelistBlacklistTextview'");
    target.whitelistBlacklistTextview = finder.castView(view, R.id.whitelist_blacklist_textview, "field 'whitelistBlacklistTextview'");
    // mainView is the view the adapter's swipe animation slides, so this id must mark the part of
    // the row that moves.
    view = finder.findRequiredView(source, R.id.row_main_view, "field 'mainView'");
    target.mainView = finder.castView(view, R.id.row_main_view, "field 'mainView'");
  }

  /**
   * Sets every field that bind filled back to null, so the holder keeps no references to the old
   * views. This list has to stay in step with bind whenever a field is added or removed.
   */
  @Override public void unbind(T target) {
    target.mProfileImageContainer = null;
    target.mProfileImage = null;
    target.mIsVerifiedIcon = null;
    target.mFollowUnfollowButton = null;
    target.textMessage = null;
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
