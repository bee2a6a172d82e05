/*
 * Shows and edits the daily follow, unfollow and like limits of one connected Twitter or Instagram
 * account. onCreate binds the views, reads the account id and site from the intent extras and
 * starts a fetch. A successful response is kept in actionSettingsResponseVo and handed to
 * loadActionSettings, which installs the listeners, reveals the form and sets each seekbar's
 * maximum and current value. While the user edits, the seekbar listeners update the per-day labels
 * and, for Instagram, keep follow plus unfollow within MaxCombinedLimitFollowUnfollow. The done
 * button sends the switch state and the three values back and closes the screen on success; each
 * failure shows a Snackbar with a retry.
 */
package com.synora.android.settings.AccountSettings.ActionSettings;

import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.analytics.v2_GATracker;
import com.synora.android.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.Settings.AdvanceSettings.ActionSettingsPayloadVo;
import com.synora.android.models.Settings.AdvanceSettings.ActionSettingsResponseVo;
import com.synora.android.models.Settings.AdvanceSettings.Limits;
import com.synora.android.models.Settings.AdvanceSettings.ManualLimits;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.widget.BaseActivity;

import java.util.ArrayList;

/**
 * Site-specific behaviour is chosen at each use by comparing thirdpartysite case-insensitively
 * with TWITTER and INSTAGRAM. Any other value gets no info text, no tracking and no combined-limit
 * clamping.
 */
public class ActionSettingsActvity extends BaseActivity{

