/*
 * Fetches a further page of the blacklist for a given cursor and passes the outcome to an
 * AutoLoadAdapter. A finished request goes to update, even when its result is null. A cancelled
 * one goes to clearAutoLoad, so the adapter can restore its cursor.
 */
package com.synora.android.instagram.blacklist.task;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.v1.instagram.vo.InstagramResultVo;

public class InstaBlacklistAutoLoadHttpTask extends InstaBlacklistBaseHttpTask {
    Activity activity;
    AutoLoadAdapter<InstagramResultVo> autoLoadAdapter;

    public InstaBlacklistAutoLoadHttpTask(Activity activity, AutoLoadAdapter<InstagramResultVo> adapter, String accessToken, long authId, String cursor) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.autoLoadAdapter = adapter;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected void onPostExecute(InstagramResultVo resultVo) {
        autoLoadAdapter.update(resultVo);
    }

    @Override
    protected void onCancelled() {
        autoLoadAdapter.clearAutoLoad();
    }
}
