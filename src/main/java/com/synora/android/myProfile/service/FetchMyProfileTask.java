/*
 * Fetches the signed-in user's profile configuration with a single GET request and hands the
 * parsed result to the two listeners given at construction. The caller builds the task, then calls
 * execute. Each call builds a fresh network task, so one instance can be run more than once. The
 * network task is given the target profile class through setResponseCallbacks, so the success
 * listener receives a typed object rather than raw JSON.
 */
package com.synora.android.myProfile.service;

import com.synora.android.myProfile.model.MyCrowdfireProfile;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

public class FetchMyProfileTask {

    public MyProfileLaunchSource myProfileLaunchSource;
    public WebServiceSuccessListener<MyCrowdfireProfile> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;

    public FetchMyProfileTask(MyProfileLaunchSource myProfileLaunchSource,
                              WebServiceSuccessListener<MyCrowdfireProfile> webServiceSuccessListener,
                              WebServiceErrorListener webServiceErrorListener) {
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
        this.myProfileLaunchSource = myProfileLaunchSource;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/2.1/user/me/config";
        Map<String, String> urlParams = new HashMap<>();
        // The invocation source is sent only when it is known; an UNKNOWN source leaves the
        // parameter map empty instead of sending a value for it.
        if (myProfileLaunchSource != MyProfileLaunchSource.UNKNOWN) {
            urlParams.put("cfInvocationSource", myProfileLaunchSource.getValue());
        }
        MasterNetworkTask networkTask = new MasterNetworkTask("FetchMyProfileTask");
        networkTask.setUrlParams(urlParams);
        // Both listeners are called without a null check, so the constructor's listener arguments
        // must be non-null.
        networkTask.setResponseCallbacks(MyCrowdfireProfile.class, new MasterNetworkTask.ResponseCallbacks<MyCrowdfireProfile>() {

            @Override
            public void onSuccessfulResponse(MyCrowdfireProfile response) {
                webServiceSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                webServiceErrorListener.onErrorResponse(statusCode, errorVo);
            }
        });
        networkTask.GET(url);
        networkTask.execute();
    }
}
