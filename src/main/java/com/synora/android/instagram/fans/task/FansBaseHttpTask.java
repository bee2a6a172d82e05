/*
 * Sends the fans request to the JSON endpoint, passing the auth id, access token and API key as
 * name and value pairs. Subclasses set the three fields before execution and supply the activity
 * context.
 */
package com.synora.android.instagram.fans.task;

import android.app.Activity;

import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.task.StatusHttpTask;

public abstract class FansBaseHttpTask extends StatusHttpTask<Void, String, InstagramResultVo> {
    String accessToken;
    long authId;
    String cursor;

    @Override
    public InstagramResultVo doInBackground(Void... voids) {
        InstagramResultVo resultVo;

        // A null cursor fetches the first page; otherwise the cursor is added as an extra pair to
        // ask for the next one.
        if (cursor == null) {
            resultVo = makeRequest(InstagramResultVo.class, "/json/instagram/fans.html", "authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");
        } else {
            resultVo = makeRequest(InstagramResultVo.class, "/json/instagram/fans.html", "cursor", cursor, "authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");
        }

        return resultVo;
    }

    @Override
    protected abstract Activity getActivityContext();
}
