/*
 * Adds a user to the whitelist by screen name and updates the screen from the answer. onPreExecute
 * shows the progress bar and hides the info text. doInBackground sends the screen name, authId and
 * token. onPostExecute hides the bar and picks one of three outcomes from the error code. The
 * UpdateActivity supplies both the views and, through getJuActivity, the context.
 */
package com.synora.android.task;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.enums.DailyLimitType;
import com.synora.android.popup.PopupDialogFragment;
import com.synora.android.v1.twitter.vo.UserFriendshipVo;

/**
 * Whitelists a Twitter user by screen name. The user the backend answers goes to the top of the
 * screen's list and the field is cleared; the daily whitelist limit (906) shows the limit popup,
 * any other error the backend's message.
 */
public class WhitelistAddHttpTask extends StatusHttpTask<Void, String, UserFriendshipVo> {

    /**
     * Source of the progress bar, info text and list view; it may itself be a Fragment, which the
     * limit branch checks.
     */
    private UpdateActivity updateActivity;
    /**
     * Cleared only after a successful add, so a name that failed stays in the field.
     */
    private EditText etUsername;
    private String accessToken;
    private long authId;
    /**
     * Sent under the parameter name PARAM_TWITTER_USERNAME.
     */
    private String username;

    public WhitelistAddHttpTask(UpdateActivity updateActivity, EditText etUsername, String accessToken, long authId, String username) {
        this.updateActivity = updateActivity;
        this.etUsername = etUsername;
        this.accessToken = accessToken;
        this.authId = authId;
        this.username = username;
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        // Hiding the info text clears any message left over from an earlier attempt.
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }

    @Override
    protected UserFriendshipVo doInBackground(Void... params) {
        return makeRequest(UserFriendshipVo.class, WHITELIST_ADD_URL,
                PARAM_TWITTER_USERNAME, username,
                "authId", String.valueOf(authId),
                "access_token", accessToken,
                "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(UserFriendshipVo resultVo) {
        updateActivity.getProgressBar().setVisibility(View.GONE);
        // On a null result only the bar is hidden; the list and the field stay as they are.
        if (resultVo == null) {
            return;
        }
        if (resultVo.getBuffrErrorCode() == null) {
            // When the list has header or footer views, its adapter is a HeaderViewListAdapter
            // wrapping the real ArrayAdapter. Any other adapter type leaves arrayAdapter null, so
            // no row is inserted, but the field is still cleared.
            ListAdapter listAdapter = updateActivity.getListView().getAdapter();
            ArrayAdapter arrayAdapter = null;
            if (listAdapter instanceof HeaderViewListAdapter) {
                arrayAdapter = (ArrayAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
            } else if (listAdapter instanceof ArrayAdapter) {
                arrayAdapter = (ArrayAdapter) listAdapter;
            }
            if (arrayAdapter != null) {
                // Inserting at position 0 puts the new user first.
                arrayAdapter.insert(resultVo, 0);
                arrayAdapter.notifyDataSetChanged();
            }
            etUsername.getEditableText().clear();
        } else if (resultVo.getBuffrErrorCode().equals(906)) {
            // Reached only for error code 906. The cast requires the host activity to be a
            // FragmentActivity.
            FragmentActivity fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
            // Skips the popup when the host is a Fragment that is being removed; a host that is
            // not a Fragment always passes this check.
            if (!(updateActivity instanceof Fragment) || !((Fragment) updateActivity).isRemoving()) {
                FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                // The tag lookup stops a second limit popup from stacking on one already shown,
                // and a finishing activity gets no popup.
                if (fm.findFragmentByTag("limit_popup") == null && !fragmentActivity.isFinishing()) {
                    PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
                    popupDialogFragment.setData(fragmentActivity, authId, DailyLimitType.WHITELIST);
                    popupDialogFragment.show(fm, "limit_popup", true);
                }
            }
        } else {
            // Any other error code shows the backend's message in the info text.
            updateActivity.getInfoTextView().setText(resultVo.getMessage());
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
    }
}