    @Bind(R.id.toolbar)
    protected Toolbar mToolbar;
    @Bind(R.id.done)
    protected FloatingActionButton mDonebtn;
    @Bind(R.id.pBar)
    protected ProgressBar mProgressbar;
    /**
     * Account id taken from the authUid extra and passed to both the fetch task and the update
     * task.
     */
    String authuid;
    /**
     * Site name taken from the thirdpartysite extra. The extra is required, since onCreate and
     * every listener call equalsIgnoreCase on it.
     */
    String thirdpartysite;
    @Bind(R.id.parent_container)
    protected CoordinatorLayout mParentContainer;
    @Bind(R.id.custom_limit_switch)
    protected SwitchCompat mCustomLimitSwitch;
    @Bind(R.id.limits_cardview)
    protected RelativeLayout mLimitsCardview;
    @Bind(R.id.follow_limit_seekbar)
    protected AppCompatSeekBar mFollowLimitSeekbar;
    @Bind(R.id.follow_limit_txt)
    protected TextView mFollowLimitTxtview;
    @Bind(R.id.unfollow_limit_seekbar)
    protected AppCompatSeekBar mUnfollowLimitSeekbar;
    @Bind(R.id.unfollow_limit_txt)
    protected TextView mUnfollowLimitTxtview;
    @Bind(R.id.like_limit_seekbar)
    protected AppCompatSeekBar mLikeLimitSeekbar;
    @Bind(R.id.like_limit_txt)
    protected TextView mLikeLimitTxtview;
    @Bind(R.id.settings_body)
    protected LinearLayout mSettingsBody;
    @Bind(R.id.info_textview)
    protected TextView info_textview;
    /**
     * Sum of the maxima of every limit group that contains FOLLOW or UNFOLLOW. It starts at 0 and
     * is only accumulated in loadActionSettings.
     */
    int MaxCombinedLimitFollowUnfollow = 0;
    /**
     * Last fetched settings; null until a fetch succeeds.
     */
    ActionSettingsResponseVo actionSettingsResponseVo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_settings_activity);
        // Must run right after setContentView: every @Bind field is null until this call.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        // Shows the up arrow. The click listener below makes it close the screen through the
        // overridden finish, so the slide-out animation plays.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        authuid = getIntent().getExtras().getString("authUid");
        thirdpartysite = getIntent().getExtras().getString("thirdpartysite");

        // The form and the done button stay hidden until settings arrive, so nothing can be
        // submitted while the seekbars still hold layout defaults.
        mSettingsBody.setVisibility(View.GONE);
        mDonebtn.setVisibility(View.GONE);

        if (thirdpartysite.equalsIgnoreCase("TWITTER")){
            info_textview.setText(getString(R.string.manual_limit_info_twitter));
        }else if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")){
            info_textview.setText(getString(R.string.manual_limit_info_instagram));
        }

        // The fetch starts after the info text is set. The page view is tracked as soon as the
        // fetch has started, without waiting for the response.
        getActionSettings();

        if (thirdpartysite.equalsIgnoreCase("TWITTER")){
            Synora.getV2Tracker().trackPageView("Settings_Action_Settings_Tw");
        }else if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")){
            Synora.getV2Tracker().trackPageView("Settings_Action_Settings_IG");
        }

    }


    /**
     * Shows the spinner and runs a task for authuid. Success stores the response and fills the
     * form; failure shows a Snackbar whose Retry action calls this method again.
     */
    void getActionSettings(){
        showProgressBar();
        GetActionSettingsTask task = new GetActionSettingsTask(new VolleyOnSuccessListener<ActionSettingsResponseVo>() {
            @Override
            public void onSuccessfulResponse(ActionSettingsResponseVo response) {
                hideProgressBar();
                actionSettingsResponseVo = response;
                // A null response only hides the spinner; the form stays hidden and no retry is
                // offered.
                if(actionSettingsResponseVo != null)
                    loadActionSettings();

            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int networkResponseCode, ErrorVo errorResponse) {
                hideProgressBar();
                // The server's text is preferred. With no error body or an empty message, the
                // generic string is shown instead.
                if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage())) {
                    Snackbar.make(mParentContainer, errorResponse.getMessage(), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.title_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getActionSettings();
                                }
                            })
                            .setActionTextColor(ContextCompat.getColor(ActionSettingsActvity.this, R.color.snackbar_action_button))
                            .show();
                } else {
                    Snackbar.make(mParentContainer, getString(R.string.something_went_wrong_msg), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.title_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getActionSettings();
                                }
                            })
                            .setActionTextColor(ContextCompat.getColor(ActionSettingsActvity.this, R.color.snackbar_action_button))
                            .show();
                }
            }
        },authuid,(Synora)getApplication(),this);
        task.execute();
    }

    private void loadActionSettings() {
        // Listeners are attached before any value is set, so each setChecked or setProgress call
        // below that changes a value already fires them. That call fills the per-day labels and
        // sets the info text visibility, and it also sends the matching tracking event.
        setListeners();
        mSettingsBody.setVisibility(View.VISIBLE);
        mDonebtn.setVisibility(View.VISIBLE);
        if(actionSettingsResponseVo.getIsManualLimitsOn()){
            mLimitsCardview.setVisibility(View.VISIBLE);
        }else {
            mLimitsCardview.setVisibility(View.GONE);
        }
        // The switch is the inverse of the server flag: checked means manual limits are off. This
        // matches the listener, which hides the limits card when the switch is checked.
        mCustomLimitSwitch.setChecked(actionSettingsResponseVo.getIsManualLimitsOn()?false:true);

        // The first pass sets only the maxima. Each group's max is applied to every seekbar whose
        // action the group lists, and a group listing FOLLOW or UNFOLLOW adds its max to the
        // combined limit once. Example: one group holding FOLLOW and UNFOLLOW with max 200 gives
        // both seekbars max 200 and a combined limit of 200. Separate FOLLOW and UNFOLLOW groups
        // of 400 and 1000 give a combined limit of 1400.
        for(ManualLimits manualLimits : actionSettingsResponseVo.getManualLimits()){
            boolean isCurrentFollowUnfollowLimit = false;
            for(Limits limits :manualLimits.getLimits()){
                String action = limits.getAction();
                if(action.equalsIgnoreCase("FOLLOW")){
                    isCurrentFollowUnfollowLimit = true;
                    mFollowLimitSeekbar.setMax(manualLimits.getMax());

                }else if (action.equalsIgnoreCase("UNFOLLOW")){
                    isCurrentFollowUnfollowLimit = true;
                    mUnfollowLimitSeekbar.setMax(manualLimits.getMax());
                }
                else if (action.equalsIgnoreCase("LIKE")){
                    mLikeLimitSeekbar.setMax(manualLimits.getMax());
                }
            }
            if(isCurrentFollowUnfollowLimit){
                MaxCombinedLimitFollowUnfollow += manualLimits.getMax();
            }
        }

        // Progress is set in a second pass, after every maximum is known, because a SeekBar clamps
        // setProgress to its current max. Set any earlier, a count above the default max would be
        // cut down.
        for(ManualLimits manualLimits : actionSettingsResponseVo.getManualLimits()){
            for(Limits limits :manualLimits.getLimits()){
                if(limits.getAction().equalsIgnoreCase("FOLLOW")){
                    mFollowLimitSeekbar.setProgress(limits.getCount());
                }else if (limits.getAction().equalsIgnoreCase("UNFOLLOW")){
                    mUnfollowLimitSeekbar.setProgress(limits.getCount());
                }
                else if (limits.getAction().equalsIgnoreCase("LIKE")){
                    mLikeLimitSeekbar.setProgress(limits.getCount());
                }
            }
        }
    }

    /**
     * Wires up the switch, the three seekbars and the done button. Every callback reads
     * thirdpartysite and the combined limit as they are at the moment it fires.
     */
    private void setListeners() {
        mCustomLimitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked hides the limits card and the info text; unchecked shows both. Each
                // change is tracked with On or Off for the site.
                if (isChecked){
                    mLimitsCardview.setVisibility(View.GONE);
                    info_textview.setVisibility(View.GONE);
                    if (thirdpartysite.equalsIgnoreCase("TWITTER")){
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_ACTION_SETTINGS_TOGGLE, "On");
                    }else if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")){
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_ACTION_SETTINGS_TOGGLE, "On");
                    }
                }else {
                    mLimitsCardview.setVisibility(View.VISIBLE);
                    info_textview.setVisibility(View.VISIBLE);
                    if (thirdpartysite.equalsIgnoreCase("TWITTER")){
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_ACTION_SETTINGS_TOGGLE, "Off");
                    }else if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")){
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_ACTION_SETTINGS_TOGGLE, "Off");
                    }

                }
            }
        });

        mFollowLimitSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the value with a per-day suffix, for example 25/day.
                mFollowLimitTxtview.setText(String.valueOf(progress) + "/day");
                // Instagram shares one limit between follows and unfollows
                if (thirdpartysite.equalsIgnoreCase("INSTAGRAM")){
                    // Example with a combined limit of 200 and unfollow at 150: moving follow to
                    // 80 gives 230, so unfollow is set to 120. That setProgress fires the unfollow
                    // listener, which sees 120 plus 80 equal to 200, not above it, and stops.
                    if (progress+mUnfollowLimitSeekbar.getProgress()>MaxCombinedLimitFollowUnfollow){
                        mUnfollowLimitSeekbar.setProgress(MaxCombinedLimitFollowUnfollow-progress);
                    }
                }
                // A tracking event is sent for every progress change, including changes made by
                // code during loading or clamping.
                if (thirdpartysite.equalsIgnoreCase("TWITTER")){
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_LIMITS_FOLLOW, null);
                }else if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")){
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
                // Mirrors the follow clamp: the follow seekbar is lowered so the two values sum to
                // exactly the combined limit.
                if (thirdpartysite.equalsIgnoreCase("INSTAGRAM")){
                    if (progress+mFollowLimitSeekbar.getProgress()>MaxCombinedLimitFollowUnfollow){
                        mFollowLimitSeekbar.setProgress(MaxCombinedLimitFollowUnfollow-progress);
                    }
                }
                if (thirdpartysite.equalsIgnoreCase("TWITTER")){
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_LIMITS_UNFOLLOW, null);
                }else if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")){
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
                // Likes have no combined limit, so only the label and the tracking event are
                // updated.
                mLikeLimitTxtview.setText(String.valueOf(progress)+"/day");
                if (thirdpartysite.equalsIgnoreCase("TWITTER")){
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_LIMITS_LIKE, null);
                }else if(thirdpartysite.equalsIgnoreCase("INSTAGRAM")){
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

        // Done submits the current state; the button stays hidden until loadActionSettings makes
        // it visible.
        mDonebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateActionSettings();
            }
        });
    }
    /**
     * Builds the payload from the current controls, not from the fetched response, and posts it
     * for authuid. Success closes the screen. Failure offers a Retry that rebuilds the payload
     * from the controls as they are at that moment.
     */
    void updateActionSettings(){

        ActionSettingsPayloadVo actionSettingsPayloadVo = new ActionSettingsPayloadVo();
        // Converted back to the server's meaning: a checked switch means manual limits are off.
        actionSettingsPayloadVo.setIsManualLimitsOn(!mCustomLimitSwitch.isChecked());

        // All three limits are always sent, in the order FOLLOW, UNFOLLOW, LIKE, even when the
        // switch turns manual limits off.
        ArrayList<Limits> limits = new ArrayList<>();
        limits.add(new Limits("FOLLOW",mFollowLimitSeekbar.getProgress()));
        limits.add(new Limits("UNFOLLOW",mUnfollowLimitSeekbar.getProgress()));
        limits.add(new Limits("LIKE",mLikeLimitSeekbar.getProgress()));
        actionSettingsPayloadVo.setLimits(limits);
        showProgressBar();
        UpdateActionSettingsTask updateActionSettingsTask = new UpdateActionSettingsTask(new VolleyOnSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                hideProgressBar();
                // Closing goes through the overridden finish, so the slide-out animation plays.
                ActionSettingsActvity.this.finish();
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int networkResponseCode, ErrorVo errorResponse) {
                hideProgressBar();
                if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage())) {
                    Snackbar.make(mParentContainer, errorResponse.getMessage(), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.title_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    updateActionSettings();
                                }
                            })
                            .setActionTextColor(ContextCompat.getColor(ActionSettingsActvity.this, R.color.snackbar_action_button))
                            .show();
                } else {
                    Snackbar.make(mParentContainer, getString(R.string.something_went_wrong_msg), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.title_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    updateActionSettings();
                                }
                            })
                            .setActionTextColor(ContextCompat.getColor(ActionSettingsActvity.this, R.color.snackbar_action_button))
                            .show();
                }
            }
        },(Synora)getApplication(),ActionSettingsActvity.this,authuid,actionSettingsPayloadVo);

        updateActionSettingsTask.execute();
    }

    public void showProgressBar(){
        mProgressbar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar(){
        // INVISIBLE rather than GONE keeps the bar's layout space, so showing and hiding it does
        // not shift the other views.
        mProgressbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish so that the hold and slide-out animations replace the default
        // transition. The toolbar's up arrow and a successful save both close the screen through
        // here.
        overridePendingTransition(R.anim.hold, R.anim.activity_slide_out_to_bottom);
    }
}
