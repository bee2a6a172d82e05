/*
 * Fetches one page of the whitelist for the selected account and passes it to an AutoLoadAdapter.
 * doInBackground builds the parameters and runs the POST request, and the callbacks store either
 * the result or a StatusVo. onPostExecute hands resultVo to autoLoadAdapter.update, and resultVo
 * stays null when an error was reported. A cancelled task calls clearAutoLoad instead.
 */
package com.synora.android.v1.twitter.whitelist.task;

import android.os.AsyncTask;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.twitter.vo.UserFriendshipResultVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class WhitelistAutoLoadHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {
    public UserFriendshipResultVo resultVo;
    public UpdateActivity activity;
    public StatusVo statusVo;
    public AutoLoadAdapter<UserFriendshipResultVo> autoLoadAdapter;
    /**
     * A null cursor asks for the first page; any other value is sent so the server can continue
     * from it.
     */
    public String cursor;

    public WhitelistAutoLoadHttpTask(UpdateActivity activity, AutoLoadAdapter<UserFriendshipResultVo> autoLoadAdapter, String cursor) {
        this.activity = activity;
        this.autoLoadAdapter = autoLoadAdapter;
        this.cursor = cursor;
    }

    public Void doInBackground(Void... params) {
        String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        String accessToken = UserProfileManager.getInstance().getAccessToken();
        NameValueVo paramsCollection = new NameValueVo();
        paramsCollection.put("authUid", authUid);
        paramsCollection.put("access_token", accessToken);
        paramsCollection.put("api_key", "YOUR_API_KEY");
        // The cursor parameter is added only when a cursor was given, so a first-page request
        // carries just authUid, access_token and api_key.
        if (cursor != null) {
            paramsCollection.put("cursor", cursor);
        }
        // The NetworkCall is built here on the background thread, and the account and token are
        // read at run time, not when the task is created.
        NetworkCall networkCall = new NetworkCall(activity.getJuActivity(), this, paramsCollection);
        networkCall.createHTTPSConnection("/json/list/whitelist-show-new.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.USER_FRIENDSHIP_RESULT_VO);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // resultVo is null here if only an error arrived, and it is passed to update as it is.
        autoLoadAdapter.update(resultVo);
    }

    @Override
    public void onCancelled() {
        // Runs instead of onPostExecute after a cancel, so the adapter can reset its pending load.
        autoLoadAdapter.clearAutoLoad();
    }

    @Override
    public void onConnectionFailedWithError(Object result) {
        ResponseFormat format = (ResponseFormat) result;
        statusVo = (StatusVo) format.getServerResponse();
    }

    @Override
    public void onResponseReceived(Object result) {
        ResponseFormat format = (ResponseFormat) result;
        resultVo = (UserFriendshipResultVo) format.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object result) {
        ResponseFormat responseFormat = (ResponseFormat) result;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // Any code other than 703 gets the generic UNKNOWN_ERROR text, and so does a null code,
        // because Integer.valueOf(703).equals(null) is false; only code 703 keeps the server's own
        // message.
        if (!Integer.valueOf(703).equals(statusVo.getBuffrErrorCode())) {
            statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
        }
    }
}
