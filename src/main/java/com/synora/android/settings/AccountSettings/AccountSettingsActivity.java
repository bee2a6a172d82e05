/*
 * Shows and edits the settings of one connected channel, identified by the authUid, platform,
 * screen name and profile image passed in the launching intent. onCreate reads those extras, hides
 * the sections the platform does not offer and attaches the click handlers. onResume then loads a
 * summary from the server, which sets both switches, the dependent sections and the competitor,
 * keyword and location counts. Switch taps send update requests, the delete row asks for
 * confirmation before removing the channel, and the other rows start further activities, several
 * with a prescription schema built for the platform. Each of the four requests shows the shared
 * progress bar and offers a Snackbar retry on failure.
 */
package com.synora.android.settings.AccountSettings;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.analytics.v2_GATracker;
import com.synora.android.app.Synora;
import com.synora.android.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.InstagramUserVo;
import com.synora.android.models.PowerFeatures.InstagramFeature;
import com.synora.android.models.PowerFeatures.PlatformFeature;
import com.synora.android.models.PowerFeatures.TwitterFeature;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.PrescriptionSchema;
import com.synora.android.models.Settings.AdvanceSettings.channelSettings.ThirdpartyVo;
import com.synora.android.models.TwitterUserVo;
import com.synora.android.models.User;
import com.synora.android.prescriptionsActivity.activity.PrescriptionsActivity;
import com.synora.android.prescriptionsActivity.prescriptionManager.PrescriptionsManager;
import com.synora.android.settings.AccountSettings.ActionSettings.ActionSettingsActvity;
import com.synora.android.settings.AccountSettings.task.ChannelSummaryTask;
import com.synora.android.settings.AccountSettings.task.DeleteChannelTask;
import com.synora.android.settings.AccountSettings.task.LoginWithAccountTask;
import com.synora.android.settings.AccountSettings.task.SetMarketViaChannelTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.widget.BaseActivity;
import com.synora.android.widget.TextViewPlus;
import com.synora.android.widget.newPopupDialogs.MultipleButtonsDialogFragment;

/**
 * Provides settings that apply to a particular channel.
 */
public class AccountSettingsActivity extends BaseActivity
{
    /**
     * Every view field below is filled by ButterKnife.bind in onCreate and is null before that
     * call and after unbinding.
     */
    @Bind(R.id.toolbar)
    protected Toolbar mToolbar;
    @Bind(R.id.settings_pb_loading)
    protected ProgressBar progressbar;
    @Bind(R.id.settings_platformicon_tvp)
    protected TextViewPlus platformIconTvp;
    @Bind(R.id.settings_active_handle_txtview)
    protected TextView screenNameTextview;
    @Bind(R.id.scrollview)
    protected ScrollView mScrollview;
    @Bind(R.id.switch_marketing)
    protected SwitchCompat mSwitchMarketThisChannel;
    @Bind(R.id.settings_advance_settings_body)
    protected RelativeLayout mAdvanceSettingsBtn;
    /**
     * This annotation gives a literal id rather than an R.id name, and the binder looks the view
     * up under that same literal.
     */
    @Bind(2131625265)
    protected RelativeLayout mAutomateBtn;
    @Bind(R.id.settings_prescriptions_body)
    protected RelativeLayout prescriptionsSettingsBody;
    @Bind(R.id.prescriptions_settings_whitelist_body)
    protected RelativeLayout mWhitelistBtn;
    @Bind(R.id.prescriptions_settings_blacklist_body)
    protected RelativeLayout mBlacklistBtn;
    @Bind(R.id.prescriptions_settings_competitor_body)
    protected RelativeLayout mCompetitiorBtn;
    @Bind(R.id.prescriptions_settings_keywords_body)
    protected RelativeLayout mKeywordsBtn;
    @Bind(R.id.prescriptions_settings_locations_body)
    protected RelativeLayout locationsBtn;
    @Bind(R.id.competitorscount_txtview)
    protected TextView mCompetitiorCountTxtview;
    @Bind(R.id.keywordscount_txtview)
    protected TextView mKeywordsCountTxtview;
    @Bind(R.id.locationscount_txtview)
    protected TextView locationsCountTxtview;
    @Bind(R.id.settings_deletechannel_btn)
    protected RelativeLayout mDeleteChannelBtn;
    @Bind(R.id.settings_automate_interest_body)
    protected RelativeLayout mInterestBody;
    @Bind(R.id.settings_interestcard_helper_textview)
    protected TextView mInterestHelperTextview;
    @Bind(R.id.user_preference_cardview)
    protected RelativeLayout preferencesCardview;
    @Bind(R.id.settings_usercard_helper_textview)
    protected TextView preferencesHelperTextview;
    @Bind(R.id.settings_automate_body)
    protected RelativeLayout automateBody;
    @Bind(R.id.login_via_this_account_body)
    protected RelativeLayout loginViaThisAccountBody;
    @Bind(R.id.parentContainer)
    protected RelativeLayout mParentContainer;
    @Bind(R.id.switch_login_via_this_account)
    protected SwitchCompat switchLoginWithAccount;

