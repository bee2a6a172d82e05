/*
 * Posts a purchase, serialized to JSON, together with an access token and API fields to a payments
 * subscription endpoint on a background thread, and hands back the server's StatusVo. The task
 * passes itself to NetworkCall as the callback target. Each callback writes mVerificationResult,
 * and doInBackground returns that field once executeRequest comes back. A connection failure
 * stores null, while success and error responses both store the server response cast to StatusVo.
 */
package com.synora.android.shared.billing.googleplay.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.synora.android.shared.billing.googleplay.util.Purchase;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ProcessOutput;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class InventoryVerificationTask extends AsyncTask<Void, Void, StatusVo> implements ConnectionCallbacks {

    String mAccessToken;
    Purchase mPurchase;
    Activity mActivity;

    /**
     * Starts null. doInBackground returns whatever a callback stored before executeRequest
     * returned, so if no callback ran it returns null.
     */
    StatusVo mVerificationResult;

    public InventoryVerificationTask(Activity activity, String accessToken, Purchase purchase){
        mAccessToken = accessToken;
        mPurchase = purchase;
        mActivity = activity;
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        NameValueVo urlParameters = new NameValueVo();
        urlParameters.put("purchase", ProcessOutput.toJson(mPurchase));
        urlParameters.put("access_token", mAccessToken);
        urlParameters.put("api_key", "YOUR_API_KEY");
        urlParameters.put("api_version", "v3");

        NetworkCall networkCall = new NetworkCall(mActivity, this, urlParameters);
        networkCall.createHTTPSConnection("/crowdfire/api/1.0/payments/android/subscribe.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);

        return mVerificationResult;
    }

    @Override
    public void onConnectionFailedWithError(Object object) {
        mVerificationResult = null;
    }

    @Override
    public void onResponseReceived(Object object) {
        ResponseFormat response = (ResponseFormat) object;
        mVerificationResult = (StatusVo) response.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object object) {
        // Error bodies are also cast to StatusVo, so a failure reaches the caller as an error code
        // inside the object rather than as null.
        ResponseFormat response = (ResponseFormat) object;
        mVerificationResult = (StatusVo) response.getServerResponse();
    }
}
