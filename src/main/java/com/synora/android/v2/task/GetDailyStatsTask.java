/*
 * Fetches DailyStats from the server with one GET request and hands the outcome to the two
 * listeners given at construction. execute builds the URL and an auth-uid header, configures a
 * MasterNetworkTask, and registers callbacks that forward either the parsed DailyStats or the
 * status code and ErrorVo unchanged. Each call to execute creates a new network task.
 */
package com.synora.android.v2.task;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.prescriptionsActivity.model.DailyStats;

import java.util.HashMap;
import java.util.Map;

public class GetDailyStatsTask {
    public WebServiceErrorListener mErrorListener;
    public WebServiceSuccessListener<DailyStats> mSuccessListener;

    public String authUid;

    public GetDailyStatsTask(WebServiceSuccessListener<DailyStats> successListener,
                             WebServiceErrorListener errorListener, String authUid) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        this.authUid = authUid;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/auth/me/daily-stats";
        Map<String, String> headers = new HashMap<>();
        headers.put("auth-uid", authUid);

        MasterNetworkTask getDailyStatsTask = new MasterNetworkTask("GetDailyStatsTask");
        getDailyStatsTask.setHeaderParams(headers);
        getDailyStatsTask.GET(url);
        // Passes the same tag string that was given to the constructor above.
        getDailyStatsTask.cancelAll("GetDailyStatsTask");
        getDailyStatsTask.setResponseCallbacks(DailyStats.class, new MasterNetworkTask.ResponseCallbacks<DailyStats>() {
            @Override
            public void onSuccessfulResponse(DailyStats response) {
                // Both listeners are dereferenced without a null check, so callers must supply
                // non-null ones.
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo error) {
                mErrorListener.onErrorResponse(statusCode, error);
            }
        });
        // Runs only after the headers, URL and callbacks are set, so the response has a listener
        // to reach.
        getDailyStatsTask.execute();
    }
}
