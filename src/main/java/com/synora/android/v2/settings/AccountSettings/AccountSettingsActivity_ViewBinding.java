/*
 * Connects AccountSettingsActivity to its layout. The constructor looks up each view by id in
 * source and writes it into a field of the target, and unbind later clears those fields again. The
 * timezone row is the only view that also gets a click handler, which calls
 * target.startTimeZoneSettingsActivity. That row is also kept in view7f0a09bc so unbind can remove
 * the handler. The constructor needs the layout to already exist in source, and unbind may be
 * called only once per binding.
 */
package com.synora.android.v2.settings.AccountSettings;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class AccountSettingsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  public AccountSettingsActivity target;

  /**
   * The same view as target.timeZoneContainer. It is held here so unbind can detach its click
   * listener after the activity's own field has been cleared.
   */
  public View view7f0a09bc;

  public AccountSettingsActivity_ViewBinding(final AccountSettingsActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if source has no view with the id or the view is not of the
    // given class. The quoted text names the field in that error, so a layout change that drops or
    // retypes any of these views fails here at bind time rather than later.
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.platformIconTvp = Utils.findRequiredViewAsType(source, R.id.platform_icon_tvp, "field 'platformIconTvp'", TextViewPlus.class);
    target.screenNameTextview = Utils.findRequiredViewAsType(source, R.id.screen_name_textview, "field 'screenNameTextview'", TextView.class);
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollview'", ScrollView.class);
    target.mDeleteChannelBtn = Utils.findRequiredViewAsType(source, R.id.delete_channel_btn, "field 'mDeleteChannelBtn'", RelativeLayout.class);
    target.preferencesCardview = Utils.findRequiredViewAsType(source, R.id.preferences_cardview, "field 'preferencesCardview'", RelativeLayout.class);
    target.mSwitchPauseQueue = Utils.findRequiredViewAsType(source, R.id.switch_pause_publishing_queue, "field 'mSwitchPauseQueue'", SwitchCompat.class);
    target.businessAccountLayout = Utils.findRequiredViewAsType(source, R.id.business_account_switchbody, "field 'businessAccountLayout'", RelativeLayout.class);
    target.businessAccountSwitch = Utils.findRequiredViewAsType(source, R.id.switch_business_account, "field 'businessAccountSwitch'", SwitchCompat.class);
    target.rlQueueEmptyNotification = Utils.findRequiredViewAsType(source, R.id.queue_empty_notification_switchbody, "field 'rlQueueEmptyNotification'", RelativeLayout.class);
    target.mSwitchQueueEmptyNotif = Utils.findRequiredViewAsType(source, R.id.switch_queue_empty_notification, "field 'mSwitchQueueEmptyNotif'", SwitchCompat.class);
    target.loginViaThisAccountBody = Utils.findRequiredViewAsType(source, R.id.login_via_this_account_body, "field 'loginViaThisAccountBody'", RelativeLayout.class);
    // The timezone row is looked up once as a plain View and then cast, because the same object
    // serves both the field and the listener. The description names the method too, so a lookup
    // failure mentions both uses.
    view = Utils.findRequiredView(source, R.id.timezone_for_best_time, "field 'timeZoneContainer' and method 'startTimeZoneSettingsActivity'");
    target.timeZoneContainer = Utils.castView(view, R.id.timezone_for_best_time, "field 'timeZoneContainer'", RelativeLayout.class);
    view7f0a09bc = view;
    // The debouncing listener ignores a tap that follows the previous one too closely, so a quick
    // double tap opens the timezone screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTimeZoneSettingsActivity();
      }
    });
    target.timeZoneValue = Utils.findRequiredViewAsType(source, R.id.timezone_textview_value, "field 'timeZoneValue'", TextView.class);
    target.mParentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'mParentContainer'", RelativeLayout.class);
    target.reconnectAccountBody = Utils.findRequiredViewAsType(source, R.id.reconnect_auth_body, "field 'reconnectAccountBody'", RelativeLayout.class);
    target.reconnectAccount = Utils.findRequiredViewAsType(source, R.id.reconnect_account, "field 'reconnectAccount'", RelativeLayout.class);
    target.switchLoginWithAccount = Utils.findRequiredViewAsType(source, R.id.switch_login_with_account, "field 'switchLoginWithAccount'", SwitchCompat.class);
    target.allowStatisticsEmail = Utils.findRequiredViewAsType(source, R.id.allow_statistics_email, "field 'allowStatisticsEmail'", RelativeLayout.class);
    target.allowStatisticsNotification = Utils.findRequiredViewAsType(source, R.id.allow_statistics_notification, "field 'allowStatisticsNotification'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AccountSettingsActivity target = this.target;
    // A second call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field means the activity no longer holds these views after unbind.
    target.progressbar = null;
    target.mToolbar = null;
    target.platformIconTvp = null;
    target.screenNameTextview = null;
    target.mScrollview = null;
    target.mDeleteChannelBtn = null;
    target.preferencesCardview = null;
    target.mSwitchPauseQueue = null;
    target.businessAccountLayout = null;
    target.businessAccountSwitch = null;
    target.rlQueueEmptyNotification = null;
    target.mSwitchQueueEmptyNotif = null;
    target.loginViaThisAccountBody = null;
    target.timeZoneContainer = null;
    target.timeZoneValue = null;
    target.mParentContainer = null;
    target.reconnectAccountBody = null;
    target.reconnectAccount = null;
    target.switchLoginWithAccount = null;
    target.allowStatisticsEmail = null;
    target.allowStatisticsNotification = null;

    // The anonymous listener holds target, so removing it breaks the link from the view back to
    // the activity. This goes through view7f0a09bc because target.timeZoneContainer was already
    // nulled above.
    view7f0a09bc.setOnClickListener(null);
    view7f0a09bc = null;
  }
}
