/*
 * Posts a like for one admirer post in the background and, if the server answers with an error
 * code, inserts the post back into the list adapter at its earlier position so the row reappears.
 * The adapter is touched only in onPostExecute, on the UI thread.
 */
package com.synora.android.instagram.admirers.task;

import android.app.Activity;

import com.synora.android.instagram.admirers.adapter.AdmireresPostAdapter;
import com.synora.android.v1.instagram.vo.InstagramPostVo;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class AdmirerPhotoLikeTask extends StatusHttpTask<Void, String, StatusVo> {
    private static final String TAG = "InstaBlacklistRemoveHttpTask";
    Activity mActivity;
    String accessToken;
    long authId;
    String userId;
    InstagramPostVo postVo;
    AdmireresPostAdapter adapter;
    /**
     * Adapter index used only to restore the post when the like fails.
     */
    private int position;

    public AdmirerPhotoLikeTask(Activity activity, AdmireresPostAdapter adapter, InstagramPostVo postVo, int position, String userId, String accessToken, long authId) {
        this.postVo = postVo;
        this.mActivity = activity;
        this.adapter = adapter;
        this.accessToken = accessToken;
        this.authId = authId;
        this.userId = userId;
        this.position = position;
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        // The post id is sent twice, as instagramUserId and as mediaId, while instaUserId carries
        // the userId string.
        StatusVo statusVo = makeRequest(StatusVoImpl.class, "/json/instagram/admirer/admirer/like.html",
                "instagramUserId", String.valueOf(postVo.getId()),
                "authId", String.valueOf(authId),
                "access_token", accessToken,
                "api_key", "YOUR_API_KEY",
                "instaUserId", userId,
                "mediaId", postVo.getId()
        );
        return statusVo;
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        // A null reply leaves the adapter as it is; only a reply with an error code restores the
        // post.
        if (statusVo != null) {
            if (statusVo.getBuffrErrorCode() != null) {
                adapter.insert(postVo, position);
            }
        }
    }

    @Override
    protected Activity getActivityContext() {
        return mActivity;
    }

}
