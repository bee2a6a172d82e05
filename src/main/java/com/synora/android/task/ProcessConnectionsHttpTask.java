/*
 * Starts a server-side recalculation of an account's connections and returns the parsed status.
 * NonFollowersTask runs it and blocks on get() for the result, checking only the error code.
 */
package com.synora.android.task;

import android.app.Activity;

import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

/**
 * Asks the server to process the connections of an account again.
 */
public class ProcessConnectionsHttpTask extends StatusHttpTask<Void, Void, StatusVo> {

    private Activity activity;
    private String accessToken;
    private Long authId;

    public ProcessConnectionsHttpTask(Activity activity, String accessToken, Long authId) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.authId = authId;
    }


    @Override
    protected Activity getActivityContext() {
        return this.activity;
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        // Sends refresh=true with the account id and token, and the inherited makeRequest parses
        // the reply into a StatusVoImpl.
        return makeRequest(StatusVoImpl.class,
                "/json/twitter/process-connections.html",
                "refresh", "true",
                "authId", String.valueOf(authId),
                "access_token", accessToken,
                "api_key", "YOUR_API_KEY");

    }


}
