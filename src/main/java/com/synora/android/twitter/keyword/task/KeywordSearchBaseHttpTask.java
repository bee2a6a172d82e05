/*
 * Shared background step for the keyword search tasks: subclasses fill the four package fields in
 * their constructors and override the UI callbacks, while this class issues the HTTP request.
 */
package com.synora.android.twitter.keyword.task;

import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.ResultVo;

public abstract class KeywordSearchBaseHttpTask extends StatusHttpTask<Void,String,ResultVo> {

    String accessToken;

    long authId;

    String cursor;

    String keyword;

    public KeywordSearchBaseHttpTask() {
    }

    @Override
    public ResultVo doInBackground(Void... params) {
        ResultVo resultVo = null;
        // Returns null without any request when cancelled before starting, so onPostExecute in
        // each subclass must accept a null result.
        if(!isCancelled()) {
            // A null cursor requests the first page; otherwise the cursor is sent as well so the
            // server continues from it.
            if(cursor == null) {
                resultVo = makeRequest(ResultVo.class, "/json/twitter/keyword-search.html",
                        "keyword", keyword,
                        "authId", String.valueOf(authId),
                        "access_token", accessToken,
                        "api_key", "YOUR_API_KEY");
            } else {
                resultVo = makeRequest(ResultVo.class, "/json/twitter/keyword-search.html",
                        "cursor", cursor,
                        "keyword", keyword,
                        "authId", String.valueOf(authId),
                        "access_token", accessToken,
                        "api_key", "YOUR_API_KEY");
            }
        }
        return resultVo;
    }

}
