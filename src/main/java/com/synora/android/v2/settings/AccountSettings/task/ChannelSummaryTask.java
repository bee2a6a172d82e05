/*
 * GETs the user's channel summary from the identity service and parses it into a ThirdpartyVo for
 * the success listener. It takes no activity, and on failure it does not call ErrorHandler. The
 * status code and ErrorVo go straight to the error listener, so the caller must handle all of the
 * error UI itself.
 */
package com.synora.android.v2.settings.AccountSettings.task;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.settings.model.AdvanceSettings.channelSettings.ThirdpartyVo;

import java.util.HashMap;
import java.util.Map;

public class ChannelSummaryTask {
    public WebServiceSuccessListener<ThirdpartyVo> mSuccessListener;
    public WebServiceErrorListener mErrorListener;
    public String authUid;

    public ChannelSummaryTask(WebServiceSuccessListener<ThirdpartyVo> successListener, WebServiceErrorListener errorListener, String authUid){
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.authUid = authUid;
    }

    public void execute(){
        // Uses the identity base URL, not the planning or account base URL that the other settings
        // tasks use.
        String url = UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/summary";
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", authUid);
        MasterNetworkTask task = new MasterNetworkTask("ChannelSummaryTask");
        task.setHeaderParams(headerParams);
        task.GET(url);
        task.setResponseCallbacks(ThirdpartyVo.class, new MasterNetworkTask.ResponseCallbacks<ThirdpartyVo>() {
            @Override
            public void onSuccessfulResponse(ThirdpartyVo response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                // This is the only reaction to an error here, so a missing error listener would
                // leave failures unreported.
                mErrorListener.onErrorResponse(errorCode, errorVo);
            }
        });
        task.execute();
    }
}
