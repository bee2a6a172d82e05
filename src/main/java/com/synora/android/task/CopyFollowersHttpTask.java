/*
 * Fills an UpdateActivity's list with the first page of another account's followers and makes the
 * list visible. onPreExecute publishes the progress text. doInBackground sends the username,
 * showAll and the current account, plus the cursor when there is one. onPostExecute then shows an
 * error in the info view or builds a CopyFollowersAdapter. The adapter receives the token,
 * account, cursor, username and showAll, which are the values its later page requests repeat.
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
import com.synora.android.adapter.CopyFollowersAdapter;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.TwitterResultVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the followers of another account (username) that the user may follow, first page from the
 * cursor, and shows them in the screen's list with paging under the help header. showAll asks for
 * the users followed before too.
 */
public class CopyFollowersHttpTask extends StatusHttpTask<Void, String, ResultVo> {

    private UpdateActivity updateActivity;
    private String accessToken;
    private long authId;
    private boolean showAll;
    private String username;
    private String cursor;
    private TextView headerView;

    public CopyFollowersHttpTask(UpdateActivity updateActivity, String accessToken, long authId, boolean showAll, String username, String cursor) {
        this.updateActivity = updateActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.showAll = showAll;
        this.username = username;
        this.cursor = cursor;
    }

    public void setHeaderView(TextView headerView) {
        this.headerView = headerView;
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the request; onProgressUpdate shows the text.
        publishProgress(updateActivity.getJuActivity().getResources().getString(R.string.COPY_FOLLOWERS_PROGRESS));
    }

    @Override
    protected ResultVo doInBackground(Void... params) {
        // The first page leaves the cursor parameter out.
        if (cursor == null) {
            return makeRequest(ResultVo.class, COPYFOLLOWERS_URL, "un", username, "sa", String.valueOf(showAll),
                    "authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");
        }
        return makeRequest(ResultVo.class, COPYFOLLOWERS_URL, "cursor", cursor, "un", username, "sa", String.valueOf(showAll),
                "authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Shows the text and the spinner and hides an earlier info message.
        updateActivity.getProgressTextView().setText(values[0]);
        updateActivity.getProgressBar().setVisibility(ProgressBar.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(TextView.GONE);
    }

    @Override
    protected void onPostExecute(ResultVo result) {
        // Hidden before the null check, so a null answer still clears the spinner.
        updateActivity.getProgressBar().setVisibility(ProgressBar.GONE);
        if (result == null) {
            return;
        }
        // On error the list keeps its old adapter and is not made visible.
        if (result.getBuffrErrorCode() != null) {
            updateActivity.getInfoTextView().setText(result.getMessage());
            updateActivity.getInfoTextView().setVisibility(TextView.VISIBLE);
            return;
        }
        // A null list becomes empty; unlike the following screen, no none-message is shown for an
        // empty page.
        List<TwitterResultVo> resultVos = result.getTwitterResultVos();
        if (resultVos == null) {
            resultVos = new ArrayList<TwitterResultVo>();
        }
        if (headerView != null) {
            // For username jack the format argument is @jack.
            headerView.setText(updateActivity.getJuActivity().getResources().getString(R.string.COPY_FOLLOWERS_TEXT, "@" + username));
        }

        ListView listView = updateActivity.getListView();
        CopyFollowersAdapter adapter = new CopyFollowersAdapter(updateActivity, R.layout.follow_row, R.id.handle, resultVos);
        adapter.setAccessToken(accessToken);
        adapter.setAuthId(authId);
        adapter.setCursor(result.getCursor());
        adapter.setListView(listView);
        adapter.setShowAll(showAll);
        adapter.setUsername(username);

        // The loading footer is only set up when the backend returned a next cursor.
        if (result.getCursor() != null) {
            LayoutInflater layoutInflater = updateActivity.getJuActivity().getLayoutInflater();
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
        // The list is made visible only on success, after the adapter is in place.
        listView.setVisibility(View.VISIBLE);
    }
}
