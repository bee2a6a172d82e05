/*
 * Requests the list of pricing plans from the version 1.1 pricing endpoint, optionally narrowed by
 * a campaign. It forwards the parsed PricingPlans or the error to the caller's listeners. A null
 * campaign sends no URL parameters at all. A non-null campaign is attached as a URL parameter
 * before the GET is configured and the task started.
 */
package com.synora.android.shared.inAppBilling.task;

import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

public class GetPricingPlansTask {
    public String campaign;
    public WebServiceErrorListener errorListener;
    public WebServiceSuccessListener<PricingPlans> successListener;

    public GetPricingPlansTask(String campaign, WebServiceSuccessListener<PricingPlans> successListener, WebServiceErrorListener errorListener) {
        this.campaign = campaign;
        this.errorListener = errorListener;
        this.successListener = successListener;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/payment-engine/api/1.1/pricing";
        MasterNetworkTask task = new MasterNetworkTask("GetPricingPlansTask");
        // Null means no campaign filter; an empty string is not null, so it is still put into the
        // parameters.
        if (campaign != null) {
            Map<String, String> params = new HashMap<>();
            params.put("campaign", campaign);
            task.setUrlParams(params);
        }
        task.GET(url);
        // PricingPlans.class names the model the response is delivered as, and the relay hands
        // that object to the caller as received.
        task.setResponseCallbacks(PricingPlans.class, new MasterNetworkTask.ResponseCallbacks<PricingPlans>() {
            @Override
            public void onSuccessfulResponse(PricingPlans response) {
                successListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int responseCode, ErrorVo errorObject) {
                errorListener.onErrorResponse(responseCode, errorObject);
            }
        });
        task.execute();
    }
}
