/*
 * Fetches one further page of the accounts the user follows for an AutoLoadAdapter. doInBackground
 * always sends the cursor it was given. onPostExecute passes the whole result, null or error
 * included, to the adapter's update, and a cancelled task calls clearAutoLoad instead.
 */
package com.synora.android.task;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.v1.vo.ResultVo;

/**
 * Loads the next page of the accounts the user follows, from the cursor, and hands it to the
 * auto-loading list.
 */
public class AllFollowingAutoLoadHttpTask extends StatusHttpTask<Void, String, ResultVo> {

    private Activity activity;
    private AutoLoadAdapter<ResultVo> autoLoadAdapter;
    private String accessToken;
    private long authId;
    /**
     * Cursor of the page to load, as returned with the page before.
     */
    private String cursor;

    public AllFollowingAutoLoadHttpTask(Activity activity, AutoLoadAdapter<ResultVo> autoLoadAdapter, String accessToken, long authId, String cursor) {
        this.activity = activity;
        this.autoLoadAdapter = autoLoadAdapter;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected ResultVo doInBackground(Void... params) {
        return makeRequest(ResultVo.class, FRIENDS_URL, "cursor", cursor,
                "authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(ResultVo result) {
        // No null or error check here; the adapter gets the result exactly as it came back.
        autoLoadAdapter.update(result);
    }

    @Override
    protected void onCancelled() {
        autoLoadAdapter.clearAutoLoad();
    }
}
