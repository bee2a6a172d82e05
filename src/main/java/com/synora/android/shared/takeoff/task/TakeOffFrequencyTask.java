/*
 * Sends the chosen posting frequency and the device's time zone ID to the profile endpoint as a
 * form-encoded PUT. The ConnectionCallbacks methods store the status code and reply or status
 * message in fields, but onPostExecute does nothing with them, so the result reaches no caller.
 */
package com.synora.android.shared.takeoff.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.StatusVo;

import java.util.HashMap;
import java.util.TimeZone;

public class TakeOffFrequencyTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {


    private Activity mActivity;
    private String mAuthUid;
    private String mAccessToken;
    private int mFrequency;
    int statusCode;
    String statusMessage;
    private String mFrequencyResponse;

    public TakeOffFrequencyTask(Activity mActivity, String authUid, String accessToken, int frequency) {
        this.mActivity = mActivity;
        mAuthUid = authUid;
        mFrequency = frequency;
        mAccessToken = accessToken;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The zone is read when the task runs, not when it is constructed, and sent as its ID
        // string from TimeZone.getDefault().
        TimeZone tZone = TimeZone.getDefault();
        String nMTimezone = tZone.getID();
        HashMap<String, String> mPostContentandTime = new HashMap<>();
        // Sent as a decimal string, e.g. 3 becomes "3".
        mPostContentandTime.put("frequency", mFrequency + "");
        mPostContentandTime.put("timezone", nMTimezone);
        HashMap<String, String> customHeaders = new HashMap<>();
        customHeaders.put("auth-uid", mAuthUid);
        customHeaders.put("access-token", mAccessToken);
        // Matches the body built by convertHashMapToFormData below.
        customHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        String url = "/takeoff/api/2.1/profiles/me";
        // Passes no URL parameters, unlike the delete and post-now tasks.
        NetworkCall networkCall = new NetworkCall(mActivity, this, null);
        networkCall.createHTTPSConnection(url, "PUT", customHeaders, Enumerations.REQUEST_CATEGORY.PUBLISH);
        networkCall.executeRequest(networkCall.convertHashMapToFormData(mPostContentandTime), Enumerations.RESPONSE_TYPE.STRING);
        return null;
    }

    /**
     * Empty, so the stored status and response are not passed on.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
    }

    @Override
    public void onConnectionFailedWithError(Object object) {
        ResponseFormat error = (ResponseFormat) object;
        statusCode = error.getStatusCode();
        // On failure the server response is cast to StatusVo; on success it is cast to String.
        statusMessage = ((StatusVo) error.getServerResponse()).getMessage();
    }

    @Override
    public void onResponseReceived(Object object) {
        ResponseFormat reply = (ResponseFormat) object;
        statusCode = reply.getStatusCode();
        mFrequencyResponse = (String) reply.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object object) {
        ResponseFormat error = (ResponseFormat) object;
        statusCode = error.getStatusCode();
        statusMessage = ((StatusVo) error.getServerResponse()).getMessage();
    }
}
