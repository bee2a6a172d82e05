/*
 * Asks the server to remove the given nonce, sending it as a decimal string together with the
 * access token. The parsed Nonce response is returned from the background thread.
 */
package com.synora.android.billing.googleplay.task;

import android.app.Activity;
import android.content.Context;

import com.synora.android.shared.billing.googleplay.vo.Nonce;
import com.synora.android.task.StatusHttpTask;

public class RemoveNonceTask extends StatusHttpTask<Void, Void, Nonce> {

    private static final String PARAM_NONCE = "nonce";

    private Context context;
    private String accessToken;
    private long nonce;

    public RemoveNonceTask(Context context, String accessToken, long nonce) {
        this.context = context;
        this.accessToken = accessToken;
        this.nonce = nonce;
    }

    @Override
    protected Activity getActivityContext() {
        // The cast requires the context passed in to be an Activity; any other Context throws
        // ClassCastException here.
        return (Activity) context;
    }

    @Override
    protected Nonce doInBackground(Void... voids) {
        return makeRequest(Nonce.class, "/v0/json/android/billing/remove-nonce.html", PARAM_NONCE, String.valueOf(nonce), "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }
}
