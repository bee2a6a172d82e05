package com.synora.android.widget.profileDialogFragment.twitter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.v1.views.JuCompoundTextView80;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.CFProgressLoader;

/**
 * Fills each annotated field of the header holder by view id. The descriptive strings name the
 * field in any lookup or cast failure.
 */
public class ProfileTweetsAdapter$ProfileHeaderViewHolder$$ViewBinder<T extends ProfileTweetsAdapter.ProfileHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the inflated layout. Removing a view from the
    // layout means removing its field and both its lines here.
    view = finder.findRequiredView(source, R.id.header_main_container, "field 'headerMainContainer'");
    target.headerMainContainer = (RelativeLayout) finder.castView(view, R.id.header_main_container, "field 'headerMainContainer'");
    view = finder.findRequiredView(source, R.id.profile_pic, "field 'profilePic'");
    target.profilePic = (MaskImageView) finder.castView(view, R.id.profile_pic, "field 'profilePic'");
    view = finder.findRequiredView(source, R.id.profile_description, "field 'profileDescription'");
    target.profileDescription = (TextView) finder.castView(view, R.id.profile_description, "field 'profileDescription'");
    view = finder.findRequiredView(source, R.id.is_verified_icon, "field 'isVerifiedIcon'");
    target.isVerifiedIcon = (ImageView) finder.castView(view, R.id.is_verified_icon, "field 'isVerifiedIcon'");
    view = finder.findRequiredView(source, R.id.profile_display_name, "field 'profileDisplayName'");
    target.profileDisplayName = (TextView) finder.castView(view, R.id.profile_display_name, "field 'profileDisplayName'");
    view = finder.findRequiredView(source, R.id.profile_username, "field 'profileUsername'");
    target.profileUsername = (TextView) finder.castView(view, R.id.profile_username, "field 'profileUsername'");
    view = finder.findRequiredView(source, R.id.profile_posts_count, "field 'profilePostsCount'");
    target.profilePostsCount = (TextView) finder.castView(view, R.id.profile_posts_count, "field 'profilePostsCount'");
    view = finder.findRequiredView(source, R.id.profile_followers_count, "field 'profileFollowersCount'");
    target.profileFollowersCount = (TextView) finder.castView(view, R.id.profile_followers_count, "field 'profileFollowersCount'");
    view = finder.findRequiredView(source, R.id.profile_following_count, "field 'profileFollowingCount'");
    target.profileFollowingCount = (TextView) finder.castView(view, R.id.profile_following_count, "field 'profileFollowingCount'");
    // The layout view must be an ImageButton or a subclass, or the cast fails when the holder is
    // created.
    view = finder.findRequiredView(source, R.id.dialogButton_action, "field 'actionButton'");
    target.actionButton = (ImageButton) finder.castView(view, R.id.dialogButton_action, "field 'actionButton'");
    view = finder.findRequiredView(source, R.id.user_info_url_text, "field 'urlText'");
    target.urlText = (TextView) finder.castView(view, R.id.user_info_url_text, "field 'urlText'");
    view = finder.findRequiredView(source, R.id.user_info_location_text, "field 'locationText'");
    target.locationText = (TextView) finder.castView(view, R.id.user_info_location_text, "field 'locationText'");
    view = finder.findRequiredView(source, R.id.user_info_url_container, "field 'urlContainer'");
    target.urlContainer = (LinearLayout) finder.castView(view, R.id.user_info_url_container, "field 'urlContainer'");
    view = finder.findRequiredView(source, R.id.user_info_location_container, "field 'locationContainer'");
    target.locationContainer = (LinearLayout) finder.castView(view, R.id.user_info_location_container, "field 'locationContainer'");
    view = finder.findRequiredView(source, R.id.context_menu_container, "field 'contextMenuContainer'");
    target.contextMenuContainer = (LinearLayout) finder.castView(view, R.id.context_menu_container, "field 'contextMenuContainer'");
    view = finder.findRequiredView(source, R.id.btn_whitelist_blacklist, "field 'btnWhitelistBlacklist'");
    target.btnWhitelistBlacklist = (LinearLayout) finder.castView(view, R.id.btn_whitelist_blacklist, "field 'btnWhitelistBlacklist'");
    view = finder.findRequiredView(source, R.id.btn_reply, "field 'btnReply'");
    target.btnReply = (LinearLayout) finder.castView(view, R.id.btn_reply, "field 'btnReply'");
    view = finder.findRequiredView(source, R.id.image_btn_whitelist_blacklist, "field 'btnWhitelistBlacklistImage'");
    target.btnWhitelistBlacklistImage = (ImageView) finder.castView(view, R.id.image_btn_whitelist_blacklist, "field 'btnWhitelistBlacklistImage'");
    view = finder.findRequiredView(source, R.id.text_btn_whitelist_blacklist, "field 'btnWhitelistBlacklistText'");
    target.btnWhitelistBlacklistText = (TextView) finder.castView(view, R.id.text_btn_whitelist_blacklist, "field 'btnWhitelistBlacklistText'");
    view = finder.findRequiredView(source, R.id.reply_btn_extra_space, "field 'extraSpaceForReplyBtn'");
    target.extraSpaceForReplyBtn = (JuCompoundTextView80) finder.castView(view, R.id.reply_btn_extra_space, "field 'extraSpaceForReplyBtn'");
    // Both separator fields are plain View, so they are assigned without castView.
    view = finder.findRequiredView(source, R.id.context_menu_feed_seperator_line, "field 'contextMenuFeedSeparatorLine'");
    target.contextMenuFeedSeparatorLine = view;
    view = finder.findRequiredView(source, R.id.user_info_context_menu_seperator_line, "field 'userInfoContextMenuSeparatorLine'");
    target.userInfoContextMenuSeparatorLine = view;
    view = finder.findRequiredView(source, R.id.progress_loader, "field 'progress_loader'");
    target.progress_loader = (CFProgressLoader) finder.castView(view, R.id.progress_loader, "field 'progress_loader'");
    view = finder.findRequiredView(source, R.id.older_progress, "field 'older_progress'");
    target.older_progress = (LinearLayout) finder.castView(view, R.id.older_progress, "field 'older_progress'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (RelativeLayout) finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.empty_state_body, "field 'emptyStateBody'");
    target.emptyStateBody = (RelativeLayout) finder.castView(view, R.id.empty_state_body, "field 'emptyStateBody'");
    view = finder.findRequiredView(source, R.id.emptystate_message_txtview, "field 'emptystateMessage_txtview'");
    target.emptystateMessage_txtview = (TextView) finder.castView(view, R.id.emptystate_message_txtview, "field 'emptystateMessage_txtview'");
  }

  @Override
  public void unbind(T target) {
    target.headerMainContainer = null;
    target.profilePic = null;
    target.profileDescription = null;
    target.isVerifiedIcon = null;
    target.profileDisplayName = null;
    target.profileUsername = null;
    target.profilePostsCount = null;
    target.profileFollowersCount = null;
    target.profileFollowingCount = null;
    target.actionButton = null;
    target.urlText = null;
    target.locationText = null;
    target.urlContainer = null;
    target.locationContainer = null;
    target.contextMenuContainer = null;
    target.btnWhitelistBlacklist = null;
    target.btnReply = null;
    target.btnWhitelistBlacklistImage = null;
    target.btnWhitelistBlacklistText = null;
    target.extraSpaceForReplyBtn = null;
    target.contextMenuFeedSeparatorLine = null;
    target.userInfoContextMenuSeparatorLine = null;
    target.progress_loader = null;
    target.older_progress = null;
    target.progress = null;
    target.emptyStateBody = null;
    target.emptystateMessage_txtview = null;
  }
}
