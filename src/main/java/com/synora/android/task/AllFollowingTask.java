/*
 * Fills an UpdateActivity's list with the first page of accounts the user follows, optionally
 * after the backend reprocesses the account's connections. doInBackground first starts a daily
 * limit check when the screen is DailyLimitable. If refreshCache is set, it then runs
 * ProcessConnectionsHttpTask and waits for its answer before asking for the friends page. Progress
 * text goes through publishProgress to the screen's progress view. onPostExecute either shows an
 * error or a none-message in the info view or builds an AllfollowingAdapter that carries the
 * token, account and cursor for loading later pages.
 */
package com.synora.android.task;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.AllfollowingAdapter;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.TwitterResultVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the accounts the user follows, first page from the cursor, and shows them in the screen's
 * list with paging. With refreshCache set the backend first recalculates the account's connections.
 */
public class AllFollowingTask extends StatusHttpTask<Void, String, ResultVo> {

    private UpdateActivity mUpdateActivity;
    private String accessToken;
    private long authId;
    private String cursor;
    /**
     * When true, doInBackground has the backend process connections before the list is requested.
     */
    private boolean refreshCache;
    private boolean isLaunch;

    public AllFollowingTask(UpdateActivity updateActivity, String accessToken, long authId, String cursor) {
        this.mUpdateActivity = updateActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    /**
     * Marks whether this task is started while the screen is launching.
     */
    public void setLaunch(boolean isLaunch) {
        this.isLaunch = isLaunch;
    }

    @Override
    protected Activity getActivityContext() {
        return mUpdateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the request; the text reaches onProgressUpdate
        // afterwards.
        publishProgress(mUpdateActivity.getJuActivity().getResources().getString(R.string.ALL_FOLLOWING_PROGRESS));
    }

    @Override
    protected ResultVo doInBackground(Void... params) {
        try {
            if (mUpdateActivity instanceof DailyLimitable) {
                // Started but not awaited, so the friends request does not depend on its outcome.
                new DailyLimitHttpTask(mUpdateActivity, authId, accessToken).executeTask();
            }
            if (refreshCache) {
                publishProgress(mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING));
                ProcessConnectionsHttpTask processConnectionsHttpTask = new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity(), accessToken, authId);
                processConnectionsHttpTask.executeTask();
                // get() blocks this background thread until processing ends, so the friends page
                // below is read after the refresh.
                StatusVo processConnectionStatusVo = processConnectionsHttpTask.get();
                // A null answer throws here and is caught below, so loading goes on without the
                // refresh. An error answer is copied into a ResultVo, so onPostExecute shows it
                // like any friends-request error.
                if (processConnectionStatusVo.getBuffrErrorCode() != null) {
                    ResultVo errorVo = new ResultVo();
                    errorVo.setBuffrErrorCode(processConnectionStatusVo.getBuffrErrorCode());
                    errorVo.setMessage(processConnectionStatusVo.getMessage());
                    return errorVo;
                }
            }
        } catch (Exception e) {
            // Failures in the limit check or the refresh are only logged, and the friends page is
            // still requested.
            e.printStackTrace();
        }
        // With no cursor the parameter is left out entirely rather than sent empty.
        if (cursor == null) {
            return makeRequest(ResultVo.class, FRIENDS_URL, "authId", String.valueOf(authId),
                    "access_token", accessToken, "api_key", "YOUR_API_KEY");
        }
        return makeRequest(ResultVo.class, FRIENDS_URL, "cursor", cursor, "authId", String.valueOf(authId),
                "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Each update sets the text, shows the spinner and hides any earlier info message.
        mUpdateActivity.getProgressTextView().setText(values[0]);
        mUpdateActivity.getProgressBar().setVisibility(ProgressBar.VISIBLE);
        mUpdateActivity.getInfoTextView().setVisibility(TextView.GONE);
    }

    @Override
    protected void onPostExecute(ResultVo result) {
        // Hidden before the null check, so a null answer still clears the spinner.
        mUpdateActivity.getProgressBar().setVisibility(ProgressBar.GONE);
        if (result == null) {
            return;
        }
        if (result.getBuffrErrorCode() != null) {
            mUpdateActivity.getInfoTextView().setText(result.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(TextView.VISIBLE);
            return;
        }
        List<TwitterResultVo> resultVos = result.getTwitterResultVos();
        if (resultVos == null) {
            resultVos = new ArrayList<TwitterResultVo>();
        }
        // An empty page still gets an adapter below, so the list is reset instead of keeping old
        // rows.
        if (resultVos.isEmpty()) {
            mUpdateActivity.getInfoTextView().setText(R.string.ALL_FOLLOWING_NONE);
            mUpdateActivity.getInfoTextView().setVisibility(TextView.VISIBLE);
        }

        ListView listView = mUpdateActivity.getListView();
        AllfollowingAdapter adapter = new AllfollowingAdapter(mUpdateActivity, R.layout.unfollow_row, R.id.handle, resultVos);
        adapter.setAccessToken(accessToken);
        adapter.setAuthId(authId);
        // The adapter keeps the next page's cursor; null means there are no further pages.
        adapter.setCursor(result.getCursor());
        adapter.setListView(listView);

        // The loading footer is only set up when the backend returned a next cursor.
        if (result.getCursor() != null) {
            LayoutInflater layoutInflater = mUpdateActivity.getJuActivity().getLayoutInflater();
            View footerView = layoutInflater.inflate(R.layout.loading, null);
            // Added before setAdapter and removed after, so the list keeps footer support for the
            // adapter's paging.
            listView.addFooterView(footerView);
            adapter.setFooterView(footerView);
            listView.setAdapter(adapter);
            listView.removeFooterView(footerView);
        } else {
            listView.setAdapter(adapter);
        }
    }
}
