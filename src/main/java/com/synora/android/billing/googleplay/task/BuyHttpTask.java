/*
 * Runs the purchase of one plan. onPreExecute starts a GenerateNonceTask and shows a preparing
 * message, and doInBackground blocks on that task's result. onPostExecute wraps the nonce in a
 * DeveloperPayload and, if the helper is live, launches the store purchase flow with the payload
 * as JSON. The purchase listener reloads plans and profile on success, consumes in-app items, and
 * shows a failure state otherwise. Whenever the listener is called, it re-enables the adapter's
 * buy buttons.
 */
package com.synora.android.billing.googleplay.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.billing.googleplay.adapter.UpgradeAdapter;
import com.synora.android.shared.billing.googleplay.util.IabHelper;
import com.synora.android.shared.billing.googleplay.util.IabResult;
import com.synora.android.shared.billing.googleplay.util.Purchase;
import com.synora.android.shared.billing.googleplay.vo.DeveloperPayload;
import com.synora.android.shared.billing.googleplay.vo.Nonce;
import com.synora.android.task.ProfileInfoHttpTask;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.util.JsonUtil;
import com.synora.android.vo.PlanVo;

import java.util.concurrent.ExecutionException;

public class BuyHttpTask extends StatusHttpTask<Void, String, Nonce> {

    /**
     * Nonce task, started in onPreExecute on the main thread and awaited in doInBackground.
     */
    AsyncTask<Void, Void, Nonce> task;
    private UpdateActivity updateActivity;
    private IabHelper iabHelper;
    private PlanVo planVo;
    private String accessToken;
    private UpgradeAdapter upgradeAdapter;

    public BuyHttpTask(UpdateActivity updateActivity, UpgradeAdapter upgradeAdapter, String accessToken, IabHelper iabHelper, PlanVo planVo) {
        this.updateActivity = updateActivity;
        this.accessToken = accessToken;
        this.iabHelper = iabHelper;
        this.planVo = planVo;
        this.upgradeAdapter = upgradeAdapter;
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        // The nonce request must already be running before doInBackground, because that method
        // only waits on this task.
        task = new GenerateNonceTask(updateActivity.getJuActivity(), accessToken).executeTask();
        updateActivity.getProgressTextView().setText(R.string.preparing_to_upgrade);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }

    @Override
    protected Nonce doInBackground(Void... voids) {
        try {
            // Blocks this background thread until the nonce arrives. An interruption or a failure
            // inside that task yields null, which onPostExecute treats as an error.
            return task.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Nonce nonce) {
        // A nonce carrying a non-null error code is handled like a missing one and ends in the
        // failed message.
        if (nonce != null && nonce.getBuffrErrorCode() == null) {
            DeveloperPayload developerPayload = new DeveloperPayload();
            developerPayload.setNonce(nonce.getNonce());

            IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    if (result.isSuccess()) {
                        // Reloads the plan list so the new current plan and allowed flags show,
                        // and refreshes the profile alongside it.
                        new UpgradeHttpTask(updateActivity, accessToken, iabHelper).executeTask();
                        new ProfileInfoHttpTask(updateActivity.getJuActivity(), accessToken).executeTask();
                        // consume the purchase
                        if ("inapp".equals(purchase.getItemType())) {
                            if (!iabHelper.isDisposed()) {
                                // Only inapp items are consumed, and no consume callback is
                                // passed.
                                iabHelper.consumeAsync(purchase, null);
                            }
                        }
                        Synora.getTracker().trackPageView("GOOGLE_PLAY_UPGRADE_SUCCESSFUL");
                    } else {
                        // Response -1005 just hides the progress and info views, without a failure
                        // message or tracking. Every other failure shows the failed message and is
                        // tracked.
                        if (result.getResponse() == -1005) {
                            updateActivity.getInfoTextView().setVisibility(View.GONE);
                            updateActivity.getProgressBar().setVisibility(View.GONE);
                        } else {
                            updateActivity.getInfoTextView().setText(R.string.UPGRADE_FAILED);
                            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                            updateActivity.getProgressBar().setVisibility(View.GONE);
                            Synora.getTracker().trackPageView("GOOGLE_PLAY_UPGRADE_FAILED");
                        }
                    }
                    // Runs for both success and failure. On success, UpgradeHttpTask later
                    // installs a fresh adapter anyway.
                    upgradeAdapter.setDisableButtons(false);
                }
            };
            if (!iabHelper.isDisposed()) {
                // 122322 is the request code under which the store result returns to the
                // activity's onActivityResult.
                iabHelper.launchPurchaseFlow(updateActivity.getJuActivity(), planVo.getGooglePlayProdId(), 122322, purchaseFinishedListener, JsonUtil.toJson(developerPayload));
            }
        } else {
            updateActivity.getInfoTextView().setText(R.string.UPGRADE_FAILED);
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            updateActivity.getProgressBar().setVisibility(View.GONE);
        }
    }
}
