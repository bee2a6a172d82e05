/*
 * Asks the server to resend the email-verification message for the given address, showing the
 * settings screen's progress indicator meanwhile. All three callbacks store their status in
 * mResendEmailResponse, and onPostExecute reads it after doInBackground returns. With no error
 * code the settings activity is closed; otherwise a try-again dialog is shown.
 */
package com.synora.android.v1.task;

import android.os.AsyncTask;

import com.synora.android.v1.activity.SettingsActivity;
import com.synora.android.v1.fragment.ResendEmailTryAgainDialogFragment;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class ResendEmailTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    /**
     * Static, so it is shared by every instance, and constructing a new task replaces the activity
     * that any earlier task will use.
     */
    public static SettingsActivity activity;
    public String email;
    public String accessToken;
    public StatusVo mResendEmailResponse;

    public ResendEmailTask(SettingsActivity activity, String access_token, String email) {
        ResendEmailTask.activity = activity;
        // The token comes from the caller, not from UserProfileManager as in the account-based
        // tasks.
        accessToken = access_token;
        this.email = email;
    }

    @Override
    public void onPreExecute() {
        activity.showProgress();
    }

    @Override
    public Void doInBackground(Void... voids) {

        NameValueVo keyValuePair = new NameValueVo();
        keyValuePair.put("email", email);
        keyValuePair.put("access_token", accessToken);
        keyValuePair.put("api_key", "YOUR_API_KEY");
        NetworkCall networkCall = new NetworkCall(activity, this, keyValuePair);
        String url = "/crowdfire/api/2.0/user/me/resend-email-verification.html";
        networkCall.createHTTPSConnection(url, "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // A null response means no callback fired, and it is handled as a failure.
        if (mResendEmailResponse != null && mResendEmailResponse.getBuffrErrorCode() == null) {
            activity.close();
        } else {
            ResendEmailTryAgainDialogFragment errorDialog;
            if (mResendEmailResponse != null) {
                // The dialog gets the server's message when there is a response; with no response
                // at all, getInstance receives null.
                errorDialog = ResendEmailTryAgainDialogFragment.getInstance(mResendEmailResponse.getMessage());
            } else {
                errorDialog = ResendEmailTryAgainDialogFragment.getInstance(null);
            }
            errorDialog.show(activity.getSupportFragmentManager(), "TryAgainDialogFragment");
        }
    }

    @Override
    public void onConnectionFailedWithError(Object response) {
        mResendEmailResponse = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onResponseReceived(Object response) {
        mResendEmailResponse = (StatusVo) ((ResponseFormat) response).getServerResponse();

    }

    @Override
    public void onErrorReceived(Object response) {
        mResendEmailResponse = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }
}
