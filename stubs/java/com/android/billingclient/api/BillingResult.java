// Stand-in for Google Play Billing Library (com.android.billingclient:billing 7.1.1, com.android.billingclient.api):
// Google Play's billing service can't be had here (the served library never connects under Robolectric), so the
// client built here talks to PlayBillingStandIn, which answers "unpaid". Only the members the app calls.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
