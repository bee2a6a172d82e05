package com.synora.android.widget.profileDialogFragment.insta;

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

public class InstaProfileGridAdapter$InstaProfileHeaderViewHolder$$ViewBinder<T extends InstaProfileGridAdapter.InstaProfileHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.headerMainContainer, "field 'headerMainContainer'");
        target.headerMainContainer = (RelativeLayout) finder.castView(view, R.id.headerMainContainer, "field 'headerMainContainer'");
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
        view = finder.findRequiredView(source, R.id.posts_count_label, "field 'postsCountLabel'");
        target.postsCountLabel = (TextView) finder.castView(view, R.id.posts_count_label, "field 'postsCountLabel'");
        view = finder.findRequiredView(source, R.id.profile_followers_count, "field 'profileFollowersCount'");
        target.profileFollowersCount = (TextView) finder.castView(view, R.id.profile_followers_count, "field 'profileFollowersCount'");
        view = finder.findRequiredView(source, R.id.profile_following_count, "field 'profileFollowingCount'");
        target.profileFollowingCount = (TextView) finder.castView(view, R.id.profile_following_count, "field 'profileFollowingCount'");
        view = finder.findRequiredView(source, R.id.bottom_following_button, "field 'actionButton'");
        target.actionButton = (ImageButton) finder.castView(view, R.id.bottom_following_button, "field 'actionButton'");
        view = finder.findRequiredView(source, R.id.urlContainer, "field 'urlContainer'");
        target.urlContainer = (LinearLayout) finder.castView(view, R.id.urlContainer, "field 'urlContainer'");
        view = finder.findRequiredView(source, R.id.urlText, "field 'urlText'");
        target.urlText = (TextView) finder.castView(view, R.id.urlText, "field 'urlText'");
        view = finder.findRequiredView(source, R.id.locationContainer, "field 'locationContainer'");
        target.locationContainer = (LinearLayout) finder.castView(view, R.id.locationContainer, "field 'locationContainer'");
        view = finder.findRequiredView(source, R.id.locationText, "field 'locationText'");
        target.locationText = (TextView) finder.castView(view, R.id.locationText, "field 'locationText'");
        view = finder.findRequiredView(source, R.id.contextMenuContainer, "field 'contextMenuContainer'");
        target.contextMenuContainer = (LinearLayout) finder.castView(view, R.id.contextMenuContainer, "field 'contextMenuContainer'");
        view = finder.findRequiredView(source, R.id.btn_whitelist, "field 'btnWhitelistBlacklist'");
        target.btnWhitelistBlacklist = (LinearLayout) finder.castView(view, R.id.btn_whitelist, "field 'btnWhitelistBlacklist'");
        view = finder.findRequiredView(source, R.id.btn_reply, "field 'btnReply'");
        target.btnReply = (LinearLayout) finder.castView(view, R.id.btn_reply, "field 'btnReply'");
        view = finder.findRequiredView(source, R.id.btnWhitelistImage, "field 'btnWhitelistBlacklistImage'");
        target.btnWhitelistBlacklistImage = (ImageView) finder.castView(view, R.id.btnWhitelistImage, "field 'btnWhitelistBlacklistImage'");
        view = finder.findRequiredView(source, R.id.btnWhitelistText, "field 'btnWhitelistBlacklistText'");
        target.btnWhitelistBlacklistText = (TextView) finder.castView(view, R.id.btnWhitelistText, "field 'btnWhitelistBlacklistText'");
        view = finder.findRequiredView(source, R.id.extraSpaceForReplyBtn, "field 'extraSpaceForReplyBtn'");
        target.extraSpaceForReplyBtn = (JuCompoundTextView80) finder.castView(view, R.id.extraSpaceForReplyBtn, "field 'extraSpaceForReplyBtn'");
        // The two separator lines are plain View fields, so no cast is needed.
        view = finder.findRequiredView(source, R.id.contextMenuFeedSeparatorLine, "field 'contextMenuFeedSeparatorLine'");
        target.contextMenuFeedSeparatorLine = view;
        view = finder.findRequiredView(source, R.id.userInfoContextMenuSeparatorLine, "field 'userInfoContextMenuSeparatorLine'");
        target.userInfoContextMenuSeparatorLine = view;
        view = finder.findRequiredView(source, R.id.progress_loader, "field 'progress_loader'");
        target.progress_loader = (CFProgressLoader) finder.castView(view, R.id.progress_loader, "field 'progress_loader'");
        view = finder.findRequiredView(source, R.id.older_progress, "field 'older_progress'");
        target.older_progress = (LinearLayout) finder.castView(view, R.id.older_progress, "field 'older_progress'");
        view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = (RelativeLayout) finder.castView(view, R.id.progress, "field 'progress'");
        view = finder.findRequiredView(source, R.id.emptyStateBody, "field 'emptyStateBody'");
        target.emptyStateBody = (RelativeLayout) finder.castView(view, R.id.emptyStateBody, "field 'emptyStateBody'");
        view = finder.findRequiredView(source, R.id.emptystateMessage_txtview, "field 'emptystateMessage_txtview'");
        target.emptystateMessage_txtview = (TextView) finder.castView(view, R.id.emptystateMessage_txtview, "field 'emptystateMessage_txtview'");
    }

    /**
     * Clears each field set in bind so the holder stops referencing the views. It must list
     * exactly the fields bound above; a field left out keeps its view reference after unbind.
     */
    @Override
    public void unbind(T target) {
        target.headerMainContainer = null;
        target.profilePic = null;
        target.profileDescription = null;
        target.isVerifiedIcon = null;
        target.profileDisplayName = null;
        target.profileUsername = null;
        target.profilePostsCount = null;
        target.postsCountLabel = null;
        target.profileFollowersCount = null;
        target.profileFollowingCount = null;
        target.actionButton = null;
        target.urlContainer = null;
        target.urlText = null;
        target.locationContainer = null;
        target.locationText = null;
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
