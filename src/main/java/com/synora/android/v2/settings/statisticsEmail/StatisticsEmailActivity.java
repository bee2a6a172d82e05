/*
 * Shows up to three switches, for daily, weekly and monthly analytics emails, for one Auth passed
 * in the launching intent under the "auth" extra, and saves each toggle with an
 * UpdateAuthPreferenceTask. onCreate shows only the switches whose ADVANCED_ANALYTICS_EMAIL_*_V2
 * preference exists on that auth and checks those whose status is ON. Each tap sends that switch's
 * new state at once, disabling the switch and showing the spinner until the response arrives. On
 * success the matching preference in the cached user profile is replaced and stored; on failure a
 * snackbar offers to resend the same value.
 */
package com.synora.android.v2.settings.statisticsEmail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.task.UpdateAuthPreferenceTask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;

public class StatisticsEmailActivity extends BaseActivity<StatisticsEmailPresenter> {

    /**
     * Auth whose preferences this screen edits; onCreate reads it from the intent's "auth" extra
     * and uses it straight away, so the extra must be present.
     */
    public Auth auth;

    /**
     * Checked state of each switch, set to true only when the matching preference's status is
     * exactly ON.
     */
    public boolean statusOfDailyOption;
    public boolean statusOfWeeklyOption;
    public boolean statusOfMonthlyOption = false;

