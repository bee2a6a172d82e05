/*
 * Runs the base admirers page request on behalf of an admirers screen, first registering itself
 * with the screen as an AsyncTaskActivity and showing a loading message. AdmirersTask starts it
 * and waits on its result with get().
 */
package com.synora.android.instagram.admirers.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;

public class AdmirersHttpTask extends AdmirersBaseHttpTask {

    AdmirerActivityInterface mArmirerInterfaceActivity;
    AsyncTaskActivity asyncTaskActivity;
    boolean shouldUpdateUI;

    public AdmirersHttpTask(AdmirerActivityInterface mActivity, String accessToken, long authId, String cursor, boolean shouldUpdateUI) {
        mArmirerInterfaceActivity = mActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        // The screen object must also be an AsyncTaskActivity, or construction fails with a
        // ClassCastException.
        this.asyncTaskActivity = (AsyncTaskActivity) mActivity;
        this.shouldUpdateUI = shouldUpdateUI;
    }

    @Override
    protected Activity getActivityContext() {
        return mArmirerInterfaceActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        asyncTaskActivity.addAsyncTask(this);
        String msg = mArmirerInterfaceActivity.getJuActivity().getResources().getString(R.string.ADMIRERS_PROGRESS);
        // The message goes through onProgressUpdate, so the shouldUpdateUI check there also
        // governs it.
        publishProgress(msg);
    }


    @Override
    protected void onProgressUpdate(String... msg) {
        // When false, the request runs without changing any view.
        if(shouldUpdateUI) {
            mArmirerInterfaceActivity.getProgressTextView().setText(msg[0]);
            mArmirerInterfaceActivity.getProgressBar().setVisibility(View.VISIBLE);
            mArmirerInterfaceActivity.getInfoTextView().setVisibility(View.GONE);
        }
    }

}
