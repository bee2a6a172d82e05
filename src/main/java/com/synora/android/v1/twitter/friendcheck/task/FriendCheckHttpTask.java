/*
 * Asks the server about the relationship between two usernames for the currently selected account,
 * then renders the result or shows an error message. The constructor reads the account id and
 * token from UserProfileManager and builds a NetworkCall with this task as its callback target.
 * doInBackground posts the request. Successful responses land in mFriendCheckVo and failures land
 * in statusVo. onPostExecute chooses what to display: without a FriendCheckVo it shows the
 * statusVo message, with an error code it shows the FriendCheckVo's own message, and otherwise it
 * passes the data to updateView.
 */
package com.synora.android.v1.twitter.friendcheck.task;

import android.os.AsyncTask;
import android.view.View;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.twitter.friendcheck.fragment.FriendCheckFragment;
import com.synora.android.v1.twitter.friendcheck.vo.FriendCheckVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class FriendCheckHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    public UpdateActivity updateActivity;
    public FriendCheckFragment friendCheckFragment;

    public NetworkCall mNetworkCall;
    /**
     * Set only by onResponseReceived; it stays null after connection failures or error responses,
     * which is how onPostExecute tells the cases apart.
     */
    public FriendCheckVo mFriendCheckVo;
    /**
     * Filled by onConnectionFailedWithError and onErrorReceived; read when no FriendCheckVo
     * arrived.
     */
    public StatusVo statusVo = null;

    public FriendCheckHttpTask(UpdateActivity updateActivity, String sourceUsername, String targetUsername) {
        // The same object serves as both UpdateActivity and FriendCheckFragment, so the argument
        // must be of both types or this cast throws ClassCastException.
        friendCheckFragment = (FriendCheckFragment)updateActivity;
        this.updateActivity = updateActivity;
        NameValueVo nameValueVo = new NameValueVo();

        nameValueVo.put("authUid", UserProfileManager.getInstance().getCurrentSelectedAuthUId());
        nameValueVo.put("access_token", UserProfileManager.getInstance().getAccessToken());
        // Together with the two usernames, this flag forms the relationship query sent to the
        // server.
        nameValueVo.put("sendProfile", "true");
        nameValueVo.put("sourceUsername", sourceUsername);
        nameValueVo.put("targetUsername", targetUsername);
        nameValueVo.put("api_key", "YOUR_API_KEY");
        mNetworkCall = new NetworkCall(updateActivity.getJuActivity(), this, nameValueVo);
    }

    @Override
    public void onPreExecute() {
        // Shows the progress indicator with the checking text and hides any earlier info message
        // while the request runs.
        String message = updateActivity.getJuActivity().getResources().getString(R.string.CHECKING_RELATIONSHIP);

        updateActivity.getProgressTextView().setText(message);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);

        // statusVo is non-null here only if it was set on this instance before execute; its
        // message is then shown alongside the progress.
        if (statusVo != null && updateActivity != null) {
            updateActivity.getInfoTextView().setText(statusVo.getMessage());
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        mNetworkCall.createHTTPSConnection("/json/twitter/relationship.html", "POST",
            Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.FRIEND_CHECK_VO);

        return null;
    }

    @Override
    public void onPostExecute(Void result) {

        // Both views are hidden first, so each branch below only has to show what applies to it.
        updateActivity.getInfoTextView().setVisibility(View.GONE);
        updateActivity.getProgressBar().setVisibility(View.GONE);

        // Without a FriendCheckVo, the message comes from statusVo, which the failure and error
        // callbacks fill.
        if(mFriendCheckVo == null){
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            updateActivity.getInfoTextView().setText(statusVo.getMessage());
        } else {
            if (mFriendCheckVo.getBuffrErrorCode() != null) {
                updateActivity.getInfoTextView().setText(mFriendCheckVo.getMessage());
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else {
                // A FriendCheckVo with no error code is a usable relationship result, so the
                // fragment draws it.
                friendCheckFragment.updateView(mFriendCheckVo);
            }
        }
    }

    @Override
    public void onConnectionFailedWithError(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so none of the
        // view changes there run for this response.
        if(responseFormat.getStatusCode() == 3333){
            cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        mFriendCheckVo = (FriendCheckVo) responseFormat.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        // The comparison is written as Integer.valueOf(703).equals(code), so a null code compares
        // false and gets the generic text. Code 703 keeps the server message, and any other code,
        // say 500, becomes UNKNOWN_ERROR.
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // Error 703 keeps the server's own message
        if (!Integer.valueOf(703).equals(statusVo.getBuffrErrorCode())) {
            statusVo.setMessage(updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
        }
    }
}
