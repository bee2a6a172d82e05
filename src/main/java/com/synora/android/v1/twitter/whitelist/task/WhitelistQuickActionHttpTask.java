/*
 * Sends one POST asking the server to whitelist a single Twitter user id, and reports only
 * failures. The constructor reads the current account's authUid and token from UserProfileManager
 * and builds the NetworkCall. Each callback stores the returned status in statusVo, and
 * onPostExecute acts on it only when it carries an error code. On such an error idVo is put back
 * at the top of the adapter, and the daily-limit code opens a popup instead of a toast.
 */
package com.synora.android.v1.twitter.whitelist.task;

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

public class WhitelistQuickActionHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    public NetworkCall mNetworkCall;

    public StatusVo statusVo = null;

    public UpdateActivity updateActivity;

    public ArrayAdapter<IdVo> arrayAdapter;

    public IdVo idVo;

    public Fragment fragment;

    public Action mAction;

    public String mScreenName;

    public FragmentActivity fragmentActivity;

    public WhitelistQuickActionHttpTask(UpdateActivity updateActivity, ArrayAdapter<IdVo> arrayAdapter, IdVo idVo, String screenName, Action action) {
        this.updateActivity = updateActivity;
        // The UpdateActivity must also be a Fragment, and its getJuActivity a FragmentActivity, or
        // these casts throw.
        this.fragment = (Fragment) this.updateActivity;
        this.arrayAdapter = arrayAdapter;
        this.idVo = idVo;
        fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
        mScreenName = screenName;
        mAction = action;

        String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        String accessToken = UserProfileManager.getInstance().getAccessToken();
        NameValueVo apiValues = new NameValueVo();
        apiValues.put("authUid", authUid);
        apiValues.put("access_token", accessToken);
        apiValues.put("api_key", "YOUR_API_KEY");
        // idVo must be non-null here, since its id is read at construction.
        apiValues.put("twitterUserId", String.valueOf(idVo.getId()));

        mNetworkCall = new NetworkCall(fragmentActivity, this, apiValues);
    }

    @Override
    public void onPreExecute() {
        // Shows a stored status and re-inserts idVo only if statusVo is already set when the task
        // starts.
        if (statusVo != null && updateActivity != null) {
            Toast.makeText(updateActivity.getJuActivity(), statusVo.getMessage(), Toast.LENGTH_LONG).show();
            arrayAdapter.insert(idVo, 0);
        }
    }

    @Override
    public Void doInBackground(Void... arg0) {
        mNetworkCall.createHTTPSConnection("/json/list/add-to-whitelist.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // A status without an error code counts as success and shows nothing.
        if (statusVo != null && statusVo.getBuffrErrorCode() != null) {
            arrayAdapter.insert(idVo, 0);
            // 906: daily whitelist limit reached
            if (statusVo.getBuffrErrorCode().equals(906)) {
                // The popup is skipped while the fragment is being removed, when one tagged
                // limit_popup is already attached, and when the activity is finishing.
                if (!fragment.isRemoving()) {
                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    if (fragmentManager.findFragmentByTag("limit_popup") == null) {
                        PopupDialogFragment popupDialogFragment = PopupDialogFragment.newInstance(UserProfileManager.getInstance().getCurrentSelectedAuthUId(), DailyLimitType.WHITELIST, mScreenName, mAction);
                        // The target fragment lets the popup deliver its result back to this
                        // fragment.
                        popupDialogFragment.setTargetFragment(fragment, 0);
                        if (!fragmentActivity.isFinishing()) {
                            popupDialogFragment.show(fragmentManager, "limit_popup", true);
                        }
                    }
                }
            } else {
                Toast.makeText(updateActivity.getJuActivity(), statusVo.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConnectionFailedWithError(Object failedResponse) {
        ResponseFormat response = (ResponseFormat) failedResponse;
        statusVo = (StatusVo) response.getServerResponse();
        // 3333: no network connection
        if (response.getStatusCode() == 3333) {
            // Cancelling means AsyncTask skips onPostExecute, so none of its handling follows a
            // lost connection.
            cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object response) {
        ResponseFormat responseFormat = (ResponseFormat) response;
        statusVo = (StatusVo) responseFormat.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object errorResponse) {
        ResponseFormat response = (ResponseFormat) errorResponse;
        statusVo = (StatusVo) response.getServerResponse();
        // The message is always replaced by the generic text but the error code is kept, so
        // onPostExecute can still detect the limit code and open the popup.
        statusVo.setMessage(fragmentActivity.getResources().getString(R.string.UNKNOWN_ERROR));
    }
}
