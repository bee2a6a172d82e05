/*
 * Fetches a nonce string from the payment engine with a GET request. It forwards either that
 * string, or the error code and ErrorVo, to the stored listeners. Nothing is cached, so each
 * execute call issues a fresh request.
 */
package com.synora.android.shared.inAppBilling.task;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

public class GetNonceTask {
    public WebServiceErrorListener errorListener;
    public WebServiceSuccessListener<String> successListener;

    public GetNonceTask(WebServiceSuccessListener<String> successListener, WebServiceErrorListener errorListener) {
        this.errorListener = errorListener;
        this.successListener = successListener;
    }

    /**
     * As in the other billing tasks, the URL is set first, callbacks are attached next, and
     * execute is called last.
     */
    public void execute(){
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/payment-engine/api/1.0/android/nonce";
        MasterNetworkTask task = new MasterNetworkTask("GetNonceTask");
        task.GET(url);
        // Typed as String to match the WebServiceSuccessListener<String> the caller supplied.
        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                successListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int responseCode, ErrorVo errorObject) {
                errorListener.onErrorResponse(responseCode,errorObject);
            }
        });
        task.execute();
    }
}
