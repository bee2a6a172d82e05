/*
 * Fetches the accounts whose followers were copied before and reports to a
 * GenericAsyncTaskListener. Progress, error and success all go through the listener; with none
 * set, the request still runs but its result is dropped. The named RecentFollowersList subclass
 * keeps the element type, which a class literal of the generic StatusList could not carry. That
 * subclass is the class makeRequest is given, and a successful result is wrapped in a
 * CopyRecentFolloweresVo.
 */
package com.synora.android.task;

import android.app.Activity;

import com.synora.android.R;
import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.twitter.copyfollowers.vo.CopyRecentFolloweresUserVo;
import com.synora.android.twitter.copyfollowers.vo.CopyRecentFolloweresVo;
import com.synora.android.v1.vo.StatusList;

/**
 * Loads the accounts whose followers were copied before, newest first, and hands them to the
 * listener as a CopyRecentFolloweresVo; a failure hands it the message.
 */
public class CopyRecentFollowersHttpTask extends StatusHttpTask<Void, String, CopyRecentFollowersHttpTask.RecentFollowersList> {

    /**
     * The backend answers a plain list of accounts.
     */
    public static class RecentFollowersList extends StatusList<CopyRecentFolloweresUserVo> {
    }

    private Activity activity;
    private String accessToken;
    private long authId;
    /**
     * Read only in the main-thread callbacks; it must be set before the task starts, or the
     * progress message is lost.
     */
    private GenericAsyncTaskListener listener;

    public CopyRecentFollowersHttpTask(Activity activity, String accessToken, long authId) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.authId = authId;
    }

    public void setListener(GenericAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected void onPreExecute() {
        publishProgress(activity.getResources().getString(R.string.COPY_RECENT_FOLLOWERS_PROGRESS));
    }

    @Override
    protected RecentFollowersList doInBackground(Void... params) {
        return makeRequest(RecentFollowersList.class, COPY_FOLLOWERS_HISTORY_URL,
                "authId", String.valueOf(authId),
                "access_token", accessToken,
                "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onProgressUpdate(String... messages) {
        if (listener != null) {
            listener.genericAsyncTaskOnPregress(messages[0]);
        }
    }

    @Override
    protected void onPostExecute(RecentFollowersList result) {
        // With no listener there is nowhere to send the result, so it is ignored.
        if (listener == null) {
            return;
        }
        if (result == null) {
            // A null answer gets the generic unknown-error text, while an error answer passes on
            // the backend's own message.
            listener.genericAsyncTaskOnError(activity.getResources().getString(R.string.UNKNOWN_ERROR));
        } else if (result.getBuffrErrorCode() != null) {
            listener.genericAsyncTaskOnError(result.getMessage());
        } else {
            listener.genericAsyncTaskOnSuccess(new CopyRecentFolloweresVo(result));
        }
    }
}
