/*
 * Attaches each of the row holder's fifteen view fields to the view with the matching id inside
 * the row, and detaches them again. bind() handles one field at a time: the Finder looks the id up
 * under source, castView turns the result into the field's declared widget type, and the value is
 * stored straight into the holder's package-private field. unbind() sets the same fifteen fields
 * back to null. The quoted "field '…'" strings name the field in whatever message the Finder
 * reports when a view is missing or has the wrong type.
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
 * T is bounded to the row holder type so the binder can assign its fields directly, which also
 * requires the binder to live in the holder's package.
 */
public class InstaBlackListWhiteListAdapter$InstaBlacklistWhitelistItemViewHolder$$ViewBinder<T extends InstaBlackListWhiteListAdapter.InstaBlacklistWhitelistItemViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The view is fetched as a required view first and then cast, so an absent id and a
        // mismatched widget type are reported as two separate cases.
        view = (View) finder.findRequiredView(source, R.id.profileImageContainer, "field 'mProfileImageContainer'");
        target.mProfileImageContainer = (FrameLayout) finder.castView(view, R.id.profileImageContainer, "field 'mProfileImageContainer'");
        view = (View) finder.findRequiredView(source, R.id.profileImage, "field 'mProfileImage'");
        target.mProfileImage = (MaskImageView) finder.castView(view, R.id.profileImage, "field 'mProfileImage'");
        view = (View) finder.findRequiredView(source, R.id.isVerifiedIcon, "field 'mIsVerifiedIcon'");
        target.mIsVerifiedIcon = (ImageView) finder.castView(view, R.id.isVerifiedIcon, "field 'mIsVerifiedIcon'");
        view = (View) finder.findRequiredView(source, R.id.followUnfollowButton, "field 'mFollowUnfollowButton'");
        target.mFollowUnfollowButton = (ImageButton) finder.castView(view, R.id.followUnfollowButton, "field 'mFollowUnfollowButton'");
        view = (View) finder.findRequiredView(source, R.id.textMessage, "field 'textMessage'");
        target.textMessage = (TextView) finder.castView(view, R.id.textMessage, "field 'textMessage'");
        view = (View) finder.findRequiredView(source, R.id.nameContainer, "field 'mNameContainer'");
        target.mNameContainer = (LinearLayout) finder.castView(view, R.id.nameContainer, "field 'mNameContainer'");
        view = (View) finder.findRequiredView(source, R.id.name, "field 'mName'");
        target.mName = (TextView) finder.castView(view, R.id.name, "field 'mName'");
        view = (View) finder.findRequiredView(source, R.id.username, "field 'mUsername'");
        target.mUsername = (TextView) finder.castView(view, R.id.username, "field 'mUsername'");
        view = (View) finder.findRequiredView(source, R.id.contextMenuContainer, "field 'mContextMenuContainer'");
        target.mContextMenuContainer = (LinearLayout) finder.castView(view, R.id.contextMenuContainer, "field 'mContextMenuContainer'");
        view = (View) finder.findRequiredView(source, R.id.whitelist_blacklist_button, "field 'mButtonWhitelistBlacklist'");
        target.mButtonWhitelistBlacklist = (LinearLayout) finder.castView(view, R.id.whitelist_blacklist_button, "field 'mButtonWhitelistBlacklist'");
        view = (View) finder.findRequiredView(source, R.id.whitelist_blacklist_button_image, "field 'mWhitelistBlacklistButtonImage'");
        target.mWhitelistBlacklistButtonImage = (ImageView) finder.castView(view, R.id.whitelist_blacklist_button_image, "field 'mWhitelistBlacklistButtonImage'");
        view = (View) finder.findRequiredView(source, R.id.whitelist_blacklist_button_text, "field 'mWhitelistBlacklistButtonText'");
        target.mWhitelistBlacklistButtonText = (TextView) finder.castView(view, R.id.whitelist_blacklist_button_text, "field 'mWhitelistBlacklistButtonText'");
        view = (View) finder.findRequiredView(source, R.id.whitelist_blacklist_view, "field 'whitelist_blacklist_view'");
        target.whitelist_blacklist_view = (RelativeLayout) finder.castView(view, R.id.whitelist_blacklist_view, "field 'whitelist_blacklist_view'");
        view = (View) finder.findRequiredView(source, R.id.whitelist_blacklist_textview, "field 'whitelistBlacklistTextview'");
        target.whitelistBlacklistTextview = (TextView) finder.castView(view, R.id.whitelist_blacklist_textview, "field 'whitelistBlacklistTextview'");
        // mainView is the layer the adapter's swipe animation slides sideways, so it has to be
        // bound before any touch reaches the row.
        view = (View) finder.findRequiredView(source, R.id.mainView, "field 'mainView'");
        target.mainView = (RelativeLayout) finder.castView(view, R.id.mainView, "field 'mainView'");
    }

    @Override
    public void unbind(T target) {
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
