/*
 * Connects a row view to its holder. bind looks up each required child view of the row by resource
 * ID, casts it to the type of the matching holder field and stores it there. unbind clears those
 * same twenty fields to null. The quoted field names are only descriptions for ButterKnife's error
 * message when a view is absent or has the wrong type, so bind stops at the first missing view
 * instead of leaving a field null. bind must run before the holder touches any field, and after
 * unbind every field stays unusable until bind runs again.
 */
package com.synora.android.prescriptionsActivity.prescriptions.blacklistWhitelist;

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
 * The type parameter lets this binder fill any subclass of the adapter's item holder, because it
 * only writes fields declared on TwitterBlacklistWhitelistItemViewHolder.
 */
public class TwitterBlackListWhiteListAdapter$TwitterBlacklistWhitelistItemViewHolder$$ViewBinder<T extends TwitterBlackListWhiteListAdapter.TwitterBlacklistWhitelistItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row view used as the search root and finder does the lookups; the local view is
   * reused for each lookup before it is cast and assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is required, so their order only decides which missing view gets reported
    // first; nothing reads a field until all twenty are set.
    view = finder.findRequiredView(source, R.id.profile_image_container, "field 'mProfileImageContainer'");
    target.mProfileImageContainer = (FrameLayout) finder.castView(view, R.id.profile_image_container, "field 'mProfileImageContainer'");
    view = finder.findRequiredView(source, R.id.profile_image, "field 'mProfileImage'");
    target.mProfileImage = (MaskImageView) finder.castView(view, R.id.profile_image, "field 'mProfileImage'");
    view = finder.findRequiredView(source, R.id.icon_is_verified, "field 'mIsVerifiedIcon'");
    target.mIsVerifiedIcon = (ImageView) finder.castView(view, R.id.icon_is_verified, "field 'mIsVerifiedIcon'");
    view = finder.findRequiredView(source, R.id.button_follow, "field 'mFollowUnfollowButton'");
    target.mFollowUnfollowButton = (ImageButton) finder.castView(view, R.id.button_follow, "field 'mFollowUnfollowButton'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'textMessage'");
    target.textMessage = (TextView) finder.castView(view, R.id.tv_message, "field 'textMessage'");
    view = finder.findRequiredView(source, R.id.profile_info_container, "field 'mProfileInfoContainer'");
    target.mProfileInfoContainer = (RelativeLayout) finder.castView(view, R.id.profile_info_container, "field 'mProfileInfoContainer'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mName'");
    target.mName = (TextView) finder.castView(view, R.id.tv_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.username_text, "field 'mUsername'");
    target.mUsername = (TextView) finder.castView(view, R.id.username_text, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.tv_description, "field 'mDescription'");
    target.mDescription = (TextView) finder.castView(view, R.id.tv_description, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.tv_tweet_count, "field 'mTweetsCount'");
    target.mTweetsCount = (TextView) finder.castView(view, R.id.tv_tweet_count, "field 'mTweetsCount'");
    view = finder.findRequiredView(source, R.id.tv_followers_count, "field 'mFollowersCount'");
    target.mFollowersCount = (TextView) finder.castView(view, R.id.tv_followers_count, "field 'mFollowersCount'");
    view = finder.findRequiredView(source, R.id.tv_following_count, "field 'mFollowingCount'");
    target.mFollowingCount = (TextView) finder.castView(view, R.id.tv_following_count, "field 'mFollowingCount'");
    view = finder.findRequiredView(source, R.id.context_menu_container, "field 'mContextMenuContainer'");
    target.mContextMenuContainer = (LinearLayout) finder.castView(view, R.id.context_menu_container, "field 'mContextMenuContainer'");
    view = finder.findRequiredView(source, R.id.button_whitelist_blacklist, "field 'mButtonWhitelistBlacklist'");
    target.mButtonWhitelistBlacklist = (LinearLayout) finder.castView(view, R.id.button_whitelist_blacklist, "field 'mButtonWhitelistBlacklist'");
    view = finder.findRequiredView(source, R.id.button_whitelist_blacklist_icon, "field 'mWhitelistBlacklistButtonImage'");
    target.mWhitelistBlacklistButtonImage = (ImageView) finder.castView(view, R.id.button_whitelist_blacklist_icon, "field 'mWhitelistBlacklistButtonImage'");
    view = finder.findRequiredView(source, R.id.button_whitelist_blacklist_text, "field 'mWhitelistBlacklistButtonText'");
    target.mWhitelistBlacklistButtonText = (TextView) finder.castView(view, R.id.button_whitelist_blacklist_text, "field 'mWhitelistBlacklistButtonText'");
    view = finder.findRequiredView(source, R.id.button_reply, "field 'mButtonReply'");
    target.mButtonReply = (LinearLayout) finder.castView(view, R.id.button_reply, "field 'mButtonReply'");
    // Field names follow the holder exactly as declared, including this one written with
    // underscores, so renaming a holder field means changing it here and in unbind too.
    view = finder.findRequiredView(source, R.id.whitelistBlacklistView, "field 'whitelist_blacklist_view'");
    target.whitelist_blacklist_view = (RelativeLayout) finder.castView(view, R.id.whitelistBlacklistView, "field 'whitelist_blacklist_view'");
    view = finder.findRequiredView(source, R.id.whitelistBlacklistTextview, "field 'whitelistBlacklistTextview'");
    target.whitelistBlacklistTextview = (TextView) finder.castView(view, R.id.whitelistBlacklistTextview, "field 'whitelistBlacklistTextview'");
    view = finder.findRequiredView(source, R.id.main_view, "field 'mainView'");
    target.mainView = (RelativeLayout) finder.castView(view, R.id.main_view, "field 'mainView'");
  }

  /**
   * Nulls the same fields that bind set, dropping the holder's references to the row's views; any
   * call on them after this fails until bind runs again.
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
