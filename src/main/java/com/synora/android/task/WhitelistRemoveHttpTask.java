package com.synora.android.task;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

/**
 * Takes a user off the whitelist; the caller has already taken the row off the list. On a failure
 * the row comes back at the top and the backend's message is shown.
 */
public class WhitelistRemoveHttpTask extends StatusHttpTask<Void, Void, StatusVo> {

    private Activity activity;
    private ArrayAdapter arrayAdapter;
    private IdVo idVo;
    private String accessToken;
    private long authId;

    public WhitelistRemoveHttpTask(Activity activity, ArrayAdapter arrayAdapter, IdVo idVo, String accessToken, long authId) {
        this.activity = activity;
        this.arrayAdapter = arrayAdapter;
        this.idVo = idVo;
        this.accessToken = accessToken;
        this.authId = authId;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        return makeRequest(StatusVoImpl.class, WHITELIST_REMOVE_URL, PARAM_TWITTER_USER_ID, String.valueOf(idVo.getId()),
                "authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        if (statusVo != null && statusVo.getBuffrErrorCode() != null) {
            arrayAdapter.insert(idVo, 0);
            Toast.makeText(activity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
