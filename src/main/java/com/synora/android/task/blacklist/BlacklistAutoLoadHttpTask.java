/*
 * Loads a further page of the blacklist for an AutoLoadAdapter, reusing the request from
 * BlacklistBaseHttpTask with the given cursor and handing the result back to that adapter.
 */
package com.synora.android.task.blacklist;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.v1.twitter.vo.UserFriendshipResultVo;

public class BlacklistAutoLoadHttpTask extends BlacklistBaseHttpTask {

    private Activity activity;
    AutoLoadAdapter<UserFriendshipResultVo> autoLoadAdapter;

    public BlacklistAutoLoadHttpTask(Activity activity, AutoLoadAdapter<UserFriendshipResultVo> autoLoadAdapter, String accessToken, long authId, String cursor) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.autoLoadAdapter = autoLoadAdapter;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected void onPostExecute(UserFriendshipResultVo result) {
        // The result is passed on even when null, so the adapter decides how to treat a failed
        // page.
        this.autoLoadAdapter.update(result);
    }

    @Override
    protected void onCancelled() {
        // On cancellation update is never called, so clearAutoLoad is the only signal the adapter
        // gets.
        this.autoLoadAdapter.clearAutoLoad();
    }
}
