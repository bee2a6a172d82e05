/*
 * Adds one Instagram user to the blacklist on a background thread by posting the user's id, the
 * selected auth uid and the access token to the blacklist-add endpoint. The NetworkCall is built
 * with this task as its ConnectionCallbacks, and each of the three callbacks stores the server's
 * StatusVo in statusVo. onPostExecute then reads that field on the UI thread. A null error code
 * leaves the list alone. Any other error code reinserts the item at the top of the adapter, then
 * shows the daily-limit popup for 912, the re-authentication dialog for 931, or a toast for the
 * rest.
 */
package com.synora.android.v1.instagram.blacklist.task;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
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

public class InstaBlacklistQuickActionHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {
    public UpdateActivity updateActivity;
    public FragmentActivity fragmentActivity;
    public StatusVo statusVo;
    public String mScreenName;
    public Action mAction;

    public IdVo idVo;
    public Fragment fragment;
    public String authUid;
    public ArrayAdapter<IdVo> arrayAdapter;

    public InstaBlacklistQuickActionHttpTask(UpdateActivity updateActivity, ArrayAdapter<IdVo> arrayAdapter, IdVo idVo, String mScreenName, Action mAction) {
        this.updateActivity = updateActivity;
        // The same object is cast to Fragment, so the caller must pass an UpdateActivity that is
        // also a Fragment, or construction throws ClassCastException.
        this.fragment = (Fragment) updateActivity;
        this.arrayAdapter = arrayAdapter;
        this.idVo = idVo;
        // getJuActivity() must return a FragmentActivity, because the support FragmentManager is
        // taken from it when the limit popup is shown.
        this.fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
        this.mAction = mAction;
        this.mScreenName = mScreenName;
    }

    @Override
    public Void doInBackground(Void... params) {
        final UserProfileManager userProfileManager = UserProfileManager.getInstance();
        // Kept in a field rather than a local, because onPostExecute passes it to the limit popup.
        authUid = userProfileManager.getCurrentSelectedAuthUId();

        NameValueVo nameValueVo = new NameValueVo();
        nameValueVo.put("authUid", authUid);
        nameValueVo.put("instagramUserId", String.valueOf(idVo.getId()));
        nameValueVo.put("access_token", userProfileManager.getAccessToken());
        nameValueVo.put("api_key", "YOUR_API_KEY");

        NetworkCall nc = new NetworkCall(fragmentActivity, this, nameValueVo);
        // If the task was cancelled before this point, no request is sent and only a toast with
        // the stored status message is shown. Toast has to run on the UI thread, so it is posted
        // there with runOnUiThread.
        if (isCancelled()) {
            updateActivity.getJuActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(updateActivity.getJuActivity(), statusVo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            nc.createHTTPSConnection("/json/instagram/blacklist-add.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            nc.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        if (statusVo != null) {
            Log.e("StatusVo BlackList", statusVo.getBuffrErrorCode() + " ");
            // A null error code counts as success: the adapter is not touched and nothing is
            // shown.
            if (statusVo.getBuffrErrorCode() != null) {
                arrayAdapter.insert(idVo, 0);

                // daily blacklist limit reached
                if (statusVo.getBuffrErrorCode().equals(912)) {
                    // No popup is attached while the host fragment is being removed.
                    if (!fragment.isRemoving()) {
                        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                        // The tag lookup keeps a second limit popup from stacking on one that is
                        // already showing, for example after two quick taps.
                        if (fm.findFragmentByTag("limit_popup") == null) {
                            PopupDialogFragment popupFragment = PopupDialogFragment.newInstance(authUid, DailyLimitType.INSTAGRAM_BLACKLIST, mScreenName, mAction);
                            // Links the popup to the host fragment as its target, with request
                            // code 0.
                            popupFragment.setTargetFragment(fragment, 0);
                            if (!fragmentActivity.isFinishing()) {
                                popupFragment.show(fm, "limit_popup", true);
                            }
                        }
                    }
                } else if (statusVo.getBuffrErrorCode() == 931) {
                    JUFUtil.showReAuthenticateDialog((FragmentActivity) updateActivity.getJuActivity());
                } else {
                    Toast.makeText(updateActivity.getJuActivity(), statusVo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onConnectionFailedWithError(Object result) {
        ResponseFormat responseFormat = (ResponseFormat) result;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // For code 3333 the task cancels itself. AsyncTask then calls onCancelled instead of
        // onPostExecute, so no reinsertion and no popup or toast happen for this case.
        if (statusVo.getBuffrErrorCode() == 3333) {
            cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object result) {
        ResponseFormat responseFormat = (ResponseFormat) result;
        statusVo = (StatusVo) responseFormat.getServerResponse();
    }


    @Override
    public void onErrorReceived(Object errorMsg) {
        ResponseFormat responseFormat = (ResponseFormat) errorMsg;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // The null check comes first so the unboxing comparison cannot throw. Any error other than
        // 931 has its server message replaced by the generic UNKNOWN_ERROR string, which the toast
        // in onPostExecute then shows. A 931 keeps its message and leads to the re-authentication
        // dialog.
        if (statusVo.getBuffrErrorCode() == null || statusVo.getBuffrErrorCode() != 931) {
            statusVo.setMessage(updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
        }
    }
}
