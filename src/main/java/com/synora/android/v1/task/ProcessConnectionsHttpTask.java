/*
 * Sends a refresh request for the selected account's connections and keeps the resulting status
 * for the caller. processConnectionExecute builds and runs the request directly, with no AsyncTask
 * around it, and the caller then reads the outcome through returnServerResponse. Success, server
 * error and connection failure all write the same statusVo field, so the caller tells them apart
 * only from that status.
 */
package com.synora.android.v1.task;

import android.app.Activity;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class ProcessConnectionsHttpTask implements ConnectionCallbacks {
    public Activity activity;
    public StatusVo statusVo;

    public ProcessConnectionsHttpTask(Activity activity) {
        this.activity = activity;
    }

    public void processConnectionExecute() {
        String accessToken = UserProfileManager.getInstance().getAccessToken();
        String authUId = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        NameValueVo keyValuePair = new NameValueVo();
        keyValuePair.put("refresh", "true");
        keyValuePair.put("authUid", authUId);
        keyValuePair.put("access_token", accessToken);
        keyValuePair.put("api_key", "YOUR_API_KEY");
        NetworkCall networkCall = new NetworkCall(activity, this, keyValuePair);
        String url = "/json/twitter/process-connections.html";

        networkCall.createHTTPSConnection(url, "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
    }

    @Override
    public void onConnectionFailedWithError(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onResponseReceived(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    /**
     * Returns null if no callback has fired, and otherwise the status from the last callback that
     * did.
     */
    public StatusVo returnServerResponse() {
        return statusVo;
    }
}
