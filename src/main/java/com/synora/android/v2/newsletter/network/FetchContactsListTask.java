/*
 * Fetches suggested newsletter contacts for one user with a GET on the suggestions path, passing
 * authUid as a URL parameter. MasterNetworkTask is given ContactsData.class, so the success
 * listener receives a parsed ContactsData, with the suggestions under contact.contacts. An error
 * status and ErrorVo go unchanged to the error listener.
 */
package com.synora.android.v2.newsletter.network;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.newsletter.model.ContactsData;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class FetchContactsListTask {

    public static final String TAG = "FetchContactsListTask";
    public WebServiceSuccessListener<ContactsData> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;
    public String authUid;

    public FetchContactsListTask(String authUid,
                                 WebServiceSuccessListener<ContactsData> webServiceSuccessListener,
                                 WebServiceErrorListener webServiceErrorListener) {
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
        this.authUid = authUid;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/newsletter-engine/api/1.0/suggestions";
        final Map<String, String> params = new HashMap<>();
        // authUid is stored as given. A HashMap accepts a null value, so a null authUid is not
        // rejected here.
        params.put("authUid", authUid);
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setUrlParams(params);
        // The class token tells MasterNetworkTask which type to build from the body before it
        // calls onSuccessfulResponse.
        masterNetworkTask.setResponseCallbacks(ContactsData.class, new MasterNetworkTask.ResponseCallbacks<ContactsData>() {
            @Override
            public void onSuccessfulResponse(ContactsData response) {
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
