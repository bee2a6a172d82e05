/*
 * Fetches the next page of copy-follower results while the user scrolls and hands it to the
 * existing CopyFollowersAdapter. The request itself comes from CopyFollowerBaseHttpTask using the
 * fields set here.
 */
package com.synora.android.instagram.copyfollowers.task;

import android.app.Activity;

import com.synora.android.instagram.copyfollowers.adapter.CopyFollowersAdapter;
import com.synora.android.v1.instagram.vo.InstagramResultVo;

public class CopyFollowerAutoLoadHttpTask extends CopyFollowerBaseHttpTask {
    private Activity activity;
    private CopyFollowersAdapter copyFollowersAdapter;

    public CopyFollowerAutoLoadHttpTask(Activity activity, CopyFollowersAdapter copyFollowersAdapter, String accessToken, long authId, String id, String cursor) {
        this.id = id;
        this.accessToken = accessToken;
        this.cursor = cursor;
        this.authId = authId;
        this.activity = activity;
        this.copyFollowersAdapter = copyFollowersAdapter;

    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected void onPostExecute(InstagramResultVo instagramResultVo) {
        // The adapter decides what to do with a null or error result.
        copyFollowersAdapter.update(instagramResultVo);
    }

    @Override
    protected void onCancelled() {
        // On cancel the adapter gets to hide its loading state and restore its paging cursor.
        copyFollowersAdapter.clearAutoLoad();
    }
}
