/*
 * Sends an admirer early-access request on a background thread and reports the outcome to
 * analytics. doInBackground builds the parameters from the current user's access token and
 * selected auth id, then runs a NetworkCall that reports back through this task's
 * ConnectionCallbacks. Each callback stores the parsed StatusVo, which onPostExecute reads to log
 * a Success or Failed event. A connection failure with status code 3333 cancels the task.
 */
package com.synora.android.v1.instagram.admirers.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class AdmirerEarlyAccessTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    public Activity mActivity;
    /**
     * Last server status stored by any of the three callbacks; it stays null until one of them
     * runs.
     */
    public StatusVo statusVo;

    public AdmirerEarlyAccessTask(Activity activity) {
        mActivity = activity;
    }

    @Override
    public Void doInBackground(Void... params) {

        String access_token = UserProfileManager.getInstance().getAccessToken();
        String authUId = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        NameValueVo requestData = new NameValueVo();
        requestData.put("authUid", authUId);
        requestData.put("access_token", access_token);
        requestData.put("api_key", "YOUR_API_KEY");

        NetworkCall networkCall = new NetworkCall(mActivity, this, requestData);

        // The cancel check comes after the request is built but before any connection is opened;
        // when cancelled, the stored message is toasted on the UI thread, because doInBackground
        // does not run on it.
        if (isCancelled()) {
            mActivity.runOnUiThread(() ->
                    Toast.makeText(mActivity, statusVo.getMessage(), Toast.LENGTH_SHORT).show());
            return null;
        }
        // Opens an HTTPS POST to the admirer like path in the given request category, then
        // executes it and expects a StatusVo in the response.
        networkCall.createHTTPSConnection(
                "/json/instagram/admirer/like.html",
                "POST",
                Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // The null check comes first because no callback may have stored a status; the match is a
        // case-sensitive substring test, so a message like "Request Success" logs Success, while
        // null or any other message logs Failed.
        if(null != statusVo && statusVo.getMessage().contains("Success")){
            Synora.getTracker().trackEvent(
                    GATracker.GAEvents.EVENT_ADMIRERS_EARLY_REQUEST,
                    "Success");
        } else {
            Synora.getTracker().trackEvent(
                    GATracker.GAEvents.EVENT_ADMIRERS_EARLY_REQUEST,
                    "Failed");
        }
    }

    @Override
    public void onResponseReceived(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        // The cast assumes the server response is a StatusVo, matching the STATUS_VO_IMPL response
        // type requested in doInBackground.
        StatusVo statusVoResult = (StatusVo) responseFormat.getServerResponse();
        statusVo = statusVoResult;
    }

    @Override
    public void onErrorReceived(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        StatusVo errorVoResult = (StatusVo) responseFormat.getServerResponse();
        statusVo = errorVoResult;
    }

    @Override
    public void onConnectionFailedWithError(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        StatusVo errorVoResult = (StatusVo) responseFormat.getServerResponse();
        statusVo = errorVoResult;

        // Only status code 3333 cancels; cancel(true) makes AsyncTask skip onPostExecute, so no
        // analytics event is logged for that case.
        if (responseFormat.getStatusCode() == 3333) {
            cancel(true);
        }
    }
}
