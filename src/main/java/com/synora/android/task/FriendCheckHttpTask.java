/*
 * Checks the relationship between two usernames and shows it on a FriendCheckActivity.
 * onPreExecute shows the checking message and the spinner. doInBackground takes the current
 * account and token from the application rather than from the constructor. onPostExecute hides the
 * spinner and either shows the backend's error message or hands the answer to updateView.
 */
package com.synora.android.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.twitter.fragment.FriendCheckActivity;
import com.synora.android.vo.FriendCheckVo;

/**
 * Asks the backend whether two Twitter users follow each other, with both profiles, and shows the
 * answer on the friend check screen.
 */
public class FriendCheckHttpTask extends StatusHttpTask<Void, String, FriendCheckVo> {

    private FriendCheckActivity friendCheckActivity;
    private String sourceUsername;
    private String targetUsername;

    public FriendCheckHttpTask(FriendCheckActivity friendCheckActivity, String sourceUsername, String targetUsername) {
        this.friendCheckActivity = friendCheckActivity;
        this.sourceUsername = sourceUsername;
        this.targetUsername = targetUsername;
    }

    @Override
    protected Activity getActivityContext() {
        return friendCheckActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        String message = friendCheckActivity.getJuActivity().getResources().getString(R.string.CHECKING_RELATIONSHIP);
        friendCheckActivity.getProgressTextView().setText(message);
        friendCheckActivity.getProgressBar().setVisibility(View.VISIBLE);
        // Hides an earlier info message so only the progress is visible while checking.
        friendCheckActivity.getInfoTextView().setVisibility(View.GONE);
    }

    @Override
    protected FriendCheckVo doInBackground(Void... params) {
        // The account and token are read when the request runs, so they follow whichever account
        // the application holds at that moment.
        Synora application = (Synora) getActivityContext().getApplication();
        return makeRequest(FriendCheckVo.class, FRIEND_CHECK_URL,
                "authId", String.valueOf(application.getAuthId()),
                "access_token", application.getAccessToken(),
                "sendProfile", "true",
                "sourceUsername", sourceUsername,
                "targetUsername", targetUsername,
                "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(FriendCheckVo friendCheckVo) {
        friendCheckActivity.getProgressBar().setVisibility(View.GONE);
        // The info view is hidden again, so a null answer leaves neither the spinner nor an old
        // message.
        friendCheckActivity.getInfoTextView().setVisibility(View.GONE);
        if (friendCheckVo == null) {
            return;
        }
        if (friendCheckVo.getBuffrErrorCode() != null) {
            friendCheckActivity.getInfoTextView().setText(friendCheckVo.getMessage());
            friendCheckActivity.getInfoTextView().setVisibility(View.VISIBLE);
        } else {
            friendCheckActivity.updateView(friendCheckVo);
        }
    }
}
