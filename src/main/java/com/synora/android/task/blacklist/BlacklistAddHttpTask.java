/*
 * Adds a user by name to the account's blacklist on the server and shows the outcome on the screen
 * owned by an UpdateActivity. onPreExecute shows a progress line built from the text field.
 * doInBackground posts the name with the account id and token. onPostExecute then does one of
 * three things: it puts the returned entry at the top of the list, opens the daily-limit popup for
 * error code 912, or shows the server message in the info view.
 */
package com.synora.android.task.blacklist;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.enums.DailyLimitType;
import com.synora.android.popup.PopupDialogFragment;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.twitter.vo.UserFriendshipVo;

public class BlacklistAddHttpTask extends StatusHttpTask<Void, Void, UserFriendshipVo> {
    private String accessToken;
    private long authId;
    private String username;
    private EditText etUsername;
    private UpdateActivity updateActivity;

    /**
     * Resolved once in the constructor from getJuActivity; the limit popup uses its support
     * FragmentManager and its finishing state.
     */
    FragmentActivity fragmentActivity;

    public BlacklistAddHttpTask(UpdateActivity updateActivity,EditText etUsername, String accessToken, long authId, String username) {
        this.updateActivity = updateActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.username = username;
        this.etUsername = etUsername;
        // The cast requires getJuActivity to return a FragmentActivity, otherwise construction
        // throws ClassCastException.
        this.fragmentActivity = (FragmentActivity)updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        String msg = updateActivity.getJuActivity().getResources().getString(R.string.BLACKLIST_ADD_PROGESS);
        // The progress message is formatted with the field's current text rather than the username
        // passed to the constructor.
        String username = etUsername.getText().toString();
        updateActivity.getProgressTextView().setText(String.format(msg, username));
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);

        super.onPreExecute();
    }

    @Override
    protected UserFriendshipVo doInBackground(Void... params) {
        // Arguments go as alternating name/value pairs; the name is sent as twitterUsername.
        return makeRequest(UserFriendshipVo.class, "/json/list/add-to-blacklist.html", "twitterUsername", username, "authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(UserFriendshipVo postStatusVo) {
        // The spinner is hidden first so it disappears on every outcome, including a null result
        // where nothing else on screen changes.
        updateActivity.getProgressBar().setVisibility(View.GONE);
        if (postStatusVo != null) {
            if (postStatusVo.getBuffrErrorCode() == null) {
                // The list may hold its ArrayAdapter directly or wrapped in a
                // HeaderViewListAdapter, as BlacklistHttpTask leaves it after setting up a loading
                // footer; both cases are unwrapped so the insert reaches the real data.
                ListAdapter adapter = updateActivity.getListView().getAdapter();
                ArrayAdapter<UserFriendshipVo> arrayAdapter = null;
                if (adapter instanceof HeaderViewListAdapter) {
                    arrayAdapter = (ArrayAdapter<UserFriendshipVo>) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                } else if (adapter instanceof ArrayAdapter) {
                    arrayAdapter = (ArrayAdapter<UserFriendshipVo>) adapter;
                }

                // If the adapter is neither kind, the new entry is not shown but the field is
                // still cleared.
                if (null != arrayAdapter) {
                    arrayAdapter.insert(postStatusVo, 0);
                    arrayAdapter.notifyDataSetChanged();
                }

                etUsername.getEditableText().clear();
            } else {
                // Error 912 leads to the daily-limit popup; any other error code shows the server
                // message instead.
                if (null != postStatusVo.getBuffrErrorCode() && postStatusVo.getBuffrErrorCode().equals(912)) {
                    // The popup path only runs when the UpdateActivity is a Fragment that is not
                    // being removed; otherwise a 912 error changes nothing on screen.
                    if (updateActivity instanceof Fragment) {
                        Fragment f = (Fragment)updateActivity;
                        if (  ! f.isRemoving() ) {
                            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                            Fragment previous = fm.findFragmentByTag("limit_popup");
                            // Looking up the "limit_popup" tag first keeps a second popup from
                            // stacking on one already shown.
                            if (previous == null) {
                                PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
                                
                                popupDialogFragment.setData(updateActivity.getJuActivity(), authId, DailyLimitType.BLACKLIST);

                                // Skipping show when the activity is finishing keeps the fragment
                                // transaction off a closing activity.
                                if (  ! fragmentActivity.isFinishing() ) {
                                    popupDialogFragment.show(fm, "limit_popup", true);
                                }
                            }
                        }
                    }

                } else {
                    updateActivity.getInfoTextView().setText(postStatusVo.getMessage());
                    updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }
}
