/*
 * Fetches a further page of non-followers, starting at a given cursor, for an AutoLoadAdapter. It
 * repeats the base request every 3 seconds while the server answers with error code 916. It then
 * passes the result to autoLoadAdapter.update. If the task is cancelled, it calls clearAutoLoad on
 * the adapter instead.
 */
package com.synora.android.instagram.nonfollowers.task;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.v1.instagram.vo.InstagramResultVo;

public class NonFollowersAutoLoadHttpTask extends NonFollowersBaseHttpTask {

    Activity activity;
    AutoLoadAdapter<InstagramResultVo> autoLoadAdapter;

    public NonFollowersAutoLoadHttpTask(Activity mActivity, AutoLoadAdapter<InstagramResultVo> arrayAdapter,
                                        String accessToken, long authId, String cursor) {
        this.activity = mActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.autoLoadAdapter = arrayAdapter;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    public InstagramResultVo doInBackground(Void... params) {
        InstagramResultVo instagramResultVo;
        // Retry while the server reports error 916, until cancelled
        while (!isCancelled()) {
            instagramResultVo = super.doInBackground(params);
            // A null result, or one with no error code or a code other than 916, ends the loop and
            // is returned unchanged.
            if (instagramResultVo != null && instagramResultVo.getBuffrErrorCode() != null && instagramResultVo.getBuffrErrorCode().intValue() == 916) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // An interrupt, such as cancel(true), stops the retries and returns the last
                    // 916 result.
                    return instagramResultVo;
                }
            } else {
                return instagramResultVo;
            }
        }
        // Reached only when cancellation is seen before an attempt. AsyncTask then calls
        // onCancelled instead of onPostExecute.
        return null;
    }

    @Override
    protected void onPostExecute(InstagramResultVo result) {
        // Receives whatever doInBackground returned, including null or a result that still carries
        // an error code.
        this.autoLoadAdapter.update(result);
    }

    @Override
    protected void onCancelled() {
        this.autoLoadAdapter.clearAutoLoad();
    }

}
