/*
 * Loads the first whitelist page and builds the screen from it. onPreExecute publishes a progress
 * message that onProgressUpdate shows. onPostExecute hides the progress bar, then either shows an
 * error or empty message, or creates InstaWhitelistAdapter with the records, token, auth id and
 * next cursor and attaches it to the fragment's list.
 */
package com.synora.android.instagram.whitelist.task;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.instagram.whitelist.adapter.InstaWhitelistAdapter;

import java.util.ArrayList;
import java.util.List;

public class InstaWhitelistHttpTask extends InstaWhitelistBaseHttpTask {

    UpdateActivity updateActivity;

    public InstaWhitelistHttpTask(UpdateActivity mActivity, String accessToken,
                                  long authId, String cursor) {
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
        // publishProgress delivers this text to onProgressUpdate, which shows the bar and hides
        // any earlier info text.
        String msg = updateActivity.getJuActivity().getResources().getString(R.string.WHITELIST_PROGRESS);
        publishProgress(msg);
    }

    @Override
    protected void onPostExecute(InstagramResultVo resultVo) {

        // Hide the loading progress
        updateActivity.getProgressBar().setVisibility(View.GONE);
        // No response at all shows the generic error. A response with an error code shows its own
        // message instead.
        if (resultVo == null) {
            updateActivity.getInfoTextView().setText(R.string.UNKNOWN_ERROR);
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            return;
        }

        if (resultVo.getBuffrErrorCode() != null) {
            updateActivity.getInfoTextView().setText(resultVo.getMessage());
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        } else {
            List<InstagramUserVo> appendList;
            String msg;
            // The help header appears only when there is at least one record, and it is added
            // before setAdapter.
            if(resultVo.getRecords() != null && resultVo.getRecords().size() != 0) {
                LayoutInflater itemInflater = updateActivity.getJuActivity().getLayoutInflater();
                View actionHelpView = itemInflater.inflate(R.layout.action_help_header, null);
                TextView actionHelpTextView = (TextView) actionHelpView;
                actionHelpTextView.setText(R.string.WHITELIST_TEXT);
                updateActivity.getListView().addHeaderView(actionHelpTextView);
                appendList = resultVo.getRecords();
            }
            else {
                msg = updateActivity.getJuActivity().getResources().getString(R.string.WHITELIST_NONE);
                updateActivity.getInfoTextView().setText(msg);
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                // The adapter is still created with this empty list, so the list gets an adapter
                // and the cursor even when nothing is whitelisted.
                appendList = new ArrayList();
            }
            // R.id.handle is only handed to ArrayAdapter. Rows come from the adapter's own
            // getView, which inflates its row layout itself.
            InstaWhitelistAdapter adapter = new InstaWhitelistAdapter(updateActivity, R.layout.instagram_whitelist_row, R.id.handle, appendList);
            adapter.setAccessToken(accessToken);
            adapter.setAuthId(authId);
            // A non-null cursor means more pages exist, and the adapter loads them when its last
            // row is drawn.
            adapter.setCursor(resultVo.getCursor());
            ListView lstView = updateActivity.getListView();
            adapter.setListView(lstView);
            // Older ListView versions accept footers after setAdapter only if a footer was present
            // when the adapter was set. So the loading footer is added, the adapter is set, and
            // the footer is removed again. The adapter re-adds this same view during an auto-load.
            if (resultVo.getCursor() != null) {
                LayoutInflater inflater = (LayoutInflater) updateActivity.getJuActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View loadingView = inflater.inflate(R.layout.loading, null);
                lstView.addFooterView(loadingView);
                adapter.setFooterView(loadingView);
                lstView.setAdapter(adapter);
                lstView.removeFooterView(loadingView);
            } else
                lstView.setAdapter(adapter);

            ((HomeActivity) updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
            ((HomeActivity) updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // values[0] is the message from onPreExecute, the only value this task publishes.
        updateActivity.getProgressTextView().setText(values[0]);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }
}
