/*
 * Sends an authenticated PUT of a caller-built JSON body to the current user's profile endpoint
 * and passes the outcome to two listeners. The constructor only stores its inputs. execute()
 * builds a MasterNetworkTask, attaches the auth-uid header, the body and typed callbacks, and runs
 * it, with replies parsed as FrequencyResponse.
 */
package com.synora.android.v2.settings.TimeZoneSettings.service;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.timeline.model.FrequencyResponse;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateTimeZoneTask {

    public String authUid;
    public WebServiceSuccessListener<FrequencyResponse> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;
    public JSONObject bodyParams;

    public UpdateTimeZoneTask(String authUid, JSONObject bodyParams, WebServiceSuccessListener<FrequencyResponse> webServiceSuccessListener, WebServiceErrorListener webServiceErrorListener) {
        this.authUid = authUid;
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
        this.bodyParams = bodyParams;
    }

    /**
     * Sets the header map, the PUT method and body, and the response callbacks on the task, then
     * calls execute() last. Each call creates a new task, so calling this twice sends the body
     * twice.
     */
    public void execute() {
        MasterNetworkTask task = new MasterNetworkTask(this.getClass().getSimpleName());
        String url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/3.0/profiles/me";
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", authUid);
        task.setHeaderParams(headerParams);
        task.PUT(url, bodyParams);
        task.setResponseCallbacks(FrequencyResponse.class, new MasterNetworkTask.ResponseCallbacks<FrequencyResponse>() {
            @Override
            public void onSuccessfulResponse(FrequencyResponse response) {
                // Both listeners are called without a null check, so callers must pass non-null
                // ones.
                webServiceSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                webServiceErrorListener.onErrorResponse(statusCode, errorVo);
            }
        });
        task.execute();
    }
}
