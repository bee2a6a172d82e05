/*
 * Fetches one further whitelist page off the main thread and hands it to an AutoLoadAdapter.
 * Unlike the first-page task, it touches no views. The cursor pair is always included in the
 * request, so the cursor passed in decides which page comes back.
 */
package com.synora.android.task;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.v1.twitter.vo.UserFriendshipResultVo;

/**
 * Loads the next page of the whitelist, from the cursor, and hands it to the auto-loading list.
 */
public class WhitelistAutoLoadHttpTask extends StatusHttpTask<Void, String, UserFriendshipResultVo> {

    private Activity activity;
    private AutoLoadAdapter<UserFriendshipResultVo> autoLoadAdapter;
    private String accessToken;
    private long authId;
    private String cursor;

    public WhitelistAutoLoadHttpTask(Activity activity, AutoLoadAdapter<UserFriendshipResultVo> autoLoadAdapter, String accessToken, long authId, String cursor) {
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
    protected UserFriendshipResultVo doInBackground(Void... params) {
        // Same endpoint as the first-page load, but here the cursor pair is always present.
        return makeRequest(UserFriendshipResultVo.class, WHITELIST_URL, "cursor", cursor,
                "authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(UserFriendshipResultVo result) {
        // The result goes to the adapter unchecked, whether it is null or carries an error code.
        autoLoadAdapter.update(result);
    }

    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute after a cancel, so the adapter's pending load is cleared
        // here.
        autoLoadAdapter.clearAutoLoad();
    }
}
