/*
 * Searches Instagram users by name and fills the update screen's list with the matches, showing a
 * progress message while the search runs. onPreExecute builds that message on the UI thread, and
 * doInBackground publishes it. doInBackground then posts the query and the current credentials to
 * the search endpoint, and NetworkCall's callbacks store a result or a status. onPostExecute picks
 * one of four outcomes: a stored error status, an error carried inside the result, no users, or a
 * list backed by a new InstaFriendCheckAdapter that also receives the query and credentials.
 */
package com.synora.android.v1.instagram.friendcheck.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.instagram.friendcheck.adapter.InstaFriendCheckAdapter;
import com.synora.android.v1.instagram.friendcheck.vo.InstaFriendCheckResultVo;
import com.synora.android.v1.instagram.friendcheck.vo.InstaFriendCheckVo;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

import java.util.List;

public class InstaSearchHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    public String userName;
    /**
     * Progress text, built in onPreExecute on the UI thread and sent through publishProgress from
     * doInBackground.
     */
    public String msg;
    public String accessToken;
    public String authUid;
    public StatusVo statusVo;
    public UpdateActivity updateActivity;
    public InstaFriendCheckResultVo resultVo;

    public InstaSearchHttpTask(UpdateActivity updateActivity, String userName) {

        this.userName = userName;
        this.updateActivity = updateActivity;
        accessToken = UserProfileManager.getInstance().getAccessToken();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    }

    public void onPreExecute() {
        // Formats the query into the progress string resource; for example, a query of cats fills
        // the resource's placeholder with cats.
        msg = updateActivity.getJuActivity().getResources().getString(R.string.INSTA_FRIEND_CHECK_SERACH_PROGRESS, userName);
    }

    @Override
    public Void doInBackground(Void... v) {
        // Delivered to onProgressUpdate on the UI thread, which shows the spinner with this text
        // and hides any earlier info message.
        publishProgress(msg);

        NameValueVo nvPairs = new NameValueVo();
        nvPairs.put("q", userName);
        nvPairs.put("authUid", authUid);
        nvPairs.put("access_token", accessToken);
        nvPairs.put("api_key", "YOUR_API_KEY");

        NetworkCall networkCall = new NetworkCall(updateActivity.getJuActivity(), this, nvPairs);

        // A cancelled task skips onPostExecute, so the error is shown from the UI thread here. A
        // cancel by the screen going away stores no error and shows nothing.
        if (this.isCancelled()) {
            updateActivity.getJuActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (statusVo == null) {
                        return;
                    }
                    updateActivity.getProgressBar().setVisibility(View.GONE);
                    updateActivity.getInfoTextView().setText(statusVo.getMessage());
                    updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                }
            });
            return null;
        }

        networkCall.createHTTPSConnection("/json/instagram/search.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTA_FRIEND_CHECK_RESULT_VO);
        return null;
    }

    public void onPostExecute(Void v) {

        // The spinner is hidden before any branch, so each outcome below only has to set the info
        // text or the list.
        updateActivity.getProgressBar().setVisibility(View.GONE);

        // A null result means no response was stored, so the status from an error callback is
        // shown instead.
        if (resultVo == null) {
            updateActivity.getInfoTextView().setText(statusVo.getMessage());
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            return;
        }

        List<InstaFriendCheckVo> data = resultVo.getRecords();

        // A result can still carry an error code. Its own message is then shown and the list is
        // not touched.
        if (resultVo.getBuffrErrorCode() != null) {
            updateActivity.getInfoTextView().setText(resultVo.getMessage());
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            return;
        } else if ((data == null) || (data.size() == 0)) {
            String noDataMsg = updateActivity.getJuActivity().getResources().getString(R.string.NO_USERS);
            updateActivity.getInfoTextView().setText(noDataMsg);
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        } else {
            InstaFriendCheckAdapter autoLaodAdapter = new InstaFriendCheckAdapter(updateActivity, R.id.item_list_instagram_textView_name, data, accessToken, authUid, userName, null);
            ListView listView = updateActivity.getListView();
            listView.setVisibility(View.VISIBLE);
            autoLaodAdapter.setListView(listView);
            LayoutInflater inflater = (LayoutInflater) updateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footerView = inflater.inflate(R.layout.v1_loading, null);
            // Adding a footer before setAdapter makes ListView wrap the adapter in a
            // header/footer-aware adapter. Removing the footer right after setAdapter keeps that
            // wrapper, so the footer view handed to the adapter can be added to the list again
            // later.
            listView.addFooterView(footerView);
            autoLaodAdapter.setFooterView(footerView);
            listView.setAdapter(autoLaodAdapter);
            listView.removeFooterView(footerView);
        }
    }

    /**
     * Runs on the UI thread for each publishProgress call; only the first string is used.
     */
    public void onProgressUpdate(String... progressText) {
        updateActivity.getProgressTextView().setText(progressText[0]);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }

    @Override
    public void onConnectionFailedWithError(Object obj) {
        statusVo = (StatusVo) ((ResponseFormat) obj).getServerResponse();
        // Code 3333 cancels the task, so doInBackground shows the stored message and returns
        // before the request is built.
        if (statusVo.getBuffrErrorCode() == 3333) {
            cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object obj) {
        resultVo = (InstaFriendCheckResultVo) ((ResponseFormat) obj).getServerResponse();

    }

    @Override
    public void onErrorReceived(Object obj) {
        statusVo = (StatusVo) ((ResponseFormat) obj).getServerResponse();
        // Only code 931 keeps the server's message; any other or null code is replaced by
        // UNKNOWN_ERROR.
        if (!Integer.valueOf(931).equals(statusVo.getBuffrErrorCode())) {

            statusVo.setMessage(updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
        }
    }
}
