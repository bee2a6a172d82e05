/*
 * Asks the server to remove one user id from the current account's whitelist, and restores the
 * list row if that fails. Unlike the other tasks, doInBackground builds the request parameters and
 * the NetworkCall itself, so the account and token are read when the task runs. The callbacks fill
 * statusVo and the requestFailed flag, and onPostExecute combines them to decide whether to put
 * idVo back.
 */
package com.synora.android.v1.twitter.whitelist.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class WhitelistRemoveHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    public NetworkCall mNetworkCall;

    public StatusVo statusVo;

    public Activity mActivity;

    public ArrayAdapter arrayAdapter;

    public IdVo idVo;
    /**
     * Set only by onErrorReceived; a connection failure leaves it false and is judged by statusVo
     * instead.
     */
    private boolean requestFailed;

    public WhitelistRemoveHttpTask(Activity activity, ArrayAdapter arrayAdapter, IdVo idVo) {
        this.idVo = idVo;
        mActivity = activity;
        this.arrayAdapter = arrayAdapter;
    }

    @Override
    public Void doInBackground(Void... arg0) {
        String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        String accessToken = UserProfileManager.getInstance().getAccessToken();
        NameValueVo apiValues = new NameValueVo();
        apiValues.put("authUid", authUid);
        apiValues.put("access_token", accessToken);
        apiValues.put("api_key", "YOUR_API_KEY");
        // idVo must be non-null; its numeric id is sent as a string.
        apiValues.put("twitterUserId", String.valueOf(idVo.getId()));

        mNetworkCall = new NetworkCall(mActivity, this, apiValues);
        mNetworkCall.createHTTPSConnection("/json/list/whitelist-remove.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);

        return null;
    }

    @Override
    public void onPostExecute(Void result) {

        // A null statusVo, meaning no callback stored a result, and an error reply without a code
        // also count as failure. The toast appears only when a status exists.
        if (requestFailed || statusVo == null || statusVo.getBuffrErrorCode() != null) {
            // removal failed: put the item back
            arrayAdapter.insert(idVo, 0);
            if (statusVo != null) {
                Toast.makeText(mActivity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConnectionFailedWithError(Object failedResponse) {
        ResponseFormat response = (ResponseFormat) failedResponse;
        statusVo = (StatusVo) response.getServerResponse();

        // 3333: no network connection
        if (response.getStatusCode() == 3333) {
            // A cancelled task skips onPostExecute, so this toast is the only feedback for a lost
            // connection; runOnUiThread posts it to the main thread whichever thread delivers the
            // callback.
            cancel(true);
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.SHARED_NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onResponseReceived(Object response) {
        ResponseFormat responseFormat = (ResponseFormat) response;
        // A successful reply may still carry an error code, which onPostExecute treats as failure.
        statusVo = (StatusVo) responseFormat.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object response) {
        // Marks failure whether or not the returned status carries an error code.
        requestFailed = true;
        ResponseFormat responseFormat = (ResponseFormat) response;
        statusVo = (StatusVo) responseFormat.getServerResponse();
    }
}
