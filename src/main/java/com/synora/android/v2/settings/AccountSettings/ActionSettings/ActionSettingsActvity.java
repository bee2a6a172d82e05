/*
 * Shows and edits per-account daily limits for follow, unfollow and like actions on Twitter or
 * Instagram. onCreate reads the account id and site from the launch intent, hides the form and
 * fetches the current settings through GetActionSettingsTask. On success, loadActionSettings
 * installs the listeners, reveals the form and fills the switch and three seek bars from the
 * response. The switch is inverted against the server flag: checked means manual limits are off.
 * On Instagram the follow and unfollow bars are coupled, so moving one lowers the other when their
 * sum would pass MaxCombinedLimitFollowUnfollow, and the done button sends all three bar values
 * through UpdateActionSettingsTask, closing the screen on success.
 */
package com.synora.android.v2.settings.AccountSettings.ActionSettings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.settings.model.AdvanceSettings.ActionSettingsPayloadVo;
import com.synora.android.v2.settings.model.AdvanceSettings.ActionSettingsResponseVo;
import com.synora.android.v2.settings.model.AdvanceSettings.Limits;
import com.synora.android.v2.settings.model.AdvanceSettings.ManualLimits;

import java.util.ArrayList;

public class ActionSettingsActvity extends BaseActivity<ActionSettingsPresenter> {
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.done_fab) FloatingActionButton mDonebtn;
    @BindView(R.id.progressbar) ProgressBar mProgressbar;
    @BindView(R.id.parent_container) CoordinatorLayout mParentContainer;
    @BindView(R.id.custom_limit_switch) SwitchCompat mCustomLimitSwitch;
    @BindView(R.id.limits_cardview) RelativeLayout mLimitsCardview;
    @BindView(R.id.follow_limit_seekbar) AppCompatSeekBar mFollowLimitSeekbar;
    @BindView(R.id.follow_limit_txtview) TextView mFollowLimitTxtview;
    @BindView(R.id.unfollow_limit_seekbar) AppCompatSeekBar mUnfollowLimitSeekbar;
    @BindView(R.id.unfollow_limit_txtview) TextView mUnfollowLimitTxtview;
    @BindView(R.id.like_limit_seekbar) AppCompatSeekBar mLikeLimitSeekbar;
    @BindView(R.id.like_limit_txtview) TextView mLikeLimitTxtview;
    @BindView(R.id.settings_body) LinearLayout mSettingsBody;
    @BindView(R.id.info_textview) TextView info_textview;

    /**
     * Account id passed to both web-service tasks, and the site name. The site picks the info text
     * and analytics names, and decides whether follow and unfollow limits are coupled. Both come
     * from intent extras and are compared case-insensitively.
     */
    String authuid,thirdpartysite;
    /**
     * Last fetch response, stored even when null; loadActionSettings only runs for a non-null one.
     */
    ActionSettingsResponseVo actionSettingsResponseVo;
    /**
     * Sum of the max of every manual-limit group that holds a FOLLOW or UNFOLLOW action, built in
     * loadActionSettings. It is used only on Instagram, as the shared ceiling for those two bars.
     */
    int MaxCombinedLimitFollowUnfollow=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every @BindView field is null until this runs, so it must come before any view access
        // below.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Both extras must be present, since thirdpartysite is dereferenced without a null check.
        // A site other than TWITTER or INSTAGRAM leaves the info text and the page view untouched.
        authuid = getIntent().getExtras().getString("authUid");
        thirdpartysite = getIntent().getExtras().getString("thirdpartysite");
        // Form and done button stay hidden until a fetch succeeds, so nothing can be saved before
        // the loaded values are on screen.
        mSettingsBody.setVisibility(View.GONE);
        mDonebtn.setVisibility(View.GONE);
        if(thirdpartysite.equalsIgnoreCase("TWITTER")){
            info_textview.setText(getString(R.string.Action_setting_twitter_info));
        }else if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")) {
            info_textview.setText(getString(R.string.Action_setting_instagram_info));
        }

        getActionSettings();
        if(thirdpartysite.equalsIgnoreCase("TWITTER")) {
            Synora.getV2Tracker().trackPageView("Settings_Action_Settings_Tw");
        }else if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")) {
            Synora.getV2Tracker().trackPageView("Settings_Action_Settings_IG");
        }

    }

    /**
     * Supplies the presenter that BaseActivity is parameterized with; that class holds no logic of
     * its own.
     */
    @Override
    protected ActionSettingsPresenter createPresenter(Bundle savedInstanceState) {
        return new ActionSettingsPresenter();
    }

    /**
     * Fetches this account's settings asynchronously with the progress bar shown, and both
     * callbacks hide it. On error, a long Snackbar shows the server message, or a generic one when
     * the message is missing or empty. Its RETRY action calls this method again, so the fetch can
     * be repeated any number of times.
     */
    public void getActionSettings(){
        showProgressBar();
        new GetActionSettingsTask(new WebServiceSuccessListener<ActionSettingsResponseVo>() {
            @Override
            public void onSuccessfulResponse(ActionSettingsResponseVo actionSettingsResponseVo) {
                hideProgressBar();
                ActionSettingsActvity.this.actionSettingsResponseVo = actionSettingsResponseVo;
                // A null body leaves the form hidden and shows no message.
                if(actionSettingsResponseVo!=null){
                    loadActionSettings();
                }

            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                hideProgressBar();
                if(errorVo!=null && !StringUtil.isEmpty(errorVo.getMessage())){
                    Snackbar.make(mParentContainer, errorVo.getMessage(), Snackbar.LENGTH_LONG).setAction(getString(R.string.v2_RETRY), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActionSettings();
                        }
                    }).setActionTextColor(ContextCompat.getColor(ActionSettingsActvity.this, R.color.v2_grey200)).show();
                }else {
                    Snackbar.make(mParentContainer, getString(R.string.v2_something_went_wrong), Snackbar.LENGTH_LONG).setAction(getString(R.string.v2_RETRY), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActionSettings();
                        }
                    }).setActionTextColor(ContextCompat.getColor(ActionSettingsActvity.this, R.color.v2_grey200)).show();
                }
            }
        },authuid,this).execute();
    }

    /**
     * Listeners go in first, so the setChecked and setProgress calls below already fire them:
     * labels show the loaded counts and the Instagram coupling checks the loaded values. All max
     * values are set in a first pass before any progress, because SeekBar clamps progress to its
     * current max and a count set too early would be cut down.
     */
    private void loadActionSettings(){
        setListeners();
        mSettingsBody.setVisibility(View.VISIBLE);
        mDonebtn.setVisibility(View.VISIBLE);
        if(actionSettingsResponseVo.getIsManualLimitsOn()){
            mLimitsCardview.setVisibility(View.VISIBLE);
        }else{
            mLimitsCardview.setVisibility(View.GONE);
        }
        // A server flag of true means manual limits are on, shown as the switch off. The listener
        // attached above fires when this changes the state, and it also sets info_textview
        // visibility.
        mCustomLimitSwitch.setChecked(!actionSettingsResponseVo.getIsManualLimitsOn());

        // Marks whether the current group holds a FOLLOW or UNFOLLOW action; a LIKE-only group
        // does not count toward the combined limit.
        Boolean t;
        for(ManualLimits manualLimits:actionSettingsResponseVo.getManualLimits()){
            t=false;
            for(Limits limits:manualLimits.getLimits()) {
                String strAction = limits.getAction();
                if(strAction.equalsIgnoreCase("FOLLOW")){
                    mFollowLimitSeekbar.setMax(manualLimits.getMax());
                    t=true;
                }else if(strAction.equalsIgnoreCase("UNFOLLOW")){
                    mUnfollowLimitSeekbar.setMax(manualLimits.getMax());
                    t=true;
                }else if(strAction.equalsIgnoreCase("LIKE")){
                    mLikeLimitSeekbar.setMax(manualLimits.getMax());
                }
            }
            // Each group's max counts once, however many of the two actions it holds. Example: one
            // group {FOLLOW, UNFOLLOW} with max 500 gives 500, and separate FOLLOW max 200 and
            // UNFOLLOW max 300 groups also give 500. If several groups name the same action, the
            // last one's max stays on that bar.
            if(t){
                MaxCombinedLimitFollowUnfollow += manualLimits.getMax();
            }
        }

        // Second pass sets each count. Action names other than the three are ignored, and a count
        // above the bar's max is clamped by SeekBar.
        for(ManualLimits manualLimits:actionSettingsResponseVo.getManualLimits()){
            for(Limits limits:manualLimits.getLimits()){
                if(limits.getAction().equalsIgnoreCase("FOLLOW")){
                    mFollowLimitSeekbar.setProgress(limits.getCount());
                }else if(limits.getAction().equalsIgnoreCase("UNFOLLOW")){
                    mUnfollowLimitSeekbar.setProgress(limits.getCount());
                }else if(limits.getAction().equalsIgnoreCase("LIKE")){
                    mLikeLimitSeekbar.setProgress(limits.getCount());
                }
            }
        }
    }

    /**
     * Wires the switch, the three bars and the done button. It runs from loadActionSettings after
     * each successful fetch, and each set call replaces any listener set before.
     */
    private void setListeners(){
        mCustomLimitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means manual limits are off: the limit card and info text are hidden,
                // and the toggle event is logged as On.
                if(isChecked){
                    mLimitsCardview.setVisibility(View.GONE);
                    info_textview.setVisibility(View.GONE);
                    if(thirdpartysite.equalsIgnoreCase("TWITTER")) {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_ACTION_SETTINGS_TOGGLE, "On");
                    }else if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")) {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_ACTION_SETTINGS_TOGGLE, "On");
                    }
                }else{
                    mLimitsCardview.setVisibility(View.VISIBLE);
                    info_textview.setVisibility(View.VISIBLE);
                    if(thirdpartysite.equalsIgnoreCase("TWITTER")) {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_ACTION_SETTINGS_TOGGLE, "Off");
                    }else if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")) {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_ACTION_SETTINGS_TOGGLE, "Off");
                    }
                }
            }
        });

        mFollowLimitSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label and the tracking event below run on every change, including
                // programmatic ones from loading or from the unfollow bar, since fromUser is not
                // checked.
                mFollowLimitTxtview.setText(String.valueOf(progress) + "/day");
                // On Instagram follow and unfollow share one combined daily limit
                if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")) {
                    // Example: combined max 500, unfollow at 300, follow dragged to 250 gives 550,
                    // so unfollow is set to 250. That fires the unfollow listener, which sees 250
                    // + 250 = 500, not above 500, so the two listeners do not loop.
                    int progresss = progress + mUnfollowLimitSeekbar.getProgress();
                    if (progresss > MaxCombinedLimitFollowUnfollow) {
                        mUnfollowLimitSeekbar.setProgress(MaxCombinedLimitFollowUnfollow-progress);
                    }
                }
                if(thirdpartysite.equalsIgnoreCase("TWITTER")) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_LIMITS_FOLLOW, null);
                }else if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_LIMITS_FOLLOW, null);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mUnfollowLimitSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mUnfollowLimitTxtview.setText(String.valueOf(progress) + "/day");
                if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")) {
                    // Mirror of the follow bar's rule: when the sum is over the combined max,
                    // follow is lowered to that max minus this progress.
                    int progresss = progress + mFollowLimitSeekbar.getProgress();
                    if (progresss > MaxCombinedLimitFollowUnfollow) {
                        mFollowLimitSeekbar.setProgress(MaxCombinedLimitFollowUnfollow-progress);
                    }
                }

                if(thirdpartysite.equalsIgnoreCase("TWITTER")) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_LIMITS_UNFOLLOW, null);
                }else if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_LIMITS_UNFOLLOW, null);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        mLikeLimitSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Like has its own max and is never coupled to the other two bars.
                mLikeLimitTxtview.setText(String.valueOf(progress) + "/day");
                if(thirdpartysite.equalsIgnoreCase("TWITTER")) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_LIMITS_LIKE, null);
                }else if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_LIMITS_LIKE, null);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mDonebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current state whether or not anything changed.
                updateActionSettings();
            }
        });


    }

    /**
     * Builds the payload from the live widgets. The manual flag is the switch inverted back, and
     * all three limits are sent with their bar values even when the switch hides the card. On
     * success the screen closes. On error a Snackbar offers RETRY, which rebuilds the payload from
     * the widgets as they are at that moment.
     */
    public void updateActionSettings(){
        ActionSettingsPayloadVo actionSettingsPayloadVo = new ActionSettingsPayloadVo();
        actionSettingsPayloadVo.setIsManualLimitsOn(!mCustomLimitSwitch.isChecked());

        ArrayList<Limits> limits = new ArrayList<>();
        Limits followLimits = new Limits("FOLLOW", mFollowLimitSeekbar.getProgress());
        limits.add(followLimits);
        Limits unfollowLimits = new Limits("UNFOLLOW", mUnfollowLimitSeekbar.getProgress());
        limits.add(unfollowLimits);
        Limits likeLimits = new Limits("LIKE", mLikeLimitSeekbar.getProgress());
        limits.add(likeLimits);

        actionSettingsPayloadVo.setLimits(limits);

        showProgressBar();
        new UpdateActionSettingsTask(new WebServiceSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String s) {
                hideProgressBar();
                finish();
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo e) {
                if(e!=null && !StringUtil.isEmpty(e.getMessage())){
                    Snackbar.make(mParentContainer, e.getMessage(), Snackbar.LENGTH_LONG).setAction(getString(R.string.v2_RETRY), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateActionSettings();
                        }
                    }).setActionTextColor(ContextCompat.getColor(ActionSettingsActvity.this,R.color.v2_grey200)).show();
                }else {
                    Snackbar.make(mParentContainer,getString(R.string.v2_something_went_wrong), Snackbar.LENGTH_LONG).setAction(getString(R.string.v2_RETRY), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateActionSettings();
                        }
                    }).setActionTextColor(ContextCompat.getColor(ActionSettingsActvity.this,R.color.v2_grey200)).show();
                }
            }
        },ActionSettingsActvity.this,authuid,actionSettingsPayloadVo).execute();
    }


    public void showProgressBar(){
        mProgressbar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar(){
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does not
        // shift the views around it.
        mProgressbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Every close, from the toolbar arrow or after a successful save, plays this transition
     * instead of the default.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.start_in, R.anim.end_out);
    }

    @Override
    public int getLayoutResourceId() {
        // Layout for this screen; it must hold every id bound above, or binding fails.
        return R.layout.v2_action_settings_actvity;
    }
}
