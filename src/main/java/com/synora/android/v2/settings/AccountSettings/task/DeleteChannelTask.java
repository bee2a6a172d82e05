/*
 * Sends a DELETE request that removes the user's auth link, and passes the raw string reply to the
 * success listener. The user id goes in the URL's query string rather than in a header. The launch
 * source is added as a separate URL parameter so the server can tell where the request came from.
 */
package com.synora.android.v2.settings.AccountSettings.task;

import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

public class DeleteChannelTask {
    public WebServiceErrorListener errorListener;
    public WebServiceSuccessListener<String> successListener;
    public String authUid;
    public MyProfileLaunchSource myProfileLaunchSource;

    public DeleteChannelTask(String authUid, MyProfileLaunchSource myProfileLaunchSource, WebServiceSuccessListener<String> successListener, WebServiceErrorListener errorListener ) {
        this.errorListener = errorListener;
        this.successListener = successListener;
        this.authUid = authUid;
        this.myProfileLaunchSource = myProfileLaunchSource;
    }

    public void execute() {
        String endPoint = "/crowdfire/api/2.0/auth/me/delete?authUid=";
        // authUid is appended as it is, so for a user id of 42 the URL ends in
        // "/auth/me/delete?authUid=42".
        String url = UrlPaths.getBaseUrlCrowdfire() + endPoint + authUid;
        Map<String, String> parameters = new HashMap<>();
        // getValue is called on the launch source here, so a null myProfileLaunchSource throws
        // before any request is made.
        parameters.put("cfInvocationSource", myProfileLaunchSource.getValue());
        MasterNetworkTask task = new MasterNetworkTask("DeleteChannelTask");
        // setHeaderParams is never called, so no auth-uid header is sent, and the query string is
        // the only place the user id appears.
        task.setUrlParams(parameters);
        task.DELETE(url);
        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                successListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                errorListener.onErrorResponse(errorCode, errorVo);
            }
        });
        task.execute();
    }
}
