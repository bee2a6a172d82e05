/*
 * Adds one username to the whitelist through a POST request and updates the screen from the
 * result. The constructor reads the name from the EditText and builds the request parameters at
 * once. doInBackground runs the NetworkCall, whose callbacks store either a UserFriendshipVo or a
 * StatusVo in fields, and onPostExecute reads those fields on the UI thread. On success, the
 * returned user is put at the top of the list's ArrayAdapter and the field is cleared. On failure,
 * the task shows a limit popup, an upgrade dialog or the status message, depending on the error
 * code.
 */
package com.synora.android.v1.twitter.whitelist.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.core.app.JuDialogFragment;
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

public class WhitelistAddHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {
    public StatusVo statusVo;
    public UserFriendshipVo mResultVo;
    public NetworkCall mNetworkCall;
    public UpdateActivity updateActivity;
    public Fragment mFragment;
    public EditText etUsername;
    public FragmentActivity fragmentActivity;
    public String mScreenName;
    public Action mAction;

    public WhitelistAddHttpTask(UpdateActivity updateActivity, EditText etUsername, String screenName, Action action) {
        this.updateActivity = updateActivity;
        this.etUsername = etUsername;
        // The host activity must be a FragmentActivity, or construction throws ClassCastException.
        this.fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
        this.mScreenName = screenName;
        this.mAction = action;
        // statusVo starts null and is set only by the network callbacks, so onPreExecute takes its
        // first branch for every new task whose updateActivity is not null.
        statusVo = null;
        String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        String accessToken = UserProfileManager.getInstance().getAccessToken();
        NameValueVo paramsCollection = new NameValueVo();
        // The username is captured here, at construction, not when the request runs.
        paramsCollection.put("twitterUsername", etUsername.getText().toString());
        paramsCollection.put("authUid", authUid);
        paramsCollection.put("access_token", accessToken);
        paramsCollection.put("api_key", "YOUR_API_KEY");
        mNetworkCall = new NetworkCall(fragmentActivity, this, paramsCollection);
        // This cast requires updateActivity to be a Fragment as well.
        mFragment = (Fragment) updateActivity;
    }

