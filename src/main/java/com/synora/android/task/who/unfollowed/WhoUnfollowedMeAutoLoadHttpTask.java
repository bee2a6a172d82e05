package com.synora.android.task.who.unfollowed;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.v1.vo.WhoResultVo;

/**
 * Loads further pages for an AutoLoadAdapter. While the server answers with error code 916, the
 * request is repeated every 3 seconds.
 */
public class WhoUnfollowedMeAutoLoadHttpTask extends WhoUnfollowedMeBaseHttpTask {
    Activity activity;
    AutoLoadAdapter<WhoResultVo> autoLoadAdapter;

    public WhoUnfollowedMeAutoLoadHttpTask(Activity mActivity, AutoLoadAdapter<WhoResultVo> arrayAdapter,
                                           String accessToken, long authId, String cursor) {
        this.activity = mActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.autoLoadAdapter = arrayAdapter;
    }

    /**
     * Any answer other than code 916 is returned as is. An interrupt during the wait also returns
     * the 916 result. The method returns null when the request fails or when the task is cancelled
     * before such an answer arrives.
     */
    @Override
    public WhoResultVo doInBackground(Void... params) {
        WhoResultVo resultVo = null;
        while (!isCancelled()) {
            resultVo = super.doInBackground(params);
            if (resultVo != null && resultVo.getBuffrErrorCode() != null && resultVo.getBuffrErrorCode() == 916) {
                try {
                    //try again later
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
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
    protected void onPostExecute(WhoResultVo resultVo) {
        // A null result means the request failed; the adapter then restores its cursor so the
        // page can be asked for again.
        autoLoadAdapter.update(resultVo);
    }

    /**
     * AsyncTask calls onCancelled instead of onPostExecute, so this is the only place the adapter
     * hears about the cancel.
     */
    @Override
    protected void onCancelled() {
        autoLoadAdapter.clearAutoLoad();
    }
}
