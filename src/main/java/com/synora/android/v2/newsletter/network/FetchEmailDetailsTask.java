/*
 * Fetches the metadata of one newsletter email with a GET on newsletters/metadata and hands the
 * parsed EmailData to the success listener. The constructor only stores the id and listeners, and
 * each execute call sends a new request. Errors pass through with their HTTP status and ErrorVo
 * unchanged.
 */
package com.synora.android.v2.newsletter.network;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.newsletter.model.EmailData;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class FetchEmailDetailsTask {

    public static final String TAG = "FetchEmailDetailsTask";
    public WebServiceSuccessListener<EmailData> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;
    public String emailId;

    public FetchEmailDetailsTask(String emailId,
                                 WebServiceSuccessListener<EmailData> webServiceSuccessListener,
                                 WebServiceErrorListener webServiceErrorListener) {
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
        this.emailId = emailId;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/newsletter-engine/api/1.0/newsletters/metadata";
        final Map<String, String> params = new HashMap<>();
        // The constructor's emailId travels under the key newsletterId, the parameter name this
        // endpoint reads.
        params.put("newsletterId", emailId);
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setUrlParams(params);

        // EmailData.class is the parse target, so the response must use that class's keys,
        // including previewURL and sendToMailingList.
        masterNetworkTask.setResponseCallbacks(EmailData.class, new MasterNetworkTask.ResponseCallbacks<EmailData>() {
            @Override
            public void onSuccessfulResponse(EmailData response) {
                Timber.d("Fetched successfully");
                webServiceSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int httpStatus, ErrorVo errorVo) {
                webServiceErrorListener.onErrorResponse(httpStatus, errorVo);
            }
        });

        masterNetworkTask.GET(url);
        masterNetworkTask.execute();
    }
}
