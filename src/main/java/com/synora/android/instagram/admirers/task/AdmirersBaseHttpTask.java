/*
 * Shared request for one page of admirers: subclasses set cursor, authId and accessToken in their
 * constructors, and doInBackground calls the admirers endpoint, adding the cursor parameter only
 * when one is set. Subclasses supply the activity context and any UI handling.
 */
package com.synora.android.instagram.admirers.task;

import android.app.Activity;

import com.synora.android.v1.instagram.vo.InstagramResultAdmirerVo;
import com.synora.android.task.StatusHttpTask;

public abstract class AdmirersBaseHttpTask extends StatusHttpTask<Void, String, InstagramResultAdmirerVo> {

    /**
     * Null asks for the first page; any other value is sent as the cursor parameter to continue
     * from it.
     */
    String cursor; // start as null
    long authId;
    String accessToken;

    @Override
    public InstagramResultAdmirerVo doInBackground(Void... params) {
        InstagramResultAdmirerVo resultVo = null;

        // initial search
        if (cursor == null) {
            resultVo = makeRequest(InstagramResultAdmirerVo.class, "/json/instagram/admirer/admirers.html",
                    "authId", String.valueOf(authId),
                    "access_token", accessToken,
                    "api_key", "YOUR_API_KEY"
            );
        }
        // returning search
        else {
            resultVo = makeRequest(InstagramResultAdmirerVo.class, "/json/instagram/admirer/admirers.html",
                    "cursor", cursor, "authId", String.valueOf(authId),
                    "access_token", accessToken,
                    "api_key", "YOUR_API_KEY"
            );
        }
        return resultVo;
    }

    @Override
    protected abstract Activity getActivityContext();


}
