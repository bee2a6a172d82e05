/*
 * Adds one username to the current account's blacklist with a POST request and shows the outcome
 * on the screen that started it. The constructor builds the request parameters and a NetworkCall;
 * onPreExecute shows progress, doInBackground sends the request, and the ConnectionCallbacks
 * methods store either the returned UserFriendshipVo in mResult or a StatusVo in statusVo.
 * onPostExecute then inserts the new entry at the top of the list, opens a limit or upgrade
 * dialog, or writes a message to the info view. The UpdateActivity must also be a Fragment whose
 * activity is a FragmentActivity.
 */
package com.synora.android.v1.twitter.blacklist.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synora.android.R;
import com.synora.android.shared.analytics.GATrackingCode;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.DailyLimitType;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.popup.PopupDialogFragment;
import com.synora.android.v1.twitter.vo.UserFriendshipVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.widget.CustomDialogFragment;

public class BlacklistAddHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    public UpdateActivity updateActivity;
    public Fragment fragment;
    public EditText etUsername;
    public FragmentActivity fragmentActivity;
    public NetworkCall mNetworkCall;
    public UserFriendshipVo mResult;
    public String authUid;
    public StatusVo statusVo = null;

    /**
     * twitterUserId holds the typed username and is sent as twitterUsername; authUid and the
     * access token are read from UserProfileManager here, not passed in.
     */
    public BlacklistAddHttpTask(UpdateActivity updateActivity, EditText etUsername, String twitterUserId) {
        this.updateActivity = updateActivity;
        this.etUsername = etUsername;
        // This cast and the cast to Fragment below both throw ClassCastException if the caller is
        // not a Fragment hosted in a FragmentActivity.
        this.fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
        // Get me the user id and the acces token
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        String accessToken = UserProfileManager.getInstance().getAccessToken();

        // And then construct a new NamValueVo

        NameValueVo nameValueVo = new NameValueVo();
        nameValueVo.put("authUid", authUid);
        nameValueVo.put("twitterUsername", twitterUserId);
        nameValueVo.put("access_token", accessToken);
        nameValueVo.put("api_key", "YOUR_API_KEY");

        // The NetworkCall gets this task as its callback target, so the response arrives in the
        // callback methods below.
        mNetworkCall = new NetworkCall(updateActivity.getJuActivity(), this, nameValueVo);
        fragment = (Fragment) updateActivity;
    }

    @Override
    public void onPreExecute() {
        if (statusVo != null && updateActivity != null) {
            updateActivity.getInfoTextView().setText(statusVo.getMessage());
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        } else {
            // BLACKLIST_ADD_PROGESS is a format string; the current field text, for example alice,
            // fills its placeholder, and the info view is hidden while the progress bar shows.
            String twprogress = updateActivity.getJuActivity().getResources().getString(R.string.BLACKLIST_ADD_PROGESS);
            String text = etUsername.getText().toString();
            String formatedText = String.format(twprogress, text);
            updateActivity.getProgressTextView().setText(formatedText);
            updateActivity.getProgressBar().setVisibility(View.VISIBLE);
            updateActivity.getInfoTextView().setVisibility(View.GONE);
        }
        super.onPreExecute();
    }

    @Override
    public Void doInBackground(Void... voids) {
        // Runs on the background thread; the path and POST method select the add-to-blacklist
        // endpoint, and the response is parsed as USER_FRIENDSHIP_VO.
        mNetworkCall.createHTTPSConnection("/json/list/add-to-blacklist.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.USER_FRIENDSHIP_VO);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // The progress bar is hidden first in every outcome, before the result is examined.
        updateActivity.getProgressBar().setVisibility(View.GONE);
        // No parsed result means the request failed, so statusVo's error code chooses the branch:
        // 912 opens the limit popup, 954 or 953 opens the upgrade dialog, and any other code shows
        // the server message.
        if (mResult == null) {
            if (statusVo.getBuffrErrorCode().equals(912)) {
                // The popup appears only while the fragment is not being removed, only if no
                // fragment tagged limit_popup exists yet, and only while the activity is not
                // finishing, so repeated 912 responses do not stack popups.
                if (fragment instanceof Fragment && !fragment.isRemoving()) {
                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    Fragment prev = fragmentManager.findFragmentByTag("limit_popup");
                    if (prev == null) {
                        PopupDialogFragment popupDialogFragment = PopupDialogFragment.newInstance(authUid, DailyLimitType.BLACKLIST, "TWITTER_BLACKLIST", Action.BLACKLIST);
                        // Setting the fragment as target ties the popup to the screen that started
                        // this task.
                        popupDialogFragment.setTargetFragment(fragment, 0);
                        if (!fragmentActivity.isFinishing()) {
                            popupDialogFragment.show(fragmentManager, "limit_popup", true);
                        }
                    }
                }
            } else if (statusVo.getBuffrErrorCode().equals(954) || statusVo.getBuffrErrorCode().equals(953)) {
                String title = "Unable to Blacklist @" + etUsername.getText().toString();
                // The body falls back to the title text when the server message is null or empty,
                // for example Unable to Blacklist @alice.
                String body = (TextUtils.isEmpty(statusVo.getMessage())) ? "Unable to Blacklist @" + etUsername.getText().toString() : statusVo.getMessage();

                CustomDialogFragment dialogFragment = CustomDialogFragment.getInstance(title, body, fragmentActivity.getString(R.string.UPGRADE).toUpperCase(), null);
                // The positive button closes the dialog, logs the upgrade screen and opens the
                // payment screen; the negative button has no handler code.
                dialogFragment.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {
                    @Override
                    public void onPositiveButtonClicked(CustomDialogFragment dialog) {
                        dialog.dismiss();
                        Intent intent = PaymentActivityManager.getActivityIntent(fragmentActivity, null, false);
                        GATrackingCode.upgradeScreenShownFromLimitHit("TWITTER_BLACKLIST", 0);
                        fragmentActivity.startActivity(intent);
                    }

                    @Override
                    public void onNegativeButtonClicked(CustomDialogFragment dialog) {

                    }
                });
                // The dialog is shown and the popup event is logged only while the activity is not
                // finishing.
                if (!fragmentActivity.isFinishing()) {
                    dialogFragment.show(fragmentActivity.getSupportFragmentManager(), CustomDialogFragment.class.getName());
                    GATrackingCode.upgradePopupShownFromLimitHit("TWITTER_BLACKLIST", 0);
                }
            } else {
                updateActivity.getInfoTextView().setText(statusVo.getMessage());
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            }
        } else if (mResult.getBuffrErrorCode() == null) {
            ListAdapter listAdapter = updateActivity.getListView().getAdapter();
            ArrayAdapter<UserFriendshipVo> arrayAdapter = null;
            // The list's adapter may be wrapped in a HeaderViewListAdapter, so the ArrayAdapter is
            // unwrapped first; with any other adapter type nothing is inserted and only the input
            // is cleared.
            if (listAdapter instanceof HeaderViewListAdapter) {
                arrayAdapter = (ArrayAdapter<UserFriendshipVo>) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
            } else if (listAdapter instanceof ArrayAdapter) {
                arrayAdapter = (ArrayAdapter<UserFriendshipVo>) listAdapter;
            }
            if (arrayAdapter != null) {
                // Inserting at index 0 puts the newly blacklisted account at the top of the list.
                arrayAdapter.insert(mResult, 0);
                arrayAdapter.notifyDataSetChanged();
            }
            etUsername.getEditableText().clear();
        } else {
            // A result that carries an error code gets the same 912 popup handling; for any other
            // code the result's own message is shown.
            if (mResult.getBuffrErrorCode().equals(912)) {
                if (fragment instanceof Fragment && !fragment.isRemoving()) {
                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    Fragment prev = fragmentManager.findFragmentByTag("limit_popup");
                    if (prev == null) {
                        PopupDialogFragment popupDialogFragment = PopupDialogFragment.newInstance(authUid, DailyLimitType.BLACKLIST, "TWITTER_BLACKLIST", Action.BLACKLIST);
                        popupDialogFragment.setTargetFragment(fragment, 0);
                        if (!fragmentActivity.isFinishing()) {
                            popupDialogFragment.show(fragmentManager, "limit_popup", true);
                        }
                    }

                }
            } else {
                updateActivity.getInfoTextView().setText(mResult.getMessage());
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResponseReceived(Object response) {
        // The callbacks cast without checks: the payload must be a UserFriendshipVo here and a
        // StatusVo in the two error callbacks.
        mResult = (UserFriendshipVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();

    }

    @Override
    public void onConnectionFailedWithError(Object response) {
        ResponseFormat responseFormat = (ResponseFormat) response;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // For status code 3333 the task is cancelled, so AsyncTask calls onCancelled instead of
        // onPostExecute and none of the result handling above runs, including hiding the progress
        // bar.
        if (responseFormat.getStatusCode() == 3333) {
            cancel(true);
        }
    }


}
