package com.synora.android.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.PlayBillingStandIn;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.shared.inAppRating.inAppRatingController.HappinessFlowManager;
import com.synora.android.shared.inAppRating.inAppRatingController.RatingPopupActivity;
import com.synora.android.testing.AppHost;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * In-app rating: happiness points from app events reach the threshold (100), the
 * rating popup opens, and Rate is remembered so the popup is not asked again. The points are set
 * where the app lets an administrator set them; the last 10 come from an upgrade (this test's own
 * Google Play completes the purchase, and the backend accepts it).
 */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @After
    public void unpaidPlayAgain() {
        PlayBillingStandIn.set(null);
        Backend.state().acceptPurchases = false;
    }

    @Test
    public void theRatingPopupOpensAtTheThresholdAndRateIsRemembered() {
        String email = SettingsFlow.uniqueEmail("rating");
        Activity home = SettingsFlow.signUp("Rita Rating", email);
        State.User user = SettingsFlow.user(email);
        user.role = "ADMINISTRATOR";
        Activity settings = AppHost.click(home, R.id.profile_toolbar_button);
        Activity panel = AppHost.click(AppHost.click(settings, R.id.my_profile_btn), R.id.admin_panel_btn);
        AppHost.type(panel, R.id.happiness_points_edittext, "90");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        PlayBillingStandIn.set(new ReceiptResendTest.PlayThatSells());
        Backend.state().acceptPurchases = true;
        Activity payments = AppHost.click(settings, R.id.plan_btn);
        PaymentsTest.durationButtons(payments).get(0).performClick();
        AppHost.follow(payments);
        assertEquals("PAID", user.role);

        ShadowDialog.getLatestDialog().dismiss(); // the purchase's welcome popup
        Activity popup = AppHost.follow(payments);

        assertEquals(RatingPopupActivity.class, popup.getClass());
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("[Enjoying Synora?, If Synora helps you, would you rate it on Google Play? It only takes a moment., Rate Synora, Not now]",
                SettingsFlow.dialogWindowTexts(rating).toString());
        SettingsFlow.clickTextIn(rating.getWindow().getDecorView(), "Rate Synora");
        AppHost.follow(popup);

        assertEquals("rated", RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.synora.android.RatingPopupManager", Context.MODE_PRIVATE)
                .getString("currentAppRatingState", null));

        // the next time the points cross the threshold, a rated app is not asked again
        HappinessFlowManager.getInstance().addHappinessPoints(payments, "upgradeAccount", 10);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
