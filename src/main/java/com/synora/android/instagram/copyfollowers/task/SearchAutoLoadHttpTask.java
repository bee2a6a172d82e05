/*
 * Loads further pages of a user search while scrolling and passes them to the adapter that started
 * the load. The request comes from SearchBaseHttpTask.
 */
package com.synora.android.instagram.copyfollowers.task;

import android.app.Activity;

import com.synora.android.instagram.interfaces.MultiResultAdapter;
import com.synora.android.v1.instagram.vo.InstagramResultVo;

public class SearchAutoLoadHttpTask extends SearchBaseHttpTask {
    Activity activity;
    private MultiResultAdapter autoLoadAdapter;

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    public SearchAutoLoadHttpTask(Activity activity, MultiResultAdapter autoLoadAdapter, String query, String accessToken, long authId, String cursor) {
        this.userName = query;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.activity = activity;
        this.autoLoadAdapter = autoLoadAdapter;
    }


    @Override
    protected void onPostExecute(InstagramResultVo result) {
        // Results are dropped if the adapter has since switched to another result type, such as
        // "copyFollower", so a late search page cannot mix into other rows.
        if ("search".equals(autoLoadAdapter.getResultType())) {
            autoLoadAdapter.update(result);
        }
    }

    @Override
    protected void onCancelled() {
        // Lets the adapter hide its loader and restore its cursor.
        autoLoadAdapter.clearAutoLoad();
    }
}