    /**
     * The channel's identity is copied from the intent extras in onCreate, and every request this
     * screen sends passes authUid to name the channel.
     */
    String screenName;
    Platform platform;
    String authUid;
    String profileImage;
    /**
     * This is set only for Instagram and Twitter. For any other platform it stays null and is
     * still handed to the prescription lookups.
     */
    User mUser;
    /**
     * This stays false until the first summary callback succeeds. It decides whether a reload
     * hides the content while the progress bar shows.
     */
    boolean isSummaryLoaded=false;

    /**
     * Order matters here. The layout is set before binding, binding happens before the toolbar and
     * listeners use the fields, and platform is read before initView, which branches on it and
     * calls getAsset on it, so the intent must carry a non-null platform.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_fragment_account_settings);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The up arrow closes the screen through the overridden finish, so it plays the slide-down
        // transition.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The launching intent must carry an extras bundle. A missing string key yields null,
        // which then reaches the screen-name label and the requests.
        screenName = getIntent().getExtras().getString("screenname");
        platform = (Platform) getIntent().getExtras().getSerializable("platform");
        authUid = getIntent().getExtras().getString("authUid");
        profileImage = getIntent().getExtras().getString("profileImage");

        initView();
        setListeners();

        // Builds a minimal user holding only the name and picture, in the platform's own user
        // object. The Twitter object goes in the second argument of newInstance and the Instagram
        // object in the third.
        if(platform== Platform.INSTAGRAM){
            InstagramUserVo userVo = new InstagramUserVo();
            userVo.setUsername(screenName);
            userVo.setProfilePicture(profileImage);
            mUser = User.newInstance(platform,null,userVo);
        }else if(platform == Platform.TWITTER){
            TwitterUserVo userVo = new TwitterUserVo();
            userVo.setScreenName(screenName);
            userVo.setProfileImageURLHttps(profileImage);
            mUser = User.newInstance(platform,userVo,null);
        }
    }

    /**
     * Hides the sections a platform does not offer. Instagram hides the automate row, the interest
     * section and the preferences card with their helper texts. Twitter hides only the locations
     * row. Any other platform hides the prescriptions, interest, preferences, automate and
     * login-via-account sections.
     */
    private void initView()
    {
        if (platform == Platform.INSTAGRAM)
        {
            mAutomateBtn.setVisibility(View.GONE);
            mInterestBody.setVisibility(View.GONE);
            mInterestHelperTextview.setVisibility(View.GONE);
            preferencesCardview.setVisibility(View.GONE);
            preferencesHelperTextview.setVisibility(View.GONE);
        }
        else if (platform == Platform.TWITTER)
        {
            locationsBtn.setVisibility(View.GONE);
        } else {
            prescriptionsSettingsBody.setVisibility(View.GONE);
            mInterestBody.setVisibility(View.GONE);
            mInterestHelperTextview.setVisibility(View.GONE);
            preferencesCardview.setVisibility(View.GONE);
            preferencesHelperTextview.setVisibility(View.GONE);
            automateBody.setVisibility(View.GONE);
            loginViaThisAccountBody.setVisibility(View.GONE);
        }

        // This runs for every platform. The platform's icon is a font glyph, so it is set as text
        // on the TextViewPlus.
        platformIconTvp.setText(platform.getAsset().getFontIcon());
        screenNameTextview.setText(screenName);
    }

