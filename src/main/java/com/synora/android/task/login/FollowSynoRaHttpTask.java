/*
 * Chooses the endpoint from authType, then sends authId, the token, the key and the app name from
 * resources in a single request.
 */
package com.synora.android.task.login;

import android.app.Activity;

import com.synora.android.R;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

/**
 * Asks the backend to follow the app's own account from the given Twitter or Instagram auth. The
 * answer is not acted on.
 */
public class FollowSynoRaHttpTask extends StatusHttpTask<Void, String, StatusVo> {

    private Activity activity;
    private String accessToken;
    private String authType;
    private long authId;

    public FollowSynoRaHttpTask(Activity activity, String accessToken, String authType, long authId) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.authType = authType;
        this.authId = authId;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        String url;
        // Only the exact string INSTAGRAM selects the Instagram URL; any other value, null
        // included, goes to the Twitter URL.
        if ("INSTAGRAM".equals(authType)) {
            url = INSTAGRAM_FOLLOW_SYNORA_URL;
        } else {
            url = TWITTER_FOLLOW_SYNORA_URL;
        }
        // appName is read from string resources on the background thread, through the stored
        // activity.
        return makeRequest(StatusVoImpl.class, url, "authId", String.valueOf(authId),
                "access_token", accessToken, "api_key", "YOUR_API_KEY",
                "appName", activity.getResources().getString(R.string.SHARED_CROWDFIRE));
    }
}
