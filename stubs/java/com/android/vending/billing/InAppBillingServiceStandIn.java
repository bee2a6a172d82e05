// Stand-in for Google Play's in-app billing service (the Play Store side of IInAppBillingService,
// reached on a device through bindService). Google Play can't be had here, so this one answers
// "unpaid": billing is supported, the store offers no products, a purchase attempt is not completed
// and nothing is owned. Only a test's own call to set(...) may put another service in its place.
package com.android.vending.billing;

import android.os.Bundle;
import java.util.ArrayList;

public class InAppBillingServiceStandIn implements IInAppBillingService {

    // Google Play billing response codes (in-app billing API version 3).
    static final int RESULT_OK = 0;
    static final int RESULT_ITEM_UNAVAILABLE = 4;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    private static IInAppBillingService service = new InAppBillingServiceStandIn();

    /**
     * The service that IabHelper talks to.
     */
    public static synchronized IInAppBillingService get() {
        return service;
    }

    /**
     * For tests only: replaces the service; null puts the unpaid stand-in back.
     */
    public static synchronized void set(IInAppBillingService testService) {
        service = testService != null ? testService : new InAppBillingServiceStandIn();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    /**
     * No product is on sale, so none of the asked ids has details.
     */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
        return reply;
    }

    /**
     * No product is on sale, so no purchase can be started.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
        return reply;
    }

    /**
     * Nothing was bought, so nothing is owned to consume.
     */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }

    /**
     * Nothing was bought, so the list of owned items is empty.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", RESULT_OK);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return reply;
    }
}
