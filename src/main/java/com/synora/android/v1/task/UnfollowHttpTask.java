/*
 * Sends one unfollow request and reacts only to a refusal. doInBackground runs a NetworkCall to
 * the unfollow endpoint. Whichever ConnectionCallbacks method NetworkCall calls stores the parsed
 * StatusVo in statusVo, which onPostExecute then reads on the main thread. The row and adapter
 * passed in are touched only when the reply carries an error code.
 */
package com.synora.android.v1.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.v2.prescriptionsActivity.model.RecordState;

/**
 * Unfollows one Twitter user outside an executor screen. The row was already marked done when the
 * tap was taken; when the server refuses, the row is made actionable again and the reason shown.
 */
public class UnfollowHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {

    public Activity mActivity;
    public ArrayAdapter arrayAdapter;
    /**
     * The id to unfollow; when it is a TwitterResultVo it is also the list row whose state is
     * reset on failure.
     */
    public IdVo idVo;
    public String accessToken;
    public String authUid;
    /**
     * Filled by the callbacks and read in onPostExecute; null when no StatusVo came back.
     */
    public StatusVo statusVo;

    public UnfollowHttpTask(Activity activity, ArrayAdapter arrayAdapter, IdVo idVo, String accessToken, String authUid) {
        this.mActivity = activity;
        this.arrayAdapter = arrayAdapter;
        this.idVo = idVo;
        this.accessToken = accessToken;
        this.authUid = authUid;
    }

    @Override
    public Void doInBackground(Void... params) {
        NameValueVo nameValueVo = new NameValueVo();
        nameValueVo.put("id", String.valueOf(idVo.getId()));
        nameValueVo.put("authUid", authUid);
        nameValueVo.put("access_token", accessToken);
        nameValueVo.put("api_key", "YOUR_API_KEY");
        NetworkCall networkCall = new NetworkCall(mActivity, this, nameValueVo);
        networkCall.createHTTPSConnection("/json/twitter/unfollow.html", "GET", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // No reply, and a reply without an error code, are both left alone: the row stays marked
        // done and nothing is shown.
        if (statusVo == null || statusVo.getBuffrErrorCode() == null) {
            return;
        }
        // Only TwitterResultVo rows carry a RecordState, so for other IdVo types the list is not
        // refreshed.
        if (idVo instanceof TwitterResultVo) {
            ((TwitterResultVo) idVo).setState(RecordState.DEFAULT);
            arrayAdapter.notifyDataSetChanged();
        }
        // Error code 931 opens the re-authenticate dialog, and only when the activity is a
        // FragmentActivity, which that dialog takes; every other error, or 931 with a plain
        // Activity, shows the server message as a toast.
        if (statusVo.getBuffrErrorCode() == 931 && mActivity instanceof FragmentActivity) {
            JUFUtil.showReAuthenticateDialog((FragmentActivity) mActivity);
        } else {
            Toast.makeText(mActivity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All three callbacks store the reply the same way, so success, server error and failed
     * connection are told apart only by the error code inside the StatusVo.
     */
    @Override
    public void onResponseReceived(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onConnectionFailedWithError(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }
}
