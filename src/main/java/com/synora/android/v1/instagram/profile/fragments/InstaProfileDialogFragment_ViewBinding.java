/*
 * Binds each view field of InstaProfileDialogFragment to its view in a layout, and later clears
 * those fields. The constructor looks up every field by resource id under the given source view
 * and assigns it straight into the fragment, so the fragment can use the views as soon as
 * construction returns. unbind reverses this by nulling every field. It may run only once per
 * binding, because the stored target is what shows that the binding is still live.
 */
package com.synora.android.v1.instagram.profile.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.widget.ExpandableHeightGridView;

public class InstaProfileDialogFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind sets it to null; a null here means the bindings were
   * already cleared.
   */
  public InstaProfileDialogFragment target;

  /**
   * source is the root view whose subtree holds all the ids below. Each lookup throws, with an
   * error that names the field in its quoted description, if the id is missing or the view has
   * another type. A layout missing any one view therefore stops construction part way, and the
   * fields assigned before it stay set.
   */
  public InstaProfileDialogFragment_ViewBinding(InstaProfileDialogFragment target, View source) {
    this.target = target;

    target.tvUserHandle = Utils.findRequiredViewAsType(source, R.id.instagram_profile_tv_user_handle, "field 'tvUserHandle'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.instagram_profile_tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserBio = Utils.findRequiredViewAsType(source, R.id.instagram_profile_tv_user_bio, "field 'tvUserBio'", TextView.class);
    target.tvFollowers = Utils.findRequiredViewAsType(source, R.id.instagram_profile_tv_followers, "field 'tvFollowers'", TextView.class);
    // The field named for friends is bound to the following id, and so is the count field further
    // down; go by the ids when changing the layout.
    target.tvFriends = Utils.findRequiredViewAsType(source, R.id.instagram_profile_tv_following, "field 'tvFriends'", TextView.class);
    target.tvMedia = Utils.findRequiredViewAsType(source, R.id.instagram_profile_tv_media, "field 'tvMedia'", TextView.class);
    target.tvFollowersCount = Utils.findRequiredViewAsType(source, R.id.instagram_profile_tv_followers_count, "field 'tvFollowersCount'", TextView.class);
    target.tvFriendsCount = Utils.findRequiredViewAsType(source, R.id.instagram_profile_tv_following_count, "field 'tvFriendsCount'", TextView.class);
    target.tvMediaCount = Utils.findRequiredViewAsType(source, R.id.instagram_profile_tv_media_count, "field 'tvMediaCount'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.instagram_profile_tv_progress, "field 'tvProgress'", TextView.class);
    target.tvViewMore = Utils.findRequiredViewAsType(source, R.id.instagram_profile_tv_go_to_insta, "field 'tvViewMore'", TextView.class);
    // This field, named for the account type, is bound to the user-image id.
    target.mImageUserAccountType = Utils.findRequiredViewAsType(source, R.id.instagram_profile_iv_user_image, "field 'mImageUserAccountType'", MaskImageView.class);
    target.mImageProfile = Utils.findRequiredViewAsType(source, R.id.instagram_profile_iv_display_picture, "field 'mImageProfile'", MaskImageView.class);
    target.imgbtnClose = Utils.findRequiredViewAsType(source, R.id.instagram_profile_btn_back, "field 'imgbtnClose'", ImageButton.class);
    target.imgbtnUnfollow = Utils.findRequiredViewAsType(source, R.id.instagram_profile_btn_unfollow, "field 'imgbtnUnfollow'", ImageButton.class);
    target.imgbtnFollow = Utils.findRequiredViewAsType(source, R.id.instagram_profile_btn_follow, "field 'imgbtnFollow'", ImageButton.class);
    target.imgbtnWhitelist = Utils.findRequiredViewAsType(source, R.id.instagram_profile_btn_whitelist, "field 'imgbtnWhitelist'", ImageButton.class);
    target.imgbtnUnblacklist = Utils.findRequiredViewAsType(source, R.id.instagram_profile_btn_unblacklist, "field 'imgbtnUnblacklist'", ImageButton.class);
    target.imgbtnUnwhitelist = Utils.findRequiredViewAsType(source, R.id.instagram_profile_btn_unwhitelist, "field 'imgbtnUnwhitelist'", ImageButton.class);
    // The id names a blacklist button, but the field is typed as TextView, so the view in the
    // layout must be a TextView or one of its subclasses.
    target.mBlackListText = Utils.findRequiredViewAsType(source, R.id.instagram_profile_btn_blacklist, "field 'mBlackListText'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.instagram_profile_gridView, "field 'gridView'", ExpandableHeightGridView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.instagram_profile_layout_loading, "field 'loadingView'", LinearLayout.class);
    target.layoutCounts = Utils.findRequiredViewAsType(source, R.id.instagram_profile_layout_counts, "field 'layoutCounts'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the nulling below can still
    // reach the fragment.
    InstaProfileDialogFragment target = this.target;
    // A second call to unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the views, so the view tree can be
    // freed while the fragment object lives on. The fragment must not use these fields after this
    // point.
    target.tvUserHandle = null;
    target.tvUserName = null;
    target.tvUserBio = null;
    target.tvFollowers = null;
    target.tvFriends = null;
    target.tvMedia = null;
    target.tvFollowersCount = null;
    target.tvFriendsCount = null;
    target.tvMediaCount = null;
    target.tvProgress = null;
    target.tvViewMore = null;
    target.mImageUserAccountType = null;
    target.mImageProfile = null;
    target.imgbtnClose = null;
    target.imgbtnUnfollow = null;
    target.imgbtnFollow = null;
    target.imgbtnWhitelist = null;
    target.imgbtnUnblacklist = null;
    target.imgbtnUnwhitelist = null;
    target.mBlackListText = null;
    target.gridView = null;
    target.loadingView = null;
    target.layoutCounts = null;
  }
}
