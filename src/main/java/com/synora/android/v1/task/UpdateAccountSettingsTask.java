/*
 * Saves one account's settings in three steps tied to the activity. onPreExecute shows its
 * progress, doInBackground sends the flags through NetworkCall, and onPostExecute either closes
 * the activity or cancels the progress and shows the try-again dialog. statusVo is the only state
 * shared between the background step and the main thread, and any of the three callbacks may fill
 * it.
 */
package com.synora.android.v1.task;

import android.os.AsyncTask;

import com.synora.android.v1.activity.AccountSettingsFragmentActivity;
import com.synora.android.v1.fragment.UpdateAccountSettingsTryAgainDialogFragment;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

/**
 * Posts the login and device-notification flags of one auth to auth-update. The screen closes when
 * the reply has no error code; otherwise the try-again dialog offers to resend the same values.
 */
public class UpdateAccountSettingsTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    /**
     * Drives the progress, close and dialog steps, and is also the Context given to NetworkCall.
     */
    public AccountSettingsFragmentActivity activity;
    public String accessToken;
    public String authUid;
    /**
     * These flags are sent as the text "true" or "false" and handed unchanged to the try-again
     * dialog, so a retry resends the same choice.
     */
    public boolean isLogin;
    public boolean isUnfollowDeviceNotification;
    public boolean isFollowDeviceNotification;
    public StatusVo statusVo;

    public UpdateAccountSettingsTask(AccountSettingsFragmentActivity activity, String accessToken, String authUid, boolean isLogin, boolean isUnfollowDeviceNotification, boolean isFollowDeviceNotification) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.authUid = authUid;
        this.isLogin = isLogin;
        this.isUnfollowDeviceNotification = isUnfollowDeviceNotification;
        this.isFollowDeviceNotification = isFollowDeviceNotification;
    }

    @Override
    public void onPreExecute() {
        activity.showProgress();
    }

    @Override
    public Void doInBackground(Void... voids) {
        NameValueVo keyValuePair = new NameValueVo();
        keyValuePair.put("authUid", authUid);
        // The names differ from the fields: isFollowDeviceNotification goes to followNotifications
        // and isUnfollowDeviceNotification to unfollowNotifications, while the constructor takes
        // unfollow before follow.
        keyValuePair.put("isLogin", String.valueOf(isLogin));
        keyValuePair.put("followNotifications", String.valueOf(isFollowDeviceNotification));
        keyValuePair.put("unfollowNotifications", String.valueOf(isUnfollowDeviceNotification));
        keyValuePair.put("access_token", accessToken);
        keyValuePair.put("api_key", "YOUR_API_KEY");
        NetworkCall networkCall = new NetworkCall(activity, this, keyValuePair);
        networkCall.createHTTPSConnection("/json/user/auth-update.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // Only a reply without an error code counts as saved; a missing reply is handled like a
        // refusal.
        if (statusVo != null && statusVo.getBuffrErrorCode() == null) {
            activity.close();
        } else {
            activity.cancelProgress();
            // With no reply there is no server text, so the dialog gets a null message.
            String message = statusVo != null ? statusVo.getMessage() : null;
            // Arguments follow the constructor's order: message, authUid, isLogin, then the
            // unfollow flag before the follow flag; swapping them would resend the two
            // notification settings crossed.
            UpdateAccountSettingsTryAgainDialogFragment errorDialog = UpdateAccountSettingsTryAgainDialogFragment.getInstance(message, authUid, isLogin, isUnfollowDeviceNotification, isFollowDeviceNotification);
            errorDialog.show(activity.getSupportFragmentManager(), "TryAgainDialogFragment");
        }
    }

    /**
     * Each callback overwrites statusVo with the latest reply, so a failed connection ends up in
     * the same path as a server error.
     */
    @Override
    public void onConnectionFailedWithError(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onResponseReceived(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }
}
