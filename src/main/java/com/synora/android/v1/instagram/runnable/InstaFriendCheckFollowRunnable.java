/*
 * Sends a GET request to the follow endpoint for the user given by the IdVo, with the supplied
 * access token and authUid, and receives the outcome through its own ConnectionCallbacks methods.
 * run() builds the request parameters and, if an earlier failure cleared the connection flag,
 * posts a no-connection toast. It then creates and executes the HTTPS request. Of the three
 * callbacks, only onConnectionFailedWithError acts on what it receives.
 */
package com.synora.android.v1.instagram.runnable;

import android.widget.Toast;

import com.synora.android.R;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.NameValueVo;

public class InstaFriendCheckFollowRunnable implements Runnable, ConnectionCallbacks {

    public UpdateActivity updateActivity;
    /**
     * Starts true and is set false when a connection failure carries status code 3333. No method
     * here sets it back to true, so every later run of the same instance shows the toast.
     */
    public boolean isNetworkConnected = true;
    public IdVo idVo;
    public String accessToken;
    public String authUid;


    public InstaFriendCheckFollowRunnable(UpdateActivity updateActivity, IdVo idVo, String accessToken, String authUid) {
        this.updateActivity = updateActivity;
        this.idVo = idVo;
        this.accessToken = accessToken;
        this.authUid = authUid;
    }

    public void run() {
        NameValueVo requestParam = new NameValueVo();
        requestParam.put("id", String.valueOf(idVo.getId()));
        requestParam.put("authUid", authUid);
        requestParam.put("access_token", accessToken);
        requestParam.put("api_key", "YOUR_API_KEY");
        NetworkCall nwCall = new NetworkCall(updateActivity.getJuActivity(), this, requestParam);
        // Flag is cleared by onConnectionFailedWithError after a previous no-connection failure
        if (!isNetworkConnected){
            // The toast is posted to the UI thread because run() may execute off it. The request
            // below is still sent whether or not the flag is false.
            updateActivity.getJuActivity().runOnUiThread(new Runnable() {
                public void run () {
                    Toast.makeText(
                            updateActivity.getJuActivity(),
                            updateActivity.getJuActivity().getResources().getString(R.string.SHARED_NO_INTERNET_CONNECTION),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            });
        }
        nwCall.createHTTPSConnection("/json/instagram/follow.html", "GET", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        nwCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
    }


    @Override
    public void onErrorReceived(Object response) {
    }

    @Override
    public void onResponseReceived(Object response) {

    }

    @Override
    public void onConnectionFailedWithError(Object responseObject) {
        // The cast requires the failure object to be a ResponseFormat; any other type throws
        // ClassCastException.
        if (((ResponseFormat) responseObject).getStatusCode() == 3333) {
            isNetworkConnected = false;
        }
    }
}
