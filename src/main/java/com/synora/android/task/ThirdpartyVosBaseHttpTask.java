/*
 * Fetches the user's linked Twitter and Instagram accounts in one request, sending the thirdparty
 * key once per platform. Subclasses set accessToken before execution and handle the returned list.
 */
package com.synora.android.task;

import com.synora.android.v1.vo.StatusList;
import com.synora.android.v1.vo.ThirdpartyList;
import com.synora.android.vo.ThirdpartyVo;

public abstract class ThirdpartyVosBaseHttpTask
        extends StatusHttpTask<Void,
        Void,
        StatusList>{

    protected String accessToken;

    @Override
    protected StatusList<ThirdpartyVo> doInBackground(Void... params) {
        StatusList<ThirdpartyVo> response = makeRequest(ThirdpartyList.class
                , THIRDPARTY_URL
                , "thirdparty", "TWITTER"
                , "thirdparty", "INSTAGRAM"
                , "access_token", accessToken
                , "api_key", "YOUR_API_KEY"
        );

        return response;
    }

}
