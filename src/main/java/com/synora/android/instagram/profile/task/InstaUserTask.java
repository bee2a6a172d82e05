/*
 * Fetches a user's profile data in the background and passes the result to the owning dialog
 * fragment. The fragment supplies the activity context, and it receives the parsed user through
 * updateCounts once the request finishes.
 */
package com.synora.android.instagram.profile.task;

import android.app.Activity;

import com.synora.android.instagram.profile.fragments.InstaProfileDialogFragment;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.task.StatusHttpTask;

public class InstaUserTask extends StatusHttpTask<Void, String, InstagramUserVo> {

    private InstaProfileDialogFragment dialogFragment;

    private String accessToken;

    private long authId;

    private String userId;

    public InstaUserTask(InstaProfileDialogFragment instaProfileDialogFragment, String accessToken,
            long authId, String userId) {
        this.dialogFragment = instaProfileDialogFragment;
        this.accessToken = accessToken;
        this.authId = authId;
        this.userId = userId;
    }

    @Override
    protected Activity getActivityContext() {
        // The context is read from the fragment each time it is needed, not stored.
        // Fragment.getActivity returns null once the fragment is detached.
        return dialogFragment.getActivity();
    }

    @Override
    protected InstagramUserVo doInBackground(Void... params) {
        // Uses the same name and value parameter layout as the feed task, but calls the user
        // endpoint.
        InstagramUserVo resultVo = makeRequest(InstagramUserVo.class, "/json/instagram/user.html",
                "userId", userId, "authId", String.valueOf(authId), "access_token", accessToken, "api_key",
                "YOUR_API_KEY");
        return resultVo;
    }

    @Override
    protected void onPostExecute(InstagramUserVo result) {
        // The result goes straight to the fragment, so the fragment must still be usable when the
        // request completes.
        dialogFragment.updateCounts(result);
    }
}
