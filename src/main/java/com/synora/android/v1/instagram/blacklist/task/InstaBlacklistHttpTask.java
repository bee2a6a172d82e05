/*
 * Loads the first blacklist page and builds the list screen from it. doInBackground first triggers
 * onProgressUpdate, which shows the progress text and bar and hides the info text. It then sends a
 * GET to the fixed blacklist path with the account id and access token, and NetworkCall's
 * callbacks store resultVo or statusVo. onPostExecute shows an error or "none" message, or fills
 * the list: it adds a help header, attaches an InstaBlacklistAdapter and prepares a loading footer
 * when more pages exist.
 */
package com.synora.android.v1.instagram.blacklist.task;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.instagram.blacklist.adapter.InstaBlacklistAdapter;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.StatusVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstaBlacklistHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    public UpdateActivity updateActivity;
    public InstagramResultVo resultVo;
    public StatusVo statusVo;
    public String accessToken;
    public String authUid;

    public InstaBlacklistHttpTask(UpdateActivity updateActivity, String authUid) {
        this.updateActivity = updateActivity;
        // The token is read once, here. The same value goes into the request and into the adapter
        // built in onPostExecute, which passes it to profile views.
        this.accessToken = UserProfileManager.getInstance().getAccessToken();
        this.authUid = authUid;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Void doInBackground(Void... arg0) {
        // Publishing with no values still runs onProgressUpdate on the UI thread, which shows the
        // progress state while the request runs here.
        this.publishProgress();
        NetworkCall networkCall = new NetworkCall(updateActivity.getJuActivity(), this, null);

        // Only a cancel made before the request gets here. The stored status message is posted to
        // the UI thread, because doInBackground cannot touch views.
        if (isCancelled()) {

            updateActivity.getJuActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateActivity.getProgressBar().setVisibility(View.GONE);
                    updateActivity.getInfoTextView().setText(statusVo.getMessage());
                    updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                }
            });

            return null;
        }

        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("auth-uid", authUid);
        urlParams.put("access-token", accessToken);
        networkCall.createHTTPSConnection("/crowdfire/api/3.0/instagram/me/blacklist.html", "GET", urlParams, Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_RESULT_VO);
        return null;
    }

    @Override
    public void onProgressUpdate(String... values) {

        // These checks only write a Crashlytics log line and do not return, so the view updates
        // below run in every case.
        if (updateActivity == null) {
            FirebaseCrashlytics.getInstance().log("InstaBlacklistHttp -> OnProgressUpdate -> updateActivity is null");
        } else if (updateActivity.getProgressTextView() == null) {
            FirebaseCrashlytics.getInstance().log("InstaBlacklistHttp -> OnProgressUpdate -> ProgressTextView is null");
        }

        updateActivity.getProgressTextView().setText(updateActivity.getJuActivity().getResources().getString(R.string.BLACKLIST_PROGRESS));
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);

        updateActivity.getInfoTextView().setVisibility(View.GONE);

    }

    @Override
    public void onPostExecute(Void unused) {
        // The progress bar is hidden first, so it goes away whichever message or list follows.
        updateActivity.getProgressBar().setVisibility(View.GONE);

        // A null resultVo means no page arrived, so the message comes from the error status stored
        // by a callback.
        if (resultVo == null) {
            updateActivity.getInfoTextView().setText(statusVo.getMessage());
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        } else {
            if (resultVo.getBuffrErrorCode() != null) {
                updateActivity.getInfoTextView().setText(resultVo.getMessage());
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else {
                List<InstagramUserVo> list = resultVo.getRecords();

                // An empty or missing list shows the "none" message but still gets an adapter over
                // a new empty list, so the adapter never wraps null.
                if (list == null || list.size() == 0) {
                    String message = updateActivity.getJuActivity().getResources().getString(R.string.BLACKLIST_NONE);
                    updateActivity.getInfoTextView().setText(message);
                    updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                    list = new ArrayList<>();
                } else {
                    // With records, a help header is placed above the rows. It is added before
                    // setAdapter, which older ListView versions require.
                    TextView view = (TextView) updateActivity.getJuActivity().getLayoutInflater().inflate(R.layout.v1_action_help_header, null);
                    view.setText(R.string.BLACKLIST_TEXT);
                    updateActivity.getListView().addHeaderView(view);
                }

                InstaBlacklistAdapter blacklistAdapter = new InstaBlacklistAdapter(updateActivity, R.layout.v1_item_list_instagram, R.id.item_list_instagram_textView_name, list);
                blacklistAdapter.setAccessToken(accessToken);
                blacklistAdapter.setAuthUId(authUid);
                // A null next URL leaves paging off, because getView only starts a load while this
                // is set.
                blacklistAdapter.setNextPageUrl(resultVo.getNextPageUrl());

                ListView listView = updateActivity.getListView();
                blacklistAdapter.setListView(listView);

                // The footer is added before setAdapter and removed right after. On older ListView
                // versions this wraps the adapter, so getView can add the footer again once the
                // last row is drawn.
                if (resultVo.getNextPageUrl() != null) {
                    LayoutInflater inflaterForListViewFooter = (LayoutInflater) updateActivity.getJuActivity().getSystemService(updateActivity.getJuActivity().LAYOUT_INFLATER_SERVICE);
                    View footerView = inflaterForListViewFooter.inflate(R.layout.v1_loading, null);

                    listView.addFooterView(footerView);
                    blacklistAdapter.setFooterView(footerView);
                    listView.setAdapter(blacklistAdapter);
                    listView.removeFooterView(footerView);
                } else {
                    // With no next page the footer is never needed, so no footer is inflated.
                    listView.setAdapter(blacklistAdapter);
                }

                // Briefly show the focus view on HomeActivity, then hide it again
                if (updateActivity.getJuActivity() instanceof HomeActivity) {
                    ((HomeActivity) updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
                    ((HomeActivity) updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onConnectionFailedWithError(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();

        // Code 3333 cancels the task. A cancelled task skips onPostExecute, so no list or message
        // is built from this request.
        if (statusVo.getBuffrErrorCode().intValue() == 3333) {
            cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object response) {
        // Stores the response whatever its error code; onPostExecute checks that code.
        resultVo = (InstagramResultVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();

        // Only 931 keeps the server's own message; any other code, or a missing one, shows the
        // generic unknown-error text.
        if (statusVo.getBuffrErrorCode() == null || statusVo.getBuffrErrorCode() != 931) {
            statusVo.setMessage(updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
        }
    }

}
