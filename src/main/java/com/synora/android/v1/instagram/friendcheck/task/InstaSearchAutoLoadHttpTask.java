/*
 * Fetches Instagram user search results for a query, one cursor at a time, and passes them to an
 * AutoLoadAdapter, or shows an error on the update screen. The query, an optional cursor and the
 * current credentials are fixed at construction. doInBackground posts them to the search endpoint,
 * and NetworkCall's callbacks fill either resultVo or statusVo. onPostExecute hands a result to
 * the adapter; a cancelled task reaches onCancelled instead, which clears the adapter's auto-load
 * state.
 */
package com.synora.android.v1.instagram.friendcheck.task;

import android.os.AsyncTask;
import android.view.View;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.instagram.friendcheck.vo.InstaFriendCheckResultVo;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class InstaSearchAutoLoadHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {
    public String userName;
    public String cursor;
    public String authUid;
    public String accessToken;
    public StatusVo statusVo;
    public UpdateActivity updateActivity;
    public InstaFriendCheckResultVo resultVo;
    public AutoLoadAdapter autoLoadAdapter;

    public InstaSearchAutoLoadHttpTask(UpdateActivity updateActivity, AutoLoadAdapter autoLoadAdapter, String userName, String cursor) {

        this.userName = userName;
        this.cursor = cursor;
        this.autoLoadAdapter = autoLoadAdapter;
        // Credentials are captured when the task is created, not when it runs.
        accessToken = UserProfileManager.getInstance().getAccessToken();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();

        this.updateActivity = updateActivity;
    }

    public Void doInBackground(Void... v) {

        NameValueVo nvPairs = new NameValueVo();
        nvPairs.put("authUid", authUid);
        nvPairs.put("q", userName);
        nvPairs.put("access_token", accessToken);
        nvPairs.put("api_key", "YOUR_API_KEY");

        // The cursor is optional: a null cursor leaves the parameter out of the request entirely
        // instead of sending an empty value.
        if (cursor != null) {
            nvPairs.put("cursor", cursor);
        }
        NetworkCall networkCall = new NetworkCall(updateActivity.getJuActivity(), this, nvPairs);

        // A cancelled task never reaches onPostExecute, so the error is shown from the UI thread
        // here. A cancel by the screen going away stores no error and shows nothing.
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

        networkCall.createHTTPSConnection("/json/instagram/cp.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_RESULT_VO);

        return null;
    }

    public void onPostExecute(Void v) {

        // With a result stored, only the adapter is updated and the screen's progress and info
        // views stay as they are. The else branch reads statusVo, which only onErrorReceived or
        // onConnectionFailedWithError sets.
        if ((autoLoadAdapter != null) && (resultVo != null)) {
            autoLoadAdapter.update(resultVo);
            return;
        } else {
            updateActivity.getProgressBar().setVisibility(View.GONE);
            updateActivity.getInfoTextView().setText(statusVo.getMessage());
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * AsyncTask calls this on the UI thread in place of onPostExecute once cancel has been called.
     * The adapter's auto-load is cleared both for a cancel from code 3333 and for one from outside
     * the task.
     */
    public void onCancelled() {
        autoLoadAdapter.clearAutoLoad();
    }

    @Override
    public void onConnectionFailedWithError(Object obj) {
        // Code 3333 cancels the task. doInBackground then posts the stored message and returns
        // before createHTTPSConnection, and onCancelled runs instead of onPostExecute.
        statusVo = (StatusVo) ((ResponseFormat) obj).getServerResponse();
        if (Integer.valueOf(3333).equals(statusVo.getBuffrErrorCode())) {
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
        // Only code 931 keeps the server's text; any other or null code shows UNKNOWN_ERROR.
        if (!Integer.valueOf(931).equals(statusVo.getBuffrErrorCode())) {

            statusVo.setMessage(updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
        }
    }
}
