/*
 * Fetches the contacts of one mailing list. The constructor stores the listener and at once starts
 * FetchContactsListTask through fetchContacts. The task's callbacks then forward either the
 * ContactsData or the ErrorVo to that listener. The listener is assigned before the fetch starts
 * because both callbacks read the field.
 */
package com.synora.android.v2.newsletter.interactor;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.newsletter.model.ContactsData;
import com.synora.android.v2.newsletter.network.FetchContactsListTask;

import timber.log.Timber;

public class FetchContactsListInteractor {

    public OnContactsListFetchedListener listener;

    public FetchContactsListInteractor(String mailingListId, OnContactsListFetchedListener listener) {
        this.listener = listener;
        // Creating the interactor sends the request; there is no separate start call.
        fetchContacts(mailingListId);
    }

    public final void fetchContacts(String mailingListId) {
        new FetchContactsListTask(mailingListId,new WebServiceSuccessListener<ContactsData>() {
            @Override
            public void onSuccessfulResponse(ContactsData contactsList) {
                listener.onContactsFetched(contactsList);
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // Logs the status code and the error message before forwarding. getMessage is
                // called here, so a null errorVo fails before the listener is told.
                Timber.d("Fetch failed with %d", statusCode);
                Timber.d("Failed with reason: %s", errorVo.getMessage());
                listener.onFetchContactsFailed(errorVo);
            }
        }).execute();
    }

    /**
     * Receives the outcome of a fetch: contacts on success, the server's ErrorVo on failure.
     */
    public interface OnContactsListFetchedListener {
        void onContactsFetched(ContactsData contacts);
        void onFetchContactsFailed(ErrorVo errorVo);
    }
}
