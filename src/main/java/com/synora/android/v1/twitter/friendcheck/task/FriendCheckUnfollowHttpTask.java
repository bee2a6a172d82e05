/*
 * Sends an unfollow request for one target user id on behalf of the given account and reports the
 * result in the friend-check fragment's info text. The constructor builds the request parameters
 * and a NetworkCall that calls back into this task. doInBackground posts to the unfollow endpoint,
 * and the callbacks store the returned StatusVo in mStatusVoResponse. onPostExecute reads that
 * field on the UI thread. It raises the daily-limit popup for error 904 and shows the message for
 * any error code.
 */
package com.synora.android.v1.twitter.friendcheck.task;

import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synora.android.R;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.DailyLimitType;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.popup.PopupDialogFragment;
import com.synora.android.v1.twitter.friendcheck.fragment.FriendCheckFragment;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class FriendCheckUnfollowHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    /**
     * Created with this task as callback target, so the ConnectionCallbacks methods below receive
     * its responses.
     */
    public NetworkCall mNetworkCall;
    /**
     * Written by the callbacks and read by onPreExecute and onPostExecute; null until a response
     * is stored.
     */
    public StatusVo mStatusVoResponse = null;
    public FriendCheckFragment friendCheckFragment;
    public FragmentActivity fragmentActivity;
    public String authUid;

    public FriendCheckUnfollowHttpTask(FriendCheckFragment friendCheckFragment, String authUid, String access_token, long targetUserId) {
        this.friendCheckFragment = friendCheckFragment;
        // The cast requires a FragmentActivity, because onPostExecute needs its support
        // FragmentManager to show the popup.
        this.fragmentActivity = (FragmentActivity) friendCheckFragment.getJuActivity();
        this.authUid = authUid;
        NameValueVo nameValueVo = new NameValueVo();
        nameValueVo.put("authUid", authUid);
        nameValueVo.put("access_token", access_token);
        // The id travels as its decimal string, so 987L is sent as "987".
        nameValueVo.put("id", String.valueOf(targetUserId));
        nameValueVo.put("api_key", "YOUR_API_KEY");

        mNetworkCall = new NetworkCall(friendCheckFragment.getJuActivity(), this, nameValueVo);
    }

    @Override
    public void onPreExecute() {
        // Runs on the UI thread before the request, so it shows a message only if a status was
        // stored on this instance before execute.
        if (mStatusVoResponse != null && friendCheckFragment != null) {
            friendCheckFragment.getInfoTextView().setText(mStatusVoResponse.getMessage());
            friendCheckFragment.getInfoTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        mNetworkCall.createHTTPSConnection("/json/twitter/unfollow.html", "POST",
            Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // The UI changes only when the response carries an error code; a status without one
        // changes nothing here.
        if (mStatusVoResponse != null && mStatusVoResponse.getBuffrErrorCode() != null) {
            // 904: daily unfollow limit reached
            if(mStatusVoResponse.getBuffrErrorCode().equals(904)){
                // No popup is built while the fragment is being removed, since it would be the
                // popup's target.
                if(!friendCheckFragment.isRemoving()){
                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    Fragment limitPopupFragment = fragmentManager.findFragmentByTag("limit_popup");
                    // An existing "limit_popup" fragment prevents a duplicate, so repeated 904
                    // responses do not stack dialogs.
                    if(limitPopupFragment == null){
                        // DailyLimitType.UNFOLLOW selects the unfollow variant of the same popup
                        // the follow task raises for its limit.
                        PopupDialogFragment popupDialogFragment = PopupDialogFragment.newInstance(authUid, DailyLimitType.UNFOLLOW, "TWITTER_FRIEND_CHECK", Action.FRIEND_CHECK);
                        popupDialogFragment.setTargetFragment(friendCheckFragment, 0);
                        // A finishing activity gets no dialog, though the message below is still
                        // shown.
                        if(!fragmentActivity.isFinishing()){
                            popupDialogFragment.show(fragmentManager, "limit_popup", true);
                        }
                    }
                }
            }
            // Runs for every error code including 904, so the popup and the info message appear
            // together.
            friendCheckFragment.getInfoTextView().setText(mStatusVoResponse.getMessage());
            friendCheckFragment.getInfoTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnectionFailedWithError(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        // Keeps the failure response so its message could still be displayed.
        mStatusVoResponse = (StatusVo) responseFormat.getServerResponse();
        // Cancelling makes AsyncTask run onCancelled instead of onPostExecute, so this response
        // never reaches the info text.
        if(responseFormat.getStatusCode() == 3333){
            cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        mStatusVoResponse = (StatusVo) responseFormat.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        // The server message is replaced by the generic UNKNOWN_ERROR string, which onPostExecute
        // displays when an error code is present.
        mStatusVoResponse = (StatusVo) responseFormat.getServerResponse();
        mStatusVoResponse.setMessage(friendCheckFragment.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
    }

}
