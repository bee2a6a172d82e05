/*
 * Deletes one post on the third-party side by its remote id on a background thread, then reports
 * the outcome to a listener on the UI thread. The constructor prepares a NetworkCall with this
 * object as its callback target. doInBackground() opens a DELETE connection and runs it. The three
 * ConnectionCallbacks methods record the status code and either the reply or an error message in
 * fields. onPostExecute() reads those fields to pick the listener method. setmListener() has to be
 * called before the task runs, because onPostExecute() calls the listener.
 */
package com.synora.android.shared.publish.timeline.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations.REQUEST_CATEGORY;
import com.synora.android.v1.networking.Enumerations.RESPONSE_TYPE;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

import java.util.HashMap;

public class DeletePostPermanentTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    public NetworkCall mNetworkCall;
    public DeletePostPermanentlyListener mListener;
    public String remoteId;
    public String mAuthUid;
    public String mAccessToken;
    /**
     * Stays 0 if no callback ran, and onPostExecute() treats 0 as an error with the empty default
     * message.
     */
    public int statusCode;
    public String statusMessage = "";
    public String mDeletePostResponse;

    public DeletePostPermanentTask(Activity activity, String authUid, String accessToken, String remoteId) {
        this.remoteId = remoteId;
        this.mAccessToken = accessToken;
        this.mAuthUid = authUid;
        NameValueVo request = new NameValueVo();
        request.put("authUid", mAuthUid);
        mNetworkCall = new NetworkCall(activity, this, request);
    }

    public void setmListener(DeletePostPermanentlyListener mDeletePostPermanentlyListener) {
        this.mListener = mDeletePostPermanentlyListener;
    }

    @Override
    public Void doInBackground(Void... voids) {
        HashMap<String, String> headervalues = new HashMap<String, String>();
        headervalues.put("auth-uid", mAuthUid);
        headervalues.put("access-token", mAccessToken);
        // remoteId goes straight into the path, so "abc" gives
        // "/takeoff/api/2.1/posts/thirdparty/abc". No base URL is added here.
        String urlString = "/takeoff/api/2.1/posts/thirdparty/" + remoteId;
        mNetworkCall.createHTTPSConnection(urlString, "DELETE", headervalues, REQUEST_CATEGORY.PUBLISH);
        mNetworkCall.executeRequest("", RESPONSE_TYPE.STRING);
        return null;
    }

    @Override
    public void onPostExecute(Void validationResponse) {
        try {
            // Only status 200 counts as success. Any other code, including 201 or 204, goes to the
            // error method with whatever message the error callbacks stored.
            if (statusCode != 200) {
                Log.e("Response", statusCode + statusMessage);
                mListener.deletePostPermanentlyOnError(statusMessage);

            } else {
                Log.e("Response", mDeletePostResponse);
                mListener.deletePostPermanentlyOnSuccess(mDeletePostResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after every outcome, success or error.
        UserProfileManager.getInstance().fetchQueueMeterData(null);
    }

    @Override
    public void onConnectionFailedWithError(Object result) {
        ResponseFormat response = (ResponseFormat) result;
        statusCode = response.getStatusCode();
        // The server response is cast to StatusVo to read its message, so an error reply has to
        // carry a StatusVo.
        statusMessage = ((StatusVo) response.getServerResponse()).getMessage();
    }

    @Override
    public void onResponseReceived(Object result) {
        ResponseFormat response = (ResponseFormat) result;
        statusCode = response.getStatusCode();
        mDeletePostResponse = (String) response.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object result) {
        ResponseFormat response = (ResponseFormat) result;
        statusCode = response.getStatusCode();
        statusMessage = ((StatusVo) response.getServerResponse()).getMessage();
    }

    public interface DeletePostPermanentlyListener {

        public void deletePostPermanentlyOnSuccess(Object result);

        public void deletePostPermanentlyOnError(String result);
    }
}
