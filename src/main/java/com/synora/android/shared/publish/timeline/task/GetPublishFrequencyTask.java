/*
 * Requests the account's posting frequency and schedule settings from the profile endpoint with a
 * single GET, sending the account uid as the auth-uid header. The parsed FrequencyResponse or the
 * error is passed unchanged to the listeners given to the constructor. Each execute call builds a
 * new network task, so one instance can run the request more than once.
 */
package com.synora.android.shared.publish.timeline.task;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.timeline.model.FrequencyResponse;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

public class GetPublishFrequencyTask {

    public String authUid;
    public WebServiceSuccessListener<FrequencyResponse> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;

    public GetPublishFrequencyTask(String authUid, WebServiceSuccessListener<FrequencyResponse> webServiceSuccessListener,
                                   WebServiceErrorListener webServiceErrorListener){
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
        this.authUid = authUid;
    }

    public void execute(){

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(this.getClass().getSimpleName());

        // The features list asks for only the frequency and schedule sections. callingSection
        // marks the request as coming from the timeline. Both values are fixed in the URL, not
        // sent as URL params.
        String url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/3.0/profiles/me?features=[\"frequency\",\"schedule\"]&callingSection=timeline";

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", authUid);

        masterNetworkTask.setHeaderParams(headerParams);

        // The callbacks are attached before GET and execute, so a response always finds a
        // listener. Both listeners must be non-null, since they are called without a check.
        masterNetworkTask.setResponseCallbacks(FrequencyResponse.class, new MasterNetworkTask.ResponseCallbacks<FrequencyResponse>() {
            @Override
            public void onSuccessfulResponse(FrequencyResponse response) {
                webServiceSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int responseCode, ErrorVo errorVo) {
                webServiceErrorListener.onErrorResponse(responseCode, errorVo);
            }
        });

        masterNetworkTask.GET(url);
        masterNetworkTask.execute();
    }
}
