/*
 * Fetches graph counts for one Twitter or Instagram account off the main thread and hands the
 * result, tagged with its type, to a listener. doInBackground builds the POST fields and the
 * endpoint path, then runs a NetworkCall that reports back through this object's
 * ConnectionCallbacks. onResponseReceived stores the parsed GraphCountVo in a field that
 * onPostExecute later reads. The listener must be set before execute, because onPostExecute calls
 * it without a null check.
 */
package com.synora.android.v1.task.graphcounts;

import android.os.AsyncTask;

import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.GraphCountVo;
import com.synora.android.v1.vo.NameValueVo;

public class UpdateGraphCounts extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks{
    public HomeActivity activity;
    public GraphCountVo mUpdateGraphCountResponse = null;
    public GenericAsyncTaskListener listener;
    public String type;
    public String accessToken;
    public String authUid;

    public UpdateGraphCounts(HomeActivity activity, String accessToken, String authUid, String type){
        this.activity = activity;
        this.accessToken = accessToken;
        this.authUid = authUid;
        this.type = type;
    }

    public void setListener(GenericAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... params) {
        NameValueVo inputVo = new NameValueVo();
        inputVo.put("authUid", authUid);
        inputVo.put("access_token",accessToken);
        inputVo.put("api_key","YOUR_API_KEY");
        // type must be non-null; for any value other than TWITTER or INSTAGRAM the path stays
        // empty.
        String url ="";
        if(type.equals("TWITTER"))
        url = "/json/twitter/graph-counts.html";
        else if(type.equals("INSTAGRAM"))
            url = "/json/instagram/graph-counts.html";
        NetworkCall networkCall = new NetworkCall(activity, this, inputVo);
        networkCall.createHTTPSConnection(url,"POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.GRAPH_COUNT_VO);
        return null;
    }

    @Override
    public void onPostExecute(Void entityVoEntityVo) {
        // Stays null when only the error or failure callbacks ran, so the listener hears nothing
        // in that case.
        if (mUpdateGraphCountResponse == null)
            return;
        mUpdateGraphCountResponse.setType(type);
        listener.genericAsyncTaskOnSuccess(mUpdateGraphCountResponse);
    }

    @Override
    public void onConnectionFailedWithError(Object o) {
    }

    @Override
    public void onResponseReceived(Object o) {
        // The cast relies on the GRAPH_COUNT_VO response type requested in doInBackground.
        mUpdateGraphCountResponse = (GraphCountVo)((ResponseFormat)o).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object o) {

    }

}
