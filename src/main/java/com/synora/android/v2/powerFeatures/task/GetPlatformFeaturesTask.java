/*
 * Fetches one platform's power menu with a single GET to the planning engine, passing the
 * platform's value as the only query parameter. MasterNetworkTask reads the body into a PowerMenu
 * with the app's Gson and calls one of the two listeners on the main thread. The task keeps no
 * state of its own beyond its constructor arguments, so calling execute again sends a fresh
 * request.
 */
package com.synora.android.v2.powerFeatures.task;

import com.synora.android.network.UrlPaths;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.powerFeatures.model.PowerMenu;

import java.util.HashMap;

/**
 * Fetches the power menu (the list of power features) of one platform.
 */
public class GetPlatformFeaturesTask {

    public Platform platform;
    public WebServiceSuccessListener<PowerMenu> mSuccessListener;
    public WebServiceErrorListener mErrorListener;

    public GetPlatformFeaturesTask(Platform platform, WebServiceSuccessListener<PowerMenu> successListener,
                                   WebServiceErrorListener errorListener) {
        this.platform = platform;
        this.mSuccessListener = successListener;
        this.mErrorListener = errorListener;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlPlanning() + "/planning-engine/api/1.0/power-features";
        HashMap<String, String> urlParams = new HashMap<>();
        // platform must not be null, or this throws before any request is made.
        urlParams.put("platform", platform.getValue());

        // Requests sharing this tag can be cancelled together through MasterNetworkTask.cancelAll,
        // and then neither listener is called.
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("GetPlatformFeaturesTask");
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.GET(url);
        // A body that cannot be read as PowerMenu reaches the error listener with status 0, like a
        // failure with no response.
        masterNetworkTask.setResponseCallbacks(PowerMenu.class, new MasterNetworkTask.ResponseCallbacks<PowerMenu>() {
            @Override
            public void onSuccessfulResponse(PowerMenu powerMenu) {
                mSuccessListener.onSuccessfulResponse(powerMenu);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(statusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
