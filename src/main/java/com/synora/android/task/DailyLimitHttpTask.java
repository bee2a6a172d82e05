/*
 * Fetches a user's daily usage stats in the background and, when the reply has no error code,
 * caches it in the application object and asks the host screen to redraw its daily limit display.
 * onPreExecute first registers the task in the host activity's task list, using the same activity
 * cast to AsyncTaskActivity in the constructor.
 */
package com.synora.android.task;

import android.app.Activity;

import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.vo.DailyLimitVo;

public class DailyLimitHttpTask extends StatusHttpTask<Void, Void, DailyLimitVo> {

    private UpdateActivity updateActivity;
    private long authId;
    private String accessToken;
    private AsyncTaskActivity asyncTaskActivity;

    public DailyLimitHttpTask (UpdateActivity mActivity, long authId, String accessToken)
    {
        this.updateActivity = mActivity;
        this.authId = authId;
        this.accessToken = accessToken;
        // This cast throws ClassCastException at construction if the UpdateActivity passed in does
        // not also implement AsyncTaskActivity.
        this.asyncTaskActivity = (AsyncTaskActivity) mActivity;
    }

    @Override
    protected Activity getActivityContext() {
        return this.updateActivity.getJuActivity();
    }


    @Override
    protected void onPreExecute() {
        // add this task to the activity task list
        asyncTaskActivity.addAsyncTask(this);

    }


    @Override
    protected DailyLimitVo doInBackground(Void... params) {
        return makeRequest(DailyLimitVo.class, "/json/user/daily-stats.html",
                "authId", String.valueOf(authId),
                "access_token",accessToken,
                "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(DailyLimitVo dailyLimitVo) {
        // Only an error-free result is cached and shown; an error reply leaves the cached map and
        // the display unchanged.
        if(dailyLimitVo.getBuffrErrorCode() == null){
            try {
                // store the daily limit in the application scope object
                Synora mSynoRaApp = (Synora)updateActivity.getJuActivity().getApplication() ;
                // The key is the auth id as text, so an auth id of 42 is stored under "42" and
                // each account keeps one entry that the next success replaces.
                mSynoRaApp.dailyLimitVoMap.put(String.valueOf(authId),dailyLimitVo);

                // The redraw runs only when the host activity implements DailyLimitable; other
                // hosts just get the cached value.
                if(updateActivity != null && updateActivity instanceof DailyLimitable){
                    DailyLimitable dailyLimitable = (DailyLimitable)updateActivity;
                    dailyLimitable.updateDailyLimitStatus();
                }

            } catch (Exception mExcep) {
                mExcep.printStackTrace();
            }
        }
    }


}
