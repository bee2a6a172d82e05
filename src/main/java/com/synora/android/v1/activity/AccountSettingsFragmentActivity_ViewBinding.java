/*
 * Connects the account settings screen's fields to views found under a given root. The constructor
 * looks up fourteen views by id and assigns each one to a field of the target. unbind later sets
 * those same fields back to null. The instance holds the target only between these two calls, so
 * unbind must run once, after construction has succeeded.
 */
package com.synora.android.v1.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v1.views.MaskImageView;

public class AccountSettingsFragmentActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value means the bindings were already
   * released.
   */
  public AccountSettingsFragmentActivity target;

  public AccountSettingsFragmentActivity_ViewBinding(AccountSettingsFragmentActivity target,
      View source) {
    this.target = target;

    // Each lookup searches the hierarchy under source and throws an exception naming the quoted
    // field when the id is absent. When a class is passed, the view is cast to it. A missing or
    // mistyped view stops construction before the later fields are set.
    target.mImageUser = Utils.findRequiredViewAsType(source, R.id.activity_account_settings_imageView_user, "field 'mImageUser'", MaskImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.activity_account_settings_textView_name, "field 'mTextName'", TextView.class);
    target.mTextHandle = Utils.findRequiredViewAsType(source, R.id.activity_account_settings_textView_handle, "field 'mTextHandle'", TextView.class);
    target.mButtonClose = Utils.findRequiredViewAsType(source, R.id.activity_account_settings_button_close, "field 'mButtonClose'", Button.class);
    // mButtonSave and, below, mViewUserInfo are looked up without a class, so they receive a plain
    // View.
    target.mButtonSave = Utils.findRequiredView(source, R.id.activity_account_settings_button_save, "field 'mButtonSave'");
    target.mButtonDisconnectAccount = Utils.findRequiredViewAsType(source, R.id.activity_account_settings_button_disconnect, "field 'mButtonDisconnectAccount'", Button.class);
    target.mViewUserInfo = Utils.findRequiredView(source, R.id.activity_account_settings_layout_user_info, "field 'mViewUserInfo'");
    target.mTextFollowersCount = Utils.findRequiredViewAsType(source, R.id.activity_account_settings_textView_followers_count, "field 'mTextFollowersCount'", TextView.class);
    target.mTextFollowingCount = Utils.findRequiredViewAsType(source, R.id.activity_account_settings_textView_following_count, "field 'mTextFollowingCount'", TextView.class);
    target.mTextTweetsCount = Utils.findRequiredViewAsType(source, R.id.activity_account_settings_textView_tweets_count, "field 'mTextTweetsCount'", TextView.class);
    target.mCheckLogin = Utils.findRequiredViewAsType(source, R.id.activity_account_settings_checkBox_login, "field 'mCheckLogin'", CheckBox.class);
    target.mCheckUnFollowNotification = Utils.findRequiredViewAsType(source, R.id.activity_account_settings_checkBox_unfollow_notifications, "field 'mCheckUnFollowNotification'", CheckBox.class);
    target.mCheckFollowNotification = Utils.findRequiredViewAsType(source, R.id.activity_account_settings_checkBox_follow_notifications, "field 'mCheckFollowNotification'", CheckBox.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_account_settings_progress_save_settings, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and then nulled, so a second call hits the check and throws
    // instead of clearing twice.
    AccountSettingsFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the target no longer holds its
    // views. Keep both lists in step when adding a binding.
    target.mImageUser = null;
    target.mTextName = null;
    target.mTextHandle = null;
    target.mButtonClose = null;
    target.mButtonSave = null;
    target.mButtonDisconnectAccount = null;
    target.mViewUserInfo = null;
    target.mTextFollowersCount = null;
    target.mTextFollowingCount = null;
    target.mTextTweetsCount = null;
    target.mCheckLogin = null;
    target.mCheckUnFollowNotification = null;
    target.mCheckFollowNotification = null;
    target.mProgressBar = null;
  }
}
