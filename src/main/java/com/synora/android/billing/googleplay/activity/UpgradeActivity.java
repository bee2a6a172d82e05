/*
 * Shows the list of upgrade plans, sets up the in-app billing helper and records purchase
 * outcomes. onCreate shows a loading state and starts IabHelper setup. If setup succeeds, it hands
 * the activity and helper to UpgradeHttpTask, which fills the list through the UpdateActivity
 * accessors; if setup fails, it shows an upgrade-failed message. Purchase results arrive in
 * onActivityResult, which forwards them to the helper while it is live and then always records
 * analytics and rating points from the result intent. The static listSkuDetails, filled by
 * UpgradeHttpTask, lets the analytics step find a purchased item's price and title.
 */
package com.synora.android.billing.googleplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.billing.googleplay.task.UpgradeHttpTask;
import com.synora.android.shared.billing.googleplay.util.IabHelper;
import com.synora.android.shared.billing.googleplay.util.IabResult;
import com.synora.android.shared.billing.googleplay.util.Purchase;
import com.synora.android.shared.billing.googleplay.util.SkuDetails;
import com.synora.android.v1.rating.SmartRatingManager;

import java.util.ArrayList;

import org.json.JSONException;

public class UpgradeActivity extends Activity implements UpdateActivity {

    TextView txtProgress;
    TextView txtInfo;
    ListView listView;
    LinearLayout progressBar;

    private IabHelper iabHelper;

    /**
     * Shared across instances and refilled by UpgradeHttpTask on each plan load.
     * sendPurchaseAnalytics reads it to find the price and title of a purchased SKU.
     */
    public static ArrayList<SkuDetails> listSkuDetails = new ArrayList<SkuDetails>();

    /**
     * These accessors implement UpdateActivity, so the tasks and the adapter can drive this
     * screen's progress, info and list views without depending on this concrete activity.
     */
    @Override
    public TextView getProgressTextView() {
        return this.txtProgress;
    }

    @Override
    public Activity getJuActivity() {
        return this;
    }

    @Override
    public TextView getInfoTextView() {
        return this.txtInfo;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public LinearLayout getProgressBar() {
        return progressBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slide-up enter animation pairs with the slide-down exit animation set in finish().
        overridePendingTransition(R.anim.bottom_to_top, R.anim.no_anim);
        setContentView(R.layout.upgrade);

        txtProgress = (TextView) findViewById(R.id.txt_progress);
        txtInfo = (TextView) findViewById(R.id.txt_info);
        progressBar = (LinearLayout) findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.lst_upgrade_types);

        View btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final Synora app = (Synora) getApplication();

        // Loading Profile Info
        String msg = getResources().getString(R.string.LOADING_PROFILE_INFO_PROGRESS);
        // The loading state is shown before billing setup begins; UpgradeHttpTask.onPostExecute
        // hides the progress bar again.
        getProgressTextView().setText(msg);
        getProgressBar().setVisibility(View.VISIBLE);
        getInfoTextView().setVisibility(View.GONE);

        // The same helper instance is passed to UpgradeHttpTask, the adapter and BuyHttpTask, so
        // disposing it in onDestroy affects all of them.
        iabHelper = new IabHelper(this, app.getAccessToken());
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    // Plan loading starts only after setup succeeds, because UpgradeHttpTask
                    // queries SKU details through this helper.
                    new UpgradeHttpTask(UpgradeActivity.this, app.getAccessToken(), iabHelper).executeTask();
                } else {
                    getProgressBar().setVisibility(View.GONE);
                    getInfoTextView().setText(R.string.UPGRADE_FAILED);
                    getInfoTextView().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the slide-down exit replaces the default transition, both
        // for the close button and for any other finish() call.
        overridePendingTransition(R.anim.no_anim, R.anim.top_to_bottom);
    }

    @Override
    protected void onDestroy() {
        // Any exception from dispose is swallowed so that super.onDestroy() still runs.
        try {
            iabHelper.dispose();
        } catch (Exception e) {
            // ignoring it
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the helper is disposed, the result goes neither to it nor to super; the analytics
        // below still run.
        if (!iabHelper.isDisposed()) {
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Analytics run for every result, including results for request codes the helper did not
        // handle.
        sendPurchaseAnalytics(requestCode, resultCode, data);
    }

    /**
     * Awards 5 happiness points and tracks a transaction plus an item when the result is OK, the
     * response code is 0, and both purchase data and signature are present. A JSON parse failure
     * or any non-OK result costs 2 points. An OK result with missing data or signature records
     * nothing.
     */
    private void sendPurchaseAnalytics(int requestCode, int resultCode, Intent data) {
        int responseCode = getResponseCodeFromIntent(data);
        final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode == Activity.RESULT_OK && responseCode == 0) {
            if (purchaseData != null && signature != null) {
                try {
                    Purchase purchase = new Purchase("inapp", purchaseData, signature);
                    SkuDetails SKUD = null;
                    // The loop does not break, so if several entries match case-insensitively, the
                    // last one wins.
                    for (SkuDetails skud : listSkuDetails) {
                        if (skud.getSku().equalsIgnoreCase(purchase.getSku())) {
                            SKUD = skud;
                        }
                    }

                    // Prices come in micro-units, so "4990000" becomes 4.99. Without a matching
                    // SKU, the price is 0 and the title stays empty.
                    double price = SKUD != null ? Double.parseDouble(SKUD.getPriceInMicros())/ 1e6 : 0;
                    String title = "";
                    if (SKUD != null) {
                        // Keeps the text before the first parenthesis: "Premium (Monthly)" gives
                        // "Premium ", which is trimmed when tracked.
                        title = SKUD.getTitle().subSequence(0, SKUD.getTitle().indexOf("(")).toString();
                    }

                    // Transaction
                    Synora.getTracker().trackTransaction(purchase.getOrderId(), price);

                    // Item
                    Synora.getTracker().trackItem(purchase.getOrderId(), title.trim(), purchase.getSku(), price );

                    //UpVote
                    SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(5.0f, SmartRatingManager.HappinessPointCategory.CATEGORY_OTHER, true, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    //DownVote
                    SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(-2.0f, SmartRatingManager.HappinessPointCategory.CATEGORY_OTHER, true, true);
                }

            }
        } else {
            //DownVote
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(-2.0f, SmartRatingManager.HappinessPointCategory.CATEGORY_OTHER, true, true);
        }
    }

    /**
     * A missing code counts as 0. Integer and Long values are accepted, with Long narrowed by a
     * cast, and any other type throws a RuntimeException.
     */
    int getResponseCodeFromIntent(Intent intent) {
        Object responseCode = intent.getExtras().get("RESPONSE_CODE");
        int result;
        if (responseCode == null) {
            result = 0;
        } else if (responseCode instanceof Integer) {
            result = ((Integer) responseCode).intValue();
        } else if (responseCode instanceof Long) {
            result = (int) ((Long) responseCode).longValue();
        } else {
            throw new RuntimeException("Unexpected type for intent response code: " + responseCode.getClass().getName());
        }
        return result;
    }


}
