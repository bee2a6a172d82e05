/*
 * Runs the first page of a user search and builds the list that shows it. onPreExecute shows a
 * progress message with the query, the base class performs the request, and onPostExecute shows an
 * error or "no users" message, or creates a CopyFollowersAdapter over the returned users and
 * installs it in the activity's ListView with a loading footer ready for auto-load.
 */
package com.synora.android.instagram.copyfollowers.task;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.instagram.copyfollowers.adapter.CopyFollowersAdapter;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;

import java.util.List;

public class SearchHttpTask extends SearchBaseHttpTask {
    private UpdateActivity updateActivity;

    public SearchHttpTask(UpdateActivity updateActivity, String accessToken, long authId, String query, String cursor) {
        this.userName = query;
        this.accessToken = accessToken;
        this.cursor = cursor;
        this.authId = authId;
        this.updateActivity = updateActivity;
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        // The query is placed into the progress text.
        String string = updateActivity.getJuActivity().getResources().getString(R.string.INSTA_FRIEND_CHECK_SERACH_PROGRESS, userName);
        publishProgress(string);
    }

    @Override
    protected void onPostExecute(InstagramResultVo result) {
        // The spinner is hidden for every outcome; a null result changes nothing else.
        updateActivity.getProgressBar().setVisibility(View.GONE);
        if (result != null) {
            List<InstagramUserVo> users = result.getRecords();
            // An error code wins over records and its message is shown.
            if (result.getBuffrErrorCode() != null) {
                updateActivity.getInfoTextView().setText(result.getMessage());
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else if (users == null || users.size() == 0) {
                String string = updateActivity.getJuActivity().getResources().getString(R.string.NO_USERS);
                updateActivity.getInfoTextView().setText(string);
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else {
                // The adapter gets the token, auth id, query and cursor so it can request more
                // pages on its own.
                CopyFollowersAdapter followAdapter = new CopyFollowersAdapter(updateActivity, R.id.handle, users, accessToken, authId, userName,cursor);
                ListView listView = updateActivity.getListView();
                followAdapter.setListView(listView);
                LayoutInflater layoutInflater = (LayoutInflater) updateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.loading,
                        null);
                // Adding the footer before setAdapter and removing it right after leaves the list
                // set up for footers, so the adapter can later attach this loading view during
                // auto-load without showing it now.
                listView.addFooterView(view);
                followAdapter.setFooterView(view);
                listView.setAdapter(followAdapter);
                listView.removeFooterView(view);
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... message) {
        updateActivity.getProgressTextView().setText(message[0]);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }

}
