/*
 * Shows the splash screen and decides where the app goes next. onCreate drops a duplicate launcher
 * instance, reports an organic launch unless the intent says otherwise, and reads the delay into
 * splashTimeout. startAppFlow waits that many milliseconds and then calls continueAppFlow. That
 * method sends logged-out users to login. Logged-in users go to the new home, to email input, to
 * an email verification task or to the older home screen. mUserProfileManager and splashTimeout
 * are set in onCreate, so startAppFlow must not run before onCreate has finished.
 */
package com.synora.android.shared.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clevertap.android.sdk.CleverTapAPI;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.presenter.BaseAppLauncherPresenter;
import com.synora.android.shared.presenter.SplashScreenPresenter;
import com.synora.android.shared.task.EmailVerificationTask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v2.NavBarHome.presenter.NavBarHomePresenter;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.login.view.InputEmailActivity;
import com.synora.android.v2.login.view.LoginActivity;

public class SplashScreenActivity extends BaseAppLauncherActivity<SplashScreenPresenter> {

    /**
     * Filled by ButterKnife.bind in onCreate and null until then, so showProgress and hideProgress
     * only work after binding.
     */
    @BindView(R.id.progress_loader)
    public CFProgressLoader progressLoader;
    public UserProfileManager mUserProfileManager;

    /**
     * Delay in milliseconds before continueAppFlow runs; zero or a negative value skips the delay,
     * and it defaults to 700 when the intent has no timeout extra.
     */
    public int splashTimeout;

    /**
     * Builds an intent for a non-organic launch: setting is_organic_launch to false stops onCreate
     * from calling trackOrganicAppLaunch, and passing 0 routes the user at once.
     */
    public static Intent getCallingIntent(Context context, int splashTimeoutMillis) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.putExtra("is_organic_launch", false);
        intent.putExtra("splash_timeout_millis", splashTimeoutMillis);
        return intent;
    }

    /**
     * This intent sets no organic flag, so getBooleanExtra falls back to true and the launch is
     * counted as organic, with the 700 ms default delay.
     */
    public static Intent getCallingIntentForNotification(Context context, String notificationAppLaunchSource) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.putExtra("notification_app_launch_source", notificationAppLaunchSource);
        return intent;
    }

    @Override
    public SplashScreenPresenter createPresenter(Bundle savedInstanceState) {
        return new SplashScreenPresenter();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.shared_activity_splash_screen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // Fetches the default CleverTap instance with the application context and discards the
        // result.
        CleverTapAPI.getDefaultInstance(getApplicationContext());

        progressLoader.setBarColor(ContextCompat.getColor(this, R.color.white));
        // Needed before trackOrganicAppLaunch below, which reads the user details from it.
        mUserProfileManager = UserProfileManager.getInstance();

        Intent intent = getIntent();

        // Launched from the launcher while the task already runs: close this instance
        // so the existing task is brought back instead.
        if (!isTaskRoot()
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_MAIN)) {

            // The return skips tracking and the timeout read, so splashTimeout stays 0 for this
            // closing instance.
            finish();
            return;
        }

        // The default is true, so a plain launcher start without the extra is reported as organic.
        if (intent.getBooleanExtra("is_organic_launch", true)) {
            trackOrganicAppLaunch();
        }
        splashTimeout = intent.getIntExtra("splash_timeout_millis", 700);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reports an ORGANIC app launch with the current user details; the third argument is passed as
     * null.
     */
    public final void trackOrganicAppLaunch() {
        Synora.getInstance().getAnalyticsService().appLaunch(mUserProfileManager.getUserDetailVo(), BaseAppLauncherPresenter.LaunchType.ORGANIC, null);
    }

    @Override
    public void startAppFlow() {
        // With the default 700 the runnable runs about 700 ms later on the Looper of the thread
        // that built the Handler.
        if (splashTimeout > 0) {
            final SplashScreenActivity activity = this;
            new Handler().postDelayed(() -> activity.continueAppFlow(), splashTimeout);
        } else {
            continueAppFlow();
        }


    }

    public final void continueAppFlow() {
        // Set on every pass, before the logged-in check picks a branch.
        JuPreferences.setPaymentFirstTimeOpen(true);

        if (mUserProfileManager.isUserLoggedIn()) {
            userLoggedInFlow();
        } else {
            redirectToLoginActivity();
        }
    }

    /**
     * Prescription-UI users are sent to the new home, to email input or to email verification, and
     * all other users go to HomeActivity. APP_OPEN_ACTION is engaged after whichever branch ran.
     */
    public final void userLoggedInFlow() {

        if (mUserProfileManager.isPrescriptionUI()) {
            /** Triggers the downgrade event when a non-free plan is still saved for a free user */
            if (mUserProfileManager.getUserDetailVo().isFreeUser() && JuPreferences.getPlanName() != null && !JuPreferences.getPlanName().equalsIgnoreCase(PricingPlans.Plan.Type.FREE.toString())) {
                Synora.getInstance().getUserHappinessManager().engage(this, Event.DOWNGRADE_ACCOUNT);
                JuPreferences.savePlanName(null);
            }

            if (mUserProfileManager.getUserDetailVo().hasEmail()) {
                redirectToV3HomeActivity();
            } else {
                // When a verification code is saved, this method starts EmailVerificationTask and
                // navigates nowhere itself.
                if (!StringUtil.isEmpty(JuPreferences.getEmailVerficationCode())) {
                    new EmailVerificationTask(JuPreferences.getEmailVerficationCode()).execute();
                } else {
                    redirectToInputEmailActivity();
                }
            }
        } else {
            redirectToHomeActivity();
        }
        Synora.getInstance().getUserHappinessManager().engage(this, Event.APP_OPEN_ACTION);
    }

    public final void redirectToLoginActivity() {
        Intent loginIntent = LoginActivity.getCallingIntent(SplashScreenActivity.this);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from login does not return to
        // the splash screen.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);

        // Fades the new screen in and uses no exit animation for this one.
        overridePendingTransition(R.anim.fade_in, 0);
    }

    public final void redirectToV3HomeActivity() {
        Intent homeIntent = NavBarHomeActivity.getCallingIntent(SplashScreenActivity.this, NavBarHomePresenter.View.LaunchSource.SPLASH);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(homeIntent);

        overridePendingTransition(R.anim.fade_in, 0);
    }

    public final void redirectToHomeActivity() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(homeIntent);

        overridePendingTransition(R.anim.fade_in, 0);
    }

    public final void redirectToInputEmailActivity() {
        // Unlike the other redirects this sets no task-clearing flags, so the splash screen stays
        // in the back stack below it.
        Intent homeIntent = new Intent(this, InputEmailActivity.class);
        startActivity(homeIntent);
    }

    @Override
    public void showProgress() {
        progressLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressLoader.setVisibility(View.GONE);
    }
}
