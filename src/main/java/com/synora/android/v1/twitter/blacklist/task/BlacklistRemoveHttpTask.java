/*
 * Removes one user id from the blacklist and, on failure, puts it back at the top of the given
 * adapter and shows a toast. onPreExecute builds the request parameters and the NetworkCall from
 * the constructor's values, and doInBackground sends the POST. The callbacks store the returned
 * StatusVo and, for an error reply, set the requestFailed flag, which onPostExecute reads together
 * with the error code.
 */
package com.synora.android.v1.twitter.blacklist.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.synora.android.R;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class BlacklistRemoveHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    public StatusVo statusVo = null;
    public String accessToken;
    public String authUid;
    public NetworkCall mNetworkCall;
    public IdVo idVo;
    public ArrayAdapter arrayAdapter;
    public Activity mActivity;
    /**
     * Set only by onErrorReceived; it marks the stored StatusVo as a failure even when that
     * StatusVo has no error code.
     */
    private boolean requestFailed;

    public BlacklistRemoveHttpTask(Activity activity, ArrayAdapter arrayAdapter, IdVo idVo, String accessToken, String authUid) {
        this.idVo = idVo;
        this.mActivity = activity;
        this.arrayAdapter = arrayAdapter;
        this.accessToken = accessToken;
        this.authUid = authUid;
    }

    @Override
    public void onPreExecute() {
        NameValueVo tempVo = new NameValueVo();
        tempVo.put("authUid", authUid);
        // The id is sent as its string form, produced by String.valueOf.
        tempVo.put("twitterUserId", String.valueOf(idVo.getId()));
        tempVo.put("access_token", accessToken);
        tempVo.put("api_key", "YOUR_API_KEY");
        mNetworkCall = new NetworkCall(mActivity, this, tempVo);
        if (statusVo != null) {
            if (mActivity != null) {
                Toast.makeText(mActivity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public Void doInBackground(Void... v) {
        mNetworkCall.createHTTPSConnection("/json/list/blacklist-remove.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
        return null;
    }

    @Override
    public void onPostExecute(Void v) {
        if (statusVo != null) {
            // A reply without an error code means success and leaves the adapter as it is; an error
            // reply counts as failure even without a code.
            if (requestFailed || statusVo.getBuffrErrorCode() != null) {
                arrayAdapter.insert(idVo, 0);
                // Shows the server's message, or the UNKNOWN_ERROR text when onErrorReceived
                // replaced it.
                Toast.makeText(mActivity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConnectionFailedWithError(Object object) {
        final ResponseFormat responseFormat = (ResponseFormat) object;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // Status code 3333 cancels the task, so onPostExecute is skipped and the adapter is not
        // restored.
        if (responseFormat.getStatusCode() == 3333) {
            this.cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        statusVo = (StatusVo) responseFormat.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object object) {
        requestFailed = true;
        final ResponseFormat responseFormat = (ResponseFormat) object;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // The message comes from mActivity's resources, so this callback needs a non-null
        // activity.
        String msg = mActivity.getResources().getString(R.string.UNKNOWN_ERROR);
        statusVo.setMessage(msg);
    }
}
