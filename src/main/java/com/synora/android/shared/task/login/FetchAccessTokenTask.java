/*
 * Exchanges a bcode for a LoginResponse by sending a GET request to the access-token path on the
 * accounts base URL. The bcode and the API credentials travel as URL parameters. The response is
 * deserialized into LoginResponse and passed on unchanged. There is no running flag and no
 * cancelAll call, so overlapping calls are neither tracked nor grouped.
 */
package com.synora.android.shared.task.login;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.LoginResponse;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

public class FetchAccessTokenTask {

    public WebServiceErrorListener mErrorListener;
    public WebServiceSuccessListener<LoginResponse> mSuccessListener;
    public String bcode;
    public String url = null;

    public FetchAccessTokenTask(String bcode,
                                WebServiceSuccessListener<LoginResponse> mSuccessListener,
                                WebServiceErrorListener mErrorListener) {
        this.bcode = bcode;
        this.mSuccessListener = mSuccessListener;
        this.mErrorListener = mErrorListener;
        // The URL is fixed when the object is built, so a base URL that changes later is not seen
        // by this instance.
        url = UrlPaths.getAccountsBaseUrl() + "/api/v1/users/access-token";
    }

    public void execute() {
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("bcode", bcode);
        urlParams.put("api_secret", "YOUR_API_SECRET");
        urlParams.put("api_key", "YOUR_API_KEY");

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("FetchAccessTokenTask");
        // The parameters are set before GET so they are part of the request that GET configures.
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.GET(url);

        // The class token tells MasterNetworkTask which type to parse the response body into.
        masterNetworkTask.setResponseCallbacks(LoginResponse.class, new MasterNetworkTask.ResponseCallbacks<LoginResponse>() {
            @Override
            public void onSuccessfulResponse(LoginResponse responseObject) {
                mSuccessListener.onSuccessfulResponse(responseObject);
            }

            @Override
            public void onErrorResponse(int mErrorCode, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(mErrorCode, errorVo);
            }
        });

        masterNetworkTask.execute();
    }
}
