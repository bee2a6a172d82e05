/*
 * Holds the shared fans-list request. Subclass constructors fill accessToken, authId and cursor,
 * and doInBackground sends them, adding a cursor parameter only when one is set.
 */
package com.synora.android.task;

import com.synora.android.v1.vo.ResultVo;

public abstract class FansBaseHttpTask extends StatusHttpTask<Void, String, ResultVo> {

    String accessToken;
    long authId;
    String cursor;

    @Override
    public ResultVo doInBackground(Void... voids) {

        ResultVo resultVo;
        // A null cursor asks for the first page; a cursor taken from an earlier result asks for
        // the page that follows it.
        if(cursor == null) {
            resultVo = makeRequest(ResultVo.class, "/json/twitter/fans.html",
                    "authId", String.valueOf(authId),
                    "access_token",accessToken,
                    "api_key", "YOUR_API_KEY");
        }else {
            resultVo = makeRequest(ResultVo.class, "/json/twitter/fans.html",
                    "cursor",cursor,
                    "authId", String.valueOf(authId),
                    "access_token",accessToken,
                    "api_key", "YOUR_API_KEY");
        }

        return resultVo;
    }
}
