package com.synora.android.instagram.who.followed.task;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.instagram.vo.InstaWhoResultVo;

public class InstaWhoFollowedMeAutoLoadHttpTask extends InstaWhoFollowedMeBaseHttpTask {

    Activity activity;

    AutoLoadAdapter<InstaWhoResultVo> autoLoadAdapter;

    public InstaWhoFollowedMeAutoLoadHttpTask(Activity activity, AutoLoadAdapter<InstaWhoResultVo> autoLoadAdapter,
                                              String accessToken, long authId, String cursor) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.autoLoadAdapter = autoLoadAdapter;
    }

    @Override
    public InstaWhoResultVo doInBackground(Void... params) {
        // A result with error code 916 is retried every 3 s. Any other result, or an interrupt
        // during the pause, is returned as is. A failed request returns null.
        while(!isCancelled()) {
            InstaWhoResultVo resultVo = super.doInBackground(params);
            if(resultVo != null && resultVo.getBuffrErrorCode() != null && resultVo.getBuffrErrorCode() == 916) {
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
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
    protected void onPostExecute(InstaWhoResultVo resultVo) {
        // Runs only if the task was not cancelled. The null of a failed request reaches the
        // adapter, which then restores its cursor.
        autoLoadAdapter.update(resultVo);
    }

    @Override
    protected void onCancelled() {
        // On cancellation the adapter's auto-load state is cleared instead of being updated.
        autoLoadAdapter.clearAutoLoad();
    }
}
