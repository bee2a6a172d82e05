/*
 * Background request shared by the copy-follower tasks: subclasses fill id, accessToken, cursor
 * and authId before execution, and doInBackground posts them to the copy-followers endpoint,
 * returning the parsed InstagramResultVo to the subclass's onPostExecute.
 */
package com.synora.android.instagram.copyfollowers.task;

import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.task.StatusHttpTask;

public abstract class CopyFollowerBaseHttpTask extends StatusHttpTask<Void, String, InstagramResultVo> {
    protected String id;
    protected String accessToken;
    protected String cursor;
    protected long authId;

    @Override
    protected InstagramResultVo doInBackground(Void... params) {
        String api_key = "YOUR_API_KEY";

        InstagramResultVo instagramResultVo;
        // A null cursor asks for the first page; otherwise the cursor is sent as well, to continue
        // from the previous page.
        if (cursor == null) {
            instagramResultVo = makeRequest(InstagramResultVo.class, "/json/instagram/cp.html", "id", id, "authId", String.valueOf(authId), "access_token", accessToken, "api_key", api_key);
        } else {
            instagramResultVo = makeRequest(InstagramResultVo.class, "/json/instagram/cp.html", "cursor", cursor, "id", id, "authId", String.valueOf(authId), "access_token", accessToken, "api_key", api_key);
        }

        return instagramResultVo;
    }
}
