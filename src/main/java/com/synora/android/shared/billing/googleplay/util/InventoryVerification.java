/*
 * Runs the verification task, waits for its result and, when the server accepted the purchase,
 * adds that purchase to the inventory. verify returns true on failure, meaning a null result, a
 * result carrying an error code, or any exception.
 */
package com.synora.android.shared.billing.googleplay.util;

import android.app.Activity;

import com.synora.android.shared.billing.googleplay.task.InventoryVerificationTask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.v1.vo.StatusVo;

public class InventoryVerification {

    private Purchase purchase;
    private Inventory inventory;
    private InventoryVerificationTask task;
    private Activity mActivity;

    /**
     * Creates a new inventory verification object associated with an inventory, a purchase
     * and an activity.
     */
    public InventoryVerification(Activity activity, String accessToken, Inventory inventory, Purchase purchase) {
        this.mActivity = activity;
        this.inventory = inventory;
        this.purchase = purchase;
        task = new InventoryVerificationTask(activity, accessToken, purchase);
    }

    public boolean verify() {
        boolean verificationFailed = true;
        try {
            // get() holds the calling thread until doInBackground ends. An AsyncTask runs only
            // once, so a second verify() on the same object throws IllegalStateException, which is
            // caught and reported as failure.
            StatusVo purchaseVerification = task.execute().get();
            if(purchaseVerification != null){
                // Set for any non-null result, including one that carries an error code.
                JuPreferences.setSyncInAppData(mActivity, true);
            }
            if(purchaseVerification == null || purchaseVerification.getBuffrErrorCode() != null){
                verificationFailed = true;
            } else {
                verificationFailed = false;
            }
            if(!verificationFailed){
                //Add the purchased item to our inventory
                inventory.addPurchase(purchase);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return verificationFailed;
    }
}
