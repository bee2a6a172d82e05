/*
 * Fetches one page of the current account's blacklist and hands it to an AutoLoadAdapter. The
 * constructor builds the request parameters and adds a cursor only when one is given.
 * doInBackground posts the request, onResponseReceived keeps the parsed UserFriendshipResultVo,
 * and onPostExecute passes it to the adapter's update. If the task is cancelled, the adapter's
 * clearAutoLoad runs instead.
 */
package com.synora.android.v1.twitter.blacklist.task;

import android.os.AsyncTask;

import com.synora.android.R;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.twitter.vo.UserFriendshipResultVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class BlacklistAutoLoadHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {
    public NetworkCall mNetworkCall;
    public String accessToken;
    public String authUid;
    public UserFriendshipResultVo resultVo;
    public AutoLoadAdapter<UserFriendshipResultVo> autoLoadAdapter;
    public UpdateActivity updateActivity;
    public StatusVo statusVo;

    public BlacklistAutoLoadHttpTask(UpdateActivity updateActivity, AutoLoadAdapter<UserFriendshipResultVo> adapter, String accessToken, String authUid, String cursor) {
        this.accessToken = accessToken;
        this.authUid = authUid;
        this.autoLoadAdapter = adapter;
        this.updateActivity = updateActivity;

        NameValueVo nameValueVo = new NameValueVo();
        nameValueVo.put("authUid", authUid);
        nameValueVo.put("access_token", accessToken);
        nameValueVo.put("api_key", "YOUR_API_KEY");

        // A null cursor leaves the cursor parameter out of the request entirely.
        if (cursor != null) {
            nameValueVo.put("cursor", cursor);
        }

        mNetworkCall = new NetworkCall(updateActivity.getJuActivity(), this, nameValueVo);
    }

    @Override
    public Void doInBackground(Void... voids) {
        mNetworkCall.createHTTPSConnection("/json/list/blacklist-show-new.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.USER_FRIENDSHIP_RESULT_VO);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // resultVo stays null when only an error callback fired, and that null is passed to update
        // as well.
        autoLoadAdapter.update(resultVo);
    }

    @Override
    public void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so clearAutoLoad is the
        // only adapter call on that path.
        autoLoadAdapter.clearAutoLoad();
    }

    @Override
    public void onResponseReceived(Object response) {
        resultVo = (UserFriendshipResultVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
        // The server's message is replaced with the localized UNKNOWN_ERROR text.
        statusVo.setMessage(updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
    }

    @Override
    public void onConnectionFailedWithError(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }
}
