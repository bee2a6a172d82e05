/*
 * Shows and edits the settings of one connected social account, the Auth passed in the launching
 * intent under "auth". onCreate binds the views, reads that Auth, sets which rows are visible from
 * its platform and stored preferences, then wires the click handlers. Each onResume fetches the
 * channel summary and, for publishing accounts, chains a publish-frequency fetch, so the two loads
 * run in that order. Each toggle or delete starts its own network task, and the shared progress
 * bar is shown before the call and hidden in its callbacks. Deleting updates the shared
 * UserProfileManager, then either logs out when no accounts remain or returns a result to the
 * caller.
 */
package com.synora.android.v2.settings.AccountSettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.myProfile.service.MyProfileService;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.publish.timeline.model.FrequencyResponse;
import com.synora.android.shared.publish.timeline.task.GetPublishFrequencyTask;
import com.synora.android.shared.task.UpdateAuthPreferenceTask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Auths;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.ThirdPartyAuth;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.shared.widget.newPopupDialogs.MultipleButtonsDialogFragment;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.settings.AccountSettings.task.ChannelSummaryTask;
import com.synora.android.v2.settings.AccountSettings.task.DeleteChannelTask;
import com.synora.android.v2.settings.AccountSettings.task.LoginWithAccountTask;
import com.synora.android.v2.settings.TimeZoneSettings.TimeZoneActivity;
import com.synora.android.v2.settings.TimeZoneSettings.service.UpdateTimeZoneTask;
import com.synora.android.v2.settings.model.AdvanceSettings.channelSettings.ThirdpartyVo;
import com.synora.android.v2.settings.statisticsEmail.StatisticsEmailActivity;
import com.synora.android.v2.settings.statisticsNotification.StatisticsNotificationActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's View and as the listener that the reconnect dialog calls back once
 * reauthentication completes.
 */
public class AccountSettingsActivity extends BaseActivity<AccountSettingsPresenter> implements AccountSettingsPresenter.View, AddAccountDialogFragment.ReauthenticatedChannelListener
{
    @BindView(R.id.toolbar)                         public Toolbar                 mToolbar;
    @BindView(R.id.platform_icon_tvp)               public TextViewPlus            platformIconTvp;
    @BindView(R.id.screen_name_textview)            public TextView                screenNameTextview;
    @BindView(R.id.timezone_for_best_time)          public RelativeLayout          timeZoneContainer;
    @BindView(R.id.timezone_textview_value)         public TextView                timeZoneValue;
    @BindView(R.id.switch_login_with_account)       public SwitchCompat            switchLoginWithAccount;
    @BindView(R.id.switch_queue_empty_notification) public SwitchCompat            mSwitchQueueEmptyNotif;
    @BindView(R.id.switch_pause_publishing_queue)   public SwitchCompat            mSwitchPauseQueue;
    @BindView(R.id.delete_channel_btn)              public RelativeLayout          mDeleteChannelBtn;
    @BindView(R.id.progressbar)                     public ProgressBar             progressbar;
    @BindView(R.id.scrollview)                      public ScrollView              mScrollview;
    @BindView(R.id.parent_container)                public RelativeLayout          mParentContainer;
    @BindView(R.id.business_account_switchbody)     public RelativeLayout          businessAccountLayout;
    @BindView(R.id.switch_business_account)         public SwitchCompat            businessAccountSwitch;
    @BindView(R.id.queue_empty_notification_switchbody)   public RelativeLayout          rlQueueEmptyNotification;
    @BindView(R.id.login_via_this_account_body) public RelativeLayout          loginViaThisAccountBody;
    @BindView(R.id.preferences_cardview)        public RelativeLayout          preferencesCardview;
    @BindView(R.id.allow_statistics_email)      public RelativeLayout          allowStatisticsEmail;
    @BindView(R.id.allow_statistics_notification)       public RelativeLayout          allowStatisticsNotification;
    @BindView(R.id.reconnect_auth_body)                 public RelativeLayout          reconnectAccountBody;
    @BindView(R.id.reconnect_account)           public RelativeLayout          reconnectAccount;

