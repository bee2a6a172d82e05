/*
 * Fetches the current profile with a GET, using the access token and selected auth uid held by
 * UserProfileManager, and hands the result to a GenericAsyncTaskListener. The ConnectionCallbacks
 * methods store the status code and the body or status message in fields, and onPostExecute reads
 * them on the UI thread. On success it passes the body's "profile" member when present and the
 * whole body otherwise. A connection failure with status 3333 cancels the task, so AsyncTask calls
 * onCancelled instead of onPostExecute and the listener hears nothing.
 */
package com.synora.android.shared.takeoff.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.StatusVo;

import java.util.HashMap;

import org.json.JSONObject;

public class TakeOffGetFrequencyTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {

    private Activity activity;
    private GenericAsyncTaskListener mListener;
    /**
     * -1 means no callback has reported a status yet.
     */
    private int statusCode = -1;
    private String statusMessage = "";
    private String mGetFrequencyResponse;
    private Synora app;

    public TakeOffGetFrequencyTask(Activity activity) {
        this.activity = activity;
        app = (Synora) activity.getApplication();
    }

    public void setListener(GenericAsyncTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Credentials are read when the task runs, so changes made after construction are used.
        String mAccessToken = UserProfileManager.getInstance().getAccessToken();
        String mAuthUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        String url = "/takeoff/api/2.1/profiles/me";
        HashMap<String, String> customHeader = new HashMap<>();
        customHeader.put("auth-uid", mAuthUid);
        customHeader.put("access-token", mAccessToken);
        NetworkCall networkCall = new NetworkCall(activity, this, null);
        // Skips the request if the task was cancelled before this point.
        if(!isCancelled()) {
            networkCall.createHTTPSConnection(url, "GET", customHeader, Enumerations.REQUEST_CATEGORY.PUBLISH);
            networkCall.executeRequest("", Enumerations.RESPONSE_TYPE.STRING);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            // A non-empty body is checked first and its status second; with no body only a non-200
            // status is reported, so a 200 with an empty body calls neither listener method.
            if (!TextUtils.isEmpty(mGetFrequencyResponse)) {
                Log.e("", mGetFrequencyResponse);
                if (statusCode != 200) {
                    // Code and body are joined with no separator, e.g. 500 and "oops" give
                    // "500oops".
                    String Error = statusCode + mGetFrequencyResponse;
                    mListener.genericAsyncTaskOnError(Error);
                } else { // success
                    JSONObject jsonObject = new JSONObject(mGetFrequencyResponse);
                    if (jsonObject.has("profile")) {
                        // getString returns a nested object as its JSON text, so the listener
                        // receives the profile serialized.
                        String profile = jsonObject.getString("profile");
                        mListener.genericAsyncTaskOnSuccess(profile);
                    } else {
                        mListener.genericAsyncTaskOnSuccess(mGetFrequencyResponse);
                    }
                }
            } else {
                if (statusCode != 200) {
                    mListener.genericAsyncTaskOnError(statusMessage);
                }
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onConnectionFailedWithError(Object object) {
        ResponseFormat error = (ResponseFormat) object;
        statusCode = error.getStatusCode();
        statusMessage = ((StatusVo) error.getServerResponse()).getMessage();
        // Only this status cancels the task; other connection failures still reach onPostExecute
        // as errors.
        if(statusCode == 3333){
            cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object object) {
        ResponseFormat reply = (ResponseFormat) object;
        statusCode = reply.getStatusCode();
        mGetFrequencyResponse = (String) reply.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object object) {
        ResponseFormat error = (ResponseFormat) object;
        statusCode = error.getStatusCode();
        statusMessage = ((StatusVo) error.getServerResponse()).getMessage();
    }

}
