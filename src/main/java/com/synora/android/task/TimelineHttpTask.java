/*
 * Loads one page of a user's timeline and hands it to a TimelineAdapter. The first page is
 * requested without maxId, and later pages pass the maxId given to the constructor. The progress
 * view and adapter are set through setters before execution; the view is shown before the request
 * and hidden afterwards.
 */
package com.synora.android.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.adapter.TimelineAdapter;
import com.synora.android.vo.TimelineList;

public class TimelineHttpTask extends StatusHttpTask<Void, String, TimelineList> {

    private Activity activity;
    private View progressView;
    private long userId;
    private long authId;
    private String maxId;
    private String accessToken;
    private TimelineAdapter adapter;

    public TimelineHttpTask(Activity activity, String accessToken, long userId, long authId, String maxId) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.userId = userId;
        this.maxId = maxId;
    }

    @Override
    protected void onPreExecute() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public TimelineList doInBackground(Void... params) {
        TimelineList resultVo = null;
        // maxId is the only difference between the two requests; with it the server is asked for
        // entries after that id.
        if (maxId == null) {
            resultVo = makeRequest(TimelineList.class
                    , TIMELINE_URL
                    , "userId", String.valueOf(userId)
                    , "authId", String.valueOf(authId)
                    , "access_token", accessToken
                    , "api_key", "YOUR_API_KEY"
            );
        } else {
            resultVo = makeRequest(TimelineList.class
                    , TIMELINE_URL
                    , "maxId", maxId
                    , "userId", String.valueOf(userId)
                    , "authId", String.valueOf(authId)
                    , "access_token", accessToken
                    , "api_key", "YOUR_API_KEY"
            );
        }

        return resultVo;
    }

    @Override
    protected void onPostExecute(TimelineList timelineList) {
        try {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            // The adapter also receives a null list when the request failed. Any exception here,
            // including a missing adapter, is caught and printed, leaving the timeline as it was.
            adapter.update(timelineList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    public View getProgressView() {
        return progressView;
    }

    /**
     * Must be set before execution, or onPreExecute and onPostExecute skip the view.
     */
    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }

    public TimelineAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

}