    /**
     * Whether each switch row is shown; true only when the auth carries that preference type.
     */
    public boolean showDailyOption;
    public boolean showWeeklyOption;
    public boolean showMonthlyOption;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.daily_email_switchbody)
    public RelativeLayout dailyEmailSwitchBody;
    @BindView(R.id.weekly_email_switchbody)
    public RelativeLayout weeklyEmailSwitchBody;
    @BindView(R.id.monthly_email_switchbody)
    public RelativeLayout monthlyEmailSwitchBody;
    @BindView(R.id.switch_daily_email)
    public SwitchCompat dailyEmailSwitch;
    @BindView(R.id.switch_weekly_email)
    public SwitchCompat weeklyEmailSwitch;
    @BindView(R.id.switch_monthly_email)
    public SwitchCompat monthlyEmailSwitch;
    @BindView(R.id.parent_container)
    public CoordinatorLayout parentContainer;
    @BindView(R.id.pb_statistics_email)
    public ProgressBar progressBar;

    /**
     * The returned intent carries no "auth" extra, which onCreate expects, so the caller must add
     * it before starting the activity.
     */
    public static Intent getCallingIntent(Context context) {
        Intent intent = new Intent(context, StatisticsEmailActivity.class);
        return intent;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_statistics_email;
    }

    @Override
    public StatisticsEmailPresenter createPresenter(Bundle savedInstanceState) {
        return new StatisticsEmailPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initToolbar();
        auth = (Auth) getIntent().getSerializableExtra("auth");
        // When the auth has no preference list, the rows and switches keep their layout state, but
        // the click listeners below are still attached.
        if (auth.getPreferences() != null) {
            for (UserDetailVo.UserPreferences preferences : auth.getPreferences()) {
                if ("ADVANCED_ANALYTICS_EMAIL_DAILY_V2".equals(preferences.getType())) {
                    showDailyOption = true;
                    // The status check is exact and case-sensitive; for example, a daily
                    // preference with status OFF shows the daily row unchecked.
                    if (preferences.getStatus().equals("ON")) {
                        statusOfDailyOption = true;
                    }
                }
                if ("ADVANCED_ANALYTICS_EMAIL_WEEKLY_V2".equals(preferences.getType())) {
                    showWeeklyOption = true;
                    if (preferences.getStatus().equals("ON")) {
                        statusOfWeeklyOption = true;
                    }
                }
                if ("ADVANCED_ANALYTICS_EMAIL_MONTHLY_V2".equals(preferences.getType())) {
                    showMonthlyOption = true;
                    if (preferences.getStatus().equals("ON")) {
                        statusOfMonthlyOption = true;
                    }
                }
            }
            // GONE rather than INVISIBLE, so options the auth lacks take up no space.
            dailyEmailSwitchBody.setVisibility(showDailyOption ? View.VISIBLE : View.GONE);
            dailyEmailSwitch.setChecked(statusOfDailyOption);
            monthlyEmailSwitchBody.setVisibility(showMonthlyOption ? View.VISIBLE : View.GONE);
            monthlyEmailSwitch.setChecked(statusOfMonthlyOption);
            weeklyEmailSwitchBody.setVisibility(showWeeklyOption ? View.VISIBLE : View.GONE);
            weeklyEmailSwitch.setChecked(statusOfWeeklyOption);
        }
        // A click listener rather than a checked-change listener, so the setChecked calls above
        // send nothing. By the time onClick runs, isChecked() already holds the toggled value, and
        // that value is sent as the new status.
        dailyEmailSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStatisticsEmail(dailyEmailSwitch, "ADVANCED_ANALYTICS_EMAIL_DAILY_V2", dailyEmailSwitch.isChecked());
            }
        });

        weeklyEmailSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStatisticsEmail(weeklyEmailSwitch, "ADVANCED_ANALYTICS_EMAIL_WEEKLY_V2", weeklyEmailSwitch.isChecked());
            }
        });

        monthlyEmailSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStatisticsEmail(monthlyEmailSwitch, "ADVANCED_ANALYTICS_EMAIL_MONTHLY_V2", monthlyEmailSwitch.isChecked());
            }
        });
    }


    public final void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.analytics_email);
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    /**
     * Sends ON or OFF for the given preference type of this auth. The switch is disabled while the
     * request runs so it cannot be toggled again before the response arrives; both callbacks
     * enable it again.
     */
    public final void toggleStatisticsEmail(final SwitchCompat switchType, final String type, final boolean allow) {
        showProgressBar();
        switchType.setEnabled(false);

        UpdateAuthPreferenceTask task = new UpdateAuthPreferenceTask(type, allow ? "ON" : "OFF", auth.getAuthUid(),
                new WebServiceSuccessListener<String>() {
                    @Override
                    public void onSuccessfulResponse(String object) {
                        hideProgressBar();
                        switchType.setEnabled(true);
                        // Updates the cached profile rather than the auth field: it finds the Auth
                        // equal to this screen's one among all auths, replaces the matching
                        // preference and stores the profile with JuPreferences.setUserDetail.
                        UserDetailVo userDetailVo = UserProfileManager.getInstance().getUserDetailVo();
                        for (Auth auth : userDetailVo.getAuths().getAllAuths()) {
                            if (auth.equals(StatisticsEmailActivity.this.auth)) {
                                // Inside this loop, auth means the profile's Auth object, not the
                                // field; the field is reached through
                                // StatisticsEmailActivity.this.auth.
                                for (UserDetailVo.UserPreferences pref : auth.getPreferences()) {

                                    // The type match here ignores case, unlike the exact match in
                                    // onCreate.
                                    if (pref.getType().equalsIgnoreCase(type)) {
                                        // Remove-then-add changes the list while it is being
                                        // iterated, which is why the loop breaks right after; the
                                        // new entry goes to the end of the list. If no entry
                                        // matches, nothing is added or stored.
                                        auth.getPreferences().remove(pref);
                                        auth.getPreferences().add(new UserDetailVo.UserPreferences(type, allow ? "ON" : "OFF"));
                                        JuPreferences.setUserDetail(userDetailVo);
                                        break;
                                    }

                                }
                            }
                        }
                    }

                },
                new WebServiceErrorListener() {
                    @Override
                    public void onErrorResponse(int code, ErrorVo errorVo) {
                        hideProgressBar();
                        switchType.setEnabled(true);
                        String message = getString(R.string.v2_something_went_wrong);
                        // A null errorVo or an empty message falls back to the generic text.
                        if (errorVo != null && !StringUtil.isEmpty(errorVo.getMessage())) {
                            message = errorVo.getMessage();
                        }
                        Snackbar.make(parentContainer, message, Snackbar.LENGTH_LONG).setAction(getString(R.string.v2_RETRY), view1 -> {
                            // Retry resends the allow value captured at the original tap, not the
                            // switch's current state.
                            toggleStatisticsEmail(switchType, type, allow);
                        }).setActionTextColor(ContextCompat.getColor(StatisticsEmailActivity.this, R.color.v2_grey200)).show();
                    }
                });

        task.execute();
    }

    public final void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Plays the custom exit animation on every finish, including the toolbar back arrow.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.start_in, R.anim.end_out);
    }
}
