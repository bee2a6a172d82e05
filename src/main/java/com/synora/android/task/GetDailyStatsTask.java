/*
 * Requests the daily stats of the account identified by authUid and passes the parsed DailyStats
 * to the caller. execute sends the account id in an auth-uid header on a GET request, then routes
 * the outcome straight to one of the two listeners with no extra handling.
 */
package com.synora.android.task;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.v2.prescriptionsActivity.model.DailyStats;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import java.util.HashMap;
import java.util.Map;

public class GetDailyStatsTask {
    private VolleyOnErrorListener mErrorListener;
    private VolleyOnSuccessListener<DailyStats> mSuccessListener;
    private String authUid;

    /**
     * @param successListener : it will be called when the api call is successful
     * @param errorListener   : it will be called when the api call has error
     * @param authUid         : the unique id of user
     */

    public GetDailyStatsTask(VolleyOnSuccessListener<DailyStats> successListener,
                             VolleyOnErrorListener errorListener, String authUid) {
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.authUid = authUid;
    }

    /**
     * No query parameters or body are sent, so the me path together with the auth-uid header is
     * all that selects the account.
     */
    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/auth/me/daily-stats";
        Map<String, String> headers = new HashMap<>();
        headers.put("auth-uid", authUid);

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("GetDailyStatsTask");
        masterNetworkTask.setHeaderParams(headers);
        masterNetworkTask.GET(url);
        // cancelAll gets the same tag this task was created with, and it runs before this
        // request's callbacks are set and before it is executed.
        masterNetworkTask.cancelAll("GetDailyStatsTask");

        masterNetworkTask.setResponseCallbacks(DailyStats.class, new MasterNetworkTask.ResponseCallbacks<DailyStats>() {
            @Override
            public void onSuccessfulResponse(DailyStats response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // Errors are passed through unchanged, and unlike the profile fetch, no
                // ErrorHandler step runs here.
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });

        masterNetworkTask.execute();
    }
}
