/*
 * Fetches one further page of another account's followers for an AutoLoadAdapter. It sends the
 * same username and showAll flag as the first page, together with the cursor. The result, null or
 * error included, goes straight to the adapter's update, and a cancelled task calls clearAutoLoad
 * instead.
 */
package com.synora.android.task;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.v1.vo.ResultVo;

/**
 * Loads the next page, from the cursor, of the followers of the account being copied, and hands it
 * to the auto-loading list.
 */
public class CopyFollowersAutoLoadHttpTask extends StatusHttpTask<Void, String, ResultVo> {

    private Activity activity;
    private AutoLoadAdapter<ResultVo> autoLoadAdapter;
    private String accessToken;
    private long authId;
    /**
     * Sent as sa, as the text true or false.
     */
    private boolean showAll;
    /**
     * Sent as un: the account whose followers are listed.
     */
    private String username;
    private String cursor;

    public CopyFollowersAutoLoadHttpTask(Activity activity, AutoLoadAdapter<ResultVo> autoLoadAdapter, String accessToken,
                                         long authId, boolean showAll, String username, String cursor) {
        this.activity = activity;
        this.autoLoadAdapter = autoLoadAdapter;
        this.accessToken = accessToken;
        this.authId = authId;
        this.showAll = showAll;
        this.username = username;
        this.cursor = cursor;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected ResultVo doInBackground(Void... params) {
        // Unlike the first-page task, the cursor is always sent here.
        return makeRequest(ResultVo.class, COPYFOLLOWERS_URL, "cursor", cursor, "un", username,
                "sa", String.valueOf(showAll), "authId", String.valueOf(authId),
                "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(ResultVo result) {
        autoLoadAdapter.update(result);
    }

    @Override
    protected void onCancelled() {
        autoLoadAdapter.clearAutoLoad();
    }
}
