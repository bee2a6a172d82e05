/*
 * Tells the server in the background that the admirer image was shared, then records a Success or
 * Failed analytics event from the reply.
 */
package com.synora.android.instagram.admirers.task;

import android.app.Activity;

import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class AdmirerEarlyAccessTask extends StatusHttpTask<Void, String, StatusVo> {
    private static final String TAG = AdmirerEarlyAccessTask.class.getSimpleName();
    Activity mActivity;
    String accessToken;
    long authId;

    public AdmirerEarlyAccessTask(Activity activity, String accessToken, long authId) {
        mActivity = activity;
        this.accessToken = accessToken;
        this.authId = authId;
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        // Query parameters go to makeRequest as alternating name and value arguments, with authId
        // sent as its decimal string.
        StatusVo statusVo = makeRequest(StatusVoImpl.class, "/v2/json/marketing/admirer-image-shared.html",
            "authId", String.valueOf(authId),
            "access_token", accessToken,
            "api_key", "YOUR_API_KEY"
        );
        return statusVo;
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        // Success means a non-null reply whose message contains the substring "Success"; a null
        // reply counts as Failed, and a non-null reply is expected to carry a non-null message.
        if(statusVo != null && statusVo.getMessage().contains("Success")) {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_ADMIRERS_EARLY_REQUEST, "Success");
        }else{
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_ADMIRERS_EARLY_REQUEST, "Failed");
        }
        if (statusVo != null) {
            if (statusVo.getBuffrErrorCode() != null) {
            }
        }
    }

    @Override
    protected Activity getActivityContext() {
        return mActivity;
    }
}
