/*
 * Posts a tweet in the background. doInBackground builds a form with the status text, auth id,
 * access token and API key, and sends it as a POST through NetworkCall. The response is read as a
 * string but thrown away, and the pre- and post-execute hooks do nothing. Callers therefore get no
 * result or error back.
 */
package com.synora.android.v1.news.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.vo.NameValueVo;

public class NewsTweetTask extends AsyncTask<Void, Void, Void> {
    Activity activity;
    String accessToken;
    String authUid;
    String tweetText;

    public NewsTweetTask(Activity activity, String accessTokenText, String authUidText, String tweetTextVo) {
        this.activity = activity;
        this.accessToken = accessTokenText;
        this.authUid = authUidText;
        this.tweetText = tweetTextVo;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        NameValueVo paramsVo = new NameValueVo();
        paramsVo.put("status", tweetText);
        paramsVo.put("authUid", authUid);
        paramsVo.put("access_token", accessToken);
        paramsVo.put("api_key", "YOUR_API_KEY");

        NetworkCall networkCall = new NetworkCall(activity, null, paramsVo);
        networkCall.createHTTPSConnection("/json/twitter/status.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.STRING);
        return null;
    }

    @Override
    protected void onPostExecute(Void vo) {

    }
}
