/*
 * Loads the default marketing profile's interest topics and delivers them as MarketingTopics. The
 * URL is fixed once in the constructor, while the access token header is read each time execute
 * runs. One instance can therefore be executed again after the token changes.
 */
package com.synora.android.task;

import com.synora.android.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.auth.MarketingTopics;

import java.util.HashMap;
import java.util.Map;

public class GetMarketingTopicsTask {
    private static final String TAG = GetMarketingTopicsTask.class.getSimpleName();

    /**
     * Replaced by a new MasterNetworkTask on every execute call, so it holds only the most recent
     * request.
     */
    private MasterNetworkTask masterNetworkTask;
    private VolleyOnSuccessListener<MarketingTopics> successListener;
    private VolleyOnErrorListener errorListener;
    private String url = "";

    public GetMarketingTopicsTask(VolleyOnSuccessListener<MarketingTopics> successListener, VolleyOnErrorListener errorListener) {
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.url = UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/marketing-profile/default/interests/topics";
    }

    public void execute() {
        Map<String, String> headers = new HashMap<>();
        // The token goes in an access-token header. No auth-uid header is sent, so the request is
        // not tied to a selected account.
        headers.put("access-token", UserProfileManager.getInstance().getAccessToken());

        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(headers);
        masterNetworkTask.GET(url);
        masterNetworkTask.setResponseCallbacks(MarketingTopics.class, new MasterNetworkTask.ResponseCallbacks<MarketingTopics>() {
            @Override
            public void onSuccessfulResponse(MarketingTopics response) {
                successListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // Failures reach the caller untouched, with the status code and parsed error as
                // received.
                errorListener.onErrorResponse(statusCode, errorVo);
            }
        });

        masterNetworkTask.execute();
    }
}
