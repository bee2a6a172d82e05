/*
 * Removes one Instagram user from the whitelist through the whitelist-remove endpoint.
 * InstaWhitelistAdapter drops the row before starting this task. When the response carries an
 * error code, the user is reinserted at index 0 and the server message is shown as a toast. A null
 * result or a success leaves the adapter unchanged.
 */
package com.synora.android.instagram.whitelist.task;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class InstaWhitelistRemoveHttpTask extends StatusHttpTask<Void, Void, StatusVo> {

    private static final String TAG = "InstaWhitelistRemoveHttpTask";
    IdVo idVo;
    Activity mActivity;
    ArrayAdapter arrayAdapter;
    String accessToken;
    long authId;

    public InstaWhitelistRemoveHttpTask(Activity activity,
                                        ArrayAdapter arrayAdapter,
                                        IdVo idVo, String accessToken, long authId) {
        this.idVo = idVo;
        this.mActivity = activity;
        this.arrayAdapter = arrayAdapter;
        this.accessToken = accessToken;
        this.authId = authId;
    }

    @Override
    protected StatusVo doInBackground(Void... voids) {
        return makeRequest(StatusVoImpl.class, "/json/instagram/whitelist-remove.html",
                "instagramUserId", String.valueOf(idVo.getId()), "authId", String.valueOf(authId),
                "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        if (statusVo != null && statusVo.getBuffrErrorCode() != null) {
            // Index 0 is used because the user's former position is not kept anywhere in this
            // task.
            arrayAdapter.insert(idVo, 0);
            Toast.makeText(mActivity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Activity getActivityContext() {
        return mActivity;
    }
}
