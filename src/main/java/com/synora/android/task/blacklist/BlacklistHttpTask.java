/*
 * Fetches the first or a given page of the blacklist and builds the list screen of an
 * UpdateActivity from it. onPreExecute routes its progress text through publishProgress so that
 * onProgressUpdate shows it. onPostExecute then either shows the server message on error, or
 * creates a BlacklistAdapter with the records, token, account id and next cursor and attaches it
 * to the list view.
 */
package com.synora.android.task.blacklist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.synora.android.R;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.BlacklistAdapter;
import com.synora.android.v1.twitter.vo.UserFriendshipResultVo;
import com.synora.android.v1.twitter.vo.UserFriendshipVo;

import java.util.ArrayList;
import java.util.List;

public class BlacklistHttpTask extends BlacklistBaseHttpTask {

    /**
     * Supplies the progress bar, progress and info text views, list view and host activity used by
     * every callback.
     */
    UpdateActivity updateActivity;

    public BlacklistHttpTask(UpdateActivity mActivity, String accessToken, long authId, String cursor) {
        this.updateActivity = mActivity;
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
        String msg = updateActivity.getJuActivity().getResources().getString(R.string.BLACKLIST_PROGRESS);
        publishProgress(msg);
    }

    @Override
    protected void onPostExecute(UserFriendshipResultVo result) {
        updateActivity.getProgressBar().setVisibility(View.GONE);
        if (result != null) {
            if (result.getBuffrErrorCode() != null) {
                updateActivity.getInfoTextView().setText(result.getMessage());
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else {
                List<UserFriendshipVo> userFriendshipVos = result.getRecords();

                // An empty or missing record list still gets an adapter over an empty list, so the
                // list view is reset while the "none" message is shown.
                if (null == userFriendshipVos || userFriendshipVos.size() == 0) {
                    String msg = updateActivity.getJuActivity().getResources().getString(R.string.BLACKLIST_NONE);
                    updateActivity.getInfoTextView().setText(msg);
                    updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                    userFriendshipVos = new ArrayList<UserFriendshipVo>();
                }

                BlacklistAdapter blacklistAdapter = new BlacklistAdapter(updateActivity, R.layout.blacklist_row, R.id.handle, userFriendshipVos);
                blacklistAdapter.setAccessToken(accessToken);
                blacklistAdapter.setAuthId(authId);
                // A null cursor from the server means there is no further page; the adapter
                // receives the same value.
                blacklistAdapter.setCursor(result.getCursor());

                ListView listView = updateActivity.getListView();
                blacklistAdapter.setListView(listView);
                // With a next page, adding the footer before setAdapter makes the ListView wrap
                // the adapter in a HeaderViewListAdapter. Removing the footer straight after hides
                // it but leaves the wrapper in place, and the adapter is handed the footer view;
                // BlacklistAddHttpTask unwraps this wrapper when inserting.
                if (null != result.getCursor()) {
                    LayoutInflater inflater = (LayoutInflater) updateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View loading = inflater.inflate(R.layout.loading, null);
                    listView.addFooterView(loading);
                    blacklistAdapter.setFooterView(loading);
                    listView.setAdapter(blacklistAdapter);
                    listView.removeFooterView(loading);
                } else {
                    listView.setAdapter(blacklistAdapter);
                }

                ((HomeActivity) updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
                ((HomeActivity) updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        // Only the first string is read; onPreExecute publishes exactly one.
        updateActivity.getProgressTextView().setText(progress[0]);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }
}
