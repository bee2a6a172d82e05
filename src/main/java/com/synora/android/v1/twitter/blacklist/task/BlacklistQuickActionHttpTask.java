/*
 * Adds one Twitter user id to the blacklist, and puts the user back into the adapter if the server
 * returns an error code. onPreExecute reads the access token and the selected account id from
 * UserProfileManager and builds the NetworkCall. doInBackground sends the POST, the callbacks
 * store the server's StatusVo, and onPostExecute acts on that StatusVo's error code. Code 912
 * opens a daily-limit popup targeted at the fragment, and any other code shows a toast.
 */
package com.synora.android.v1.twitter.blacklist.task;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.DailyLimitType;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.popup.PopupDialogFragment;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class BlacklistQuickActionHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    public NetworkCall mNetworkCall;
    /**
     * Set by whichever callback fires; when it is still null in onPostExecute, nothing happens.
     */
    public StatusVo statusVo;
    public String authUid;
    public Fragment fragment;
    public FragmentActivity fragmentActivity;
    public IdVo idVo;
    public ArrayAdapter<IdVo> arrayAdapter;
    public UpdateActivity updateActivity;
    public Action mAction;
    public String mScreenName;

    /**
     * The activity passed here must also be a Fragment, because it is cast to one below.
     */
    public BlacklistQuickActionHttpTask(UpdateActivity activity, ArrayAdapter<IdVo> array, IdVo vo, String screenName, Action action) {
        updateActivity = activity;
        fragment = (Fragment) activity;
        arrayAdapter = array;
        idVo = vo;
        fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
        mAction = action;
        mScreenName = screenName;
    }

    /**
     * With this constructor updateActivity stays null, so toasts and resource lookups go through
     * fragmentActivity.
     */
    public BlacklistQuickActionHttpTask(Fragment activity, ArrayAdapter<IdVo> array, IdVo vo, String screenName, Action action) {
        fragment = activity;
        arrayAdapter = array;
        idVo = vo;
        fragmentActivity = activity.getActivity();
        mAction = action;
        mScreenName = screenName;
    }

    @Override
    public void onPreExecute() {
        statusVo = null;
        // The NetworkCall is built only when a fragment exists; without one, doInBackground throws
        // a NullPointerException, which its catch block absorbs.
        if (fragment != null) {
            String accessToken = UserProfileManager.getInstance().getAccessToken();
            authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
            NameValueVo tempVo = new NameValueVo();
            tempVo.put("authUid", authUid);
            tempVo.put("twitterUserId", String.valueOf(idVo.getId()));
            tempVo.put("access_token", accessToken);
            tempVo.put("api_key", "YOUR_API_KEY");
            mNetworkCall = new NetworkCall(fragmentActivity, this, tempVo);
            if (statusVo != null) {
                if (updateActivity != null) {
                    Toast.makeText(updateActivity.getJuActivity(), statusVo.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(fragmentActivity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
                }
                arrayAdapter.insert(idVo, 0);
            }
        }
    }

    @Override
    public Void doInBackground(Void... v) {
        // Any exception thrown by the request is caught and printed, so the task still reaches
        // onPostExecute with statusVo as the callbacks left it.
        try {
            mNetworkCall.createHTTPSConnection("/json/list/add-to-blacklist.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
        } catch (Exception ne) {
            ne.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void v) {
        if (statusVo != null) {
            if (statusVo.getBuffrErrorCode() != null) {
                // Any error code puts idVo back at position 0 of the adapter before the specific
                // handling below.
                arrayAdapter.insert(idVo, 0);

                // equals compares the boxed Integer by value against an autoboxed 912, unlike ==
                // on two Integer objects.
                if ((statusVo.getBuffrErrorCode().equals(912))) {

                    // The popup is shown only if the fragment is not being removed, no fragment
                    // tagged "limit_popup" exists yet, and the activity is not finishing, so
                    // repeated failures add no second popup.
                    if (!fragment.isRemoving()) {
                        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        if (fragmentManager.findFragmentByTag("limit_popup") == null) {
                            PopupDialogFragment popupDialogFragment = PopupDialogFragment.newInstance(authUid, DailyLimitType.BLACKLIST, mScreenName, mAction);
                            popupDialogFragment.setTargetFragment(fragment, 0);
                            if (!fragmentActivity.isFinishing()) {
                                popupDialogFragment.show(fragmentManager, "limit_popup", true);
                            }
                        }
                    }

                } else {
                    if (updateActivity != null) {
                        Toast.makeText(updateActivity.getJuActivity(), statusVo.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fragmentActivity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onConnectionFailedWithError(Object object) {
        final ResponseFormat responseFormat = (ResponseFormat) object;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // Cancelling means onPostExecute never runs, so the id is not reinserted and no toast
        // appears.
        if (responseFormat.getStatusCode() == 3333) {
            this.cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        statusVo = (StatusVo) responseFormat.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object object) {
        final ResponseFormat responseFormat = (ResponseFormat) object;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        String msg;
        // The UNKNOWN_ERROR string replaces the server's message, using whichever context this
        // task was built with.
        if (updateActivity != null) {
            msg = updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
        } else {
            msg = fragmentActivity.getResources().getString(R.string.UNKNOWN_ERROR);
        }
        statusVo.setMessage(msg);
    }
}
