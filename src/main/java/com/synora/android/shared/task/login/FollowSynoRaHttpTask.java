/*
 * Runs on the AsyncTask background thread and picks an endpoint path from the exact account type
 * string. It posts form parameters through the older NetworkCall API with itself as the callback
 * target. Whichever of the three callbacks fires stores the server's StatusVo in one shared field,
 * and doInBackground returns that field once executeRequest returns. Success and error therefore
 * reach the caller in the same form and can only be told apart from the StatusVo's content.
 */
package com.synora.android.shared.task.login;

import android.app.Activity;
import android.os.AsyncTask;

import com.synora.android.R;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

/**
 * Posts a follow request for a Twitter or Instagram account and returns the server's status.
 */
public class FollowSynoRaHttpTask extends AsyncTask<Void, Void, StatusVo> implements ConnectionCallbacks {

    public String accountType;
    public String accessToken;
    public String authUid;
    public Activity activity;
    /**
     * Null until a callback stores a response. It stays null if no request is made or no callback
     * fires before executeRequest returns.
     */
    public StatusVo mStatusVoResponse;

    public FollowSynoRaHttpTask(Activity activity, String accessToken, String authUid, String accountType) {
        this.accountType = accountType;
        this.activity = activity;
        this.accessToken = accessToken;
        this.authUid = authUid;
    }

    @Override
    public StatusVo doInBackground(Void... params) {
        String urlPath = null;

        // The match is exact and case-sensitive. Any other value, including null, skips the
        // request, so the method returns null.
        if ("TWITTER".equals(accountType)) {
            urlPath = "/json/twitter/follow-synora.html";
        } else if ("INSTAGRAM".equals(accountType)) {
            urlPath = "/json/instagram/follow-synora.html";
        }

        if (urlPath != null) {
            NameValueVo nameValueVo = new NameValueVo();
            nameValueVo.put("authUid", authUid);
            nameValueVo.put("access_token", accessToken);
            nameValueVo.put("api_key", "YOUR_API_KEY");
            // Reads a string resource through the activity, so the activity must be non-null when
            // the task runs.
            nameValueVo.put("appName", activity.getResources().getString(R.string.SHARED_CROWDFIRE));

            NetworkCall networkCall = new NetworkCall(this.activity, this, nameValueVo);
            networkCall.createHTTPSConnection(urlPath, "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            networkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
        }

        return mStatusVoResponse;
    }

    @Override
    public void onConnectionFailedWithError(Object errorResponse) {
        // The cast assumes a ResponseFormat whose server response is a StatusVo. Any other type
        // throws ClassCastException on the background thread.
        mStatusVoResponse = (StatusVo) ((ResponseFormat) errorResponse).getServerResponse();
    }

    @Override
    public void onResponseReceived(Object dataObject) {
        mStatusVoResponse = (StatusVo) ((ResponseFormat) dataObject).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object errorObject) {
        mStatusVoResponse = (StatusVo) ((ResponseFormat) errorObject).getServerResponse();
    }

}
