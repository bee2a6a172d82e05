// Stand-in for Google Play Billing Library (com.android.billingclient:billing 7.1.1, com.android.billingclient.api):
// Google Play's billing service can't be had here (the served library never connects under Robolectric), so the
// client built here talks to PlayBillingStandIn, which answers "unpaid". Only the members the app calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/** The client BillingClient.Builder builds: it hands each call to Google Play's side (PlayBillingStandIn) and answers on the main thread. */
final class PlayBillingClient extends BillingClient {

    private static final BillingResult DISCONNECTED =
            new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected;

    PlayBillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        BillingResult result = PlayBillingStandIn.get().connect();
        connected = result.getResponseCode() == BillingResponseCode.OK;
        main.post(() -> listener.onBillingSetupFinished(result));
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!connected) {
            main.post(() -> listener.onProductDetailsResponse(DISCONNECTED, java.util.Collections.emptyList()));
            return;
        }
        List<ProductDetails> details = PlayBillingStandIn.get().queryProductDetails(params.getProductList());
        main.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = connected
                ? PlayBillingStandIn.get().launchBillingFlow(activity, params, purchasesUpdatedListener) : DISCONNECTED;
        if (result.getResponseCode() != BillingResponseCode.OK) {
            // As the library does: a flow that could not start is also reported to the purchases listener.
            main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        }
        return result;
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = connected ? PlayBillingStandIn.get().acknowledge(params.getPurchaseToken()) : DISCONNECTED;
        main.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }
}
