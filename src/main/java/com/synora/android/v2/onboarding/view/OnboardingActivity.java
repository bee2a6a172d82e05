package com.synora.android.v2.onboarding.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.util.JuPreferences;

/**
 * Onboarding for a new user: the home screen opens it once, until it has been completed or
 * skipped, and settings can restart it. Either way out marks it as shown.
 */
public class OnboardingActivity extends AppCompatActivity {

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, OnboardingActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_onboarding);
        findViewById(R.id.onboarding_done_btn).setOnClickListener(view -> finishOnboarding(true));
        findViewById(R.id.onboarding_skip_btn).setOnClickListener(view -> finishOnboarding(false));
        if (savedInstanceState == null) {
            Synora.getInstance().getAnalyticsService().trackOnboardingStart();
        }
    }

    /**
     * Leaving with back counts as skipping.
     */
    @Override
    public void onBackPressed() {
        finishOnboarding(false);
    }

    public final void finishOnboarding(boolean completed) {
        if (completed) {
            Synora.getInstance().getAnalyticsService().trackOnboardingComplete();
        } else {
            Synora.getInstance().getAnalyticsService().trackOnboardingSkip();
        }
        JuPreferences.setOnboardingShown(true);
        finish();
    }
}
