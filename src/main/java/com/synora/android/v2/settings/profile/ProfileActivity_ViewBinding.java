/*
 * Connects a ProfileActivity to its inflated views. The constructor looks up each required id
 * under source, stores typed views in the activity's fields, and attaches debounced click
 * listeners that forward to the activity's handler methods. Each view that receives a listener is
 * also kept in a field of this object, so unbind can later detach exactly those listeners. unbind
 * reverses the constructor: it clears every activity field, removes every listener and nulls the
 * kept views. The constructor needs a view tree that contains every listed id, and unbind may run
 * only once per binding.
 */
package com.synora.android.v2.settings.profile;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled; it is set to null by unbind, which is how a second
   * unbind is detected.
   */
  public ProfileActivity target;

  /**
   * Each viewXXXX field keeps a view that was given a click listener, so unbind can remove that
   * listener; views bound only to activity fields are not kept here.
   */
  public View view7f0a00b7;

  public View view7f0a05de;

  public View view7f0a05d9;

  public View view7f0a07e4;

  public View view7f0a0260;

  public View view7f0a0362;

  public View view7f0a09bb;

  public View view7f0a05db;

  public View view7f0a0796;

  public View view7f0a0629;

  public View view7f0a0ae5;

  public View view7f0a0542;

  public View view7f0a0541;

  public View view7f0a0230;

  /**
   * source is the root searched for every id; a required lookup throws if its id is absent or its
   * view has the wrong type, and the quoted text names the field or method in that error.
   */
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    // One local is reused for each clickable view, carrying a single lookup into both the cast and
    // the listener.
    View view;
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar_profile, "field 'progressbar'", ProgressBar.class);
    target.profileContainer = Utils.findRequiredViewAsType(source, R.id.ll_profile_container, "field 'profileContainer'", LinearLayout.class);
    target.nameTxtview = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'nameTxtview'", TextView.class);
    target.emailTextview = Utils.findRequiredViewAsType(source, R.id.email_textview, "field 'emailTextview'", TextView.class);
    target.timezoneTextview = Utils.findRequiredViewAsType(source, R.id.timezone_textview, "field 'timezoneTextview'", TextView.class);
    // A view that is both a field and a click target is first found untyped, then cast for the
    // field, so the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.admin_panel_btn, "field 'adminPanelBtn' and method 'startAdminPanelActivity'");
    target.adminPanelBtn = Utils.castView(view, R.id.admin_panel_btn, "field 'adminPanelBtn'", LinearLayout.class);
    view7f0a00b7 = view;
    // The debouncing listener drops further clicks until the main thread has handled the current
    // one, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This calls through the captured constructor parameter, not this.target, so it would
        // still reach the activity after unbind; removing the listener in unbind is what stops
        // that.
        target.startAdminPanelActivity();
      }
    });
    target.notificationTextview = Utils.findRequiredViewAsType(source, R.id.notification_textview, "field 'notificationTextview'", TextView.class);
    target.myTopicsTextview = Utils.findRequiredViewAsType(source, R.id.my_topics_textview, "field 'myTopicsTextview'", TextView.class);
    target.myWebsiteTextview = Utils.findRequiredViewAsType(source, R.id.my_website_textview, "field 'myWebsiteTextview'", TextView.class);
    target.usingCrowdfireForTextview = Utils.findRequiredViewAsType(source, R.id.using_crowdfire_for_textview, "field 'usingCrowdfireForTextview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_topics_btn, "field 'myTopicBtn' and method 'startEditTopicsActivity'");
    target.myTopicBtn = Utils.castView(view, R.id.my_topics_btn, "field 'myTopicBtn'", LinearLayout.class);
    view7f0a05d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startEditTopicsActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_website_btn, "field 'myWebsiteBtn' and method 'startEditMyWebsiteActivity'");
    target.myWebsiteBtn = Utils.castView(view, R.id.my_website_btn, "field 'myWebsiteBtn'", LinearLayout.class);
    view7f0a05db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startEditMyWebsiteActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.using_crowdfire_for_btn, "field 'usingCrowdfireForBtn' and method 'startUsingCrowdfireForActivity'");
    target.usingCrowdfireForBtn = Utils.castView(view, R.id.using_crowdfire_for_btn, "field 'usingCrowdfireForBtn'", LinearLayout.class);
    view7f0a0ae5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startUsingCrowdfireForActivity();
      }
    });
    // Plain field bindings only need the type check and get no view field, because they have no
    // listener to detach later.
    target.statisticsOverviewNotificationView = Utils.findRequiredViewAsType(source, R.id.statistics_overview_notification_view, "field 'statisticsOverviewNotificationView'", LinearLayout.class);
    target.statisticsOverviewNotification = Utils.findRequiredViewAsType(source, R.id.statistics_overview_notification_switchbody, "field 'statisticsOverviewNotification'", RelativeLayout.class);
    target.mSwitchStatisticsOverviewNotif = Utils.findRequiredViewAsType(source, R.id.switch_statistics_overview_notification, "field 'mSwitchStatisticsOverviewNotif'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // A view bound only to a method gets no activity field; the view is kept solely in its
    // viewXXXX field so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.ll_name, "method 'startEditNameActivity'");
    view7f0a05de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startEditNameActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_email, "method 'startEditEmailActivity'");
    view7f0a0260 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startEditEmailActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.hashtag_manager_btn, "method 'startHAshtagManagerActivity'");
    view7f0a0362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startHAshtagManagerActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.timezone_btn, "method 'startTimeZoneSettingsActivity'");
    view7f0a09bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startTimeZoneSettingsActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_time_btn, "method 'showNotificationTimePickerDialog'");
    view7f0a0629 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showNotificationTimePickerDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.queue_empty_email_settings_container, "method 'queueEmptyEmailClicked'");
    view7f0a0796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.queueEmptyEmailClicked();
      }
    });
    // The logout, logout-from-all and delete-account clicks each only call the matching dialog
    // method on the activity.
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'showLogoutDialog'");
    view7f0a0542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showLogoutDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout_from_all, "method 'showLogoutFromAllDialog'");
    view7f0a0541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showLogoutFromAllDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_account, "method 'showDeleteAccountDialog'");
    view7f0a0230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDeleteAccountDialog();
      }
    });
    // If any id in this sequence is missing, construction throws partway, leaving the earlier
    // fields and listeners already set on the activity.
    view = Utils.findRequiredView(source, R.id.btn_reset_password, "method 'resetPassword'");
    view7f0a07e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetPassword();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before this.target is cleared, so the nulling below still
    // has a reference to it.
    ProfileActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view reference the constructor placed on the activity is dropped, so the activity no
    // longer holds its views once unbound.
    target.progressbar = null;
    target.profileContainer = null;
    target.nameTxtview = null;
    target.emailTextview = null;
    target.timezoneTextview = null;
    // The four buttons that also take clicks are nulled here; their listeners are removed below
    // through the view fields.
    target.adminPanelBtn = null;
    target.notificationTextview = null;
    target.myTopicsTextview = null;
    target.myWebsiteTextview = null;
    target.usingCrowdfireForTextview = null;
    target.myTopicBtn = null;
    target.myWebsiteBtn = null;
    target.usingCrowdfireForBtn = null;
    target.statisticsOverviewNotificationView = null;
    target.statisticsOverviewNotification = null;
    target.mSwitchStatisticsOverviewNotif = null;
    target.toolbar = null;

    // Each listener is removed before its view field is cleared, because the listener captures the
    // activity and would otherwise keep it reachable from the view.
    view7f0a00b7.setOnClickListener(null);
    view7f0a00b7 = null;
    view7f0a05d9.setOnClickListener(null);
    view7f0a05d9 = null;
    view7f0a05db.setOnClickListener(null);
    view7f0a05db = null;
    view7f0a0ae5.setOnClickListener(null);
    view7f0a0ae5 = null;
    view7f0a05de.setOnClickListener(null);
    view7f0a05de = null;
    view7f0a0260.setOnClickListener(null);
    view7f0a0260 = null;
    view7f0a0362.setOnClickListener(null);
    view7f0a0362 = null;
    view7f0a09bb.setOnClickListener(null);
    view7f0a09bb = null;
    view7f0a0629.setOnClickListener(null);
    view7f0a0629 = null;
    view7f0a0796.setOnClickListener(null);
    view7f0a0796 = null;
    view7f0a0542.setOnClickListener(null);
    view7f0a0542 = null;
    view7f0a0541.setOnClickListener(null);
    view7f0a0541 = null;
    view7f0a0230.setOnClickListener(null);
    view7f0a0230 = null;
    view7f0a07e4.setOnClickListener(null);
    view7f0a07e4 = null;
  }
}
