/*
 * Shows an unsubscriber mailing list. It fetches the UNSUBSCRIBER list for listId through the same
 * success and error handlers as the subscriber list, and records its own view event. It adds no
 * deletion.
 */
package com.synora.android.v2.newsletter.presenter;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.newsletter.interactor.FetchMailingListInteractor;
import com.synora.android.v2.newsletter.model.MailingList;
import com.synora.android.v2.newsletter.util.NewsletterAnalyticsHelper;

public class UnsubscriberMailingListPresenter extends BaseMailingListPresenter {

    public UnsubscriberMailingListPresenter(String listId) {
        super(listId);
    }

    @Override
    public void fetchMailingList() {
        // Differs from the subscriber fetch only in the list type it requests.
        new FetchMailingListInteractor(listId, MailingList.Type.UNSUBSCRIBER, new FetchMailingListInteractor.OnMailingListFetchedListener() {
            @Override
            public void onMailingListFetched(MailingList mailingList) {
                onMailingListFetchedSuccess(mailingList);
            }

            @Override
            public void onMailingListFetchFailed(ErrorVo errorVo) {
                onMailingListFetchError(errorVo);
            }
        });
    }

    @Override
    public void trackViewEvent() {
        NewsletterAnalyticsHelper.trackViewUnsubscriberListEvent();
    }
}
