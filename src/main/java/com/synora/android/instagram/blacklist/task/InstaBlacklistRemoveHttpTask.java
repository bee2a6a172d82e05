/*
 * Removes one account from the blacklist on the server. The adapter has already dropped the row
 * before this task runs. When the answer carries an error code, onPostExecute puts the row back at
 * the top of the list and shows the server's message in a toast.
 */
package com.synora.android.instagram.blacklist.task;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class InstaBlacklistRemoveHttpTask extends StatusHttpTask<Void, Void, StatusVo> {

    private static final String TAG = InstaBlacklistRemoveHttpTask.class.getSimpleName();
    Activity mActivity;
    ArrayAdapter arrayAdapter;
    IdVo idVo;
    long authId;
    String accessToken;

    public InstaBlacklistRemoveHttpTask(Activity mActivity, ArrayAdapter arrayAdapter, IdVo blackListedUserVo, String accessToken, long authId) {
        this.idVo = blackListedUserVo;
        this.mActivity = mActivity;
        this.arrayAdapter = arrayAdapter;
        this.accessToken = accessToken;
        this.authId = authId;
    }

    @Override
    protected Activity getActivityContext() {
        return mActivity;
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        // A null status, such as when no answer arrives, leaves the row removed; only an explicit
        // error code restores it.
        if (statusVo != null && statusVo.getBuffrErrorCode() != null) {
            arrayAdapter.insert(idVo, 0);
            Toast.makeText(mActivity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected StatusVo doInBackground(Void... voids) {
        // The id comes from the IdVo, which the adapter supplies as the row's InstagramUserVo.
        StatusVo statusVo = makeRequest(StatusVoImpl.class,
                "/json/instagram/blacklist-remove.html",
                "instagramUserId", String.valueOf(idVo.getId()),
                "authId", String.valueOf(authId),
                "access_token", accessToken,
                "api_key", "YOUR_API_KEY"
        );
        return statusVo;
    }
}
