/*
 * Runs the first user search for the friend-check screen and drives its progress, info and list
 * views. onPreExecute publishes a formatted searching message, which onProgressUpdate shows with
 * the progress bar while hiding the info text. When the request returns, onPostExecute hides the
 * bar and shows an error message, a no-users message, or a FriendCheckAdapter bound to the list.
 */
package com.synora.android.instagram.friendcheck.task;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.instagram.friendcheck.adapter.FriendCheckAdapter;
import com.synora.android.instagram.friendcheck.vo.FriendCheckResultVo;
import com.synora.android.instagram.friendcheck.vo.FriendCheckVo;

import java.util.List;

public class SearchHttpTask extends SearchBaseHttpTask {

    private UpdateActivity updateActivity;

    public SearchHttpTask(UpdateActivity updateActivity, String accessToken, long authId, String userName, String cursor) {
        this.userName = userName;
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
        String msg = updateActivity.getJuActivity().getResources().getString(R.string.INSTA_FRIEND_CHECK_SERACH_PROGRESS, userName);
        // publishProgress posts to the UI thread, so onProgressUpdate shows the message after
        // onPreExecute returns, possibly while the request is already running.
        this.publishProgress(msg);
    }

    @Override
    protected void onPostExecute(FriendCheckResultVo resultVo) {
        updateActivity.getProgressBar().setVisibility(View.GONE);
        // A null result only hides the progress bar; neither the info text nor the list is shown.
        if (resultVo != null) {
            List<FriendCheckVo> records = resultVo.getRecords();
            // An error code takes precedence over any records that came back, and the server
            // message is shown as is.
            if (resultVo.getBuffrErrorCode() != null) {
                updateActivity.getInfoTextView().setText(resultVo.getMessage());
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else if (records == null || records.size() == 0) {
                String msg = updateActivity.getJuActivity().getResources().getString(R.string.NO_USERS);
                updateActivity.getInfoTextView().setText(msg);
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else {
                FriendCheckAdapter adapter = new FriendCheckAdapter(updateActivity, R.id.handle, records, accessToken, authId, userName, cursor);
                ListView listView = updateActivity.getListView();
                listView.setVisibility(View.VISIBLE);
                adapter.setListView(listView);

                LayoutInflater inflater = (LayoutInflater) updateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View footerView = inflater.inflate(R.layout.loading, null);
                // The footer is added before setAdapter and removed right after it. On older
                // platform versions a list only accepts footer views if one was present when its
                // adapter was set. The view itself is handed to the adapter through setFooterView.
                listView.addFooterView(footerView);
                adapter.setFooterView(footerView);

                listView.setAdapter(adapter);
                listView.removeFooterView(footerView);
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        updateActivity.getProgressTextView().setText(values[0]);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }
}