    public void onPreExecute() {
        if (statusVo == null && updateActivity != null) {
            String message = updateActivity.getJuActivity().getResources().getString(R.string.WHITELIST_ADD_PROGRESS);
            String str = etUsername.getText().toString();
            // The progress text is the WHITELIST_ADD_PROGRESS format filled in with the typed
            // name.
            updateActivity.getProgressTextView().setText(String.format(message, str));
            updateActivity.getProgressBar().setVisibility(View.VISIBLE);
            updateActivity.getInfoTextView().setVisibility(View.GONE);
        } else if (!(statusVo == null) && updateActivity != null) {
            updateActivity.getInfoTextView().setText(statusVo.getMessage());
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
    }

    public Void doInBackground(Void... params) {
        // The outcome reaches this task only through the callbacks below, which set mResultVo or
        // statusVo for onPostExecute to read.
        mNetworkCall.createHTTPSConnection("/json/list/add-to-whitelist.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.USER_FRIENDSHIP_VO);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        try {
            // Wrapped in try/catch because the view can already be gone, for example after the
            // fragment's views were unbound and getProgressBar returns null.
            updateActivity.getProgressBar().setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No UserFriendshipVo means the request failed, and the branches below read the error code
        // from statusVo.
        if (mResultVo == null) {
            // 906: daily whitelist limit reached
            if (statusVo.getBuffrErrorCode().equals(906)) {
                // The popup is shown only while the host fragment is not being removed.
                if ((updateActivity instanceof Fragment) && !((Fragment) updateActivity).isRemoving()) {
                    FragmentManager manager = fragmentActivity.getSupportFragmentManager();
                    // Checking the "limit_popup" tag keeps a second limit popup from stacking on
                    // top of one that is already showing.
                    if (manager.findFragmentByTag("limit_popup") == null) {
                        JuDialogFragment dialogFrag = PopupDialogFragment.newInstance(UserProfileManager.getInstance().getCurrentSelectedAuthUId(),
                                DailyLimitType.WHITELIST, mScreenName, mAction);
                        if (!fragmentActivity.isFinishing()) {
                            dialogFrag.show(manager, "limit_popup", true);
                        }
                    }
                }
            } else if (statusVo.getBuffrErrorCode().equals(954) ||
                    statusVo.getBuffrErrorCode().equals(953)) {
                // For codes 954 and 953, the title names the user; the body is the server message,
                // or the title again when that message is empty.
                String message = "Unable to Whitelist @" + etUsername.getText().toString();
                CustomDialogFragment dialogFragment = CustomDialogFragment.getInstance(message, TextUtils.isEmpty(statusVo.getMessage()) ? message : statusVo.getMessage(),
                        fragmentActivity.getString(R.string.UPGRADE).toUpperCase(), null);
                dialogFragment.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {
                    @Override
                    public void onPositiveButtonClicked(CustomDialogFragment dialogFragment) {
                        // The upgrade button closes the dialog, records the upgrade screen for
                        // analytics, and opens the payment screen.
                        dialogFragment.dismiss();
                        Intent intent = PaymentActivityManager.getActivityIntent(fragmentActivity, null, false);
                        GATrackingCode.upgradeScreenShownFromLimitHit("TWITTER_WHITELIST", 0);
                        fragmentActivity.startActivity(intent);
                    }

                    @Override
                    public void onNegativeButtonClicked(CustomDialogFragment dialogFragment) {
                    }
                });

                // Dialogs are not shown on an activity that is finishing; the popup event is
                // tracked only when the dialog is actually shown.
                if (!fragmentActivity.isFinishing()) {
                    dialogFragment.show(fragmentActivity.getSupportFragmentManager(), CustomDialogFragment.class.getName());
                    GATrackingCode.upgradePopupShownFromLimitHit("TWITTER_WHITELIST", 0);
                }
            } else {
                // Any other error code shows the server's message in the info line.
                updateActivity.getInfoTextView().setText(statusVo.getMessage());
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            }
        } else {
            // A response that carries an error code gets no list update and leaves the field as it
            // is; only a null code counts as success.
            if (mResultVo.getBuffrErrorCode() == null) {
                ListAdapter listAdapter = updateActivity.getListView().getAdapter();
                ArrayAdapter arrayAdapter = null;
                // The list adapter may be wrapped in a HeaderViewListAdapter when headers or
                // footers were added, so it is unwrapped to reach the ArrayAdapter; for any other
                // adapter type, nothing is inserted.
                if (listAdapter instanceof HeaderViewListAdapter) {
                    arrayAdapter = (ArrayAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
                } else if (listAdapter instanceof ArrayAdapter) {
                    arrayAdapter = (ArrayAdapter) listAdapter;
                }

                if (arrayAdapter != null) {
                    // Position 0 puts the newly whitelisted user at the top of the list.
                    arrayAdapter.insert(mResultVo, 0);
                    arrayAdapter.notifyDataSetChanged();
                }
                // The field is cleared only on success, so a name that failed stays in place for
                // another try.
                etUsername.getEditableText().clear();
            }
        }
    }

    @Override
    public void onConnectionFailedWithError(Object result) {
        ResponseFormat responseFormat = (ResponseFormat) result;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        if (responseFormat.getStatusCode() == 3333) {
            // If the cancel takes effect before the task completes, AsyncTask calls onCancelled
            // instead of onPostExecute, so none of the result handling runs.
            cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object result) {
        ResponseFormat format = (ResponseFormat) result;
        mResultVo = (UserFriendshipVo) format.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object result) {
        ResponseFormat format = (ResponseFormat) result;
        statusVo = (StatusVo) format.getServerResponse();
    }
}
