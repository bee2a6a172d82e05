/*
 * Loads the first page of the blacklist and builds the screen around it. onPreExecute shows the
 * progress view through onProgressUpdate. onPostExecute hides it and then either shows the
 * server's error message, or creates and configures an InstaBlacklistAdapter and attaches it to
 * the list. The cursor from this first result is handed to the adapter, which takes over loading
 * of later pages.
 */
package com.synora.android.instagram.blacklist.task;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.instagram.blacklist.adapter.InstaBlacklistAdapter;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;

import java.util.ArrayList;
import java.util.List;

public class InstaBlacklistHttpTask extends InstaBlacklistBaseHttpTask {

    UpdateActivity updateActivity;

    public InstaBlacklistHttpTask(UpdateActivity mActivity, String accessToken, long authId, String cursor) {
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
        // Posts to onProgressUpdate, which runs on the UI thread and shows the progress text and
        // bar.
        publishProgress(msg);
    }

    @Override
    protected void onPostExecute(InstagramResultVo instagramBlacklistResultVo) {
        updateActivity.getProgressBar().setVisibility(View.GONE);
        // A null result, such as from a failed request, only hides the progress bar and leaves the
        // list without an adapter.
        if (instagramBlacklistResultVo != null) {
            if (instagramBlacklistResultVo.getBuffrErrorCode() != null) {
                updateActivity.getInfoTextView().setText(instagramBlacklistResultVo.getMessage());
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else {
                List<InstagramUserVo> userVoList = instagramBlacklistResultVo.getRecords();

                if (userVoList != null && userVoList.size() != 0) {
                    // The header is added before setAdapter below, which is the order older
                    // ListView versions require for headers.
                    TextView headerTxt = (TextView) updateActivity.getJuActivity().getLayoutInflater().inflate(R.layout.action_help_header, null);
                    headerTxt.setText(R.string.BLACKLIST_TEXT);
                    updateActivity.getListView().addHeaderView(headerTxt);
                }
                else {
                    String msg = updateActivity.getJuActivity().getResources().getString(R.string.BLACKLIST_NONE);
                    updateActivity.getInfoTextView().setText(msg);
                    updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                    // An empty list is substituted so the adapter is still created and attached.
                    userVoList = new ArrayList<InstagramUserVo>();
                }


                // The adapter overrides getView, so the text view id passed here is not used for
                // binding.
                InstaBlacklistAdapter arrayAdapter = new InstaBlacklistAdapter(updateActivity, R.layout.instagram_blacklist_row,
                        R.id.handle, userVoList);

                arrayAdapter.setAccessToken(accessToken);
                arrayAdapter.setAuthId(authId);
                arrayAdapter.setCursor(instagramBlacklistResultVo.getCursor());
                ListView listView = updateActivity.getListView();
                arrayAdapter.setListView(listView);

                // Adding the footer before setAdapter makes the ListView wrap the adapter for
                // header and footer rows, which older platform versions require before
                // addFooterView may be called later. Removing it straight afterwards hides it
                // until the adapter loads the next page.
                if (instagramBlacklistResultVo.getCursor() != null) {
                    LayoutInflater inflater = (LayoutInflater) updateActivity.getJuActivity().getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
                    View loadView = inflater.inflate(R.layout.loading, null);
                    listView.addFooterView(loadView);
                    arrayAdapter.setFooterView(loadView);
                    listView.setAdapter(arrayAdapter);
                    listView.removeFooterView(loadView);
                } else {
                    listView.setAdapter(arrayAdapter);
                }
                ((HomeActivity) updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
                ((HomeActivity) updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Only the first value is shown, since onPreExecute publishes a single message.
        updateActivity.getProgressTextView().setText(values[0]);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }
}
