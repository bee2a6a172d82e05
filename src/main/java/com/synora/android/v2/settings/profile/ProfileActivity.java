/*
 * Shows the signed-in user's profile settings and sends their edits to the server. onCreate binds
 * the views and fills every row from the profile cached in UserProfileManager. If that profile has
 * no timezone, it sends the device's timezone. onStart then fetches the profile again, with the
 * marketing profile included, and redraws the rows, so changes made in the editor screens opened
 * from here appear on return. Row clicks open those editors with a slide transition and usually
 * record a page view. Logout, logout from all devices and account deletion run network tasks
 * behind confirmation dialogs; on success each one clears the task and opens the login screen.
 * Every network call shows the shared progress bar, and most failures show a snackbar whose retry
 * calls the same method again with the same arguments.
 */
package com.synora.android.v2.settings.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.DeleteAccountSuccess;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.publish.hashtagManager.activity.HashtagManagerActivity;
import com.synora.android.shared.publish.hashtagManager.database.HashtagManagerDB;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManager;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManagerObject;
import com.synora.android.shared.task.DeleteAccount;
import com.synora.android.shared.task.LogoutFromAllDevices;
import com.synora.android.shared.task.LogoutTask;
import com.synora.android.shared.task.UpdateEmptyQueuePreferenceTask;
import com.synora.android.shared.task.login.EmailForgotPasswordTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.shared.vo.auth.UserMarketingProfile;
import com.synora.android.shared.widget.newPopupDialogs.MultipleButtonsDialogFragment;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.login.view.LoginActivity;
import com.synora.android.v2.settings.AdminPanel.AdminPanelActivity;
import com.synora.android.v2.settings.EditEmailSetting.EditEmailActivity;
import com.synora.android.v2.settings.EditNameSetting.EditNameActivity;
import com.synora.android.v2.settings.TimeZoneSettings.TimeZoneActivity;
import com.synora.android.v2.settings.editTopicsSettings.EditTopicsSettingsActivity;
import com.synora.android.v2.settings.editWebsiteSettings.EditWebsiteActivity;
import com.synora.android.v2.settings.profile.dialogPopup.DeleteAccountDialog;
import com.synora.android.v2.settings.queueEmptyEmail.QueueEmptyEmailActivity;
import com.synora.android.v2.settings.task.UpdatePrescriptionNotifTimeTask;
import com.synora.android.v2.settings.task.UpdateUserDetailsTask;
import com.synora.android.v2.settings.usingCrowdfireForSettings.UsingCrowdfireForActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Of the presenter's View contract, this class implements saveHashtagManagerObjects; the rest of
 * its behaviour is driven by click handlers and task listeners.
 */
