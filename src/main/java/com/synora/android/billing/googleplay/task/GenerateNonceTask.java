/*
 * Requests a fresh nonce from the server with the user's access token on a background thread.
 * BuyHttpTask starts this task and blocks on its result to build the purchase payload.
 */
package com.synora.android.billing.googleplay.task;

import android.app.Activity;

import com.synora.android.shared.billing.googleplay.vo.Nonce;
import com.synora.android.task.StatusHttpTask;

public class GenerateNonceTask extends StatusHttpTask<Void, Void, Nonce> {

    private Activity activity;
    private String accessToken;

    public GenerateNonceTask(Activity activity, String accessToken) {
        this.activity = activity;
        this.accessToken = accessToken;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected Nonce doInBackground(Void... voids) {
        Nonce nonce = makeRequest(Nonce.class, "/v0/json/android/billing/generate-nonce.html", "access_token", accessToken, "api_key", "YOUR_API_KEY");
        return nonce;
    }
}
