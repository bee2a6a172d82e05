/*
 * Loads the upgrade plans from the server, prices them from the store and binds them to the
 * screen's list. In the background it fetches the plans, queries SKU details for all their product
 * ids through the helper, refills UpgradeActivity.listSkuDetails and replaces each plan's cost
 * with the store price. onPostExecute hides the progress bar and then shows either the server's
 * error message or a new UpgradeAdapter over the plans.
 */
package com.synora.android.billing.googleplay.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.billing.googleplay.activity.UpgradeActivity;
import com.synora.android.billing.googleplay.adapter.UpgradeAdapter;
import com.synora.android.shared.billing.googleplay.util.IabHelper;
import com.synora.android.shared.billing.googleplay.util.Inventory;
import com.synora.android.shared.billing.googleplay.util.SkuDetails;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.vo.PlanVo;
import com.synora.android.vo.UpgradeVo;

import java.util.ArrayList;
import java.util.List;

public class UpgradeHttpTask extends StatusHttpTask<Void, Void, UpgradeVo> {

    private UpdateActivity updateActivity;
    private IabHelper iabHelper;
    protected String accessToken;


    public UpgradeHttpTask(UpdateActivity updateActivity, String accessToken, IabHelper iabHelper) {
        this.updateActivity = updateActivity;
        this.accessToken = accessToken;
        this.iabHelper = iabHelper;
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected UpgradeVo doInBackground(Void... params) {
        UpgradeVo upgradeVo = makeRequest(UpgradeVo.class, "/v1/json/pay/premium-upgrade-types-android.html",
                "access_token", accessToken, "api_key", "YOUR_API_KEY");

        // The store is queried only for a successful, non-empty plan list; otherwise the response
        // is returned unchanged.
        if (upgradeVo != null && upgradeVo.getBuffrErrorCode() == null && upgradeVo.getPlans() != null && upgradeVo.getPlans().size() > 0) {
            List<String> skus = new ArrayList<String>();
            for (PlanVo planVo : upgradeVo.getPlans()) {
                skus.add(planVo.getGooglePlayProdId());
            }
            Inventory inv = new Inventory();
            try {
                // Query the inventory
                iabHelper.querySkuDetails("inapp", inv, skus);
                // Cleared only after the query returns, so a query that throws leaves the previous
                // list in place.
                UpgradeActivity.listSkuDetails.clear();
                for (PlanVo planVo : upgradeVo.getPlans()) {
                    SkuDetails skuDetails = inv.getSkuDetails(planVo.getGooglePlayProdId());
                    UpgradeActivity.listSkuDetails.add(skuDetails);
                    // Any exception here stops the loop. Plans already processed keep the store
                    // price, and the rest keep the server's cost.
                    planVo.setCost(skuDetails.getPrice());
                }
            } catch (Exception e) {
                // Won't be doing anything
            }
        }
        return upgradeVo;
    }

    @Override
    protected void onPostExecute(UpgradeVo upgradeVo) {
        // hide progress
        updateActivity.getProgressBar().setVisibility(View.GONE);

        // A null result leaves the list and info views untouched, with only the progress bar
        // hidden.
        if (upgradeVo != null) {
            if (upgradeVo.getBuffrErrorCode() != null) {
                updateActivity.getInfoTextView().setText(upgradeVo.getMessage());
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else {
                // A new adapter on every load starts with all buy buttons enabled.
                UpgradeAdapter adapter = new UpgradeAdapter(updateActivity, iabHelper, accessToken, R.id.title, upgradeVo.getPlans());
                updateActivity.getListView().setAdapter(adapter);
            }
        }
    }
}
