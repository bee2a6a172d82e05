/*
 * Loads the upgrade plans from the server and shows them in the upgrade screen. The network
 * callbacks fill either mUpgradeOptions or statusVo. On a good response, onResponseReceived also
 * keeps each server price as priceInDollar and queries Google Play for subscription SKU details.
 * It then replaces each price with the store price and its currency symbol. If that query does not
 * succeed, it only strips a leading "$" from the server prices. onPostExecute then shows an error
 * snackbar, or builds an UpgradeViewPagerAdapter and passes it and the plans to UpgradeActivity.
 */
package com.synora.android.shared.billing.googleplay.task;

import android.os.AsyncTask;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.billing.googleplay.activity.UpgradeActivity;
import com.synora.android.shared.billing.googleplay.adapter.UpgradeViewPagerAdapter;
import com.synora.android.shared.billing.googleplay.util.IabHelper;
import com.synora.android.shared.billing.googleplay.util.Inventory;
import com.synora.android.shared.billing.googleplay.util.SkuDetails;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.shared.util.SnackBar;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.PaymentTypesVo;
import com.synora.android.v1.vo.PlanVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.UpgradeVo;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class UpgradeHttpTask extends AsyncTask<Void, Void, UpgradeVo> implements ConnectionCallbacks {

    public UpgradeVo        mUpgradeOptions;
    public IabHelper        iabHelper;
    /**
     * Set only by the two error callbacks; onPostExecute checks it before using mUpgradeOptions.
     */
    public StatusVo         statusVo;
    /**
     * Only the seven-argument constructor sets this and mUiVersion; the five-argument one leaves
     * them false and 0.
     */
    public boolean          mIsOpenedFromSettings;
    public int              mUiVersion;
    public String           accessToken;
    public UpdateActivity   updateActivity;
    public SubscriptionContext subscriptionContext;
    public String           campaign;

    public UpgradeHttpTask(UpdateActivity updateActivity, String accessToken, IabHelper iabHelper,
                           boolean mIsOpenedFromSettings, int mUiVersion, SubscriptionContext subscriptionContext,
                           String campaign) {
        super();
        this.updateActivity = updateActivity;
        this.accessToken = accessToken;
        this.iabHelper = iabHelper;
        this.mIsOpenedFromSettings = mIsOpenedFromSettings;
        this.mUiVersion = mUiVersion;
        this.subscriptionContext = subscriptionContext;
        this.campaign = campaign;
    }

    public UpgradeHttpTask(UpdateActivity updateActivity, String accessToken, IabHelper iabHelper,
                           SubscriptionContext subscriptionContext, String campaign) {
        super();
        this.updateActivity = updateActivity;
        this.accessToken = accessToken;
        this.iabHelper = iabHelper;
        this.subscriptionContext = subscriptionContext;
        this.campaign = campaign;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public UpgradeVo doInBackground(Void... voids) {

        NameValueVo nameValue = new NameValueVo();
        nameValue.put("access_token", accessToken);
        nameValue.put("api_key", "YOUR_API_KEY");
        // The campaign parameter is sent only when one was given.
        if (campaign != null) {
            nameValue.put("campaign", campaign);
        }

        NetworkCall networkCall = new NetworkCall(updateActivity.getJuActivity(), this, nameValue);
        networkCall.createHTTPSConnection("/crowdfire/api/1.0/payments/android/plans.html", "GET", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.UPGRADE_VO);

        // Holds what onResponseReceived stored, already rewritten with store prices; it stays null
        // when an error callback ran instead.
        return mUpgradeOptions;
    }

    @Override
    public void onPostExecute(UpgradeVo mUpgradeOptions) {
        // Hidden first so the progress bar also goes away on the early returns below.
        updateActivity.getProgressBar().setVisibility(View.GONE);

        // Neither a response nor an error status arrived, so the screen is left unchanged.
        if (mUpgradeOptions == null && statusVo == null) {
            return;
        }

        // A server error code shows its message and the info text, and no adapter is built.
        if (statusVo != null && statusVo.getBuffrErrorCode() != null) {
            SnackBar.showSnackbar(updateActivity.getJuActivity(),
                    ((UpgradeActivity) updateActivity.getJuActivity()).getSnackBar(),
                    statusVo.getMessage(), 0);
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            return;
        }
        // Reached when statusVo is null or has no error code; the adapter receives the options
        // with store prices already applied.
        UpgradeViewPagerAdapter viewPagerAdapter = new UpgradeViewPagerAdapter(
                updateActivity, iabHelper, accessToken, mUpgradeOptions,
                mIsOpenedFromSettings, mUiVersion, subscriptionContext, campaign);
        ((UpgradeActivity) updateActivity.getJuActivity()).setPlansAdapter(viewPagerAdapter);
        ((UpgradeActivity) updateActivity.getJuActivity()).setUpgradeVo(mUpgradeOptions);
    }

    @Override
    public void onConnectionFailedWithError(Object caller) {
        statusVo = (StatusVo) ((ResponseFormat) caller).getServerResponse();
    }

    @Override
    public void onResponseReceived(Object caller) {
        // Price processing only runs for a response with no error code and at least one plan.
        mUpgradeOptions = (UpgradeVo) ((ResponseFormat) caller).getServerResponse();
        if (mUpgradeOptions != null) {

            if (mUpgradeOptions.getBuffrErrorCode() == null && mUpgradeOptions.getPlans() != null && mUpgradeOptions.getPlans().size() > 0) {
                List<String> plan = new ArrayList<String>();
                boolean priceReceived = false;
                /*
                 * Keep the dollar prices received from the server, the
                 * prices are overridden with the store prices later
                 */
                List<PlanVo> plans = mUpgradeOptions.getPlans();
                // Copies the server price before the store lookup overwrites price, so the dollar
                // value is kept in priceInDollar.
                for (PlanVo planVo : plans) {
                    for (PaymentTypesVo payment : planVo.getPaymentTypes()) {
                        payment.setPriceInDollar(payment.getPrice());
                    }
                }
                // Collects SKU ids in the same plan and payment order the store loop walks later.
                for (PlanVo planVo : plans) {
                    for (PaymentTypesVo payment : planVo.getPaymentTypes()) {
                        plan.add(payment.getId());
                    }
                }

                Inventory inventory = new Inventory();
                try {
                    // A 0 return means the query succeeded; only then is the shared static
                    // listSkuDetails cleared and refilled.
                    if (iabHelper.querySkuDetails("subs", inventory, plan) == 0) {
                        UpgradeActivity.listSkuDetails.clear();

                        for (PlanVo planVo : plans) {
                            for (PaymentTypesVo payment : planVo.getPaymentTypes()) {
                                SkuDetails skuDetails = inventory.getSkuDetails(payment.getId());
                                // Adds one entry per payment type, in plan order, so list
                                // positions match the nested iteration.
                                UpgradeActivity.listSkuDetails.add(skuDetails);

                                /*
                                 * the price is in micros, for eg, $99.90 will be 99900000, we therefore
                                 * divide it by 10^6
                                 */
                                float price = Float.parseFloat(skuDetails.getPriceInMicros()) / 1000000;
                                // Stores the micros price divided down and rounded to two places
                                // as a string, e.g. 99900000 micros becomes a price near 99.9.
                                payment.setPrice(String.valueOf(JUFUtil.round(price, 2)));

                                // Turns the store's ISO currency code into a symbol for the device
                                // locale, e.g. "USD" gives "$" under an English US locale.
                                String symbol =  Currency.getInstance(skuDetails.getPriceCurrencyCode()).getSymbol(Locale.getDefault());
                                payment.setCurrencySymbol(symbol);
                            }
                        }
                        // Set only once every payment type has a store price; an exception
                        // part-way leaves it false.
                        priceReceived = true;
                    }
                } catch (Exception e) {
                    // The exception is recorded to Crashlytics and swallowed, so the dollar
                    // fallback below still runs.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                if (!priceReceived) {
                    for (PlanVo planVo : plans) {
                        for (PaymentTypesVo payment : planVo.getPaymentTypes()) {
                            // Only prices starting with "$" change, e.g. "$9.99" becomes symbol
                            // "$" and price "9.99"; store prices already written do not start with
                            // "$" and are left alone.
                            if (payment.getPrice().startsWith("$")) {
                                payment.setCurrencySymbol("$");
                                payment.setPrice(payment.getPrice().substring(1));
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onErrorReceived(Object caller) {
        // Stores the server response as a StatusVo, like onConnectionFailedWithError, for
        // onPostExecute to report.
        statusVo = (StatusVo) ((ResponseFormat) caller).getServerResponse();
    }
}