    /**
     * Channel being edited, taken from the intent in onCreate. initView and every task read it
     * without a null check, so the activity must be started with the "auth" extra.
     */
    public Auth auth;

    /**
     * Becomes true after the first successful summary response. From then on, refreshes in
     * onResume leave the scroll view visible instead of hiding the content while they reload.
     */
    public boolean isSummaryLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Binding has to come before any use of the annotated fields, starting with the toolbar on
        // the next line.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The Up arrow calls the overridden finish, so it plays the same exit animation as every
        // other close.
        mToolbar.setNavigationOnClickListener(v -> finish());

        // Read before initView and showReauthenticationBody, because both dereference it at once.
        auth = (Auth) getIntent().getSerializableExtra("auth");
        initView();
        setListeners();
        showReauthenticationBody();
    }

    /**
     * Shows the reconnect banner only when the locally stored list of accounts that need
     * reauthentication has an entry with this authUid and credentialValid explicitly false. A null
     * credentialValid counts as valid. The banner is hidden first, so a missing list, an empty
     * list or no match leaves it gone.
     */
    private void showReauthenticationBody() {
        reconnectAccountBody.setVisibility(View.GONE);
        Auths reauthFailedAuths = JuPreferences.getReauthenticationRequiredAuths();

        if ( null == reauthFailedAuths || reauthFailedAuths.getAllAuths().isEmpty()) {
            return;
        }

        for (Auth reauthAuth: reauthFailedAuths.getAllAuths()) {
            // Matches by authUid rather than Auth.equals, so a stored copy with other fields still
            // matches.
            if (auth.getAuthUid().equals(reauthAuth.getAuthUid())) {
                if ( reauthAuth.getCredentialValid() != null && !reauthAuth.getCredentialValid()) {
                    reconnectAccountBody.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    @Override
    public AccountSettingsPresenter createPresenter(Bundle savedInstance) {
        return new AccountSettingsPresenter();
    }

    /**
     * Sets row visibility from the platform and the stored preferences. For example, an Instagram
     * auth shows the business switch, the login row and the reconnect row, while a Facebook group
     * hides both the login row and the reconnect row.
     */
    private void initView()
    {
        if (auth.getPlatform() == Platform.INSTAGRAM) {
            businessAccountLayout.setVisibility(View.VISIBLE);
            // The business switch only mirrors the stored flag here; no listener is attached to
            // it.
            businessAccountSwitch.setChecked(auth.isInstagramBusinessAccount());
        } else {
            businessAccountLayout.setVisibility(View.GONE);
        }

        if (auth.getPlatform() == Platform.TWITTER || auth.getPlatform() == Platform.INSTAGRAM || auth.getPlatform() == Platform.FACEBOOK) {
            loginViaThisAccountBody.setVisibility(View.VISIBLE);
        } else {
            loginViaThisAccountBody.setVisibility(View.GONE);
        }

        if (auth.getPlatform() == Platform.FACEBOOK_GROUP) {
            reconnectAccount.setVisibility(View.GONE);
        } else {
            reconnectAccount.setVisibility(View.VISIBLE);
        }

        platformIconTvp.setText(auth.getPlatform().getAsset().getIcomoonIcon());
        screenNameTextview.setText(ThirdPartyAuth.getDisplayName(auth));

        // Without preferences the whole card is hidden and the preference rows below are left as
        // the layout defines them.
        if (auth.getPreferences() == null) {
            preferencesCardview.setVisibility(View.GONE);
        }

        // The timezone row appears only for accounts in the current user's publish list. contains
        // relies on Auth.equals.
        if (UserProfileManager.getInstance().getUserDetailVo().getAuths().getPublishAuths().contains(auth)) {
            timeZoneContainer.setVisibility(View.VISIBLE);
        } else {
            timeZoneContainer.setVisibility(View.GONE);
        }

        // One pass over the preferences decides three rows. The queue row appears if a
        // QUEUE_EMPTY_NOTIFICATION entry exists, and its switch is checked only when that entry's
        // status is "ALWAYS". The email and push rows each appear if any of their daily, weekly or
        // monthly types is present. Type names are compared case-insensitively.
        if (auth.getPreferences() != null) {
            boolean isEmail = false;
            boolean isNotification = false;
            boolean isQueueNotification = false;
            boolean isQueueAlways = false;

            for (UserDetailVo.UserPreferences userPreferences: auth.getPreferences()) {
                if ("QUEUE_EMPTY_NOTIFICATION".equalsIgnoreCase(userPreferences.getType())) {
                    isQueueNotification = true;
                    switch (userPreferences.getStatus()) {
                        // Any status other than "ALWAYS", including "NEVER", leaves the switch
                        // unchecked, matching the values toggleQueueEmptyNotification writes.
                        case "ALWAYS":
                            isQueueAlways = true;
                            break;
                        default:
                            break;
                    }
                }

                if ("ADVANCED_ANALYTICS_EMAIL_DAILY_V2".equalsIgnoreCase(userPreferences.getType()) || "ADVANCED_ANALYTICS_EMAIL_WEEKLY_V2".equalsIgnoreCase(userPreferences.getType()) || "ADVANCED_ANALYTICS_EMAIL_MONTHLY_V2".equalsIgnoreCase(userPreferences.getType())) {
                    isEmail = true;
                }

                if ("ADVANCED_ANALYTICS_PUSH_NOTIFICATION_DAILY".equalsIgnoreCase(userPreferences.getType()) || "ADVANCED_ANALYTICS_PUSH_NOTIFICATION_WEEKLY".equalsIgnoreCase(userPreferences.getType()) || "ADVANCED_ANALYTICS_PUSH_NOTIFICATION_MONTHLY".equalsIgnoreCase(userPreferences.getType())) {
                    isNotification = true;
                }
            }

            if (isEmail) {
                allowStatisticsEmail.setVisibility(View.VISIBLE);
            } else {
                allowStatisticsEmail.setVisibility(View.GONE);
            }

            if (isNotification) {
                allowStatisticsNotification.setVisibility(View.VISIBLE);
            } else {
                allowStatisticsNotification.setVisibility(View.GONE);
            }

            rlQueueEmptyNotification.setVisibility(isQueueNotification ? View.VISIBLE : View.GONE);
            mSwitchQueueEmptyNotif.setChecked(isQueueAlways);

            }
    }

    /**
     * Runs on every return to the screen, so values changed in the timezone or statistics screens
     * are reloaded from the server.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        getChannelSummary();
    }

    /**
     * Starts the load chain. The spinner shown here is hidden either in this method's callbacks
     * or, for publishing accounts, by getAuthDetails. The content is hidden only until the first
     * load succeeds.
     */
    private void getChannelSummary()
    {
        showProgressBar();

        if (!isSummaryLoaded){
            mScrollview.setVisibility(View.GONE);
        }

        new ChannelSummaryTask(
                new WebServiceSuccessListener<ThirdpartyVo>()
                {
                    @Override
                    public void onSuccessfulResponse(ThirdpartyVo thirdpartyVo)
                    {
                        isSummaryLoaded = true;
                        // Content is revealed and the login switch set only when a body arrives.
                        // setChecked here does not fire the click listener, so no update is sent
                        // back.
                        if (thirdpartyVo != null) {
                            mScrollview.setVisibility(View.VISIBLE);
                            switchLoginWithAccount.setChecked(thirdpartyVo.isLogin());
                        }

                        // Publishing accounts chain into getAuthDetails, which hides the spinner
                        // itself. Other accounts end the load here.
                        if ( UserProfileManager.getInstance().getUserDetailVo().getAuths().getPublishAuths().contains(auth) ) {
                            getAuthDetails();
                        } else {
                            hideProgressBar();
                        }

                    }
                },
                new WebServiceErrorListener()
                {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo errorVo)
                    {
                        hideProgressBar();
                        // ErrorHandler gets the error first. A snackbar with a retry action is
                        // shown only when errorVo reports the error as unhandled, using the server
                        // message when there is one and a generic text otherwise.
                        ErrorHandler.handleErrorState(AccountSettingsActivity.this,
                                errorVo,
                                auth.getAuthUid(),
                                null, null, AccountSettingsActivity.this.getClass().getSimpleName());

                        if (errorVo.isUnHandledError()) {
                            if (!StringUtil.isEmpty(errorVo.getMessage())) {
                                Snackbar.make(mParentContainer, errorVo.getMessage(), Snackbar.LENGTH_LONG)
                                        .setAction(getString(R.string.v2_RETRY), v -> getChannelSummary())
                                        .setActionTextColor(ContextCompat.getColor(AccountSettingsActivity.this, R.color.v2_grey200))
                                        .show();
                            } else {
                                Snackbar.make(mParentContainer, getString(R.string.v2_something_went_wrong), Snackbar.LENGTH_LONG)
                                        .setAction(getString(R.string.v2_RETRY), v -> getChannelSummary())
                                        .setActionTextColor(ContextCompat.getColor(AccountSettingsActivity.this, R.color.v2_grey200))
                                        .show();
                            }
                        }
                    }
                },
                auth.getAuthUid()
        ).execute();
    }

    /**
     * Fetches the publish-frequency profile to fill in the timezone label and the pause-queue
     * switch. Both callbacks hide the spinner that getChannelSummary left showing.
     */
    private void getAuthDetails() {
        GetPublishFrequencyTask task = new GetPublishFrequencyTask(
                auth.getAuthUid(),
                new WebServiceSuccessListener<FrequencyResponse>() {
                    @Override
                    public void onSuccessfulResponse(FrequencyResponse response) {
                        hideProgressBar();
                        timeZoneValue.setText(response.getProfile().getTimezone());
                        mSwitchPauseQueue.setChecked(response.getProfile().isQueuePaused());
                    }
                },
                new WebServiceErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                        hideProgressBar();
                        ErrorHandler.handleErrorState(AccountSettingsActivity.this,
                                errorVo,
                                auth.getAuthUid(),
                                null, null, AccountSettingsActivity.this.getClass().getSimpleName());

                        // Same fallback as the summary load, but the retry repeats only this
                        // second request.
                        if (errorVo.isUnHandledError()) {
                            if (!StringUtil.isEmpty(errorVo.getMessage())) {
                                Snackbar.make(mParentContainer, errorVo.getMessage(), Snackbar.LENGTH_LONG)
                                        .setAction(getString(R.string.v2_RETRY), v -> getAuthDetails())
                                        .setActionTextColor(ContextCompat.getColor(AccountSettingsActivity.this, R.color.v2_grey200))
                                        .show();
                            } else {
                                Snackbar.make(mParentContainer, getString(R.string.v2_something_went_wrong), Snackbar.LENGTH_LONG)
                                        .setAction(getString(R.string.v2_RETRY), v -> getAuthDetails())
                                        .setActionTextColor(ContextCompat.getColor(AccountSettingsActivity.this, R.color.v2_grey200))
                                        .show();
                            }
                        }
                    }
                }
        );

        task.execute();
    }

    /**
     * Attaches plain click handlers to the action rows and switches.
     */
    private void setListeners()
    {
        mDeleteChannelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Capitalizes the platform name for the dialog title, for example "TWITTER"
                // becomes "Twitter". substring(0,1) requires a non-empty display name.
                String platformNameFormatted = auth.getPlatform().getDisplayName().substring(0,1).toUpperCase()
                        + auth.getPlatform().getDisplayName().substring(1).toLowerCase();
                MultipleButtonsDialogFragment multipleButtonsDialogFragment =
                        MultipleButtonsDialogFragment.getInstance(String.format(getString(R.string.delete_account_dialog_title), platformNameFormatted, ThirdPartyAuth.getDisplayName(auth)),
                                String.format(getString(R.string.delete_account_dialog_desc)),getString(R.string.SHARED_DELETE),getString(R.string.SHARED_CANCEL),R.drawable.v2_dialog_button_red_solid_drawable,R.drawable.v2_dialog_button_red_hollow_drawable,ContextCompat.getColor(AccountSettingsActivity.this, R.color.popup_dialog_red_button_solid));

                multipleButtonsDialogFragment.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
                    @Override
                    public void onPositiveButtonClicked(MultipleButtonsDialogFragment multipleButtonsDialogFragment) {
                        // The delete request starts first, then an analytics event is sent for
                        // Twitter and Instagram only. Other platforms send no event.
                        deleteChannel();
                        if (auth.getPlatform() == Platform.TWITTER) {
                            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_DELETE_CHANNEL, null);
                        } else if (auth.getPlatform() == Platform.INSTAGRAM) {
                            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_DELETE_CHANNEL, null);
                        }
                        multipleButtonsDialogFragment.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClicked(MultipleButtonsDialogFragment multipleButtonsDialogFragment) {
                        multipleButtonsDialogFragment.dismiss();
                    }

                    @Override
                    public void onDialogDismiss(MultipleButtonsDialogFragment multipleButtonsDialogFragment) {

                    }
                });

                multipleButtonsDialogFragment.show(getSupportFragmentManager(), getClass().getName());

            }
        });

        // The switches use click listeners rather than checked-change listeners, so programmatic
        // setChecked calls during loading never send updates. By the time onClick runs, isChecked
        // already holds the new state the user chose.
        switchLoginWithAccount.setOnClickListener(view -> toggleAllowLogin(switchLoginWithAccount.isChecked()));

        mSwitchQueueEmptyNotif.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleQueueEmptyNotification("QUEUE_EMPTY_NOTIFICATION", mSwitchQueueEmptyNotif.isChecked());
            }
        });

        mSwitchPauseQueue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pausePublishingChanged(mSwitchPauseQueue.isChecked());
            }
        });

        reconnectAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reauthenticateAuth(auth);
            }
        });

        allowStatisticsEmail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setStatisticsEmailPreferences();
            }
        });

        allowStatisticsNotification.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setStatisticsNotificationPreferences();
            }
        });
    }

    /**
     * ButterKnife binds this to the timezone row. The whole Auth is passed under the key
     * "authUid", and updateForUser false marks the update as per channel.
     */
    @OnClick(R.id.timezone_for_best_time)
    public void startTimeZoneSettingsActivity()
    {
        Intent intent = new Intent(this, TimeZoneActivity.class);
        intent.putExtra("updateForUser", false);
        intent.putExtra("authUid", auth);
        startActivity(intent);
    }

    /**
     * Hands the Auth to the statistics email screen and plays a forward slide, which finish
     * reverses on the way back.
     */
    private void setStatisticsEmailPreferences()
    {
        Intent intent = StatisticsEmailActivity.getCallingIntent(this);
        intent.putExtra("auth", auth);
        startActivity(intent);
        overridePendingTransition(R.anim.end_in, R.anim.start_out);
    }

    private void setStatisticsNotificationPreferences()
    {
        Intent intent = StatisticsNotificationActivity.getCallingIntent(this);
        intent.putExtra("auth", auth);
        startActivity(intent);
        overridePendingTransition(R.anim.end_in, R.anim.start_out);
    }

    /**
     * The parameter shadows the field. The authUid goes to the dialog only for Instagram business
     * accounts and is null otherwise. Registering this activity as listener routes completion back
     * to onReauthenticationCompletion.
     */
    private void reauthenticateAuth(Auth auth) {
        AddAccountDialogFragment addAccountDialogFragment = AddAccountDialogFragment
                .newInstance(true, //show toolbar
                    auth.getPlatform(),
                    auth.isInstagramBusinessAccount() ? auth.getAuthUid() : null,
                    AddAccountPresenter.View.LaunchSource.V2_REAUTHENTICATION,
                    null,
                    null,
                        true,
                    true);
        addAccountDialogFragment.show(getSupportFragmentManager(), AddAccountDialogFragment.class.getName());
        addAccountDialogFragment.setReauthenticatedChannelListener(this);
    }

    /**
     * Hides the banner only when a non-empty list arrives that lacks this authUid. For example,
     * with a list of A and B, account C hides the banner and account A keeps it. A null or empty
     * list returns early and leaves the banner as it was.
     */
    @Override
    public void reauthenticationRequiredAuths(List<Auth> reauthenticationAuths) {
        if (null == reauthenticationAuths || reauthenticationAuths.isEmpty()) {
            return;
        }
        for (Auth reauthAuth : reauthenticationAuths) {
            if (reauthAuth.getAuthUid().equals(auth.getAuthUid())) {
                return;
            }
        }
        reconnectAccountBody.setVisibility(View.GONE);
    }

    /**
     * Asks the presenter to refetch the accounts that still need reauthentication.
     * reauthenticationRequiredAuths is the method through which this view accepts such a list.
     */
    @Override
    public void onReauthenticationCompletion() {
        getPresenter().fetchReauthenticationRequiredChannels();
    }

    /**
     * Disables the button while the request is in flight so repeated taps cannot send duplicate
     * deletes. Both result handlers enable it again.
     */
    private void deleteChannel()
    {
        showProgressBar();
        mDeleteChannelBtn.setEnabled(false);
        new DeleteChannelTask(
                auth.getAuthUid(), MyProfileLaunchSource.SETTINGS,
                response -> handleDeleteChannelSuccess(),
                (errorCode, errorVo) -> handleDeleteChannelFailure(errorVo)
        ).execute();
    }

    /**
     * Removes the auth from the shared profile only if it is still in the uid map. If that leaves
     * zero accounts, it forces a logout with DELETE_ACCOUNT and returns without setting a result.
     * Otherwise it returns result code 124 with the authUid to the caller and then clears the
     * cached profile through MyProfileService.
     */
    private void handleDeleteChannelSuccess() {
        mDeleteChannelBtn.setEnabled(true);
        Synora.getInstance().getAnalyticsService().deleteAccountSettings(auth.getPlatform ());
        if (UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuthsMap().get(auth.getAuthUid()) != null) {
            UserProfileManager.getInstance().removeAuth(auth.getAuthUid());
            if (UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths().size() == 0) {
                Synora.getInstance().forceLogout(LogoutSource.DELETE_ACCOUNT);
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("authUid", auth.getAuthUid());
        setResult(124, intent);
        hideProgressBar();
        finish();
        MyProfileService.getInstance().clearMyCrowdfireProfile();
    }

    /**
     * Error code 601 forces a session-expired logout with no snackbar. Otherwise the snackbar text
     * is chosen in this order: the server message, the no-connection text for code 3333, then the
     * generic text. Retry reruns the whole delete.
     */
    private void handleDeleteChannelFailure(ErrorVo errorVo) {
        mDeleteChannelBtn.setEnabled(true);
        hideProgressBar();
        if (errorVo.getBuffrErrorCode() == 601) {
            Synora.getInstance().forceLogout(LogoutSource.SESSION_EXPIRED);
            return;
        }

        String snackbarText;
        if (!StringUtil.isEmpty(errorVo.getMessage())) {
            snackbarText = errorVo.getMessage();
        } else {
            if (errorVo.getBuffrErrorCode() == 3333) {
                snackbarText = getString(R.string.SHARED_NO_INTERNET_CONNECTION);
            } else {
                snackbarText = getString(R.string.v2_something_went_wrong);
            }
        }

        Snackbar.make(mParentContainer, snackbarText, Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.v2_RETRY), (v) -> deleteChannel())
                .setActionTextColor(ContextCompat.getColor(this, R.color.v2_grey200))
                .show();
    }

    /**
     * Sends the switch's new value. On failure the switch keeps the user's choice, and retry
     * resends that same value. The activity itself is passed as the task's context.
     */
    private void toggleAllowLogin(final boolean allowLogin)
    {
        showProgressBar();

        new LoginWithAccountTask(response -> hideProgressBar(),
                new WebServiceErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                        hideProgressBar();
                        String snackbarText = getString(R.string.v2_something_went_wrong);
                        if (errorVo != null && !StringUtil.isEmpty(errorVo.getMessage())) {
                            snackbarText = errorVo.getMessage();
                        }

                        Snackbar.make(mParentContainer, snackbarText, Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.v2_RETRY), (v) -> toggleAllowLogin(allowLogin))
                                .setActionTextColor(ContextCompat.getColor(AccountSettingsActivity.this, R.color.v2_grey200))
                                .show();
                    }
                }, this,
                auth.getAuthUid(),
                allowLogin).execute();
    }

    /**
     * Maps the switch to "ALWAYS" when on and "NEVER" when off, the same strings initView reads.
     * The switch is disabled until either callback runs, so it cannot be toggled again
     * mid-request.
     */
    private void toggleQueueEmptyNotification(String toggleAction, boolean allowQueueEmptyNotification) {
        showProgressBar();
        mSwitchQueueEmptyNotif.setEnabled(false);
        UpdateAuthPreferenceTask updateAuthPreferenceTask = new UpdateAuthPreferenceTask(toggleAction,
                allowQueueEmptyNotification?"ALWAYS":"NEVER",
                auth.getAuthUid(),
                new WebServiceSuccessListener<String>() {
                    @Override
                    public void onSuccessfulResponse(String response) {
                        hideProgressBar();
                        mSwitchQueueEmptyNotif.setEnabled(true);
                        // On success, the cached user profile is patched so a later initView sees
                        // the new status. The inner loop variable shadows the field, which is why
                        // the comparison uses AccountSettingsActivity.this.auth.
                        UserDetailVo userDetailVo = UserProfileManager.getInstance().getUserDetailVo();
                        for (Auth auth : userDetailVo.getAuths().getAllAuths()) {
                            if (auth.equals(AccountSettingsActivity.this.auth)) {
                                for (UserDetailVo.UserPreferences userPreference: auth.getPreferences()) {
                                    // Replaces the existing entry of that type and persists the
                                    // profile. The break is needed because the list was just
                                    // changed while being iterated. If no entry of that type
                                    // exists, nothing is stored locally.
                                    if (userPreference.getType().equalsIgnoreCase(toggleAction)) {
                                        auth.getPreferences().remove(userPreference);
                                        auth.getPreferences().add(new UserDetailVo.UserPreferences(toggleAction,allowQueueEmptyNotification?"ALWAYS":"NEVER"));
                                        JuPreferences.setUserDetail(userDetailVo);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                hideProgressBar();
                mSwitchQueueEmptyNotif.setEnabled(true);

                String snackBarText = getString(R.string.v2_something_went_wrong);
                if (errorVo != null && !StringUtil.isEmpty(errorVo.getMessage())) {
                    snackBarText = errorVo.getMessage();
                }

                Snackbar.make(mParentContainer, snackBarText, Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.v2_RETRY), (v) -> toggleQueueEmptyNotification(toggleAction, allowQueueEmptyNotification))
                        .setActionTextColor(ContextCompat.getColor(AccountSettingsActivity.this, R.color.v2_grey200))
                        .show();
            }
        });
        updateAuthPreferenceTask.execute();
    }

    /**
     * Sends {"isQueuePaused": value} for this auth through UpdateTimeZoneTask. On failure a toast
     * shows the server message and the switch keeps the user's new state.
     */
    private void pausePublishingChanged(boolean pausePublishing)
    {
        JSONObject updatePauseQueueObj = new JSONObject();

        try
        {
            updatePauseQueueObj.put("isQueuePaused", pausePublishing);

            showProgressBar();
            UpdateTimeZoneTask task = new UpdateTimeZoneTask(auth.getAuthUid(), updatePauseQueueObj, new WebServiceSuccessListener<FrequencyResponse>()
            {
                @Override
                public void onSuccessfulResponse(FrequencyResponse response)
                {
                    hideProgressBar();
                }
            }, new WebServiceErrorListener()
            {
                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorVo)
                {
                    hideProgressBar();
                    showToast(errorVo.getMessage());
                }
            });
            task.execute();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void showProgressBar()
    {
        progressbar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar()
    {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the content does not
        // shift when loading ends.
        progressbar.setVisibility(View.INVISIBLE);
    }

    private void showToast(String toastMessage)
    {
        Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * The transition is set after super.finish so the reverse slide plays on every exit path,
     * including the Up arrow and a successful delete.
     */
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.start_in, R.anim.end_out);
    }

    /**
     * Layout id that BaseActivity asks for, and the layout whose views ButterKnife binds in
     * onCreate.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.v2_activity_account_settings;
    }
}
