/*
 * Drives a purchase end to end with a billing Play that completes every sale. The test first
 * refuses purchases on the backend, then accepts them. A new user opens the payments screen from
 * Settings and buys the first duration; the server refuses the receipt, so it stays in
 * JuPreferences and the user remains FREE. The test then lets the backend accept and sends the app
 * to the background and back; the second subscribe request upgrades the user and clears the saved
 * receipt. The Play and the backend flag are process-wide, so the @After method puts both back
 * after every test.
 */
package com.synora.android.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PlayBillingStandIn;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.testing.AppHost;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.json.JSONException;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receipt resend: a purchase that Google Play completed (this test's own Play, set
 * through PlayBillingStandIn.set) but the server could not verify stays saved, and is sent again when
 * the app comes back to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptResendTest {

    @BeforeClass
    public static void startBackend() {
        // Sets the synora.backend property to the URL Backend.start returns, before any test
        // launches the app.
        AppHost.backend();
    }

    @After
    public void unpaidPlayAgain() {
        // Both settings outlive this test in the JVM; without resetting them, a later test would
        // see this class's Play and a backend that accepts purchases.
        PlayBillingStandIn.set(null);
        Backend.state().acceptPurchases = false;
    }

    @Test
    public void anUnconfirmedReceiptIsSentAgainWhenTheAppReturnsToTheForeground() {
        // Installed before sign-up, so every billing call the app makes during this test reaches
        // PlayThatSells.
        PlayBillingStandIn.set(new PlayThatSells());
        String email = SettingsFlow.uniqueEmail("receipt");
        Activity settings = SettingsFlow.signUpAndOpenSettings("Rae Receipt", email);
        Activity payments = AppHost.click(settings, R.id.plan_btn);

        // The purchase this tap starts comes back through a main-looper post, so follow() must
        // settle before the backend can have seen the receipt.
        PaymentsTest.durationButtons(payments).get(0).performClick();
        AppHost.follow(payments);

        // Exactly one request: the backend refused it, and nothing retried it before the app left
        // the foreground.
        assertEquals(1, Backend.requests().stream().filter(r -> r.toString().startsWith("POST /payment-engine/api/1.0/subscribe")).count());
        // The refused receipt is still saved, and the server-side role has not changed.
        assertNotNull(JuPreferences.getPaymentReceipt());
        assertEquals("FREE", SettingsFlow.user(email).role);

        // From here the backend accepts, but no request goes out until the app returns to the
        // foreground.
        Backend.state().acceptPurchases = true;
        toTheBackgroundAndBack(payments);

        // Requests are never cleared in this test, so 2 means the first refused request plus the
        // resend.
        assertEquals(2, Backend.requests().stream().filter(r -> r.toString().startsWith("POST /payment-engine/api/1.0/subscribe")).count());
        assertEquals("PAID", SettingsFlow.user(email).role);
        assertEquals("PLUS", SettingsFlow.user(email).planName);
        // The saved receipt is cleared only after the server confirmed it.
        assertNull(JuPreferences.getPaymentReceipt());
    }

    /** Home pressed (every started screen stops), then the app's task brought back (its top screen starts again). */
    private static void toTheBackgroundAndBack(Activity top) {
        // The instrumentation drives lifecycle callbacks directly, as the system would on Home and
        // on return.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        ActivityLifecycleMonitor monitor = ActivityLifecycleMonitorRegistry.getInstance();
        // Pause runs before stop, so each activity paused here is in PAUSED by the time the stop
        // loop queries for it.
        for (Activity activity : monitor.getActivitiesInStage(Stage.RESUMED)) {
            system.callActivityOnPause(activity);
        }
        for (Activity activity : monitor.getActivitiesInStage(Stage.PAUSED)) {
            system.callActivityOnStop(activity);
        }
        // Lets any work started by onStop finish before the app comes back, as it would while the
        // app sat in the background.
        AppHost.settle();
        // Only the top screen is restarted; screens below it stay stopped, like a task brought
        // back from recents.
        system.callActivityOnRestart(top);
        system.callActivityOnStart(top);
        system.callActivityOnResume(top);
        // Runs the resend that the restart triggers and starts any screen the app opens in
        // response.
        AppHost.follow(top);
    }

    /** This test's Google Play: sells the asked subscriptions at one dollar a month and completes each purchase. */
    static final class PlayThatSells extends PlayBillingStandIn {
        @Override
        public List<ProductDetails> queryProductDetails(List<QueryProductDetailsParams.Product> products) {
            // One ProductDetails per product asked: for id "p" the offer token is "offer-p", with
            // one pricing phase of 1000000 micros in USD, one dollar.
            List<ProductDetails> details = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : products) {
                try {
                    details.add(new ProductDetails("{\"productId\":\"" + product.getProductId() + "\",\"type\":\"subs\","
                            + "\"subscriptionOfferDetails\":[{\"offerIdToken\":\"offer-" + product.getProductId() + "\","
                            + "\"pricingPhases\":[{\"priceAmountMicros\":1000000,\"priceCurrencyCode\":\"USD\"}]}]}"));
                } catch (JSONException e) {
                    // Rethrown unchecked so a bad JSON string fails the test instead of being
                    // declared by this overridden method.
                    throw new IllegalStateException(e);
                }
            }
            return details;
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params, PurchasesUpdatedListener listener) {
            // Only the first product in the flow parameters is bought.
            String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
            // purchaseState 0 and acknowledged false, with purchase token "token-" plus the
            // product id, so each product yields a distinct, repeatable token.
            Purchase purchase = new Purchase("{\"orderId\":\"GPA.0001\",\"packageName\":\"com.synora.android\",\"productId\":\""
                    + productId + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,"
                    + "\"purchaseToken\":\"token-" + productId + "\",\"acknowledged\":false}", "signature");
            // Posted rather than called directly, so the listener runs after launchBillingFlow has
            // returned, as with the real client; AppHost.follow's settling runs it.
            new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
            return new BillingResult(BillingClient.BillingResponseCode.OK, "");
        }

        @Override
        public BillingResult acknowledge(String purchaseToken) {
            // Every acknowledgement succeeds and records nothing, so only the backend's answer
            // decides whether the purchase holds.
            return new BillingResult(BillingClient.BillingResponseCode.OK, "");
        }
    }
}
