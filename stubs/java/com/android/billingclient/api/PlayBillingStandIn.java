// Stand-in for Google Play's billing service (the Play Store side that Google Play Billing Library talks to on a
// device). Google Play can't be had here, so this one answers "unpaid": billing is available, the store offers no
// products (no details for the ids asked), a purchase attempt is not completed and nothing is owned to acknowledge.
// Only a test's own call to set(...) may put another service in its place.
package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PlayBillingStandIn {

    private static PlayBillingStandIn service = new PlayBillingStandIn();

    /** The service that billing clients talk to. */
    public static synchronized PlayBillingStandIn get() {
        return service;
    }

    /** For tests only: replaces the service; null puts the unpaid stand-in back. */
    public static synchronized void set(PlayBillingStandIn testService) {
        service = testService != null ? testService : new PlayBillingStandIn();
    }

    /** Billing is available. */
    public BillingResult connect() {
        return new BillingResult(BillingClient.BillingResponseCode.OK, "");
    }

    /** No product is on sale, so none of the asked products has details. */
    public List<ProductDetails> queryProductDetails(List<QueryProductDetailsParams.Product> products) {
        return new ArrayList<>();
    }

    /** No product is on sale, so the purchase can't be made; listener is where Play reports a completed purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params, PurchasesUpdatedListener listener) {
        return new BillingResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "The item you requested is not available for purchase.");
    }

    /** Nothing was bought, so nothing is owned to acknowledge. */
    public BillingResult acknowledge(String purchaseToken) {
        return new BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
    }
}
