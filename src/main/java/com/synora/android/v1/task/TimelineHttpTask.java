/*
 * Loads one page of a user's timeline for an account and pushes it into a TimelineAdapter. The
 * caller sets the adapter, and optionally a progress view, through the setters before execute. The
 * progress view shows a loading text at the start, and maxId, when given, is sent along with the
 * request. The callbacks store the parsed list or a status. A connection failure with status 3333
 * cancels the task, and AsyncTask then calls onCancelled instead of onPostExecute, so the adapter
 * is not updated.
 */
package com.synora.android.v1.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.v1.adapter.TimelineAdapter;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.TimelineList;
import com.synora.android.v1.vo.TimelineVo;

public class TimelineHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {
    public Activity activity;
    public TimelineAdapter adapter;
    public TimelineList<TimelineVo> timelineList;
    public String accessToken;
    public String authUid;
    public long userId;
    public View progressView;
    public StatusVo statusVo;
    public String maxId;

    public TimelineHttpTask(Activity activity, String accessToken, String authUid, long userId, String maxId) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.authUid = authUid;
        this.userId = userId;
        this.maxId = maxId;
    }

    @Override
    public void onPreExecute() {
        // The progress view is optional; without one the task runs with no visible loading state.
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
            // The bar is made visible again because the offline path in doInBackground hides it.
            progressView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            TextView progressText = (TextView) progressView.findViewById(R.id.txt_progress);
            progressText.setText(activity.getResources().getString(R.string.LOADING_TIMELINE));
        }
    }

    @Override
    public Void doInBackground(Void... voids) {
        NameValueVo keyValuePair = new NameValueVo();
        keyValuePair.put("authUid", authUid);
        // The numeric id is sent as its decimal string, so 42 becomes "42".
        keyValuePair.put("userId", "" + userId);
        keyValuePair.put("access_token", accessToken);
        keyValuePair.put("api_key", "YOUR_API_KEY");
        // Omitted when null, so the request carries no maxId at all.
        if (maxId != null)
            keyValuePair.put("maxId", maxId);


        NetworkCall networkCall = new NetworkCall(activity, this, keyValuePair);
        // A task cancelled before this point sends no request. Views may only be changed on the
        // main thread, which is why runOnUiThread is used to hide the bar and switch the text to
        // the no-internet message.
        if (isCancelled()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressView != null) {
                        progressView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                        TextView progressText = (TextView) progressView.findViewById(R.id.txt_progress);
                        progressText.setText(activity.getResources().getString(R.string.SHARED_NO_INTERNET_CONNECTION));
                    }
                }
            });
            return null;
        }
        String url = "/json/twitter/show-user-timeline.html";
        networkCall.createHTTPSConnection(url, "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.TIME_LINE_LIST);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // The adapter must have been set through setAdapter, and timelineList is still null here
        // if only an error callback fired.
        adapter.update(timelineList);
    }

    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }

    public void setAdapter(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onConnectionFailedWithError(Object response) {
        ResponseFormat format = (ResponseFormat) response;
        statusVo = (StatusVo) format.getServerResponse();
        // 3333 marks a failed connection; cancelling lets doInBackground show the offline message
        if (format.getStatusCode() == 3333) {
            cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object response) {
        // Unchecked cast whose element type relies on the TIME_LINE_LIST response type requested
        // in doInBackground.
        timelineList = (TimelineList<TimelineVo>) ((ResponseFormat) response).getServerResponse();

    }

    @Override
    public void onErrorReceived(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }
}
