/*
 * Shared background request for whitelist pages. Subclasses fill accessToken, authId and cursor in
 * their constructors before the task runs.
 */
package com.synora.android.instagram.whitelist.task;

import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.task.StatusHttpTask;

public abstract class InstaWhitelistBaseHttpTask extends StatusHttpTask<Void, String, InstagramResultVo> {

    String accessToken;
    long authId;
    String cursor;

    @Override
    public InstagramResultVo doInBackground(Void... voids) {
        InstagramResultVo instagramResultVo;
        // Without a cursor the first page is requested. With one, the cursor is sent as an extra
        // name and value pair ahead of the others. The result may be null, which each subclass
        // handles.
        if (cursor == null) {
            instagramResultVo = makeRequest(InstagramResultVo.class, "/json/instagram/whitelist.html",
                    "authId", String.valueOf(authId),
                    "access_token", accessToken, "api_key", "YOUR_API_KEY");
        } else {
            instagramResultVo = makeRequest(InstagramResultVo.class, "/json/instagram/whitelist.html",
                    "cursor", cursor, "authId", String.valueOf(authId),
                    "access_token", accessToken, "api_key", "YOUR_API_KEY");
        }

        return instagramResultVo;
    }

}
