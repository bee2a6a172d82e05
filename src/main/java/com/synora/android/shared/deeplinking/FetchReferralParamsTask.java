/*
 * Sends one GET request that looks up link parameters for a given url, passing that url and a key
 * as query parameters, and hands the JSON reply or the error to the listeners given to the
 * constructor. The constructor only stores its arguments; nothing is sent until execute() is
 * called.
 */
package com.synora.android.shared.deeplinking;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class is used to fetch the referral param for a given url.
 * Call execute() on object of FetchReferralParamsTask:
 *
 * public FetchReferralParamsTask(WebServiceSuccessListener<JSONObject> successListener,
 *  WebServiceErrorListener errorListener,
 *  String url, String branchKey)
 *
 */
public class FetchReferralParamsTask {
    public WebServiceSuccessListener<JSONObject> mSuccessListener;
    public WebServiceErrorListener mErrorListener;
    public String url;
    public String branchKey;

    /**
     * Constructor to be called before executing the task.
     */
    public FetchReferralParamsTask(WebServiceSuccessListener<JSONObject> successListener,
                                   WebServiceErrorListener errorListener,
                                   String url, String branchKey) {
        this.mSuccessListener = successListener;
        this.mErrorListener = errorListener;
        this.url = url;
        this.branchKey = branchKey;
    }

    /**
     * To execute the Network Task.
     */
    public void execute() {
        // The caller's url goes into the parameter map here, before the field is overwritten with
        // the endpoint below.
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("branch_key", branchKey);

        // From here on the url field holds the endpoint, not the caller's url, so a second
        // execute() on the same object would send the endpoint as the url parameter.
        url = "https://api.branch.io/v1/url";
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("FetchReferralParamsTask");
        masterNetworkTask.setUrlParams(params);
        masterNetworkTask.GET(url);
        // Both callbacks forward without a null check, so the listeners passed to the constructor
        // must be non-null.
        masterNetworkTask.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int responseCode, ErrorVo error) {
                mErrorListener.onErrorResponse(responseCode, error);
            }
        });
        masterNetworkTask.execute();
    }
}
