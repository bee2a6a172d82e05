/*
 * Sends a list of contacts to the server with UpdateContactsListTask, which the constructor starts
 * at once. The response body is ignored. The listener is told either that the import succeeded or
 * given the ErrorVo.
 */
package com.synora.android.v2.newsletter.interactor;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.newsletter.model.NewsletterContact;
import com.synora.android.v2.newsletter.network.UpdateContactsListTask;

import java.util.List;

public class UpdateContactsInteractor {

    public OnContactsImportedListener listener;

    public UpdateContactsInteractor(List<NewsletterContact> contacts, OnContactsImportedListener listener) {
        this.listener = listener;
        // Construction triggers the upload, so the listener must be passed in rather than set
        // later.
        importContacts(contacts);
    }

    public final void importContacts(List<NewsletterContact> contacts) {
        new UpdateContactsListTask(contacts, new WebServiceSuccessListener<String>() {
            @Override public void onSuccessfulResponse(String s) {

                listener.onContactsImportedSuccessfully();
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // Only the ErrorVo reaches the listener; the status code is dropped.
                listener.onContactsImportFailed(errorVo);
            }
        }).execute();
    }

    public interface OnContactsImportedListener {
        void onContactsImportedSuccessfully();
        void onContactsImportFailed(ErrorVo errorVo);
    }
}
