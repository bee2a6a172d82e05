/*
 * Connects the fields of ActionSettingsActvity to the views of its inflated layout, and releases
 * them again. bind looks up each id in source through the Finder, casts the view to the field's
 * declared type and stores it on the target. unbind sets the same fourteen fields back to null.
 * bind must run before the activity touches any of these fields, because they stay null until
 * then.
 */
package com.synora.android.settings.AccountSettings.ActionSettings;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;

public class ActionSettingsActvity$$ViewBinder<T extends ActionSettingsActvity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each view found is cast and assigned before
    // the next lookup overwrites it.
    View view;
    // findRequiredView treats each of these views as mandatory: if an id is absent from source,
    // binding stops with an error whose text includes the quoted field description, rather than
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // castView converts the found view to the field's type; a layout view of another type fails
    // here and reports the same field description.
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.done, "field 'mDonebtn'");
    target.mDonebtn = finder.castView(view, R.id.done, "field 'mDonebtn'");
    view = finder.findRequiredView(source, R.id.pBar, "field 'mProgressbar'");
    target.mProgressbar = finder.castView(view, R.id.pBar, "field 'mProgressbar'");
    view = finder.findRequiredView(source, R.id.parent_container, "field 'mParentContainer'");
    target.mParentContainer = finder.castView(view, R.id.parent_container, "field 'mParentContainer'");
    view = finder.findRequiredView(source, R.id.custom_limit_switch, "field 'mCustomLimitSwitch'");
    target.mCustomLimitSwitch = finder.castView(view, R.id.custom_limit_switch, "field 'mCustomLimitSwitch'");
    view = finder.findRequiredView(source, R.id.limits_cardview, "field 'mLimitsCardview'");
    target.mLimitsCardview = finder.castView(view, R.id.limits_cardview, "field 'mLimitsCardview'");
    view = finder.findRequiredView(source, R.id.follow_limit_seekbar, "field 'mFollowLimitSeekbar'");
    target.mFollowLimitSeekbar = finder.castView(view, R.id.follow_limit_seekbar, "field 'mFollowLimitSeekbar'");
    view = finder.findRequiredView(source, R.id.follow_limit_txt, "field 'mFollowLimitTxtview'");
    target.mFollowLimitTxtview = finder.castView(view, R.id.follow_limit_txt, "field 'mFollowLimitTxtview'");
    view = finder.findRequiredView(source, R.id.unfollow_limit_seekbar, "field 'mUnfollowLimitSeekbar'");
    target.mUnfollowLimitSeekbar = finder.castView(view, R.id.unfollow_limit_seekbar, "field 'mUnfollowLimitSeekbar'");
    view = finder.findRequiredView(source, R.id.unfollow_limit_txt, "field 'mUnfollowLimitTxtview'");
    target.mUnfollowLimitTxtview = finder.castView(view, R.id.unfollow_limit_txt, "field 'mUnfollowLimitTxtview'");
    view = finder.findRequiredView(source, R.id.like_limit_seekbar, "field 'mLikeLimitSeekbar'");
    target.mLikeLimitSeekbar = finder.castView(view, R.id.like_limit_seekbar, "field 'mLikeLimitSeekbar'");
    view = finder.findRequiredView(source, R.id.like_limit_txt, "field 'mLikeLimitTxtview'");
    target.mLikeLimitTxtview = finder.castView(view, R.id.like_limit_txt, "field 'mLikeLimitTxtview'");
    view = finder.findRequiredView(source, R.id.settings_body, "field 'mSettingsBody'");
    target.mSettingsBody = finder.castView(view, R.id.settings_body, "field 'mSettingsBody'");
    view = finder.findRequiredView(source, R.id.info_textview, "field 'info_textview'");
    target.info_textview = finder.castView(view, R.id.info_textview, "field 'info_textview'");
  }

  /**
   * Releases the views that bind stored on the target.
   */
  @Override
  public void unbind(T target) {
    // Clears every field that bind set, so the views can no longer be reached through the target;
    // any access after unbinding sees null.
    target.mToolbar = null;
    target.mDonebtn = null;
    target.mProgressbar = null;
    target.mParentContainer = null;
    target.mCustomLimitSwitch = null;
    target.mLimitsCardview = null;
    target.mFollowLimitSeekbar = null;
    target.mFollowLimitTxtview = null;
    target.mUnfollowLimitSeekbar = null;
    target.mUnfollowLimitTxtview = null;
    target.mLikeLimitSeekbar = null;
    target.mLikeLimitTxtview = null;
    target.mSettingsBody = null;
    target.info_textview = null;
  }
}
