/*
 * Binds the activity's view fields from a root view and later clears them, following ButterKnife's
 * Unbinder contract. The constructor looks up each id in source and casts the view to the field's
 * type. unbind nulls the same fourteen fields, so the views are no longer reachable through the
 * activity, and marks the binding as spent.
 */
package com.synora.android.v2.settings.AccountSettings.ActionSettings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.synora.android.R;

public class ActionSettingsActvity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields get filled. It is set to null by unbind, which is how a cleared
     * binding is detected.
     */
    private ActionSettingsActvity target;

    public ActionSettingsActvity_ViewBinding(ActionSettingsActvity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type throws, naming the
        // quoted field in the message. The layout must therefore hold all fourteen ids.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mDonebtn = Utils.findRequiredViewAsType(source, R.id.done_fab, "field 'mDonebtn'", FloatingActionButton.class);
        target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressbar'", ProgressBar.class);
        target.mParentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'mParentContainer'", CoordinatorLayout.class);
        target.mCustomLimitSwitch = Utils.findRequiredViewAsType(source, R.id.custom_limit_switch, "field 'mCustomLimitSwitch'", SwitchCompat.class);
        target.mLimitsCardview = Utils.findRequiredViewAsType(source, R.id.limits_cardview, "field 'mLimitsCardview'", RelativeLayout.class);
        target.mFollowLimitSeekbar = Utils.findRequiredViewAsType(source, R.id.follow_limit_seekbar, "field 'mFollowLimitSeekbar'", AppCompatSeekBar.class);
        target.mFollowLimitTxtview = Utils.findRequiredViewAsType(source, R.id.follow_limit_txtview, "field 'mFollowLimitTxtview'", TextView.class);
        target.mUnfollowLimitSeekbar = Utils.findRequiredViewAsType(source, R.id.unfollow_limit_seekbar, "field 'mUnfollowLimitSeekbar'", AppCompatSeekBar.class);
        target.mUnfollowLimitTxtview = Utils.findRequiredViewAsType(source, R.id.unfollow_limit_txtview, "field 'mUnfollowLimitTxtview'", TextView.class);
        target.mLikeLimitSeekbar = Utils.findRequiredViewAsType(source, R.id.like_limit_seekbar, "field 'mLikeLimitSeekbar'", AppCompatSeekBar.class);
        target.mLikeLimitTxtview = Utils.findRequiredViewAsType(source, R.id.like_limit_txtview, "field 'mLikeLimitTxtview'", TextView.class);
        target.mSettingsBody = Utils.findRequiredViewAsType(source, R.id.settings_body, "field 'mSettingsBody'", LinearLayout.class);
        target.info_textview = Utils.findRequiredViewAsType(source, R.id.info_textview, "field 'info_textview'", TextView.class);
    }

    @Override
    public void unbind() {
        ActionSettingsActvity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls exactly the fields the constructor set, so the activity must not use them after
        // this call.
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
