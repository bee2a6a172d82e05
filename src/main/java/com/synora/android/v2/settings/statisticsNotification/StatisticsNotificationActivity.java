/*
 * Shows a settings screen with up to three switches for daily, weekly and monthly analytics
 * notifications of one Auth passed in the intent. onCreate reads that Auth's preferences to decide
 * which switch rows appear and whether each starts on. Each switch click then calls
 * toggleStatisticsNotification, which sends the new ON or OFF value through
 * UpdateAuthPreferenceTask. While a request runs, the progress bar shows and the clicked switch is
 * disabled. On success the matching preference is replaced in the user detail held by
 * UserProfileManager and saved to JuPreferences; on failure a Snackbar offers a retry.
 */
package com.synora.android.v2.settings.statisticsNotification;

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

public class StatisticsNotificationActivity extends BaseActivity<StatisticsNotificationPresenter> {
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
     * Flags filled by onCreate from the Auth preferences: a show flag marks that a preference of
     * that type exists, and a status flag marks that its status is ON; all start false and are
     * only ever set to true.
     */
    public boolean showDailyOption;
    public boolean showWeeklyOption;
    public boolean showMonthlyOption;
    public boolean statusOfDailyOption;
    public boolean statusOfWeeklyOption;
    public boolean statusOfMonthlyOption = false;

    /**
     * The Auth being edited, read from the "auth" intent extra in onCreate; its uid goes with each
     * update request, and it is matched by equals against the stored auths on success.
     */
    public Auth auth;

    /**
     * Builds a plain intent for this screen; callers must still add a serializable Auth under the
     * "auth" key, because onCreate reads it from there.
     */
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, StatisticsNotificationActivity.class);
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_statistics_email;
    }

    @Override
    public StatisticsNotificationPresenter createPresenter(Bundle savedInstanceState) {
        // Returns a new presenter on each call; the presenter class adds nothing to its base.
        return new StatisticsNotificationPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initToolbar and the preference loop, since both use the bound
        // view fields.
        ButterKnife.bind(this);
        initToolbar();
        auth = (Auth) getIntent().getSerializableExtra("auth");

        // When the Auth has no preference list, none of the rows or switches below is changed
        // here.
        if (auth.getPreferences() != null) {
            // A type missing from the list leaves its row hidden, and a type present with any
            // status other than ON shows its row unchecked. For example, DAILY ON and MONTHLY OFF
            // give a checked daily row, an unchecked monthly row and a hidden weekly row.
            for (UserDetailVo.UserPreferences preference : auth.getPreferences()) {
                if ("ADVANCED_ANALYTICS_PUSH_NOTIFICATION_DAILY".equals(preference.getType())) {
                    showDailyOption = true;
                    if (preference.getStatus().equals("ON")) {
                        statusOfDailyOption = true;
                    }
                }

                if ("ADVANCED_ANALYTICS_PUSH_NOTIFICATION_WEEKLY".equals(preference.getType())) {
                    showWeeklyOption = true;
                    if (preference.getStatus().equals("ON")) {
                        statusOfWeeklyOption = true;
                    }
                }
                if ("ADVANCED_ANALYTICS_PUSH_NOTIFICATION_MONTHLY".equals(preference.getType())) {
                    showMonthlyOption = true;
                    if (preference.getStatus().equals("ON")) {
                        statusOfMonthlyOption = true;
                    }
                }
            }
            dailyEmailSwitchBody.setVisibility(showDailyOption ? View.VISIBLE : View.GONE);
            dailyEmailSwitch.setChecked(statusOfDailyOption);

            monthlyEmailSwitchBody.setVisibility(showMonthlyOption ? View.VISIBLE : View.GONE);
            monthlyEmailSwitch.setChecked(statusOfMonthlyOption);

            weeklyEmailSwitchBody.setVisibility(showWeeklyOption ? View.VISIBLE : View.GONE);
            weeklyEmailSwitch.setChecked(statusOfWeeklyOption);


        }

        // By the time onClick runs the switch has already flipped, so isChecked gives the value
        // the user is asking for.
        dailyEmailSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStatisticsNotification(dailyEmailSwitch, "ADVANCED_ANALYTICS_PUSH_NOTIFICATION_DAILY", dailyEmailSwitch.isChecked());
            }
        });
        weeklyEmailSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStatisticsNotification(weeklyEmailSwitch, "ADVANCED_ANALYTICS_PUSH_NOTIFICATION_WEEKLY", weeklyEmailSwitch.isChecked());
            }
        });
        monthlyEmailSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStatisticsNotification(monthlyEmailSwitch, "ADVANCED_ANALYTICS_PUSH_NOTIFICATION_MONTHLY", monthlyEmailSwitch.isChecked());
            }
        });
    }

    public final void initToolbar() {
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.analytics_notification);
        // The navigation click calls finish, so leaving through the toolbar also plays the exit
        // animation set in finish.
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    /**
     * Sends one preference update for type, with ON or OFF taken from allow, and ties the result
     * back to the switch that asked for it. The switch stays disabled until either callback runs,
     * so it cannot start a second request in the meantime.
     */
    public final void toggleStatisticsNotification(final SwitchCompat switchType, final String type, final boolean allow) {

        showProgressBar();
        switchType.setEnabled(false);
        final UpdateAuthPreferenceTask task = new UpdateAuthPreferenceTask(type, allow ? "ON" : "OFF", auth.getAuthUid(), new WebServiceSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                hideProgressBar();
                switchType.setEnabled(true);

                //update userDetail in prefs
                UserDetailVo userDetailVo = UserProfileManager.getInstance().getUserDetailVo();
                // Finds the stored copy of this Auth by equals. It then swaps the preference whose
                // type matches, ignoring case, for a new one with the sent status, and writes the
                // whole user detail back.
                for (Auth auth : userDetailVo.getAuths().getAllAuths()) {
                    if (auth.equals(StatisticsNotificationActivity.this.auth)) {
                        // If no stored preference has this type, nothing is added and nothing is
                        // saved.
                        for (UserDetailVo.UserPreferences pref : auth.getPreferences()) {
                            if (pref.getType().equalsIgnoreCase(type)) {
                                auth.getPreferences().remove(pref);
                                auth.getPreferences().add(new UserDetailVo.UserPreferences(type, allow ? "ON" : "OFF"));
                                JuPreferences.setUserDetail(userDetailVo);
                                // Stops scanning right after the list is changed, so only the
                                // first matching preference is replaced and the loop does not go
                                // on over the altered list.
                                break;
                            }
                        }

                    }
                }

            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                hideProgressBar();
                switchType.setEnabled(true);

                // The server's message is used when it is present and not empty; otherwise the
                // generic text is shown.
                String errorMessage = getString(R.string.v2_something_went_wrong);

                if (errorVo != null && !StringUtil.isEmpty(errorVo.getMessage())) {
                    errorMessage = errorVo.getMessage();
                }

                Snackbar.make(parentContainer, errorMessage, Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.v2_RETRY), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry repeats the same request with the same type and value, so
                                // the switch is disabled and progress is shown again.
                                toggleStatisticsNotification(switchType, type, allow);
                            }
                        })
                        .setActionTextColor(ContextCompat.getColor(StatisticsNotificationActivity.this, R.color.v2_grey200))
                        .show();
            }
        });
        task.execute();

    }

    public final void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgressBar() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the rows don't shift
        // when it appears or hides.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that closing this screen uses the start_in and end_out
        // animations in place of the default one.
        overridePendingTransition(R.anim.start_in, R.anim.end_out);
    }

}
