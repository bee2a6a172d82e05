/*
 * Loads the first whitelist page and builds the list that later pages extend. onPreExecute
 * publishes the progress text. doInBackground sends the request with or without the cursor.
 * onPostExecute hides the bar and reports an error or an empty list. It then installs a
 * WhitelistAdapter that receives the token, authId, next cursor and list view for its own paging.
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
import com.synora.android.adapter.WhitelistAdapter;
import com.synora.android.v1.twitter.vo.UserFriendshipResultVo;
import com.synora.android.v1.twitter.vo.UserFriendshipVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the account's whitelist, first page from the cursor, and shows it in the screen's list with
 * paging; an empty whitelist shows the none message.
 */
public class WhitelistHttpTask extends StatusHttpTask<Void, String, UserFriendshipResultVo> {

    /**
     * Supplies the progress and info views, the list, and the JuActivity used for resources and
     * layout inflation.
     */
    private UpdateActivity updateActivity;
    private String accessToken;
    private long authId;
    /**
     * A null cursor sends no cursor parameter at all.
     */
    private String cursor;

    public WhitelistHttpTask(UpdateActivity updateActivity, String accessToken, long authId, String cursor) {
        this.updateActivity = updateActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the request. The published text reaches onProgressUpdate,
        // which shows it along with the bar.
        publishProgress(updateActivity.getJuActivity().getResources().getString(R.string.WHITELIST_PROGRESS));
    }

    @Override
    protected UserFriendshipResultVo doInBackground(Void... params) {
        // The two calls differ only in whether the cursor pair is present.
        if (cursor == null) {
            return makeRequest(UserFriendshipResultVo.class, WHITELIST_URL, "authId", String.valueOf(authId),
                    "access_token", accessToken, "api_key", "YOUR_API_KEY");
        }
        return makeRequest(UserFriendshipResultVo.class, WHITELIST_URL, "cursor", cursor, "authId", String.valueOf(authId),
                "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Only the first value is read, because each publishProgress call here passes a single
        // string.
        updateActivity.getProgressTextView().setText(values[0]);
        updateActivity.getProgressBar().setVisibility(ProgressBar.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(TextView.GONE);
    }

    @Override
    protected void onPostExecute(UserFriendshipResultVo result) {
        updateActivity.getProgressBar().setVisibility(ProgressBar.GONE);
        // A null result leaves the existing list in place, with only the bar hidden.
        if (result == null) {
            return;
        }
        if (result.getBuffrErrorCode() != null) {
            updateActivity.getInfoTextView().setText(result.getMessage());
            updateActivity.getInfoTextView().setVisibility(TextView.VISIBLE);
            return;
        }
        // Null records are replaced by an empty list, so the adapter below always gets a list.
        List<UserFriendshipVo> records = result.getRecords();
        if (records == null) {
            records = new ArrayList<UserFriendshipVo>();
        }
        // An empty list shows the none message, and the empty adapter still replaces the old one.
        if (records.isEmpty()) {
            updateActivity.getInfoTextView().setText(R.string.WHITELIST_NONE);
            updateActivity.getInfoTextView().setVisibility(TextView.VISIBLE);
        }

        ListView listView = updateActivity.getListView();
        WhitelistAdapter adapter = new WhitelistAdapter(updateActivity, R.layout.whitelist_row, R.id.handle, records);
        adapter.setAccessToken(accessToken);
        adapter.setAuthId(authId);
        // The answer's cursor is the next page's. When it is null, no loading footer is installed
        // below.
        adapter.setCursor(result.getCursor());
        adapter.setListView(listView);

        // The loading footer is inflated and handed to the adapter only when a next page exists.
        if (result.getCursor() != null) {
            LayoutInflater layoutInflater = updateActivity.getJuActivity().getLayoutInflater();
            // Inflated with a null parent, so the root layout params of the loading layout are not
            // applied.
            View footerView = layoutInflater.inflate(R.layout.loading, null);
            // Added before setAdapter and removed after, so the list keeps footer support for the
            // adapter's paging.
            listView.addFooterView(footerView);
            adapter.setFooterView(footerView);
            listView.setAdapter(adapter);
            listView.removeFooterView(footerView);
        } else {
            // With no further page, the adapter is set plainly, without a footer.
            listView.setAdapter(adapter);
        }
    }
}
