/*
 * Asks the server for a purchase nonce by posting the access token and an API key to the
 * generate-nonce endpoint. NetworkCall reports back through the ConnectionCallbacks methods, which
 * set or clear the nonce field. doInBackground returns that field once executeRequest returns.
 */
package com.synora.android.shared.billing.googleplay.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.synora.android.shared.billing.googleplay.vo.Nonce;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;

public class GenerateNonceTask extends AsyncTask<Void, Void, Nonce> implements ConnectionCallbacks {

    public Activity activity;
    public String   accessToken;
    /**
     * Result slot filled by the callbacks; it stays null unless onResponseReceived ran with a
     * Nonce response.
     */
    public Nonce    nonce;

    public GenerateNonceTask(Activity activity, String accessToken) {
        this.accessToken = accessToken;
        this.activity = activity;
    }

    @Override
    public Nonce doInBackground(Void... params) {

        NameValueVo nameValue = new NameValueVo();
        nameValue.put("access_token", accessToken);
        nameValue.put("api_key", "YOUR_API_KEY");

        NetworkCall networkCall = new NetworkCall(activity, this, nameValue);
        networkCall.createHTTPSConnection("/v0/json/android/billing/generate-nonce.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.NONCE);
        // Returns whatever the callbacks left in nonce; a null here makes BuyHttpTask report the
        // upgrade as failed.
        return nonce;
    }

    @Override
    public void onConnectionFailedWithError(Object caller) {
        // Connection failures and server errors both give null, so callers cannot tell them apart.
        nonce = null;
    }

    @Override
    public void onResponseReceived(Object caller) {
        nonce = (Nonce) ((ResponseFormat) caller).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object caller) {
        nonce = null;
    }
}
