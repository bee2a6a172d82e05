/*
 * Requests the app-rating configuration from the identity service and hands the result to
 * caller-supplied listeners. The constructor stores a success and an error listener. execute
 * builds the endpoint from the identity base URL, sets up a MasterNetworkTask to decode the body
 * as InAppRating, and routes each outcome to the matching listener.
 */
package com.synora.android.shared.inAppRating.task;

import com.synora.android.shared.inAppRating.model.InAppRating;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

public class GetAppRatingConfigTask {

    public WebServiceSuccessListener<InAppRating> successListener;
    public WebServiceErrorListener errorListener;
    public String url = null;

    public GetAppRatingConfigTask(WebServiceSuccessListener<InAppRating> successListener, WebServiceErrorListener errorListener) {
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/config/app-rating";
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("GetAppRatingConfigTask");

        // Callbacks are registered before GET and execute so the response has somewhere to go.
        // Both listeners are called without a null check, so the constructor must be given
        // non-null ones.
        masterNetworkTask.setResponseCallbacks(InAppRating.class, new MasterNetworkTask.ResponseCallbacks<InAppRating>() {
            @Override
            public void onSuccessfulResponse(InAppRating response) {
                successListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo error) {
                errorListener.onErrorResponse(statusCode, error);
            }
        });
        masterNetworkTask.GET(url);
        masterNetworkTask.execute();
    }
}