public class ProfileActivity extends BaseActivity<ProfilePresenter> implements ProfilePresenter.View {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.name_textview)
    TextView nameTxtview;

    @BindView(R.id.email_textview)
    TextView emailTextview;

    @BindView(R.id.admin_panel_btn)
    LinearLayout adminPanelBtn;

    @BindView(R.id.timezone_textview)
    TextView timezoneTextview;

    @BindView(R.id.notification_textview)
    TextView notificationTextview;

    /**
     * Shared by every network call in this screen; hideProgressBar makes it INVISIBLE rather than
     * GONE, so the layout keeps its space.
     */
    @BindView(R.id.progressbar_profile)
    ProgressBar progressbar;

    /**
     * Anchor view for every snackbar shown by this screen.
     */
    @BindView(R.id.ll_profile_container)
    LinearLayout profileContainer;

    @BindView(R.id.statistics_overview_notification_switchbody)
    RelativeLayout statisticsOverviewNotification;

    /**
     * Holds the analytics overview switch; initPreferences shows it only when the profile carries
     * a preference list.
     */
    @BindView(R.id.statistics_overview_notification_view)
    LinearLayout statisticsOverviewNotificationView;

    /**
     * Mirrors the ANALYTICS_OVERVIEW_PUSH_NOTIFICATION preference; it is disabled while an update
     * is in flight, so taps cannot start overlapping requests.
     */
    @BindView(R.id.switch_statistics_overview_notification)
    SwitchCompat mSwitchStatisticsOverviewNotif;

    /**
     * This row and the website and topics rows are shown only when the profile has a marketing
     * profile; see initHeader.
     */
    @BindView(R.id.using_crowdfire_for_btn)
    LinearLayout usingCrowdfireForBtn;

    @BindView(R.id.my_website_btn)
    LinearLayout myWebsiteBtn;
    @BindView(R.id.my_topics_btn)
    LinearLayout myTopicBtn;

    @BindView(R.id.using_crowdfire_for_textview)
    TextView usingCrowdfireForTextview;

    @BindView(R.id.my_topics_textview)
    TextView myTopicsTextview;

    @BindView(R.id.my_website_textview)
    TextView myWebsiteTextview;

    /**
     * Non-null only while the logout confirmation is built or showing; onDialogDismiss resets it,
     * so a second tap cannot stack another dialog.
     */
    MultipleButtonsDialogFragment mLogoutDialogFragment = null;
    /**
     * Same guard as the field above, for the logout-from-all confirmation.
     */
    MultipleButtonsDialogFragment mLogoutFromAllDialogFragment = null;
    MultipleButtonsDialogFragment mDeleteAccountDialogFragment = null;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound before initHeader and initPreferences run, because both write to the
        // bound fields.
        ButterKnife.bind(this);

        // Fills the rows at once from the cached profile; onStart refetches the profile and fills
        // them again.
        initHeader(UserProfileManager.getInstance().getUserDetailVo());
        // Only an empty timezone triggers the update. Its callbacks are empty, so the new value
        // appears here only after a later profile fetch.
        if (UserProfileManager.getInstance().getUserDetailVo() != null && StringUtil.isEmpty(UserProfileManager.getInstance().getUserDetailVo().getTimezone())) {
            updateTimezone();
        }
        initToolbar();
        initPreferences();

        // A click listener rather than a checked-change listener, so setChecked in initPreferences
        // sends no update. isChecked already holds the new state when onClick runs.
        mSwitchStatisticsOverviewNotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStatisticsOverviewNotification("ANALYTICS_OVERVIEW_PUSH_NOTIFICATION", mSwitchStatisticsOverviewNotif.isChecked());
            }
        });
    }

    private void initToolbar(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.PROFILE);
        // The up arrow just closes this screen and returns to whatever was below it.
        toolbar.setNavigationOnClickListener((view) -> {
            finish();
        });
    }

    /**
     * Sets the switch from each preference whose type matches, ignoring case. A status other than
     * NEVER or ALWAYS leaves the switch unchanged, and if several entries match, the last one
     * wins. The container becomes visible whenever a preference list exists, even one with no
     * matching entry.
     */
    private void initPreferences(){
        if(UserProfileManager.getInstance().getUserDetailVo().getPreferences() != null) {
            for (UserDetailVo.UserPreferences preference : UserProfileManager.getInstance().getUserDetailVo().getPreferences()) {
                if ("ANALYTICS_OVERVIEW_PUSH_NOTIFICATION".equalsIgnoreCase(preference.getType())) {
                    switch (preference.getStatus()) {
                        case "NEVER":
                            mSwitchStatisticsOverviewNotif.setChecked(false);
                            break;
                        case "ALWAYS":
                            mSwitchStatisticsOverviewNotif.setChecked(true);
                            break;
                    }
                }
            }
            statisticsOverviewNotificationView.setVisibility(View.VISIBLE);
        }else{
            statisticsOverviewNotificationView.setVisibility(View.GONE);
        }
    }

    @Override
    public ProfilePresenter createPresenter(Bundle savedInstanceState) {
        return new ProfilePresenter();
    }

    /**
     * Fills every profile row from userDetailVo. Name and email keep their previous text when
     * absent, while the timezone text is set even when null. Called with the cached profile in
     * onCreate and with the fetched one in loadSettings.
     */
    private void initHeader(UserDetailVo userDetailVo) {
        if (userDetailVo.getFirstName() != null) {
            nameTxtview.setText(userDetailVo.getFirstName());
        }

        if (userDetailVo.hasEmail()) {
            emailTextview.setText(userDetailVo.getEmailDetails().getEmail());
        }
        timezoneTextview.setText(userDetailVo.getTimezone());
        // Only hour and minute matter; the fixed date (year 1, month index 1, day 1) just gives an
        // instant to format. For example, hour 14 and minute 5 format as 14:05 on a 24-hour clock,
        // and as 2:05 followed by the locale's PM marker otherwise.
        Calendar tmpCalendar = new GregorianCalendar(1, 1, 1, userDetailVo.getNotificationHour(), userDetailVo.getNotificationMinute());

        SimpleDateFormat simpleDateFormat ;
        if(android.text.format.DateFormat.is24HourFormat(this)) {
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        } else {
            simpleDateFormat = new SimpleDateFormat("h:mm aa");
        }
        // The formatter uses the calendar's own zone, so the formatted hour equals the hour that
        // was set; a different zone would shift it.
        simpleDateFormat.setTimeZone(tmpCalendar.getTimeZone());

        String date = simpleDateFormat.format(tmpCalendar.getTime());
        notificationTextview.setText(String.valueOf(date));
        // The admin panel row depends on the role; see updateSettingsBtnVisibilty.
        updateSettingsBtnVisibilty(adminPanelBtn, userDetailVo);
        // hasMarketingProfile alone decides whether the three marketing rows appear.
        if(userDetailVo.hasMarketingProfile())
            showMarketingProfileOptions(userDetailVo.getMarketingProfile());
        else
            hideMarketingProfileOptions();
    }

    @Override
    public void saveHashtagManagerObjects(List<HashtagManagerObject> hashtagManagerObjects) {
        // A new database helper is created on every call.
        HashtagManagerDB hashtagManagerDB = new HashtagManagerDB(this);
        hashtagManagerDB.updateOrInsertHashtagManagerObjects(hashtagManagerObjects);
    }

    /**
     * The rows are made visible first. Each label is set only when its field exists, so a missing
     * field keeps whatever text the row already had.
     */
    private void showMarketingProfileOptions(UserMarketingProfile profile){
        myTopicBtn.setVisibility(View.VISIBLE);
        myWebsiteBtn.setVisibility(View.VISIBLE);
        usingCrowdfireForBtn.setVisibility(View.VISIBLE);

        if(profile.hasTopics()){
            List<String> nameList = getTopicNames(profile.getTopics());
            // Topic names are joined by StringUtil into one comma-separated string, in list order.
            myTopicsTextview.setText(StringUtil.getCommaSeparatedConcatenatedString(nameList));
        }
        if(profile.hasWebsite()){
            myWebsiteTextview.setText(profile.getWebsiteUrl());
        }
        if(profile.hasType()){
            // A brand type with brand details shows the brand name. Any other type, or a brand
            // without details, shows the type's label; the id is compared ignoring case.
            if(profile.getType().getId().equalsIgnoreCase("brand") &&  profile.hasBrand()){
                usingCrowdfireForTextview.setText(profile.getBrandName());
            }else {
                usingCrowdfireForTextview.setText(profile.getType().getLabel());
            }
        }
    }


    private void hideMarketingProfileOptions(){
        myTopicBtn.setVisibility(View.GONE);
        myWebsiteBtn.setVisibility(View.GONE);
        usingCrowdfireForBtn.setVisibility(View.GONE);
    }

    /**
     * Keeps the topics' order; an empty list gives an empty list, and a null name is added as it
     * is.
     */
    private List<String> getTopicNames(List<UserMarketingProfile.Interests.Topic> topicList){
        List<String> names = new ArrayList<>();
        for(UserMarketingProfile.Interests.Topic topic : topicList){
            names.add(topic.getName());
        }
        return names;
    }

    /**
     * Only the ADMINISTRATOR role sees the button; every other role, including a null role, hides
     * it.
     */
    private void updateSettingsBtnVisibilty(LinearLayout button, UserDetailVo userDetailVo) {
        if (userDetailVo.getRole() == UserDetailVo.Role.ADMINISTRATOR) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the profile with MARKETING_PROFILE requested, because initHeader needs it for the
     * marketing rows. initPreferences reads UserProfileManager's current profile rather than the
     * callback argument. Retry on the snackbar calls this method again.
     */
    private void loadSettings() {
        showProgressBar();
        UserProfileManager.getInstance().fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
            @Override
            public void onProfileUpdated(UserDetailVo userDetailVo) {
                initHeader(userDetailVo);
                initPreferences();
                hideProgressBar();
            }

            @Override
            public void onProfileUpdateFailed(ErrorVo errorVo) {
                // The error is reported under the UserProfileWebService tag; the snackbar below is
                // shown in addition.
                ErrorHandler.handleErrorState(ProfileActivity.this, errorVo, null, null, null, "UserProfileWebService");
                hideProgressBar();

                // Falls back to the generic message when the error carries no text.
                String message = getString(R.string.v2_something_went_wrong);
                if (!StringUtil.isEmpty(errorVo.getMessage())) {
                    message = errorVo.getMessage();
                }
                Snackbar snackbar = Snackbar
                        .make(profileContainer, message, Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.v2_RETRY), view -> loadSettings());
                snackbar.setActionTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.v2_grey200));
                snackbar.show();
            }
        }, UserProfileManager.ExtraParam.MARKETING_PROFILE);
    }

    /**
     * On success, LoginActivity starts with NEW_TASK and CLEAR_TASK, which removes every existing
     * activity of the task, so Back cannot return here. The progress bar stays visible because the
     * screen is closing.
     */
    private void logout() {
        showProgressBar();
        LogoutTask logoutTask = new LogoutTask(new WebServiceSuccessListener<Boolean>() {
            @Override
            public void onSuccessfulResponse(Boolean response) {
                Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int status, ErrorVo errorVo) {
                // The error is reported under the LogoutTask tag; the snackbar's retry runs the
                // whole logout again.
                ErrorHandler.handleErrorState(ProfileActivity.this, errorVo, null, null, null, "LogoutTask");
                hideProgressBar();
                Snackbar snackbar = Snackbar
                        .make(profileContainer, errorVo.getMessage(), Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.v2_RETRY), view -> logout());
                snackbar.setActionTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.v2_grey200));
                snackbar.show();
            }
        });
        logoutTask.execute();
    }

    /**
     * Same flow as logout but through LogoutFromAllDevices; errors are reported under the same
     * LogoutTask tag.
     */
    private void logoutFromAll() {
        showProgressBar();
        LogoutFromAllDevices logoutFromAllDevices = new LogoutFromAllDevices(new WebServiceSuccessListener<Boolean>() {
            @Override
            public void onSuccessfulResponse(Boolean response) {
                Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int status, ErrorVo errorVo) {
                ErrorHandler.handleErrorState(ProfileActivity.this, errorVo, null, null, null, "LogoutTask");
                hideProgressBar();
                Snackbar snackbar = Snackbar
                        .make(profileContainer, errorVo.getMessage(), Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.v2_RETRY), view -> logoutFromAll());
                snackbar.setActionTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.v2_grey200));
                snackbar.show();
            }
        });
        logoutFromAllDevices.execute();
    }

    /**
     * Unlike the logout paths, a failure shows no snackbar and offers no retry; only ErrorHandler
     * handles it.
     */
    private void deleteAccount() {
        showProgressBar();
        DeleteAccount mDeleteAccount = new DeleteAccount(new WebServiceSuccessListener<DeleteAccountSuccess>() {
            @Override
            public void onSuccessfulResponse(DeleteAccountSuccess response) {
                hideProgressBar();
                moveToLogin(response);
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int status, ErrorVo errorVo) {
                hideProgressBar();
                ErrorHandler.handleErrorState(ProfileActivity.this, errorVo, null, null, null, "DeleteAccount");
            }
        });
        mDeleteAccount.execute();
    }

    private void moveToLogin(DeleteAccountSuccess deleteAccountSuccess) {
        // The toast shows the server's message and stays on screen after this activity finishes,
        // because toasts are displayed by the system.
        showToast(deleteAccountSuccess.getMessage());
        Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
        // Clears the whole task so no signed-in screen stays on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showProgressBar() {
        progressbar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressbar.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.ll_name)
    public void startEditNameActivity() {
        // EditNameActivity gets the first name under the key Name; null becomes an empty string,
        // so the extra is always a String.
        Intent intent = new Intent(this, EditNameActivity.class);
        String name = UserProfileManager.getInstance().getUserDetailVo().getFirstName();
        intent.putExtra("Name", name == null ? "" : name);
        startActivity(intent);
        overridePendingTransition(R.anim.end_in, R.anim.start_out);
        Synora.getV2Tracker().trackPageView("Settings-Name");
    }

    @OnClick(R.id.ll_email)
    public void startEditEmailActivity() {
        // Defaults to an empty address and unverified when the profile has no email details; both
        // extras are always sent.
        String email = "";
        boolean isVerified = false;

        if (UserProfileManager.getInstance().getUserDetailVo().getEmailDetails() != null) {
            isVerified = UserProfileManager.getInstance().getUserDetailVo().getEmailDetails().isVerified();
            email = UserProfileManager.getInstance().getUserDetailVo().getEmailDetails().getEmail();
        }

        Intent intent = new Intent(this, EditEmailActivity.class);
        intent.putExtra("Email", email);
        intent.putExtra("isVerified", isVerified);
        startActivity(intent);
        overridePendingTransition(R.anim.end_in, R.anim.start_out);
        Synora.getV2Tracker().trackPageView("Settings-Email");
    }

    @OnClick(R.id.admin_panel_btn)
    public void startAdminPanelActivity() {
        Intent intent = new Intent(this, AdminPanelActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.end_in, R.anim.start_out);
        Synora.getV2Tracker().trackPageView("Settings_Admin_Panel");
    }

    /**
     * Reports the SETTINGS origin to the analytics service instead of recording a page view with
     * the tracker, as the other rows do.
     */
    @OnClick(R.id.hashtag_manager_btn)
    public void startHAshtagManagerActivity(){
        HashtagManager.OpenFrom from = HashtagManager.OpenFrom.SETTINGS;

        Intent intent = HashtagManagerActivity.getCallingIntent(this, from);
        Synora.getInstance().getAnalyticsService().openHashtagManager(from);

        this.startActivity(intent);
        this.overridePendingTransition(R.anim.end_in, R.anim.start_out);
    }

    @OnClick(R.id.timezone_btn)
    public void startTimeZoneSettingsActivity() {
        Intent intent = new Intent(this, TimeZoneActivity.class);
        // The new timezone shows up here once onStart refetches the profile on return.
        intent.putExtra("updateForUser", true);
        startActivity(intent);
        overridePendingTransition(R.anim.end_in, R.anim.start_out);
        Synora.getV2Tracker().trackPageView("Settings-Timezone");
    }

    @OnClick(R.id.notification_time_btn)
    public void showNotificationTimePickerDialog() {
        // The picker opens at the stored hour and minute, in 24-hour mode when the device uses it;
        // the seconds value is ignored.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute,
                                      int second) {
                    // Same formatting as initHeader, so the label changes at once, before the
                    // server confirms the new time.
                    Calendar tmpCalendar = new GregorianCalendar(1, 1, 1, hourOfDay, minute);

                    SimpleDateFormat simpleDateFormat;
                    if(android.text.format.DateFormat.is24HourFormat(ProfileActivity.this)) {
                        simpleDateFormat = new SimpleDateFormat("HH:mm");
                    } else {
                        simpleDateFormat = new SimpleDateFormat("h:mm aa");
                    }
                    simpleDateFormat.setTimeZone(tmpCalendar.getTimeZone());
                    String date = simpleDateFormat.format(tmpCalendar.getTime());
                    notificationTextview.setText(date);

                    // Only a changed time is sent; picking the same time just redraws the label.
                    // The cached time changes only in updateTime's success callback, so this
                    // compares against the last confirmed value.
                    if (hourOfDay != UserProfileManager.getInstance().getUserDetailVo().getNotificationHour() || UserProfileManager.getInstance().getUserDetailVo().getNotificationMinute() != minute) {
                        updateTime(hourOfDay, minute);
                    }

                    // Tracked on every pick, changed or not, with the hour as the value; for
                    // example, 14 for 2 PM.
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_EDIT_NOTIFICATIONS_TIME, "Change", Long.valueOf(hourOfDay));
                }
            },
            UserProfileManager.getInstance().getUserDetailVo().getNotificationHour(),
            UserProfileManager.getInstance().getUserDetailVo().getNotificationMinute(),
            android.text.format.DateFormat.is24HourFormat(this));
        // Uses the application context to resolve the accent colour.
        timePickerDialog.setAccentColor(ContextCompat.getColor(Synora.getInstance(), R.color.v2_secondary_blue_grey));
        timePickerDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }

    @OnClick(R.id.my_topics_btn)
    public void startEditTopicsActivity(){
        // The settings source tells the topics editor which screen opened it.
        Intent intent = EditTopicsSettingsActivity.getCallingIntent(this, EditTopicsSettingsActivity.Source.settings);
        startActivity(intent);
        overridePendingTransition(R.anim.end_in, R.anim.start_out);
    }

    @OnClick(R.id.using_crowdfire_for_btn)
    public void startUsingCrowdfireForActivity(){
        // Does nothing without a marketing profile; initHeader hides this row in that case.
        if(UserProfileManager.getInstance().getUserDetailVo().hasMarketingProfile()) {
            Intent intent = UsingCrowdfireForActivity.getCallingIntent(this);
            startActivity(intent);
            overridePendingTransition(R.anim.end_in, R.anim.start_out);
        }
    }

    @OnClick(R.id.my_website_btn)
    public void startEditMyWebsiteActivity(){
        // Same guard as the row above.
        if(UserProfileManager.getInstance().getUserDetailVo().hasMarketingProfile()) {
            Intent intent = EditWebsiteActivity.getCallingIntent(this);
            startActivity(intent);
            overridePendingTransition(R.anim.end_in, R.anim.start_out);
        }
    }

    @OnClick(R.id.queue_empty_email_settings_container)
    public void queueEmptyEmailClicked(){
        Intent intent = QueueEmptyEmailActivity.getCallingIntent(this);
        startActivity(intent);
        overridePendingTransition(R.anim.end_in, R.anim.start_out);
    }

    /**
     * Sends ALWAYS when checked and NEVER when unchecked, disabling the switch until either
     * callback runs. On failure the switch is not reverted, and retry resends the value captured
     * when the request began rather than the switch's current state.
     */
    private void toggleStatisticsOverviewNotification(String preferenceType, boolean toggle) {
        showProgressBar();
        mSwitchStatisticsOverviewNotif.setEnabled(false);
        UpdateEmptyQueuePreferenceTask task = new UpdateEmptyQueuePreferenceTask(preferenceType, toggle ? "ALWAYS" : "NEVER", new WebServiceSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                hideProgressBar();
                mSwitchStatisticsOverviewNotif.setEnabled(true);
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int status, ErrorVo errorVo) {
                hideProgressBar();
                mSwitchStatisticsOverviewNotif.setEnabled(true);

                String message = getString(R.string.v2_something_went_wrong);

                // A null errorVo also falls back to the generic message.
                if (errorVo != null && !StringUtil.isEmpty(errorVo.getMessage())) {
                    message = errorVo.getMessage();
                }

                Snackbar snackbar = Snackbar
                        .make(profileContainer, message, Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.v2_RETRY), view -> toggleStatisticsOverviewNotification(preferenceType, toggle));
                snackbar.setActionTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.v2_grey200));
                snackbar.show();
            }
        });
        task.execute();
    }

    @OnClick(R.id.btn_logout)
    public void showLogoutDialog() {
        if (mLogoutDialogFragment == null) {
            mLogoutDialogFragment = MultipleButtonsDialogFragment.getInstance(getString(R.string.logout_confirmation_title), null,
                    getString(R.string.logout), getString(R.string.logout_cancel),
                    R.drawable.v2_dialog_button_red_solid_drawable, R.drawable.v2_dialog_button_red_hollow_drawable,
                    ContextCompat.getColor(this, R.color.popup_dialog_red_button_hollow));
            mLogoutDialogFragment.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
                @Override
                public void onPositiveButtonClicked(MultipleButtonsDialogFragment multipleButtonsDialogFragment) {
                    // The logout task starts before the dialog is dismissed; its callbacks use the
                    // activity, not the dialog.
                    logout();
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_LOGOUT_CLICKED, null);
                    multipleButtonsDialogFragment.dismiss();
                }

                @Override
                public void onNegativeButtonClicked(MultipleButtonsDialogFragment multipleButtonsDialogFragment) {
                    multipleButtonsDialogFragment.dismiss();
                }

                @Override
                public void onDialogDismiss(MultipleButtonsDialogFragment multipleButtonsDialogFragment) {
                    mLogoutDialogFragment = null;
                }
            });

            mLogoutDialogFragment.show(getSupportFragmentManager(), getClass().getName());
        }
    }

    @OnClick(R.id.btn_logout_from_all)
    public void showLogoutFromAllDialog() {
        if (mLogoutFromAllDialogFragment == null) {
            mLogoutFromAllDialogFragment = MultipleButtonsDialogFragment.getInstance(getString(R.string.logout_from_all_confirmation_title), null,
                    getString(R.string.logout_from_all), getString(R.string.logout_cancel),
                    R.drawable.v2_dialog_button_red_solid_drawable, R.drawable.v2_dialog_button_red_hollow_drawable,
                    ContextCompat.getColor(this, R.color.popup_dialog_red_button_hollow));
            mLogoutFromAllDialogFragment.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
                @Override
                public void onPositiveButtonClicked(MultipleButtonsDialogFragment multipleButtonsDialogFragment) {
                    // The all-devices logout starts before the dialog closes, as in
                    // showLogoutDialog.
                    logoutFromAll();
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_LOGOUT_FROM_ALL_DEVICES_CLICKED, null);
                    multipleButtonsDialogFragment.dismiss();
                }

                @Override
                public void onNegativeButtonClicked(MultipleButtonsDialogFragment multipleButtonsDialogFragment) {
                    multipleButtonsDialogFragment.dismiss();
                }

                @Override
                public void onDialogDismiss(MultipleButtonsDialogFragment multipleButtonsDialogFragment) {
                    mLogoutFromAllDialogFragment = null;
                }
            });

            mLogoutFromAllDialogFragment.show(getSupportFragmentManager(), getClass().getName());
        }
    }

    @OnClick(R.id.btn_delete_account)
    public void showDeleteAccountDialog() {
        DeleteAccountDialog.newInstance(new DeleteAccountDialog.DeleteAccountDialogCallback() {
            @Override
            public void confirmedDeleteAccount() {
                // Calls the task to delete account from server
                deleteAccount();
            }
        }).show(getSupportFragmentManager(), DeleteAccountDialog.class.getName());
    }

    @OnClick(R.id.btn_reset_password)
    public void resetPassword() {
        // Does nothing unless the profile has an email and email details.
        if (UserProfileManager.getInstance().getUserDetailVo().hasEmail() && UserProfileManager.getInstance().getUserDetailVo().getEmailDetails() != null) {
            // The request body is a JSON object holding the address under the key email.
            JSONObject rootJSON = new JSONObject();
            try {
                rootJSON.put("email", UserProfileManager.getInstance().getUserDetailVo().getEmailDetails().getEmail());
            } catch (JSONException ex) {
                Timber.e(ex);
            }
            EmailForgotPasswordTask emailForgotPasswordTask = new EmailForgotPasswordTask(rootJSON, new WebServiceSuccessListener<JSONObject>() {
                @Override
                public void onSuccessfulResponse(JSONObject response) {
                    try {
                        // getString throws when the key is missing; that is caught and logged, so
                        // the user then sees nothing.
                        if (!StringUtil.isEmpty(response.getString("message"))) {
                            showToast(response.getString("message"));
                        }
                    } catch (JSONException ex) {
                        Timber.e(ex);
                    }
                }
            }, new WebServiceErrorListener() {
                @Override
                public void onErrorResponse(int status, ErrorVo errorVo) {
                    // The only feedback on either outcome is a toast, and an empty message shows
                    // nothing.
                    if (!StringUtil.isEmpty(errorVo.getMessage())) {
                        showToast(errorVo.getMessage());
                    }
                }
            });
            emailForgotPasswordTask.execute();
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void updateTimezone() {
        // Sends the device's zone ID, such as America/New_York, under the TIMEZONE key. Both
        // callbacks are empty, so success and failure pass silently.
        UpdateUserDetailsTask updateUserDetailsTask = new UpdateUserDetailsTask((successVo) -> {
        }, (integer, errorVo) -> {
        }, this, UpdateUserDetailsTask.UserDetailTaskKey.TIMEZONE, TimeZone.getDefault().getID());
        updateUserDetailsTask.execute();
    }

    /**
     * The cached hour and minute change only after the server accepts the new time, so a failure
     * keeps the old values while the label shows the picked time until initHeader runs again.
     * Retry resends the same hour and minutes.
     */
    private void updateTime(final int hour, final int minutes) {
        showProgressBar();
        UpdatePrescriptionNotifTimeTask updatePrescriptionNotifTimeTask = new UpdatePrescriptionNotifTimeTask(new WebServiceSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                UserProfileManager.getInstance().getUserDetailVo().setNotificationHour(hour);
                UserProfileManager.getInstance().getUserDetailVo().setNotificationMinute(minutes);

                hideProgressBar();
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int status, ErrorVo errorVo) {
                hideProgressBar();

                String message = getString(R.string.v2_something_went_wrong);
                if (!StringUtil.isEmpty(errorVo.getMessage())) {
                    message = errorVo.getMessage();
                }
                Snackbar snackbar = Snackbar
                        .make(profileContainer, message, Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.v2_RETRY), view -> updateTime(hour, minutes));
                snackbar.setActionTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.v2_grey200));
                snackbar.show();
            }
        }, this, hour, minutes);
        updatePrescriptionNotifTimeTask.execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to this screen, redrawing the rows with whatever the editor screens
        // changed.
        loadSettings();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
