/*
 * Fetches the default marketing profile's interest topics with a GET through MasterNetworkTask,
 * parsed into MarketingTopics, and forwards success or error to the listeners given to the
 * constructor.
 */
package com.synora.android.v2.addEditTopics.task;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.addEditTopics.model.MarketingTopics;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

public class GetMarketingTopicsTask {
    public static final String TAG = "GetMarketingTopicsTask";
    public WebServiceSuccessListener<MarketingTopics> successListener = null;
    public WebServiceErrorListener errorListener = null;

    public GetMarketingTopicsTask(WebServiceSuccessListener<MarketingTopics> successListener, WebServiceErrorListener errorListener) {
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    public void execute() {
        // The URL is the identity base URL followed by a fixed marketing-profile topics path.
        String url = UrlPaths.getBaseUrlIdentity() + "/identity/api/" + "2.0/marketing-profile/default/interests/topics";
        MasterNetworkTask networkTask = new MasterNetworkTask(TAG);
        networkTask.GET(url);
        // The callbacks are set before execute, and each one hands its result unchanged to the
        // stored listener.
        networkTask.setResponseCallbacks(MarketingTopics.class, new MasterNetworkTask.ResponseCallbacks<MarketingTopics>() {
            @Override
            public void onSuccessfulResponse(MarketingTopics responseContent) {
                successListener.onSuccessfulResponse(responseContent);
            }

            @Override
            public void onErrorResponse(int errorStatus, ErrorVo error) {
                errorListener.onErrorResponse(errorStatus, error);
            }
        });
        networkTask.execute();
    }
}