    /**
     * The summary is reloaded on every resume, including when this screen returns from the
     * prescription, action or feature screens, so the counts and switches are fetched again after
     * those screens close.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        getChannelSummary();
    }

    /**
     * Shows the progress bar and requests the channel summary. Only the first load hides the
     * scroll view, so the blank form is never shown. Later loads leave the old values visible
     * under the progress bar until the answer arrives.
     */
    private void getChannelSummary()
    {
        showProgressBar();
        if (!isSummaryLoaded) {
            mScrollview.setVisibility(View.GONE);
        }
        // execute only starts the request, and both listeners run later, after this method has
        // returned, on the activity's views.
        new ChannelSummaryTask(new VolleyOnSuccessListener<ThirdpartyVo>() {
            @Override
            public void onSuccessfulResponse(ThirdpartyVo result)
            {
                // The screen is marked loaded even when result is null, so later reloads never
                // hide the content again. With a null result on the first load, the scroll view
                // stays hidden until a later load returns data.
                isSummaryLoaded = true;
                hideProgressBar();
                if (result != null)
                {
                    mScrollview.setVisibility(View.VISIBLE);
                    // setChecked does not fire the click listeners these switches use, so
                    // restoring the server state here sends no update request.
                    mSwitchMarketThisChannel.setChecked(result.isPrescriptionEnabled());
                    switchLoginWithAccount.setChecked(result.isLogin());
                    // Applies the same visibility rule that a marketing tap uses, driven by the
                    // server's prescription flag.
                    updateVisibilities(result.isPrescriptionEnabled());
                    // When the summary has no interests, the three counts keep whatever text they
                    // already showed.
                    if (result.getInterests() != null) {
                        mCompetitiorCountTxtview.setText(String.valueOf(result.getInterests().getChannelsCount()));
                        mKeywordsCountTxtview.setText(String.valueOf(result.getInterests().getKeywordsCount()));
                        locationsCountTxtview.setText(String.valueOf(result.getInterests().getLocationsCount()));
                    }
                }
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int pendingRequestCount, ErrorVo errorResponse) {
                hideProgressBar();
                if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage())) {
                    Snackbar.make(mParentContainer, errorResponse.getMessage(), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.retry_label), v -> getChannelSummary())
                            .setActionTextColor(ContextCompat.getColor(AccountSettingsActivity.this, R.color.GA_5))
                            .show();
                } else {
                    Snackbar.make(mParentContainer, getString(R.string.request_error_message), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.retry_label), v -> getChannelSummary())
                            .setActionTextColor(ContextCompat.getColor(AccountSettingsActivity.this, R.color.GA_5))
                            .show();
                }
            }
        }, authUid, this).execute();
    }

    /**
     * Shows or hides the interest section, its helper text and the advance settings row according
     * to the prescription flag. With false all three are hidden for any platform. With true they
     * are shown only for Twitter and Instagram, and for any other platform their visibility is
     * left as it was. For example, a Twitter channel whose flag turns off hides all three, and
     * turning marketing on again shows them.
     */
    private void updateVisibilities(boolean isPresciptionEnabled)
    {
        if (!isPresciptionEnabled)
        {
            mInterestBody.setVisibility(View.GONE);
            mInterestHelperTextview.setVisibility(View.GONE);
            mAdvanceSettingsBtn.setVisibility(View.GONE);
        }
        else
        {
            if(platform==Platform.TWITTER || platform==Platform.INSTAGRAM) {
                mInterestBody.setVisibility(View.VISIBLE);
                mInterestHelperTextview.setVisibility(View.VISIBLE);
                mAdvanceSettingsBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs from onCreate after binding, so every view used here is non-null when its listener is
     * attached.
     */
    private void setListeners()
    {
        mDeleteChannelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The dialog receives the channel's screen name together with the delete labels,
                // the two icons and an action colour.
                MultipleButtonsDialogFragment multipleButtonsDialogFragment = MultipleButtonsDialogFragment.getInstance(screenName,
                        getString(R.string.delete_channel_dialog_label1), getString(R.string.delete_channel_dialog_label2), getString(R.string.delete_action_text),
                        R.drawable.alert_icon, R.drawable.v2_trash_bin_black, ContextCompat.getColor(AccountSettingsActivity.this, R.color.GA_8));
                multipleButtonsDialogFragment.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
                    @Override
                    public void onPositiveButtonClicked(MultipleButtonsDialogFragment mMultipleButtonsDialogFragment)
                    {
                        // The delete request starts before the analytics event is logged, and only
                        // Twitter and Instagram channels log a delete event.
                        deleteChannel();

                        if (AccountSettingsActivity.this.platform == Platform.TWITTER) {
                            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_DELETE_CHANNEL, null);
                        } else if (AccountSettingsActivity.this.platform == Platform.INSTAGRAM) {
                            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_DELETE_CHANNEL, null);
                        }
                    }
                        @Override
                        public void onNegativeButtonClicked(MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
                            mMultipleButtonsDialogFragment.dismiss();
                        }
                        @Override
                        public void onDialogDismiss(MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
                        }
                    });
                // The activity's class name serves as the fragment tag.
                multipleButtonsDialogFragment.show(getSupportFragmentManager(), getClass().getName());
            }
        });

        // By the time onClick runs the switch has already toggled, so isChecked gives the new
        // value. For example, tapping an off switch reads true, sends true, shows the dependent
        // sections and logs "On" for Twitter or Instagram.
        mSwitchMarketThisChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                boolean isMarketingEnabled = mSwitchMarketThisChannel.isChecked();
                toggleMarketChannel(isMarketingEnabled);

                if (isMarketingEnabled)
                {
                    if (AccountSettingsActivity.this.platform == Platform.TWITTER) {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_MARKETING_TOGGLE, "On");
                    } else if (AccountSettingsActivity.this.platform == Platform.INSTAGRAM) {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_MARKETING_TOGGLE, "On");
                    }
                }
                else
                {
                    if (AccountSettingsActivity.this.platform == Platform.TWITTER) {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_MARKETING_TOGGLE, "Off");
                    } else if (AccountSettingsActivity.this.platform == Platform.INSTAGRAM) {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_MARKETING_TOGGLE, "Off");
                    }
                }
            }
        });

        // Sends the login switch's new checked state. Unlike the marketing switch, this changes no
        // visibility and logs no event.
        switchLoginWithAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                toggleAllowLogin(switchLoginWithAccount.isChecked());
            }
        });

        // The platform's value is passed under the thirdpartysite key, rather than the enum object
        // itself.
        mAdvanceSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AccountSettingsActivity.this, ActionSettingsActvity.class);
                intent.putExtra("authUid", authUid);
                intent.putExtra("thirdpartysite", platform.getValue());
                AccountSettingsActivity.this.startActivity(intent);
                AccountSettingsActivity.this.overridePendingTransition(R.anim.slide_up_anim_start, R.anim.slide_up_anim_finish);
            }
        });

        // Builds the channels-of-interest schema for the platform. For any other platform the
        // schema stays null and is still sent as the extra.
        mCompetitiorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                PrescriptionSchema prescriptionSchema = null;
                if (platform == Platform.TWITTER)
                {
                    prescriptionSchema = PrescriptionsManager.fetchSinglePrescription(TwitterFeature.CHANNEL_OF_INTEREST, mUser, authUid, PrescriptionBase.FlowType.Settings);
                }
                else if (platform == Platform.INSTAGRAM)
                {
                    prescriptionSchema = PrescriptionsManager.fetchSinglePrescription(InstagramFeature.CHANNEL_OF_INTEREST, mUser, authUid, PrescriptionBase.FlowType.Settings);
                }
                Intent mPresciptionScreen = new Intent(AccountSettingsActivity.this, PrescriptionsActivity.class);
                mPresciptionScreen.putExtra("flowType", PrescriptionBase.FlowType.Settings);
                mPresciptionScreen.putExtra("prescription_schema", prescriptionSchema);
                startActivity(mPresciptionScreen);
            }
        });

        // Same flow as the competitor row, but it uses each platform's keywords-of-interest
        // feature.
        mKeywordsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                PrescriptionSchema prescriptionSchema   = null;
                if (platform == Platform.TWITTER)
                {
                    prescriptionSchema = PrescriptionsManager.fetchSinglePrescription(TwitterFeature.KEYWORDS_OF_INTEREST, mUser, authUid, PrescriptionBase.FlowType.Settings);
                }
                else if (platform == Platform.INSTAGRAM)
                {
                    prescriptionSchema = PrescriptionsManager.fetchSinglePrescription(InstagramFeature.KEYWORDS_OF_INTEREST, mUser, authUid, PrescriptionBase.FlowType.Settings);
                }
                Intent mPresciptionScreen = new Intent(AccountSettingsActivity.this, PrescriptionsActivity.class);
                mPresciptionScreen.putExtra("flowType", PrescriptionBase.FlowType.Settings);
                mPresciptionScreen.putExtra("prescription_schema", prescriptionSchema);
                startActivity(mPresciptionScreen);
            }
        });

        // Only Instagram gets a schema here. initView hides this row for Twitter, and for other
        // platforms the extra is null.
        locationsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                PrescriptionSchema prescriptionSchema   = null;
                if (platform == Platform.INSTAGRAM)
                {
                    prescriptionSchema = PrescriptionsManager.fetchSinglePrescription(InstagramFeature.LOCATIONS_OF_INTEREST, mUser, authUid, PrescriptionBase.FlowType.Settings);
                }
                Intent mPresciptionScreen = new Intent(AccountSettingsActivity.this, PrescriptionsActivity.class);
                mPresciptionScreen.putExtra("flowType", PrescriptionBase.FlowType.Settings);
                mPresciptionScreen.putExtra("prescription_schema", prescriptionSchema);
                startActivity(mPresciptionScreen);
            }
        });

        // Opens the feature screen for the "autodm" feature, passing the Platform enum itself
        // under AUTHTYPE. initView hides this row for Instagram.
        mAutomateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountSettingsActivity.this, V1FeaturesAcivity.class);
                intent.putExtra(V1FeaturesAcivity.FEATURE, "autodm");
                intent.putExtra(V1FeaturesAcivity.AUTHTYPE, platform);
                intent.putExtra(V1FeaturesAcivity.AUTHUID, authUid);
                AccountSettingsActivity.this.startActivity(intent);
                AccountSettingsActivity.this.overridePendingTransition(R.anim.slide_up_anim_start, R.anim.slide_up_anim_finish);
            }
        });

        // The feature is chosen first, and then a single fetch call covers both platforms. For any
        // other platform, platformFeature stays null when it is passed to fetchSinglePrescription.
        mWhitelistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent mPresciptionScreen = new Intent(AccountSettingsActivity.this, PrescriptionsActivity.class);
                PlatformFeature platformFeature = null;
                if(platform==Platform.INSTAGRAM){
                    platformFeature = InstagramFeature.WHITELIST;
                }else if(platform==Platform.TWITTER){
                    platformFeature = TwitterFeature.WHITELIST;
                }

                PrescriptionSchema prescriptionSchema   = PrescriptionsManager.fetchSinglePrescription(platformFeature, mUser, authUid, PrescriptionBase.FlowType.Settings);
                mPresciptionScreen.putExtra("prescription_schema", prescriptionSchema);
                mPresciptionScreen.putExtra("flowType", PrescriptionBase.FlowType.Settings);
                startActivity(mPresciptionScreen);
            }
        });

        // Mirrors the whitelist handler, using each platform's blacklist feature.
        mBlacklistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent mPresciptionScreen = new Intent(AccountSettingsActivity.this, PrescriptionsActivity.class);
                PlatformFeature platformFeature = null;
                if(platform==Platform.INSTAGRAM){
                    platformFeature = InstagramFeature.BLACKLIST;
                }else if(platform==Platform.TWITTER){
                    platformFeature = TwitterFeature.BLACKLIST;
                }

                PrescriptionSchema prescriptionSchema   = PrescriptionsManager.fetchSinglePrescription(platformFeature, mUser, authUid, PrescriptionBase.FlowType.Settings);
                mPresciptionScreen.putExtra("prescription_schema", prescriptionSchema);
                mPresciptionScreen.putExtra("flowType", PrescriptionBase.FlowType.Settings);
                startActivity(mPresciptionScreen);
            }
        });
    }

    /**
     * The delete row stays disabled while the request is in flight, so taps during that time start
     * no second request. Both callbacks enable it again, except on the forced-logout path.
     */
    private void deleteChannel()
    {
        showProgressBar();
        mDeleteChannelBtn.setEnabled(false);
        new DeleteChannelTask(new VolleyOnSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response)
            {
                mDeleteChannelBtn.setEnabled(true);
                // update the profile data after removing the account
                if (UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuthsMap().get(authUid) != null)
                {
                    // The deleted auth is removed from the cached profile only if it is still
                    // present. If the profile already lacks it, the code goes straight to
                    // returning the result.
                    UserProfileManager.getInstance().removeAuth(authUid);
                    // When the removed auth was the last one, the user is logged out and the
                    // screen closes without setting a result or hiding the progress bar.
                    if (UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths().size() == 0)
                    {
                        Synora.getInstance().forceLogout();
                        AccountSettingsActivity.this.finish();
                        return;
                    }
                }
                // Otherwise the caller receives result code 124 with the deleted authUid as an
                // extra, and the screen closes with the slide-down transition.
                Intent uiIntent = new Intent();
                uiIntent.putExtra("authUid", authUid);
                setResult(124, uiIntent);
                hideProgressBar();
                finish();
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int pendingRequestCount, ErrorVo errorResponse) {
                // Both error paths re-enable the row. The retry action runs the whole delete
                // again, which disables the row once more.
                mDeleteChannelBtn.setEnabled(true);
                hideProgressBar();
                if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage())) {
                    Snackbar.make(mParentContainer, errorResponse.getMessage(), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.retry_label), v -> deleteChannel())
                            .setActionTextColor(ContextCompat.getColor(AccountSettingsActivity.this, R.color.GA_5))
                            .show();
                } else {
                    Snackbar.make(mParentContainer, getString(R.string.request_error_message), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.retry_label), v -> deleteChannel())
                            .setActionTextColor(ContextCompat.getColor(AccountSettingsActivity.this, R.color.GA_5))
                            .show();
                }
            }
        }, (Synora) getApplication(), this, authUid).execute();
    }

    /**
     * The dependent sections are updated before the request is sent, so the screen shows the new
     * value at once. On failure the switch and the sections keep that value, and the retry action
     * resends the same flag captured in isMarketEnabled.
     */
    private void toggleMarketChannel(final boolean isMarketEnabled)
    {
        showProgressBar();
        updateVisibilities(isMarketEnabled);
        // On success the task only hides the progress bar, and nothing from the response is used.
        new SetMarketViaChannelTask(response -> hideProgressBar(), new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int pendingRequestCount, ErrorVo errorResponse)
            {
                hideProgressBar();
                String message = getString(R.string.request_error_message);
                if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage()))
                {
                    message = errorResponse.getMessage();
                }
                Snackbar.make(mParentContainer, message, Snackbar.LENGTH_LONG).setAction(getString(R.string.retry_label),
                            v -> toggleMarketChannel(isMarketEnabled)).setActionTextColor(ContextCompat.getColor(AccountSettingsActivity.this, R.color.GA_5)).show();
            }
        }, (Synora) getApplication(), this, authUid, isMarketEnabled).execute();
    }

    /**
     * Here isMarketEnabled carries the login switch's checked state. The retry action resends the
     * same value.
     */
    private void toggleAllowLogin(final boolean isMarketEnabled)
    {
        showProgressBar();
        new LoginWithAccountTask(new VolleyOnSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String result)
            {
                hideProgressBar();
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int pendingRequestCount, ErrorVo errorResponse)
            {
                hideProgressBar();
                String message = getString(R.string.request_error_message);
                if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage())) {
                    message = errorResponse.getMessage();
                }

                Snackbar.make(mParentContainer, message, Snackbar.LENGTH_LONG).setAction(getString(R.string.retry_label),
                        v -> toggleAllowLogin(isMarketEnabled)).setActionTextColor(ContextCompat.getColor(AccountSettingsActivity.this, R.color.GA_5)).show();
            }
        }, this, authUid, isMarketEnabled).execute();
    }

    private void showProgressBar()
    {
        progressbar.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's layout space, so hiding it does not shift the
     * views around it. All four requests share this one bar.
     */
    private void hideProgressBar()
    {
        progressbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Every call to finish, whether from the up arrow, a successful delete or the forced-logout
     * path, plays the slide-down pair of animations, which is applied after super.finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_down_anim_start, R.anim.slide_down_anim_finish);
    }
}
