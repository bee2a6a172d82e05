/*
 * Fetches the relationship between the current account and one Instagram user in the background,
 * then shows it on the friend-check screen or shows an error there. The constructor takes the user
 * id and the current credentials. doInBackground posts them to the relationship endpoint through
 * NetworkCall, whose callbacks store either a relationship or a status in this task's fields.
 * onPostExecute reads those fields on the UI thread after doInBackground returns and picks the
 * view update or the error from whichever one is set.
 */
package com.synora.android.v1.instagram.friendcheck.task;

import android.os.AsyncTask;
import android.view.View;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.instagram.friendcheck.fragment.InstaFriendCheckFragment;
import com.synora.android.v1.instagram.friendcheck.vo.InstaFriendCheckVo;
import com.synora.android.v1.instagram.vo.InstaRelationshipVo;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class InstaRelationshipHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {
    public String id;
    public String authUid;
    public String accessToken;
    public StatusVo statusVo;
    public InstaFriendCheckVo instaFriendCheckVo;
    public InstaRelationshipVo instaRelationshipVo;
    /**
     * Screen that supplies the activity for the request and also receives the relationship or the
     * error text.
     */
    public InstaFriendCheckFragment friendCheckActivity;

    public InstaRelationshipHttpTask(InstaFriendCheckFragment friendCheckActivity, InstaFriendCheckVo instaFriendCheckVo) {
        this.friendCheckActivity = friendCheckActivity;
        this.instaFriendCheckVo = instaFriendCheckVo;

        // Credentials are read once here, so a token change after the task is built is not seen by
        // this request.
        accessToken = UserProfileManager.getInstance().getAccessToken();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        id = instaFriendCheckVo.getId();
    }

    public Void doInBackground(Void... v) {

        // A cancel that happens before the request is built returns here without touching the UI.
        if (this.isCancelled()) {
            return null;
        }

        NameValueVo nvPairs = new NameValueVo();
        nvPairs.put("id", id);
        nvPairs.put("authUid", authUid);
        nvPairs.put("access_token", accessToken);
        nvPairs.put("api_key", "YOUR_API_KEY");

        NetworkCall networkCall = new NetworkCall(friendCheckActivity.getJuActivity(), this, nvPairs);

        // Once the task is cancelled, AsyncTask skips onPostExecute, so the error is posted to the
        // UI thread here instead. The constructor above has already reported a missing
        // connection; a cancel with no error stored shows nothing.
        if (this.isCancelled()) {
            if (statusVo != null) {
                friendCheckActivity.getJuActivity().runOnUiThread(this::displayError);
            }
            return null;
        }

        networkCall.createHTTPSConnection("/json/instagram/relationship.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);

        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTA_RELATIONSHIP_VO);

        return null;
    }

    public void onPostExecute(Void v) {

        // The relationship is shown only when onResponseReceived stored one. Every other outcome
        // falls to displayError, which reads statusVo, so an error callback must have set it.
        if ((friendCheckActivity != null) && (instaRelationshipVo != null) && (instaFriendCheckVo != null)) {
            friendCheckActivity.updateView(instaRelationshipVo, instaFriendCheckVo);
        } else if (friendCheckActivity != null) {
            displayError();
        }
    }

    /**
     * Runs on the UI thread, either from onPostExecute or posted from doInBackground after a
     * cancel. It hides the spinner and shows the stored status message.
     */
    public final void displayError() {
        friendCheckActivity.getProgressBar().setVisibility(View.GONE);
        friendCheckActivity.getInfoTextView().setText(statusVo.getMessage());
        friendCheckActivity.getInfoTextView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionFailedWithError(Object obj) {
        // Stores the status for displayError. Code 3333 cancels the task, so the isCancelled check
        // in doInBackground stops before the request is sent, and AsyncTask skips onPostExecute.
        statusVo = (StatusVo) ((ResponseFormat) obj).getServerResponse();
        if (Integer.valueOf(3333).equals(statusVo.getBuffrErrorCode())) {
            cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object obj) {
        instaRelationshipVo = (InstaRelationshipVo) ((ResponseFormat) obj).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object obj) {
        statusVo = (StatusVo) ((ResponseFormat) obj).getServerResponse();
        // Only code 931 keeps the server's own message. Any other code, and a null one because
        // equals is null-safe, is replaced by the generic UNKNOWN_ERROR text; for example, code
        // 500 shows UNKNOWN_ERROR.
        if (!Integer.valueOf(931).equals(statusVo.getBuffrErrorCode())) {
            statusVo.setMessage(friendCheckActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
        }
    }
}
