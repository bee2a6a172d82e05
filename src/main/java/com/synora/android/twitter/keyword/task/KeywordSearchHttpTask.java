/*
 * Runs the first page of a keyword search for an UpdateActivity screen and builds the result list
 * from it. onPreExecute posts a progress message that onProgressUpdate shows, the inherited
 * background step fetches the page, and onPostExecute hides the progress bar and then shows an
 * error, an empty notice or a filled list. The adapter it creates receives the token, account id,
 * keyword and next cursor so it can load later pages itself.
 */
package com.synora.android.twitter.keyword.task;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.twitter.keyword.adapter.KeywordSearchAdapter;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.widget.JuTextView;

import java.util.List;

public class KeywordSearchHttpTask extends KeywordSearchBaseHttpTask {

    UpdateActivity updateActivity;
    /**
     * Must be supplied through setHeaderView before the result arrives, since a non-empty result
     * writes its help text straight into it.
     */
    private JuTextView headerView;

    public KeywordSearchHttpTask(UpdateActivity mActivity, String accessToken, long authId, String keyword, String cursor) {
        this.updateActivity = mActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.keyword = keyword;
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        String msg = updateActivity.getJuActivity().getResources().getString(R.string.KEYWORD_FOLLOWERS_PROGRESS);
        // Goes through publishProgress so the progress bar is shown and the info text hidden by
        // the same code path that onProgressUpdate uses.
        publishProgress(msg);
    }


    @Override
    protected void onPostExecute(ResultVo resultVo) {

        updateActivity.getProgressBar().setVisibility(View.GONE);
        // A null result, such as from a task cancelled before its request, only hides the progress
        // bar and leaves the info text hidden.
        if(resultVo != null) {
            List<TwitterResultVo> twitterResultVos = resultVo.getTwitterResultVos();
            // An error code takes priority over any rows carried in the same result.
            if (resultVo.getBuffrErrorCode() != null) {
                updateActivity.getInfoTextView().setText(resultVo.getMessage());
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else if (twitterResultVos != null && twitterResultVos.size() != 0) {


                String message = "";
                if (twitterResultVos.size() > 0) {
                    message = updateActivity.getJuActivity().getString(R.string.KEYWORD_SEARCH_HEADER_HELP, this.keyword);
                }
                this.headerView.setText(message);

                KeywordSearchAdapter followAdapter =
                        new KeywordSearchAdapter(updateActivity,R.layout.follow_row,R.id.handle,twitterResultVos);
                followAdapter.setAccessToken(accessToken);
                followAdapter.setAuthId(authId);
                followAdapter.setCursor(resultVo.getCursor());
                followAdapter.setKeyword(this.keyword);

                ListView listView = updateActivity.getListView();
                followAdapter.setListView(listView);
                // A non-null cursor means more pages exist. Adding a footer before setAdapter
                // makes the ListView wrap the adapter so footers can be added again later during
                // auto-load; removing it right away keeps the loading row hidden until the adapter
                // needs it.
                if(resultVo.getCursor() != null) {
                    LayoutInflater inflater =
                            (LayoutInflater) updateActivity.getJuActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    final View footerView = inflater.inflate(R.layout.loading,null);
                    listView.addFooterView(footerView);
                    followAdapter.setFooterView(footerView);
                    listView.setAdapter(followAdapter);
                    listView.removeFooterView(footerView);
                } else {
                    listView.setAdapter(followAdapter);
                }


            } else {
                String msg = updateActivity.getJuActivity().getResources().getString(R.string.KEYWORD_FOLLOWERS_NONE);
                updateActivity.getInfoTextView().setText(msg);
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        updateActivity.getProgressTextView().setText(values[0]);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }

    public void setHeaderView(JuTextView headerView) {
        this.headerView = headerView;
    }
}
