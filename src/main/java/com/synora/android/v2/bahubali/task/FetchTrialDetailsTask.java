/*
 * Requests the trial details for the BAHUBALI_TRIAL campaign with a GET through MasterNetworkTask.
 * It passes the parsed TrialDetails, or the error, to the two listeners given at construction. A
 * static flag marks a request in flight, and PaymentExperimentManager reads it through
 * isAlreadyFetching() so that it does not start a second request.
 */
package com.synora.android.v2.bahubali.task;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.bahubali.model.TrialDetails;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

public class FetchTrialDetailsTask {


    public WebServiceErrorListener webServiceErrorListener;
    public WebServiceSuccessListener<TrialDetails> webServiceSuccessListener;

    /**
     * Static, so all instances share it: it is set when execute() starts and cleared in both
     * response callbacks before the listener runs.
     */
    public static boolean isFetching;
    
    public FetchTrialDetailsTask(WebServiceSuccessListener<TrialDetails> webServiceSuccessListener, WebServiceErrorListener webServiceErrorListener) {
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
    }

    public void execute() {
        // Set before any request work, so a fetch attempted in the meantime is skipped by the
        // caller's check.
        isFetching = true;
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(getClass().getSimpleName());
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("release", "6.1");
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.setResponseCallbacks(TrialDetails.class, new MasterNetworkTask.ResponseCallbacks<TrialDetails>() {
            @Override
            public void onSuccessfulResponse(TrialDetails response) {
                // Cleared before handing off, so a listener that starts a new fetch is not blocked
                // by a stale flag.
                isFetching = false;
                webServiceSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorStatusCode, ErrorVo errorVo) {
                isFetching = false;
                webServiceErrorListener.onErrorResponse(errorStatusCode, errorVo);
            }
        });
        masterNetworkTask.GET(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/user/me/trial-details?campaignName=BAHUBALI_TRIAL");
        masterNetworkTask.execute();
    }

    public static boolean isAlreadyFetching() {
        return isFetching;
    }
}
