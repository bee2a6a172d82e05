package com.synora.android.task;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

/**
 * Removes one user from the whitelist by Twitter id.
 */
public class WhitelistRemoveHttpTask extends StatusHttpTask<Void, Void, StatusVo> {

    IdVo idVo;
    String accessToken;
    long authId;
    Activity mActivity;
    ArrayAdapter arrayAdapter;

    public WhitelistRemoveHttpTask(Activity activity, ArrayAdapter arrayAdapter, IdVo idVo, String accessToken, long authId) {
        this.idVo = idVo;
        this.mActivity = activity;
        this.arrayAdapter = arrayAdapter;
        this.accessToken = accessToken;
        this.authId = authId;
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        return makeRequest(StatusVoImpl.class, "/json/list/whitelist-remove.html", "twitterUserId", String.valueOf(idVo.getId()), "authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        if (statusVo != null && statusVo.getBuffrErrorCode() != null) {
            // On an error reply idVo is put back at position 0 and the server message is toasted.
            arrayAdapter.insert(idVo, 0);
            Toast.makeText(mActivity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Activity getActivityContext() {
        return mActivity;
    }
}
