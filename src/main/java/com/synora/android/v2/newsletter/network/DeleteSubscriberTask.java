/*
 * Removes one email from a subscriber list with an HTTP DELETE, sending listId and the contact's
 * email as URL parameters. The constructor only stores its inputs. execute builds a fresh
 * MasterNetworkTask on each call, so two calls send two requests. The raw response text goes to
 * the success listener, and an error status with its ErrorVo goes unchanged to the error listener.
 */
package com.synora.android.v2.newsletter.network;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.newsletter.model.NewsletterContact;

import java.util.HashMap;
import java.util.Map;

public class DeleteSubscriberTask {

    public static final String TAG = "DeleteSubscriberTask";
    public WebServiceSuccessListener<String> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;
    public String listId;
    public NewsletterContact newsletterContact;

    public DeleteSubscriberTask(String listId,
                                NewsletterContact newsletterContact,
                                WebServiceSuccessListener<String> webServiceSuccessListener,
                                WebServiceErrorListener webServiceErrorListener) {
        this.listId = listId;
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
        this.newsletterContact = newsletterContact;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/newsletter-engine/api/1.0/subscriber-lists";
        final Map<String, String> params = new HashMap<>();
        params.put("listId", listId);
        // newsletterContact must be non-null by the time execute runs, because getEmail is called
        // here and not in the constructor.
        params.put("email", newsletterContact.getEmail());
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setUrlParams(params);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                webServiceSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int httpStatus, ErrorVo errorVo) {
                webServiceErrorListener.onErrorResponse(httpStatus, errorVo);
            }
        });

        // FetchMailingListTask reads this subscriber-lists path with GET and
        // UpdateContactsListTask writes it with PUT, so the verb alone picks the operation. As in
        // every task here, the verb is set before execute is called.
        masterNetworkTask.DELETE(url);
        masterNetworkTask.execute();
    }
}
