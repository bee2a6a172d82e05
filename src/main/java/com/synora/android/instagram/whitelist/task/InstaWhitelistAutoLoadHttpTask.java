/*
 * Loads a further whitelist page for an AutoLoadAdapter. The inherited request runs with the given
 * cursor, and a finished result goes to update. Cancellation calls clearAutoLoad, so the adapter
 * drops its loading footer and restores the cursor.
 */
package com.synora.android.instagram.whitelist.task;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.v1.instagram.vo.InstagramResultVo;

public class InstaWhitelistAutoLoadHttpTask extends InstaWhitelistBaseHttpTask {
    Activity activity;
    AutoLoadAdapter<InstagramResultVo> autoLoadAdapter;

    public InstaWhitelistAutoLoadHttpTask(Activity activity, AutoLoadAdapter<InstagramResultVo> autoLoadAdapter,
                                          String accessToken, long authId, String cursor) {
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
    protected void onPostExecute(InstagramResultVo responseVo) {
        // A null result is passed on as well; the adapter treats it as a failure.
        autoLoadAdapter.update(responseVo);

    }

    @Override
    protected void onCancelled() {
        autoLoadAdapter.clearAutoLoad();
    }

}
