/*
 * Loads a further page of user search results for an auto-loading list, using the query and cursor
 * set in the constructor and the request step of SearchBaseHttpTask. The parsed page goes to the
 * adapter's update; a cancelled task makes the adapter clear its auto-load state instead.
 */
package com.synora.android.instagram.friendcheck.task;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.instagram.friendcheck.vo.FriendCheckResultVo;

public class SearchAutoLoadHttpTask extends SearchBaseHttpTask {

    private Activity activity;
    private AutoLoadAdapter autoLoadAdapter;

    public SearchAutoLoadHttpTask(Activity activity, AutoLoadAdapter autoLoadAdapter, String userName, String accessToken, long authId, String cursor) {
        this.userName = userName;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.activity = activity;
        this.autoLoadAdapter = autoLoadAdapter;
    }

    @Override
    protected Activity getActivityContext() {
        return this.activity;
    }

    @Override
    protected void onPostExecute(FriendCheckResultVo resultVo) {
        autoLoadAdapter.update(resultVo);
    }

    @Override
    protected void onCancelled() {
        autoLoadAdapter.clearAutoLoad();
    }
}
