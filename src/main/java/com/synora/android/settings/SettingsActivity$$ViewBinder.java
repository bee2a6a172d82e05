/*
 * Connects the settings screen's views and click handlers to a SettingsActivity instance. bind()
 * looks up each required view by resource id in the source that the Finder searches, then casts it
 * into the matching field of the target. For each clickable row it also attaches a
 * DebouncingOnClickListener that forwards the click to one method on the target. unbind() clears
 * every field that bind() assigned. The listeners stay attached to their views.
 */
package com.synora.android.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synora.android.R;

/**
 * T is bounded by SettingsActivity so that bind() can write the activity's protected fields
 * directly. Those fields are reachable because both classes sit in the same package.
 */
public class SettingsActivity$$ViewBinder<T extends com.synora.android.settings.SettingsActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each setOnClickListener call below therefore acts on
    // the view found by the lookup just before it, so the lookup and listener pairs must stay
    // adjacent.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.settingsRecyclerView, "field 'settingsRecyclerView'");
    target.settingsRecyclerView = finder.castView(view, R.id.settingsRecyclerView, "field 'settingsRecyclerView'");
    view = finder.findRequiredView(source, R.id.settings_container, "field 'settings_container'");
    target.settings_container = finder.castView(view, R.id.settings_container, "field 'settings_container'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'nameTxtview'");
    target.nameTxtview = finder.castView(view, R.id.tv_name, "field 'nameTxtview'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'emailTextview'");
    target.emailTextview = finder.castView(view, R.id.tv_email, "field 'emailTextview'");
    view = finder.findRequiredView(source, R.id.tv_timezone, "field 'timezoneTextview'");
    target.timezoneTextview = finder.castView(view, R.id.tv_timezone, "field 'timezoneTextview'");
    // This view backs both a field and a click method, so the description names both. The one view
    // is first cast into adminPanelBtn and then given the listener.
    view = finder.findRequiredView(source, R.id.ll_settings_adminPanel, "field 'adminPanelBtn' and method 'startAdminPanelActivity'");
    target.adminPanelBtn = finder.castView(view, R.id.ll_settings_adminPanel, "field 'adminPanelBtn'");
    // The debouncing listener ignores further clicks until its re-enable runs on the main thread.
    // A fast double tap therefore calls startAdminPanelActivity once instead of opening the screen
    // twice.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // target is declared final so the anonymous listener can capture it. The listener then
            // keeps a reference to the activity for as long as the view holds the listener.
            target.startAdminPanelActivity();
          }
        });
    view = finder.findRequiredView(source, R.id.tv_settings_notification, "field 'notificationTextview'");
    target.notificationTextview = finder.castView(view, R.id.tv_settings_notification, "field 'notificationTextview'");
    view = finder.findRequiredView(source, R.id.tv_settings_plan, "field 'planTextview'");
    target.planTextview = finder.castView(view, R.id.tv_settings_plan, "field 'planTextview'");
    view = finder.findRequiredView(source, R.id.tv_settings_my_topics, "field 'myTopicsTextview'");
    target.myTopicsTextview = finder.castView(view, R.id.tv_settings_my_topics, "field 'myTopicsTextview'");
    view = finder.findRequiredView(source, R.id.tv_settings_my_locations, "field 'myLocationsTextview'");
    target.myLocationsTextview = finder.castView(view, R.id.tv_settings_my_locations, "field 'myLocationsTextview'");
    view = finder.findRequiredView(source, R.id.tv_settings_my_website, "field 'myWebsiteTextview'");
    target.myWebsiteTextview = finder.castView(view, R.id.tv_settings_my_website, "field 'myWebsiteTextview'");
    view = finder.findRequiredView(source, R.id.tv_settings_using_crowdfire_for, "field 'usingCrowdfireForTextview'");
    target.usingCrowdfireForTextview = finder.castView(view, R.id.tv_settings_using_crowdfire_for, "field 'usingCrowdfireForTextview'");
    // The same pairing applies here. The row is stored in myLocationBtn so the activity can show
    // or hide it, and a click calls startEditLocationsActivity.
    view = finder.findRequiredView(source, R.id.ll_my_locations, "field 'myLocationBtn' and method 'startEditLocationsActivity'");
    target.myLocationBtn = finder.castView(view, R.id.ll_my_locations, "field 'myLocationBtn'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.startEditLocationsActivity();
          }
        });
    view = finder.findRequiredView(source, R.id.ll_my_topic, "field 'myTopicBtn' and method 'startEditTopicsActivity'");
    target.myTopicBtn = finder.castView(view, R.id.ll_my_topic, "field 'myTopicBtn'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.startEditTopicsActivity();
          }
        });
    view = finder.findRequiredView(source, R.id.ll_my_website, "field 'myWebsiteBtn' and method 'startEditMyWebsiteActivity'");
    target.myWebsiteBtn = finder.castView(view, R.id.ll_my_website, "field 'myWebsiteBtn'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.startEditMyWebsiteActivity();
          }
        });
    view = finder.findRequiredView(source, R.id.ll_using_crowdfire_for, "field 'usingCrowdfireForBtn' and method 'startUsingCrowdfireForActivity'");
    target.usingCrowdfireForBtn = finder.castView(view, R.id.ll_using_crowdfire_for, "field 'usingCrowdfireForBtn'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.startUsingCrowdfireForActivity();
          }
        });
    // The exit-beta and logout entries below are TextViews that act as buttons. Each is stored in
    // a field and also routes its click to a dialog method.
    view = finder.findRequiredView(source, R.id.tv_settings_exit_beta, "field 'exitBetaBtn' and method 'showExitBetaDialog'");
    target.exitBetaBtn = finder.castView(view, R.id.tv_settings_exit_beta, "field 'exitBetaBtn'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.showExitBetaDialog();
          }
        });
    view = finder.findRequiredView(source, R.id.tv_settings_logout, "field 'logoutBtn' and method 'showLogoutDialog'");
    target.logoutBtn = finder.castView(view, R.id.tv_settings_logout, "field 'logoutBtn'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.showLogoutDialog();
          }
        });
    view = finder.findRequiredView(source, R.id.tv_settings_version, "field 'versionTxtview'");
    target.versionTxtview = finder.castView(view, R.id.tv_settings_version, "field 'versionTxtview'");
    // Only a method is named here, so the view is looked up just to attach the listener and no
    // field is assigned. From this point to the end of bind(), each row is listener-only, so
    // unbind() has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ll_settings_add_account_more, "method 'showAddAccountDialog'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.showAddAccountDialog();
          }
        });
    view = finder.findRequiredView(source, R.id.tl_name, "method 'startEditNameActivity'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.startEditNameActivity();
          }
        });
    view = finder.findRequiredView(source, R.id.ll_email, "method 'startEditEmailActivity'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.startEditEmailActivity();
          }
        });
    view = finder.findRequiredView(source, R.id.ll_timezone, "method 'startTimeZoneSettingsActivity'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.startTimeZoneSettingsActivity();
          }
        });
    // The notification row opens the time picker. The notificationTextview field, bound earlier,
    // is the label that the picker later updates.
    view = finder.findRequiredView(source, R.id.ll_settings_notification, "method 'showNotificationTimePickerDialog'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.showNotificationTimePickerDialog();
          }
        });
    view = finder.findRequiredView(source, R.id.ll_settings_upgrade, "method 'startUpgradeActivity'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.startUpgradeActivity();
          }
        });
    view = finder.findRequiredView(source, R.id.ll_settings_feedback, "method 'startFeedBackActivity'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.startFeedBackActivity();
          }
        });
    view = finder.findRequiredView(source, R.id.ll_privacy_policy, "method 'showPrivacyPolicy'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.showPrivacyPolicy();
          }
        });
    view = finder.findRequiredView(source, R.id.ll_terms_of_service, "method 'showTermsOfService'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.showTermsOfService();
          }
        });
  }

  /**
   * Sets to null exactly the 21 fields that bind() assigned. Any later access to those fields from
   * the activity sees null. Clicks can still reach the target through the listeners, which are not
   * removed here.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.settingsRecyclerView = null;
    target.settings_container = null;
    target.progressbar = null;
    target.nameTxtview = null;
    target.emailTextview = null;
    target.timezoneTextview = null;
    target.adminPanelBtn = null;
    target.notificationTextview = null;
    target.planTextview = null;
    target.myTopicsTextview = null;
    target.myLocationsTextview = null;
    target.myWebsiteTextview = null;
    target.usingCrowdfireForTextview = null;
    target.myLocationBtn = null;
    target.myTopicBtn = null;
    target.myWebsiteBtn = null;
    target.usingCrowdfireForBtn = null;
    target.exitBetaBtn = null;
    target.logoutBtn = null;
    target.versionTxtview = null;
  }
}
