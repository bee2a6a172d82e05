/*
 * Loads the first page of copy-follower results for a user and shows it through the activity's
 * progress, info and list views. onPreExecute empties the adapter and shows a progress message,
 * the base class performs the request, and onPostExecute either reports an error, reports an empty
 * list or passes the result to the adapter.
 */
package com.synora.android.instagram.copyfollowers.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.instagram.copyfollowers.adapter.CopyFollowersAdapter;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;

import java.util.List;

public class CopyFollowerHttpTask extends CopyFollowerBaseHttpTask {
    UpdateActivity updateActivity;
    private CopyFollowersAdapter adapter;

    public CopyFollowerHttpTask(UpdateActivity updateActivity, CopyFollowersAdapter adapter, String accessToken, long authId, String id, String cursor) {
        this.updateActivity = updateActivity;
        this.id = id;
        this.accessToken = accessToken;
        this.cursor = cursor;
        this.authId = authId;
        this.adapter = adapter;
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        // The adapter is emptied and tagged "copyFollower" before loading, so its old rows are
        // gone and search auto-load results no longer match its result type.
        adapter.clear();
        adapter.setResultType("copyFollower");
        String string = updateActivity.getJuActivity().getResources().getString(R.string.COPY_FOLLOWERS_PROGRESS);
        // Progress is shown through onProgressUpdate on the UI thread.
        publishProgress(string);
    }

    @Override
    protected void onPostExecute(InstagramResultVo result) {
        // The spinner is hidden for every outcome, including a null result, which leaves the
        // screen unchanged.
        updateActivity.getProgressBar().setVisibility(View.GONE);
        if (result != null) {
            List<InstagramUserVo> users = result.getRecords();
            // A server error code takes priority over any records, and the server's message is
            // shown.
            if (result.getBuffrErrorCode() != null) {
                updateActivity.getInfoTextView().setText(result.getMessage());
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else if (users == null || users.size() == 0) {
                String string = updateActivity.getJuActivity().getResources().getString(R.string.KEYWORD_FOLLOWERS_NONE);
                updateActivity.getInfoTextView().setText(string);
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else {
                // The adapter appends the users and keeps the result's cursor for later pages.
                adapter.update(result);
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... message) {
        // Only the first message is read; it replaces any info text that was showing.
        updateActivity.getProgressTextView().setText(message[0]);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }
}
