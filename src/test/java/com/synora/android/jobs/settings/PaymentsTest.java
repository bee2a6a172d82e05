/*
 * Opens the plan screen from Settings and checks three things: which payment screen the user's
 * payment version selects, what plans that screen shows from the backend, and that a purchase
 * attempt leaves the user unpaid. A third test marks the user as paid through the STRIPE gateway.
 * It then follows the change-plan path to the feedback request. durationButtons and collect find
 * the plan duration buttons by walking the shown view tree, so the tests can click them directly;
 * RatingTest reuses durationButtons.
 */
package com.synora.android.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.shared.billing.googleplay.activity.UpgradeActivity;
import com.synora.android.shared.inAppBilling.view.activity.PaymentsActivity;
import com.synora.android.shared.inAppBilling.view.widget.PricingPlanDurationButton;
import com.synora.android.testing.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Payments from Settings' plan button: the v2 plans screen (payment version 2) and the
 * legacy upgrade screen, plans from the backend; Google Play's billing stand-ins answer unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void plansComeFromTheBackendAndAPurchaseIsNotCompleted() {
        String email = SettingsFlow.uniqueEmail("plans");
        Activity settings = SettingsFlow.signUpAndOpenSettings("Pia Plans", email);
        // With no payment version set on the user, the plan button opens PaymentsActivity, as the
        // next line asserts.
        Activity payments = AppHost.click(settings, R.id.plan_btn);

        assertEquals(PaymentsActivity.class, payments.getClass());
        String texts = String.join("|", AppHost.visibleTexts(payments));
        assertTrue(texts, texts.contains("Plus") && texts.contains("Premium"));
        // Names, prices and the savings text come from the backend's plan data, so these strings
        // must change with it.
        assertTrue(texts, texts.contains("$7.48") && texts.contains("$74.80") && texts.contains("Save 17%"));

        // Clicks the first shown duration button, first in the depth-first order that collect
        // walks.
        durationButtons(payments).get(0).performClick();
        AppHost.follow(payments);

        // A nonce is fetched but no subscribe call follows; the app shows its generic error
        // dialog, hides the full-screen progress bar, and the user's role stays FREE.
        assertNotNull(Backend.last("GET", "/payment-engine/api/1.0/android/nonce"));
        assertNull(Backend.last("POST", "/payment-engine/api/1.0/subscribe"));
        assertTrue(SettingsFlow.dialogTexts(payments).contains(payments.getString(R.string.v2_something_went_wrong)));
        assertEquals(View.GONE, payments.findViewById(R.id.full_screen_progressbar).getVisibility());
        assertEquals("FREE", SettingsFlow.user(email).role);
    }

    @Test
    public void legacyUpgradeScreenShowsThePlansAndAPurchaseIsNotCompleted() {
        String email = SettingsFlow.uniqueEmail("legacy");
        Activity home = SettingsFlow.signUp("Lou Legacy", email);
        // Setting paymentVersion to 1 on the backend's user before Settings opens makes the plan
        // button open the legacy UpgradeActivity.
        SettingsFlow.user(email).paymentVersion = 1;
        Activity settings = AppHost.click(home, R.id.profile_toolbar_button);
        Activity upgrade = AppHost.click(settings, R.id.plan_btn);

        assertEquals(UpgradeActivity.class, upgrade.getClass());
        assertNotNull(Backend.last("GET", "/crowdfire/api/1.0/payments/android/plans.html"));
        String texts = String.join("|", AppHost.visibleTexts(upgrade));
        // Texts are joined with | in view order, so this checks both the content and the order of
        // the first plan's rows.
        assertTrue(texts, texts.contains("Plus|5 social accounts|100 scheduled posts per account|Advanced analytics|$7.48|1 month|$37.40|6 months|Premium"));

        AppHost.click(upgrade, R.id.btn_upgrade_plan_one_month);
        // The error text comes from the billing flow; the nonce is still requested, yet no stored
        // purchase mentions this user's id and the role stays FREE.
        assertTrue(AppHost.visibleTexts(upgrade).toString(), AppHost.visibleTexts(upgrade).contains("Unable to buy item (response: 4:Item unavailable)"));
        assertNotNull(Backend.last("POST", "/v0/json/android/billing/generate-nonce.html"));
        assertEquals("FREE", SettingsFlow.user(email).role);
        assertTrue(Backend.state().purchases.stream().noneMatch(p -> p.toString().contains(SettingsFlow.user(email).id)));
    }

    @Test
    public void cancellingAPlanBoughtOnTheWebSendsFeedback() {
        String email = SettingsFlow.uniqueEmail("cancel");
        Activity home = SettingsFlow.signUp("Cam Cancel", email);
        // setPaid with PLUS and a STRIPE gateway make the plan look bought on the web, and the
        // payments screen then shows Cancel.
        Backend.state().setPaid(SettingsFlow.user(email).id, "PLUS");
        SettingsFlow.user(email).subscriptionGateway = "STRIPE";
        Activity settings = AppHost.click(home, R.id.profile_toolbar_button);
        Activity payments = AppHost.click(settings, R.id.plan_btn);
        assertTrue(AppHost.visibleTexts(payments).contains("Cancel"));

        durationButtons(payments).get(0).performClick();
        AppHost.follow(payments);
        // Picking a duration asks to confirm the plan change; agreeing posts the feedback form
        // with the user's email as a form parameter, and a done message follows.
        assertTrue(SettingsFlow.dialogTexts(payments).contains(payments.getString(R.string.upgrade_change_plan_confirm_dialog_content)));
        SettingsFlow.clickInDialog(payments, R.id.tv_plan_status_button_agree);

        RecordedRequest feedback = Backend.last("POST", "/v2/json/usergang/saveFeedbackV2/save-feedback.html");
        assertNotNull(feedback);
        assertEquals(email, feedback.formParams().get("email").get(0));
        assertTrue(SettingsFlow.dialogTexts(payments).contains(payments.getString(R.string.upgrade_change_plan_feedback_done_content)));
    }

    /**
     * Returns every shown PricingPlanDurationButton under the decor view, in depth-first order, or
     * an empty list if none is shown.
     */
    static List<PricingPlanDurationButton> durationButtons(Activity activity) {
        List<PricingPlanDurationButton> buttons = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), buttons);
        return buttons;
    }

    private static void collect(View view, List<PricingPlanDurationButton> out) {
        // isShown is false when the view or any ancestor is hidden, so returning here skips whole
        // hidden subtrees and their buttons are never collected.
        if (!view.isShown()) {
            return;
        }
        // A matching view is added and is still descended into if it is also a ViewGroup.
        if (view instanceof PricingPlanDurationButton) {
            out.add((PricingPlanDurationButton) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
