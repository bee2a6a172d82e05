/*
 * Fetches a further page of fans for a list adapter that loads more rows on demand. It repeats the
 * request every 3 seconds while the server answers with code 916. The result goes to the adapter's
 * update on the UI thread, and cancellation clears the adapter's auto-load state instead.
 */
package com.synora.android.instagram.fans.task;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.v1.instagram.vo.InstagramResultVo;

public class FansAutoLoadHttpTask extends FansBaseHttpTask {
    Activity activity;
    AutoLoadAdapter<InstagramResultVo> autoLoadAdapter;

    public FansAutoLoadHttpTask(Activity mActivity, AutoLoadAdapter<InstagramResultVo> arrayAdapter, String accessToken, long authId, String cursor) {
        this.activity = mActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.autoLoadAdapter = arrayAdapter;
    }

    @Override
    public InstagramResultVo doInBackground(Void... voids) {
        InstagramResultVo resultVo;

        // Cancellation is checked before each attempt, so a cancelled task makes no further
        // request.
        do {
            if (isCancelled()) {
                resultVo = null;
                break;
            }

            resultVo = super.doInBackground(voids);

            // Error 916: result is still being calculated, retry after a pause
            if (resultVo != null && resultVo.getBuffrErrorCode() != null && resultVo.getBuffrErrorCode() == 916) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // An interrupt, such as one from cancel(true), ends the retries and returns
                    // the last 916 result unchanged.
                    break;
                }
            } else {
                break;
            }
        } while (true);

        return resultVo;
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
