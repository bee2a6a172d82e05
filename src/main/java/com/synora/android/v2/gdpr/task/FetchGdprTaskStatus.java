/*
 * Requests the user's GDPR status from the API and reports the parsed GdprStatus or the error to
 * the listeners given at construction. execute sets a static in-progress flag. Each callback
 * clears that flag before notifying its listener, and isAlreadyFetching exposes it.
 */
package com.synora.android.v2.gdpr.task;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.gdpr.model.GdprStatus;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

public class FetchGdprTaskStatus {
    public WebServiceSuccessListener<GdprStatus> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;
    /**
     * Static, so it covers requests from every instance; if neither callback runs, it stays true.
     */
    public static boolean isFetching;

    public FetchGdprTaskStatus(WebServiceSuccessListener<GdprStatus> webServiceSuccessListener,
                               WebServiceErrorListener webServiceErrorListener) {
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
    }

    /**
     * Nothing here checks isFetching, so callers use isAlreadyFetching to avoid starting a
     * duplicate request.
     */
    public void execute() {
        isFetching = true;

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(getClass().getSimpleName());
        masterNetworkTask.setResponseCallbacks(GdprStatus.class, new MasterNetworkTask.ResponseCallbacks<GdprStatus>() {
            @Override
            public void onSuccessfulResponse(GdprStatus res) {
                isFetching = false;
                // Either listener may be null; the flag is cleared regardless.
                if (webServiceSuccessListener != null) {
                    webServiceSuccessListener.onSuccessfulResponse(res);
                }
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo error) {
                isFetching = false;
                if (webServiceErrorListener != null) {
                    webServiceErrorListener.onErrorResponse(statusCode, error);
                }
            }
        });
        masterNetworkTask.GET(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/2.1/user/me/gdpr-status");
        masterNetworkTask.execute();
    }

    public static boolean isAlreadyFetching() {
        return isFetching;
    }

}
