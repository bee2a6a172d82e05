/*
 * Fetches one newsletter's mailing list of a requested type with FetchMailingListTask, which the
 * constructor starts at once. On success it writes the requested type onto the returned
 * MailingList before handing it to the listener, so the listener sees which type was asked for. On
 * failure only the ErrorVo is forwarded and the status code is dropped.
 */
package com.synora.android.v2.newsletter.interactor;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.newsletter.model.MailingList;
import com.synora.android.v2.newsletter.network.FetchMailingListTask;

public class FetchMailingListInteractor {
    public OnMailingListFetchedListener listener;

    public FetchMailingListInteractor(String newsletterId, final MailingList.Type mailingListType,
        OnMailingListFetchedListener listener) {
        this.listener = listener;
        fetchMailingList(newsletterId, mailingListType);
    }

    public final void fetchMailingList(String newsletterId, final MailingList.Type mailingListType) {
        new FetchMailingListTask(newsletterId, mailingListType, new WebServiceSuccessListener<MailingList>() {
            @Override public void onSuccessfulResponse(MailingList mailingList) {
                // mailingListType is final so the anonymous callback can capture the value passed
                // in.
                mailingList.setType(mailingListType);
                listener.onMailingListFetched(mailingList);
            }
        }, new WebServiceErrorListener() {
            @Override public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // The status code is not passed on; listeners get only the ErrorVo.
                listener.onMailingListFetchFailed(errorVo);
            }
        }).execute();
    }

    public interface OnMailingListFetchedListener {
        void onMailingListFetched(MailingList mailingList);

        void onMailingListFetchFailed(ErrorVo errorVo);
    }
}
