/*
 * Loads the third-party account record for one auth id with a GET on the accounts API and reports
 * it to a GenericAsyncTaskListener. The access token is read from UserProfileManager at
 * construction, not when the task runs. A parsed record without an error code goes to
 * genericAsyncTaskOnSuccess. A missing record, or one with an error code, shows a short toast with
 * the matching message and calls genericAsyncTaskOnError with null.
 */
package com.synora.android.v1.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.AccountSettingsFragmentActivity;
import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.ThirdpartyVo;

public class ThirdpartyVoHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    public Activity activity;
    public String authUid;
    public ThirdpartyVo thirdpartyVo;
    public GenericAsyncTaskListener genericAsyncTaskListener;
    public StatusVo statusVo;
    public String accessToken;

    /**
     * The listener parameter is typed as AccountSettingsFragmentActivity, so only that activity
     * can be passed, and it is stored through its GenericAsyncTaskListener interface.
     */
    public ThirdpartyVoHttpTask(Activity activity, String authUid, AccountSettingsFragmentActivity genericAsyncTaskListener) {
        this.activity = activity;
        this.authUid = authUid;
        accessToken = UserProfileManager.getInstance().getAccessToken();
        this.genericAsyncTaskListener = genericAsyncTaskListener;
    }

    @Override
    public Void doInBackground(Void... voids) {
        NameValueVo keyValuePair = new NameValueVo();
        keyValuePair.put("api_secret", "YOUR_API_SECRET");
        keyValuePair.put("access_token", accessToken);
        keyValuePair.put("api_key", "YOUR_API_KEY");

        // The auth id becomes a path segment, so "abc" yields "/api/v1/auths/abc", while the
        // key-value pairs are handed to NetworkCall separately.
        String url = "/api/v1/auths/" + authUid;

        NetworkCall networkCall = new NetworkCall(activity, this, keyValuePair);
        networkCall.createHTTPSConnection(url, "GET", Enumerations.REQUEST_CATEGORY.ACCOUNTS);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.THIRDPARTY_VO);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // No parsed record means only an error or failure callback fired, so the toast shows the
        // status message it left.
        if (thirdpartyVo == null) {
            Toast.makeText(activity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
            genericAsyncTaskListener.genericAsyncTaskOnError(null);
            return;
        }

        if (thirdpartyVo.getBuffrErrorCode() == null) {
            genericAsyncTaskListener.genericAsyncTaskOnSuccess(thirdpartyVo);
        } else {
            Toast.makeText(activity, thirdpartyVo.getMessage(), Toast.LENGTH_SHORT).show();
            genericAsyncTaskListener.genericAsyncTaskOnError(null);
        }
    }

    @Override
    public void onConnectionFailedWithError(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onResponseReceived(Object response) {
        thirdpartyVo = (ThirdpartyVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onPreExecute() {
    }
}
