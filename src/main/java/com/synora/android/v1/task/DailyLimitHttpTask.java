/*
 * Fetches the daily stats of the currently selected account in the background. When the reply
 * carries no error code, it caches the reply in the application's dailyLimitVoMap under that
 * account's auth id and asks the screen to refresh. The task registers itself with the host
 * activity before it runs. NetworkCall reports through the ConnectionCallbacks methods, which fill
 * mDailyLimitResponse or statusVo. onPostExecute relies on these being set by the time
 * doInBackground returns, and it reads only mDailyLimitResponse.
 */
package com.synora.android.v1.task;

import android.os.AsyncTask;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class DailyLimitHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {
    public UpdateActivity updateActivity;
    public AsyncTaskActivity asyncTaskActivity;
    public Synora app;

    public String authUid;

    public DailyLimitVo mDailyLimitResponse;
    public StatusVo statusVo;

    public DailyLimitHttpTask(UpdateActivity updateActivity) {
        this.updateActivity = updateActivity;
        // The same object must also implement AsyncTaskActivity, otherwise this cast throws
        // ClassCastException when the task is constructed.
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        app = (Synora) updateActivity.getJuActivity().getApplication();
    }

    @Override
    public void onPreExecute() {
        // Runs on the main thread before doInBackground, so the task is handed to the host
        // activity before any network work starts.
        asyncTaskActivity.addAsyncTask(this);
    }

    @Override
    public Void doInBackground(Void... params) {
        String accessToken = UserProfileManager.getInstance().getAccessToken();
        String authUId = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        // Kept in a field so onPostExecute stores the result under the id that was actually
        // requested, even if the selected account changes while the request runs.
        this.authUid = authUId;
        NameValueVo keyValuePair = new NameValueVo();
        keyValuePair.put("authUid", authUid);
        keyValuePair.put("access_token", accessToken);
        keyValuePair.put("api_key", "YOUR_API_KEY");
        NetworkCall networkCall = new NetworkCall(updateActivity.getJuActivity(), this, keyValuePair);
        String url = "/json/user/daily-stats.html";

        networkCall.createHTTPSConnection(url, "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.DAILY_LIMIT_VO);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // A missing response, or one with an error code, leaves the cached entry and the screen
        // untouched.
        if (mDailyLimitResponse != null && mDailyLimitResponse.getBuffrErrorCode() == null) {
            try {
                app = (Synora) updateActivity.getJuActivity().getApplication();
                // Replaces any earlier entry for the same auth id.
                app.dailyLimitVoMap.put(authUid, mDailyLimitResponse);
                if (updateActivity != null && updateActivity instanceof DailyLimitable) {
                    ((DailyLimitable) updateActivity).updateDailyLimitStatus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionFailedWithError(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onResponseReceived(Object response) {
        mDailyLimitResponse = (DailyLimitVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }
}
