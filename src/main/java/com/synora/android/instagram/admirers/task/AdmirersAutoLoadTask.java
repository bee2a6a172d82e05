package com.synora.android.instagram.admirers.task;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.v1.instagram.vo.InstagramResultAdmirerVo;

public class AdmirersAutoLoadTask extends AdmirersBaseHttpTask {

    Activity activity;
    AutoLoadAdapter<InstagramResultAdmirerVo> autoLoadAdapter;

    public AdmirersAutoLoadTask(Activity mActivity, AutoLoadAdapter<InstagramResultAdmirerVo> arrayAdapter, String accessToken, long authId, String cursor) {
        activity = mActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.autoLoadAdapter = arrayAdapter;
    }

    /**
     * Repeats the base request every 3 s while the server answers with error code 916. Any other
     * result, or an interrupt during the wait, is returned at once. Null is returned when the
     * request fails or when cancelled before a result arrives.
     */
    @Override
    public InstagramResultAdmirerVo doInBackground(Void... params) {
        InstagramResultAdmirerVo resultVo = null;
        while (!isCancelled()) {
            resultVo = super.doInBackground(params);
            if (resultVo != null && resultVo.getBuffrErrorCode() != null && resultVo.getBuffrErrorCode() == 916) {
                try {
                    Thread.sleep(3000);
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
    protected void onPostExecute(InstagramResultAdmirerVo resultVo) {
        autoLoadAdapter.update(resultVo);
    }

    @Override
    protected void onCancelled()
    {
        // onPostExecute is not called for a cancelled AsyncTask, so the adapter's auto-load state
        // is cleared here instead.
        autoLoadAdapter.clearAutoLoad();
    }
}
