/*
 * Displays and edits the signed-in user's account settings. onCreate binds the views and fills the
 * account list, header and footer from the UserDetailVo cached in UserProfileManager. onStart then
 * refetches the profile and re-runs the same fill methods with the fresh data, showing the
 * progress bar until the callback arrives. Each tappable row does one of three things: it launches
 * another screen with a slide transition, opens a dialog or time picker, or runs a network task.
 * Those tasks' listeners update the view, show a Snackbar with a retry action, or log out. Within
 * this class, only the success callback of updateTime writes to the cached profile.
 */
package com.synora.android.settings;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.analytics.GATrackingCode;
import com.synora.android.analytics.MixpanelConstants;
import com.synora.android.analytics.SubscriptionContext;
import com.synora.android.analytics.v2_GATracker;
import com.synora.android.app.Synora;
import com.synora.android.app.UserProfileManager;
import com.synora.android.firebot.view.activity.LoginActivity;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.location.model.Location;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.settings.AccountSettings.AccountSettingsActivity;
import com.synora.android.settings.AdminPanel.AdminPanelActivity;
import com.synora.android.settings.EditEmailSetting.EditEmailActivity;
import com.synora.android.settings.EditNameSetting.EditNameActivity;
import com.synora.android.settings.TimeZoneSettings.TimeZoneActivity;
import com.synora.android.settings.editLocationSettings.EditLocationSettingActivity;
import com.synora.android.settings.editTopicsSettings.EditTopicsSettingsActivity;
import com.synora.android.settings.editWebsiteSettings.EditWebsiteActivity;
import com.synora.android.settings.task.UpdatePrescriptionNotifTimeTask;
import com.synora.android.settings.task.UpdateUserDetailsTask;
import com.synora.android.settings.usingCrowdfireForSettings.UsingCrowdfireForActivity;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.addaccount.listener.AddAccountListener;
import com.synora.android.shared.addaccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addaccount.view.AddAccountDialogFragment;
import com.synora.android.shared.store.Store;
import com.synora.android.shared.store.StoreUtil;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.shared.vo.auth.UserMarketingProfile;
import com.synora.android.task.LogoutTask;
import com.synora.android.task.UpdateUITask;
import com.synora.android.v1.activity.SendFeedbackFragmentActivity;
import com.synora.android.widget.BaseActivity;
import com.synora.android.widget.newPopupDialogs.MultipleButtonsDialogFragment;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class SettingsActivity extends BaseActivity {

  @Bind(R.id.toolbar) protected Toolbar toolbar;
  @Bind(R.id.settingsRecyclerView) protected RecyclerView settingsRecyclerView;
  @Bind(R.id.settings_container) protected RelativeLayout settings_container;
  @Bind(R.id.progressbar)
  protected ProgressBar progressbar;

  @Bind(R.id.tv_name)
  protected TextView nameTxtview;
  @Bind(R.id.tv_email)
  protected TextView emailTextview;
  @Bind(R.id.tv_timezone)
  protected TextView timezoneTextview;
  @Bind(R.id.ll_settings_adminPanel)
  protected LinearLayout adminPanelBtn;
  @Bind(R.id.tv_settings_notification)
  protected TextView notificationTextview;
  @Bind(R.id.tv_settings_plan)
  protected TextView planTextview;
  @Bind(R.id.tv_settings_my_topics)
  protected TextView myTopicsTextview;
  @Bind(R.id.tv_settings_my_locations)
  protected TextView myLocationsTextview;
  @Bind(R.id.tv_settings_my_website)
  protected TextView myWebsiteTextview;
  @Bind(R.id.tv_settings_using_crowdfire_for)
  protected TextView usingCrowdfireForTextview;
  @Bind(R.id.ll_my_locations)
  protected LinearLayout myLocationBtn;
  @Bind(R.id.ll_my_topic)
  protected LinearLayout myTopicBtn;
  @Bind(R.id.ll_my_website)
  protected LinearLayout myWebsiteBtn;
  @Bind(R.id.ll_using_crowdfire_for)
  protected LinearLayout usingCrowdfireForBtn;
  @Bind(R.id.tv_settings_exit_beta)
  protected TextView exitBetaBtn;
  @Bind(R.id.tv_settings_logout)
  protected TextView logoutBtn;
  @Bind(R.id.tv_settings_version)
  protected TextView versionTxtview;

  /**
   * Holds the logout dialog while it is showing. showLogoutDialog skips creating another dialog
   * while this is set, and the dialog's dismiss callback clears it.
   */
  private MultipleButtonsDialogFragment mLogoutDialogFragment = null;
  /**
   * Plays the same guard role for the exit-beta dialog: it is set on creation and cleared by
   * onDialogDismiss.
   */
  private MultipleButtonsDialogFragment exitBetaDialogFragment = null;

  /**
   * Created in initRecyclerView. Its list is replaced by loadSettings and trimmed by
   * onActivityResult, which checks it for null first.
   */
  private SettingsAdapter settingsAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be inflated before ButterKnife.bind, because bind looks up every required
    // view in it and fails if one is absent.
    setContentView(2130903355);
    ButterKnife.bind(this);

    // The toolbar has to be installed as the action bar first, or the getSupportActionBar calls
    // below would have no bar to configure.
    setSupportActionBar(toolbar);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    // The navigation arrow calls the overridden finish(), so it also plays the exit animation.
    toolbar.setNavigationOnClickListener(view -> finish());

    // All three init calls read the profile already cached in UserProfileManager. onStart's
    // loadSettings later repeats the header and footer work with a freshly fetched profile.
    initRecyclerView();
    initHeader(UserProfileManager.getInstance().getUserDetailVo());
    initFooter(UserProfileManager.getInstance().getUserDetailVo());

    // Sends the device's default time zone id only when a cached profile has an empty timezone.
    // The request's result is ignored.
    if (UserProfileManager.getInstance().getUserDetailVo() != null && StringUtil
        .isEmpty(UserProfileManager.getInstance().getUserDetailVo().getTimezone())) {
      updateTimezone();
    }
  }

  private void initRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    settingsRecyclerView.setLayoutManager(layoutManager);
    settingsRecyclerView.setNestedScrollingEnabled(false);
    // The adapter starts with the settings auth list from the cached profile. loadSettings
    // replaces that list through update() once the fetch succeeds.
    settingsAdapter = new SettingsAdapter(this,
        UserProfileManager.getInstance().getUserDetailVo().getAuths().getV2SettingsAuths());
    settingsRecyclerView.setAdapter(settingsAdapter);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Runs on every start, so the header reflects edits made on screens that were opened from here
    // and then closed.
    loadSettings();
    Synora.getV2Tracker().trackPageView("Settings");
  }

  /**
   * Called with the cached profile from onCreate and with the fetched profile from loadSettings.
   * Email is only written when present, so without one the view keeps its earlier text.
   */
  private void initHeader(UserDetailVo userDetailVo) {
    nameTxtview.setText(userDetailVo.getFirstName());

    if (userDetailVo.hasEmail()) {
      emailTextview.setText(userDetailVo.getEmailDetails().getEmail());
    }

    timezoneTextview.setText(userDetailVo.getTimezone());
    // Only hour and minute matter here; the date fields are fixed placeholders. For example, hour
    // 18 and minute 5 format as 18:05 with the 24-hour pattern, or as 6:05 with an AM/PM marker
    // with the 12-hour pattern.
    Calendar cal = new GregorianCalendar(1, 1, 1, userDetailVo.getNotificationHour(),
        userDetailVo.getNotificationMinute());
    SimpleDateFormat sdf;
    if (DateFormat.is24HourFormat(this)) {
      sdf = new SimpleDateFormat("HH:mm");
    } else {
      sdf = new SimpleDateFormat("h:mm aa");
    }
    // The formatter uses the same zone as the calendar, so the text shows the hour and minute
    // exactly as they were set, with no zone shift.
    sdf.setTimeZone(cal.getTimeZone());
    String time = sdf.format(cal.getTime());
    notificationTextview.setText(String.valueOf(time));
    String plan = userDetailVo.getUpgradeType();
    // The plan is camel-cased before the case-insensitive test. A value of none therefore shows
    // the string resource, and any other value shows the camel-cased plan.
    plan = StringUtil.toCamelCase(plan);
    planTextview.setText(plan.equalsIgnoreCase("NONE") ? Synora.getInstance().
        getString(2131166101) : plan);

    updateSettingsBtnVisibilty(adminPanelBtn, userDetailVo);

    // The four marketing rows are shown or hidden together, based on whether the profile has a
    // marketing profile.
    if (userDetailVo.hasMarketingProfile()) {
      showMarketingProfileOptions(userDetailVo.getMarketingProfile());
    } else {
      hideMarketingProfileOptions();
    }
  }

  /**
   * Each text is set only when its data exists. Without topics, a website or a type, the view
   * keeps whatever text it already had. Locations alone fall back to the profile's placeholder
   * text.
   */
  private void showMarketingProfileOptions(UserMarketingProfile marketingProfile) {
    myTopicBtn.setVisibility(View.VISIBLE);
    myLocationBtn.setVisibility(View.VISIBLE);
    myWebsiteBtn.setVisibility(View.VISIBLE);
    usingCrowdfireForBtn.setVisibility(View.VISIBLE);
    if (marketingProfile.hasTopics()) {
      List<String> topicNames = getTopicNames(marketingProfile.getTopics());
      myTopicsTextview.setText(StringUtil.getCommaSeparatedConcatenatedString(topicNames));
    }
    if (marketingProfile.hasLocations()) {
      List<String> locationNames = getLocationNames(marketingProfile.getLocations());
      myLocationsTextview.setText(StringUtil.getCommaSeparatedConcatenatedString(locationNames));
    } else {
      myLocationsTextview.setText(marketingProfile.getLocationsPlaceholder());
    }

    if (marketingProfile.hasWebsite()) {
      myWebsiteTextview.setText(marketingProfile.getWebsiteUrl());
    }

    if (marketingProfile.hasType()) {
      // Only a brand type that also has a brand shows the brand name. A brand type without a
      // brand, or any other type, shows the type's label.
      if (marketingProfile.getType().getId().equalsIgnoreCase("brand") && marketingProfile
          .hasBrand()) {
        usingCrowdfireForTextview.setText(marketingProfile.getBrandName());
      } else {
        usingCrowdfireForTextview.setText(marketingProfile.getType().getLabel());
      }
    }
  }

  private void hideMarketingProfileOptions() {
    myTopicBtn.setVisibility(View.GONE);
    myLocationBtn.setVisibility(View.GONE);
    myWebsiteBtn.setVisibility(View.GONE);
    usingCrowdfireForBtn.setVisibility(View.GONE);
  }

  /**
   * Maps topics to their names in list order. An empty list gives an empty list, which is then
   * joined into the label.
   */
  private List<String> getTopicNames(List<UserMarketingProfile.Interests.Topic> topics) {
    List<String> topicNames = new ArrayList<>();
    for (UserMarketingProfile.Interests.Topic topic : topics) {
      topicNames.add(topic.getName());
    }
    return topicNames;
  }

  /**
   * Same mapping for locations, keeping the order that the profile returns.
   */
  private List<String> getLocationNames(List<Location> locations) {
    List<String> locationsNames = new ArrayList<>();
    for (Location location : locations) {
      locationsNames.add(location.getName());
    }
    return locationsNames;
  }

  /**
   * The version label and the exit-beta visibility are reset from the given profile on each call.
   */
  private void initFooter(UserDetailVo userDetailVo) {
    versionTxtview.setText("Version " + Synora.getVersionName());

    if (userDetailVo.isSwitchAllowed()) {
      exitBetaBtn.setVisibility(View.VISIBLE);
    } else {
      exitBetaBtn.setVisibility(View.GONE);
    }
  }

  private void updateSettingsBtnVisibilty(LinearLayout adminPanelBtn, UserDetailVo userDetailVo) {
    // Expects a non-null role. Only the ADMINISTRATOR role, matched in any case, reveals the admin
    // row.
    if (userDetailVo.getRole().equalsIgnoreCase("ADMINISTRATOR")) {
      adminPanelBtn.setVisibility(View.VISIBLE);
    } else {
      adminPanelBtn.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the progress bar and fetches the profile with the MARKETING_PROFILE extra, whose data
   * feeds the marketing rows in initHeader. Each path through the callbacks either hides the bar
   * or starts logout.
   */
  private void loadSettings() {
    showProgressBar();
    UserProfileManager.getInstance().fetchUserProfile(new
        UserProfileManager.ProfileUpdateCallback() {
          @Override
          public void onProfileUpdated(UserDetailVo response) {
            // A profile with no auths at all makes the session unusable, so it leads to logout
            // instead of a refresh. The progress bar stays visible because logout shows it again.
            if (response.getAuths() != null && response.getAuths().getAllAuths().size() > 0) {
              settingsAdapter.update(response.getAuths().getV2SettingsAuths());
              initHeader(response);
              initFooter(response);
              hideProgressBar();
            } else {
              logout();
            }
          }

          @Override
          public void onProfileUpdateFailed(ErrorVo errorResponse) {
            // The shared error handler runs first. The message then falls back to a string
            // resource unless the server sent a non-empty one, and the Snackbar action retries the
            // whole load.
            ErrorHandler
                .handleErrorState(SettingsActivity.this, errorResponse, null, null, null,
                    "UserDetailTask");
            hideProgressBar();
            String errorMessage = getString(2131166513);
            if (!StringUtil.isEmpty(errorResponse.getMessage())) {
              errorMessage = errorResponse.getMessage();
            }
            Snackbar.make(settings_container, errorMessage, Snackbar.LENGTH_LONG)
                .setAction(getString(2131166503), view -> loadSettings())
                .setActionTextColor(ContextCompat.getColor(SettingsActivity.this, 2131559010))
                .show();
          }
        }, UserProfileManager.ExtraParam.MARKETING_PROFILE);
  }

  /**
   * A successful add reloads the settings so the new account appears in the list. Errors are
   * ignored here.
   */
  @OnClick(R.id.ll_settings_add_account_more)
  protected void showAddAccountDialog(){
    AddAccountDialogFragment addAccountDialogFragment = AddAccountDialogFragment.newInstance(
        AddAccountPresenter.View.LaunchSource.V2_SETTINGS);
    addAccountDialogFragment.setAddAccountListener(new AddAccountListener() {
      @Override
      public void onAddAccountSuccess() {
        loadSettings();
      }

      @Override
      public void onAddAccountError(ErrorVo errorResponse) {
      }
    });
    addAccountDialogFragment
        .show(getSupportFragmentManager(), AddAccountDialogFragment.class.getName());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Account settings screen reports a removed account through the "authUid" extra
    if (requestCode == 123 && resultCode == 124 && intent != null) {
      String deletedAuthUid = intent.getStringExtra("authUid");
      // Removes the deleted account from the list locally, without a refetch. Nothing happens if
      // the adapter is not yet built or the uid is missing or empty.
      if (settingsAdapter != null && !StringUtil.isEmpty(deletedAuthUid)) {
        settingsAdapter.removeAuthUid(deletedAuthUid);
      }
    }
  }

  /**
   * Passes the current first name under the Name extra so the edit screen can prefill it.
   */
  @OnClick(R.id.tl_name)
  protected void startEditNameActivity() {
    Intent intent = new Intent(SettingsActivity.this, EditNameActivity.class);
    intent.putExtra("Name", UserProfileManager.getInstance().getUserDetailVo().getFirstName());
    startActivity(intent);
    overridePendingTransition(2130968652, 2130968638);
    Synora.getV2Tracker().trackPageView("Settings-Name");
  }

  @OnClick(R.id.ll_email)
  protected void startEditEmailActivity() {

    // Without email details, the edit screen receives an empty email and the unverified flag.
    String email = "";
    boolean isVerified = false;
    if (UserProfileManager.getInstance().getUserDetailVo().getEmailDetails() != null) {
      isVerified = UserProfileManager.getInstance().getUserDetailVo().getEmailDetails().isVerified();
      email = UserProfileManager.getInstance().getUserDetailVo().getEmailDetails().getEmail();
    }

    Intent intent = new Intent(SettingsActivity.this, EditEmailActivity.class);
    intent.putExtra("Email", email);
    intent.putExtra("isVerified", isVerified);
    startActivity(intent);
    overridePendingTransition(2130968652, 2130968638);
    Synora.getV2Tracker().trackPageView("Settings-Email");
  }

  @OnClick(R.id.ll_settings_adminPanel)
  protected void startAdminPanelActivity() {
    Intent intent = new Intent(SettingsActivity.this, AdminPanelActivity.class);
    startActivity(intent);
    overridePendingTransition(2130968652, 2130968638);
    Synora.getV2Tracker().trackPageView("Settings_Admin_Panel");
  }

  @OnClick(R.id.ll_timezone)
  protected void startTimeZoneSettingsActivity() {
    Intent intent = new Intent(SettingsActivity.this, TimeZoneActivity.class);
    startActivity(intent);
    overridePendingTransition(2130968652, 2130968638);
    Synora.getV2Tracker().trackPageView("Settings-Timezone");
  }

  @OnClick(R.id.ll_settings_notification)
  protected void showNotificationTimePickerDialog() {

    // The picker starts at the stored hour and minute and follows the device's 24-hour setting.
    final TimePickerDialog mTimePicker = TimePickerDialog.newInstance(
        new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        Calendar cal = new GregorianCalendar(1, 1, 1, hourOfDay, minute);
        SimpleDateFormat sdf;
        if (DateFormat.is24HourFormat(SettingsActivity.this)) {
          sdf = new SimpleDateFormat("HH:mm");
        } else {
          sdf = new SimpleDateFormat("h:mm aa");
        }
        sdf.setTimeZone(cal.getTimeZone());
        String time = sdf.format(cal.getTime());
        // The label changes immediately, before any request. If updateTime later fails, the label
        // shows the new time while the cached profile keeps the old one.
        notificationTextview.setText(time);

        // A request is sent only when the hour or minute differs from the cache. For example, with
        // 9:30 stored, choosing 9:30 sends nothing, but the event below is still tracked with 9 as
        // its value.
        if (hourOfDay
            != UserProfileManager.getInstance().getUserDetailVo().getNotificationHour()
            || UserProfileManager.getInstance().getUserDetailVo().getNotificationMinute()
            != minute) {
          updateTime(hourOfDay, minute);
        }
        Synora.getV2Tracker().trackEvent(
            v2_GATracker.GAEvents.EVENT_EDIT_NOTIFICATIONS_TIME, "Change",
            (long) hourOfDay);
      }
    },
        UserProfileManager.getInstance().getUserDetailVo().getNotificationHour(), UserProfileManager
        .getInstance()
        .getUserDetailVo().getNotificationMinute(), DateFormat.is24HourFormat(this));

    mTimePicker.setAccentColor(ContextCompat.getColor(Synora.getInstance(), 2131559038));
    mTimePicker.show(getFragmentManager(), getClass().getSimpleName());
  }

  @OnClick(R.id.ll_settings_upgrade)
  protected void startUpgradeActivity() {
    SubscriptionContext subscriptionContext = new SubscriptionContext(
        MixpanelConstants.Feature.SETTINGS, SubscriptionContext.InPrescription.NA);
    // When no store is available no screen opens, but the tracking call below still runs.
    Store store = StoreUtil.getStore();
    if (store != null) {
      Intent upgradeIntent = new Intent(this, store.getUpgradeActivityClass());
      upgradeIntent.putExtra("is_opened_from_settings", true);
      upgradeIntent.putExtra("subscription_context", subscriptionContext);
      startActivity(upgradeIntent);
      overridePendingTransition(2130968652, 2130968638);
    }
    GATrackingCode.upgradeScreenShownFromSettings(1);
  }

  @OnClick(R.id.ll_settings_feedback)
  protected void startFeedBackActivity() {
    Intent feedbackIntent = new Intent(this, SendFeedbackFragmentActivity.class);
    startActivity(feedbackIntent);
  }

  @OnClick(R.id.ll_privacy_policy)
  protected void showPrivacyPolicy() {
    startWebViewActivity("https://www.social-app.example/privacy");
  }

  @OnClick(R.id.ll_terms_of_service)
  protected void showTermsOfService() {
    startWebViewActivity("https://www.social-app.example/tos");
  }

  @OnClick(R.id.ll_my_topic)
  protected void startEditTopicsActivity() {
    Intent intent = EditTopicsSettingsActivity.getCallingIntent(this);
    startActivity(intent);
    overridePendingTransition(2130968652, 2130968638);
  }

  @OnClick(R.id.ll_my_locations)
  protected void startEditLocationsActivity() {
    // Reads the cached profile at click time and does nothing when it has no marketing profile,
    // even if the row happens to be visible.
    if (UserProfileManager.getInstance().getUserDetailVo().hasMarketingProfile()) {
      Intent callingIntent = EditLocationSettingActivity.getCallingIntent(this);
      startActivity(callingIntent);
      overridePendingTransition(2130968652, 2130968638);
    }
  }

  @OnClick(R.id.ll_using_crowdfire_for)
  protected void startUsingCrowdfireForActivity() {
    if(UserProfileManager.getInstance().getUserDetailVo().hasMarketingProfile()) {
      startActivity(UsingCrowdfireForActivity.getCallingIntent(this));
      overridePendingTransition(2130968652, 2130968638);
    }
  }

  @OnClick(R.id.ll_my_website)
  protected void startEditMyWebsiteActivity() {
    if(UserProfileManager.getInstance().getUserDetailVo().hasMarketingProfile()) {
      startActivity(EditWebsiteActivity.getCallingIntent(this));
      overridePendingTransition(2130968652, 2130968638);
    }
  }

  @OnClick(R.id.tv_settings_logout)
  protected void showLogoutDialog() {
    // A second tap while the dialog is up does nothing. Once the dialog is dismissed, its callback
    // clears the field, so the next tap builds a fresh dialog.
    if (mLogoutDialogFragment == null) {
      mLogoutDialogFragment =
          MultipleButtonsDialogFragment.getInstance(getString(2131166184), null,
              getString(2131166182), getString(2131166183),
              2130838484,
              2130838480, ContextCompat
              .getColor(this, 2131558861)
          );
      mLogoutDialogFragment.setButtonClickListener(
          new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
            @Override
            public void onPositiveButtonClicked(
                MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
              // Logout starts before the dismiss. The dismiss then fires onDialogDismiss, which
              // clears mLogoutDialogFragment.
              logout();
              Synora.getV2Tracker().trackEvent(
                  v2_GATracker.GAEvents.EVENT_LOGOUT_CLICKED, null);
              mMultipleButtonsDialogFragment.dismiss();
            }

            @Override
            public void onNegativeButtonClicked(
                MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
              mMultipleButtonsDialogFragment.dismiss();
            }

            @Override
            public void onDialogDismiss(
                MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
              mLogoutDialogFragment = null;
            }
          });
      mLogoutDialogFragment.show(getSupportFragmentManager(), getClass().getName());
    }
  }

  @OnClick(R.id.tv_settings_exit_beta)
  protected void showExitBetaDialog() {
    // Follows the same create-once and clear-on-dismiss pattern as the logout dialog, but
    // confirming calls exitBeta.
    if (exitBetaDialogFragment == null) {
      exitBetaDialogFragment = MultipleButtonsDialogFragment.getInstance(
          getString(2131166079), getString(2131166078),
              getString(2131166103),
              getString(2131166077),
              2130838484,
              2130838480,
              ContextCompat.getColor(this, 2131558861));
      exitBetaDialogFragment.setButtonClickListener(
          new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
            @Override
            public void onPositiveButtonClicked(
                MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
              exitBeta();
              Synora.getV2Tracker().trackEvent(
                  v2_GATracker.GAEvents.EVENT_EXIT_BETA_CLICKED, null);
              mMultipleButtonsDialogFragment.dismiss();
            }

            @Override
            public void onNegativeButtonClicked(
                MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
              mMultipleButtonsDialogFragment.dismiss();
            }

            @Override
            public void onDialogDismiss(
                MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
              exitBetaDialogFragment = null;
            }
          });
      exitBetaDialogFragment.show(getSupportFragmentManager(), getClass().getName());
    }
  }

  /**
   * Opens the given address in WebViewActivity with sharing enabled, using the same slide
   * transition as the other screens.
   */
  private void startWebViewActivity(String url) {
    Intent upgradeIntent = new Intent(this, WebViewActivity.class);
    upgradeIntent.putExtra("url", url);
    upgradeIntent.putExtra("is_sharing_enabled", true);
    startActivity(upgradeIntent);
    overridePendingTransition(2130968652, 2130968638);
  }

  /**
   * Opens the account screen with request code 123. onActivityResult matches that code when the
   * screen reports a removed account.
   */
  public void startChannelsSettingsActivity(String screenname, String profileImage,
          Platform platform, String authUid) {
    Intent intent = new Intent(SettingsActivity.this, AccountSettingsActivity.class);
    intent.putExtra("screenname", screenname);
    intent.putExtra("platform", platform);
    intent.putExtra("authUid", authUid);
    intent.putExtra("profileImage", profileImage);
    startActivityForResult(intent, 123);
    overridePendingTransition(2130968652, 2130968638);
  }

  /**
   * Sends a one-off timezone update with the device default zone id. Success and failure are both
   * ignored, and no progress bar is shown.
   */
  private void updateTimezone() {
    UpdateUserDetailsTask task = new UpdateUserDetailsTask(
        new VolleyOnSuccessListener<String>() {
      @Override
      public void onSuccessfulResponse(String response) {
      }
    }, new VolleyOnErrorListener() {
      @Override
      public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
        // Do nothing
      }
    }, this, UpdateUserDetailsTask.UserDetailTaskKey.TIMEZONE, TimeZone.getDefault().getID());

    task.execute();
  }

  /**
   * The cached hour and minute change only on success. On failure the Snackbar's retry action
   * calls updateTime again with the same values.
   */
  private void updateTime(final int hour, final int minutes) {
    showProgressBar();
    UpdatePrescriptionNotifTimeTask task = new UpdatePrescriptionNotifTimeTask
        (new VolleyOnSuccessListener<String>() {
          @Override
          public void onSuccessfulResponse(String result) {
            UserProfileManager.getInstance().getUserDetailVo().setNotificationHour(hour);
            UserProfileManager.getInstance().getUserDetailVo().setNotificationMinute(minutes);
            hideProgressBar();
          }
        }, new VolleyOnErrorListener() {
          @Override
          public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
            hideProgressBar();
            // The server message wins when it is non-empty; otherwise the generic string resource
            // is shown.
            String errorMessage = "";
            if (!StringUtil.isEmpty(errorResponse.getMessage())) {
              errorMessage = errorResponse.getMessage();
            } else {
              errorMessage = getString(2131166513);
            }

            Snackbar.make(settings_container, errorMessage, Snackbar.LENGTH_LONG).setAction(
                getString(2131166503), view -> updateTime(hour, minutes)).setActionTextColor(
                ContextCompat.getColor(SettingsActivity.this, 2131559010)).show();
          }
        }, (Synora) getApplication(), this, hour, minutes);

    task.execute();
  }

  /**
   * On success, analytics records the exit from beta and then the application switches its UI.
   */
  private void exitBeta() {
    showProgressBar();
    UpdateUITask task = new UpdateUITask(new VolleyOnSuccessListener<String>() {
      @Override
      public void onSuccessfulResponse(String key) {
        hideProgressBar();
        Synora.getInstance().getAnalyticsService().exitBeta();
        Synora.getInstance().switchUI();
      }
    }, new VolleyOnErrorListener() {
      @Override
      public void onErrorResponse(int networkResponseCode, ErrorVo errorResponse) {
        ErrorHandler.handleErrorState(SettingsActivity.this, errorResponse, null, null, null,
            "UpdateUITask");
        hideProgressBar();
        // The Snackbar appears only when an error object exists and the shared handler has not
        // already marked it handled. The server message is preferred over the generic text.
        if (errorResponse != null && !errorResponse.isErrorHandled()) {
          if (!StringUtil.isEmpty(errorResponse.getMessage())) {
            Snackbar.make(settings_container, errorResponse.getMessage(), Snackbar.LENGTH_LONG)
                .show();
          } else {
            Snackbar.make(settings_container, getString(2131166513),
                Snackbar.LENGTH_LONG).show();
          }
        }
      }
    }, false);
    task.execute();
  }

  private void logout() {
    showProgressBar();
    LogoutTask logoutTask = new LogoutTask(new VolleyOnSuccessListener<Boolean>() {
      @Override
      public void onSuccessfulResponse(Boolean response) {
        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
        // Clearing the task removes this screen and everything below it, so pressing back from the
        // login screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
      }
    }, new VolleyOnErrorListener() {
      @Override
      public void onErrorResponse(int networkResponseCode, ErrorVo errorResponse) {
        ErrorHandler.handleErrorState(SettingsActivity.this, errorResponse, null, null, null,
            "LogoutTask");
        hideProgressBar();
        // Shows the server's message with a retry action that runs logout again.
        Snackbar.make(settings_container, errorResponse.getMessage(), Snackbar.LENGTH_LONG)
            .setAction(getString(2131166503), view -> logout()).setActionTextColor(
            ContextCompat.getColor(SettingsActivity.this, 2131559010)).show();
      }
    });
    logoutTask.execute();
  }

  private void showProgressBar() {
    progressbar.setVisibility(View.VISIBLE);
  }

  private void hideProgressBar() {
    // INVISIBLE keeps the bar's layout space, so hiding it does not shift the surrounding views.
    progressbar.setVisibility(View.INVISIBLE);
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(2130968637, 2130968653);
  }

}
