package com.synora.android.task.who.followed;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.WhoResultVo;

/**
 * Loads the next page of new followers, from the cursor, for an AutoLoadAdapter. While the server
 * answers with error code 916 (still calculating), the request is repeated every 3 seconds.
 */
public class WhoFollowedMeAutoLoadHttpTask extends StatusHttpTask<Void, String, WhoResultVo> {
    private Activity activity;
    private AutoLoadAdapter<WhoResultVo> autoLoadAdapter;
    private String accessToken;
    private long authId;
    private String cursor;

    public WhoFollowedMeAutoLoadHttpTask(Activity mActivity, AutoLoadAdapter<WhoResultVo> arrayAdapter,
                                         String accessToken, long authId, String cursor) {
        this.activity = mActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.autoLoadAdapter = arrayAdapter;
    }

    @Override
    public WhoResultVo doInBackground(Void... params) {
        WhoResultVo resultVo = null;
        while (!isCancelled()) {
            resultVo = makeRequest(WhoResultVo.class, WHO_FOLLOWED_ME_URL, "cursor", cursor,
                    "authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");
            if (resultVo != null && resultVo.getBuffrErrorCode() != null && resultVo.getBuffrErrorCode() == 916) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                    return resultVo;
                }
            } else {
                return resultVo;
            }
        }
        return null;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected void onPostExecute(WhoResultVo resultVo) {
        // A null result means the request failed; the adapter then restores its cursor so the
        // page can be asked for again.
        autoLoadAdapter.update(resultVo);
    }

    @Override
    protected void onCancelled() {
        autoLoadAdapter.clearAutoLoad();
    }
}
