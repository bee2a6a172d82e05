/*
 * Fetches one account's whitelist from the server and fills the host fragment's list view with it,
 * or shows a message in the info view instead. The constructor packs authUid, access token and API
 * key into a NetworkCall that reports back to this task. The callback that fires stores either
 * resultVo or an error in both the static sError and the instance mError. onPostExecute then hides
 * the progress bar and checks mError first, then resultVo's error code, and only then builds a
 * WhitelistAdapter.
 */
package com.synora.android.v1.twitter.whitelist.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.twitter.vo.UserFriendshipResultVo;
import com.synora.android.v1.twitter.vo.UserFriendshipVo;
import com.synora.android.v1.twitter.whitelist.adapter.WhitelistAdapter;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the whitelist for one account into the fragment's list view. The connection callbacks
 * store the outcome in sError (and this task's mError) or resultVo, and onPostExecute reads mError
 * and resultVo to decide what to show.
 */
public class WhitelistHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    public NetworkCall mNetworkCall;

    /**
     * Static, so every instance of this task shares one value; the constructor and doInBackground
     * clear it before each request, and onProgressUpdate reads it for the PUBLISH_ERROR case.
     */
    public static StatusVo sError;

    /**
     * Per-task copy of the last error status; onPostExecute checks it before resultVo, so a stored
     * error always wins.
     */
    private StatusVo mError;

    public UpdateActivity updateActivity;

    public UserFriendshipResultVo resultVo;

    public Fragment mFragment;

    public String accessToken;
    public String authUid;

    public String msg;

    public WhitelistHttpTask(Fragment fragment, String accessToken, String authUid) {
        sError = null;
        mFragment = fragment;
        // The fragment must implement UpdateActivity or this cast throws ClassCastException; every
        // view this task touches comes through it.
        updateActivity = (UpdateActivity) fragment;
        this.accessToken = accessToken;
        this.authUid = authUid;
        NameValueVo nameValueVo = new NameValueVo();
        nameValueVo.put("authUid", authUid);
        nameValueVo.put("access_token", accessToken);
        nameValueVo.put("api_key", "YOUR_API_KEY");
        // This task is passed as the ConnectionCallbacks, so the request outcome arrives only
        // through the three callback methods at the end of the class.
        mNetworkCall = new NetworkCall(updateActivity.getJuActivity(), this, nameValueVo);
    }

    @Override
    public void onPreExecute() {

        if (mError == null) {
            msg = updateActivity.getJuActivity().getResources().getString(R.string.WHITELIST_PROGRESS);
        } else {
            updateActivity.getInfoTextView().setText(mError.getMessage());
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Void doInBackground(Void... arg0) {
        // publishProgress hands msg to onProgressUpdate on the UI thread, which shows the progress
        // bar and hides the info view while the request runs.
        publishProgress(msg);
        sError = null;
        mNetworkCall.createHTTPSConnection("/json/list/whitelist-show-new.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.USER_FRIENDSHIP_RESULT_VO);

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        updateActivity.getProgressBar().setVisibility(View.GONE);
        if (mError != null) {
            updateActivity.getInfoTextView().setText(mError.getMessage());
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            // The null check comes first because comparing a null Integer with 703 would unbox and
            // throw; for 703 the server message is kept by onErrorReceived and a re-authentication
            // dialog opens.
            if (mError.getBuffrErrorCode() != null && mError.getBuffrErrorCode() == 703) {
                JUFUtil.showReAuthenticateDialog((FragmentActivity) updateActivity.getJuActivity());
            }
            return;
        }

        // A reply that parsed as a result but carries an error code shows its own message, and no
        // adapter is built.
        if (resultVo.getBuffrErrorCode() != null) {
            updateActivity.getInfoTextView().setText(resultVo.getMessage());
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            return;
        }

        List<UserFriendshipVo> records = resultVo.getRecords();
        // Missing or empty records show the none message, yet an empty adapter is still installed,
        // so any earlier rows are replaced.
        if (records == null || records.size() == 0) {
            String msg = updateActivity.getJuActivity().getResources().getString(R.string.WHITELIST_NONE);
            updateActivity.getInfoTextView().setText(msg);
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            records = new ArrayList<>();
        }

        WhitelistAdapter whitelistAdapter = new WhitelistAdapter(updateActivity, R.layout.v1_item_list_twitter, R.id.item_record_name, records);
        whitelistAdapter.setAccessToken(accessToken);
        whitelistAdapter.setAuthUId(authUid);
        whitelistAdapter.setCursor(resultVo.getCursor());
        ListView listView = updateActivity.getListView();
        whitelistAdapter.setFragment(mFragment);
        whitelistAdapter.setListView(listView);

        // A non-null cursor means more pages: adding the footer before setAdapter makes the
        // ListView wrap the adapter so footers can be used later, which older Android versions
        // require, and it is removed at once while the adapter keeps footerView.
        if (resultVo.getCursor() != null) {
            LayoutInflater inflater = (LayoutInflater) updateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footerView = inflater.inflate(R.layout.v1_loading, null);
            listView.addFooterView(footerView);

            whitelistAdapter.setFooterView(footerView);
            listView.setAdapter(whitelistAdapter);
            listView.removeFooterView(footerView);
        } else {
            listView.setAdapter(whitelistAdapter);
        }

        // Only for a HomeActivity host; the focus view is made visible and then gone, so it ends
        // hidden.
        if (updateActivity.getJuActivity() instanceof HomeActivity) {
            ((HomeActivity) updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
            ((HomeActivity) updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressUpdate(String... msg) {

        if (updateActivity.getProgressTextView() == null || updateActivity.getInfoTextView() == null || updateActivity.getProgressBar() == null) {
            return;
        }

        // The PUBLISH_ERROR sentinel shows the static sError rather than mError; any other string
        // is treated as progress text.
        if (msg[0].equals("PUBLISH_ERROR")) {
            if (sError.getBuffrErrorCode() != null && sError.getBuffrErrorCode() == 703) {
                JUFUtil.showReAuthenticateDialog((FragmentActivity) updateActivity.getJuActivity());
            }
            updateActivity.getProgressBar().setVisibility(View.GONE);
            updateActivity.getInfoTextView().setText(sError.getMessage());
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
        else {
            updateActivity.getProgressTextView().setText(msg[0]);
            updateActivity.getProgressBar().setVisibility(View.VISIBLE);
            updateActivity.getInfoTextView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionFailedWithError(Object failedResponse) {
        ResponseFormat response = (ResponseFormat) failedResponse;
        sError = (StatusVo) response.getServerResponse();
        mError = sError;

        // 3333: no network connection
        if (response.getStatusCode() == 3333) {
            // cancel(true) marks the task cancelled, so AsyncTask calls onCancelled instead of
            // onPostExecute and none of its messages appear.
            cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object successfulResponse) {
        ResponseFormat response = (ResponseFormat) successfulResponse;
        resultVo = (UserFriendshipResultVo) response.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object errorResponse) {
        ResponseFormat response = (ResponseFormat) errorResponse;
        sError = (StatusVo) response.getServerResponse();
        mError = sError;
        // Every code except 703, including a null code, has its message replaced with the generic
        // unknown-error text.
        if (mError.getBuffrErrorCode() == null || mError.getBuffrErrorCode() != 703) {
            mError.setMessage(updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
        }
    }

}
