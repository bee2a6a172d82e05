/*
 * Requests the trial status for one campaign with a GET through MasterNetworkTask and relays the
 * parsed TrialStatus, or the error, to the listeners given at construction. The campaign defaults
 * to BAHUBALI_TRIAL. The source field is assigned directly before execute() and adds a URL
 * parameter only when it is FIREBOT. Unlike FetchTrialDetailsTask, it keeps no in-flight flag, so
 * every execute() sends a request.
 */
package com.synora.android.v2.bahubali.task;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.bahubali.model.TrialStatus;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

public class FetchTrialStatusTask {
    public String campaign;

    public WebServiceErrorListener webServiceErrorListener;
    public WebServiceSuccessListener<TrialStatus> webServiceSuccessListener;

    /**
     * Null unless the caller sets it; null and PRESCRIPTION both leave the source parameter out.
     */
    public Source source;

    public enum Source {
        FIREBOT, PRESCRIPTION
    }

    public FetchTrialStatusTask(String campaign, WebServiceSuccessListener<TrialStatus> webServiceSuccessListener, WebServiceErrorListener webServiceErrorListener) {
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
        this.campaign = campaign;
    }
    
    /**
     * Example: new FetchTrialStatusTask(ok, err).execute() sends campaignName=BAHUBALI_TRIAL and
     * no source parameter.
     */
    public FetchTrialStatusTask(WebServiceSuccessListener<TrialStatus> webServiceSuccessListener, WebServiceErrorListener webServiceErrorListener) {
        this("BAHUBALI_TRIAL", webServiceSuccessListener, webServiceErrorListener);
    }

    public void execute() {
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(getClass().getSimpleName());
        Map<String, String> urlParams = new HashMap<>();
        // The campaign travels as a URL parameter here, whereas FetchTrialDetailsTask writes it
        // directly into the query string of its path.
        urlParams.put("campaignName", campaign);
        if (source == Source.FIREBOT) {
            urlParams.put("source", "FIREBOT");
        }
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.setResponseCallbacks(TrialStatus.class, new MasterNetworkTask.ResponseCallbacks<TrialStatus>() {
            @Override
            public void onSuccessfulResponse(TrialStatus response) {
                webServiceSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorStatusCode, ErrorVo errorVo) {
                webServiceErrorListener.onErrorResponse(errorStatusCode, errorVo);
            }
        });
        masterNetworkTask.GET(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/user/me/trial-status");
        masterNetworkTask.execute();
    }
}
