/*
 * Shows a subscriber mailing list and lets the user delete subscribers. Fetching loads the
 * SUBSCRIBER list for listId and passes the result to the shared success and error handlers of
 * BaseMailingListPresenter. Deletion takes two steps. A click marks the row as deleting and asks
 * for confirmation; cancelling unmarks it, and confirming runs DeleteSubscriberTask. A successful
 * delete updates the subtitle, switches to the empty state when no contacts remain, and makes
 * closing report a profile update.
 */
package com.synora.android.v2.newsletter.presenter;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.newsletter.interactor.FetchMailingListInteractor;
import com.synora.android.v2.newsletter.model.MailingList;
import com.synora.android.v2.newsletter.model.NewsletterContact;
import com.synora.android.v2.newsletter.network.DeleteSubscriberTask;
import com.synora.android.v2.newsletter.util.NewsletterAnalyticsHelper;

public class SubscriberMailingListPresenter extends BaseMailingListPresenter<SubscriberMailingListPresenter.View> {

    /**
     * Becomes true after any successful delete and is never reset. onCloseButtonClicked reads it.
     */
    public boolean hasDeletedContacts = false;

    public SubscriberMailingListPresenter(String listId) {
        super(listId);
    }

    @Override
    public void fetchMailingList() {
        new FetchMailingListInteractor(listId, MailingList.Type.SUBSCRIBER, new FetchMailingListInteractor.OnMailingListFetchedListener() {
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
        NewsletterAnalyticsHelper.trackViewSubscriberListEvent();
    }

    public void onSubscriberDeleteClicked(NewsletterContact contact) {
        if (isViewAttached()) {
            // The row is marked as deleting before the dialog appears. Cancelling or a failed
            // delete removes the mark.
            getView().showContactDeleting(contact);
            getView().askDeleteConfirmation(contact);
        }
    }

    public void onDeleteCancelled(NewsletterContact contact) {
        if (isViewAttached()) {
            getView().hideContactDeleting(contact);
        }
    }

    public void onDeleteConfirmed(final NewsletterContact contact) {
        // Both lambdas capture the contact, so each result updates the right row.
        new DeleteSubscriberTask(listId, contact, response -> onSubscriberDeletedSuccessfully(contact), (statusCode, errorVo) -> onSubscriberDeleteFailed(contact, errorVo)).execute();
    }

    public final void onSubscriberDeletedSuccessfully(NewsletterContact contact) {
        // Tracking and the flag happen even when the view has gone, so a later close still reports
        // the update.
        NewsletterAnalyticsHelper.trackSubscriberDeletedEvent(contact.getSource(), mailingList.getId());
        hasDeletedContacts = true;
        if (isViewAttached()) {
            getView().hideSubscriberFromList(contact);
            if (isInSearchMode) {
                int index = mailingList.getContacts().indexOf(contact);
                if (index != -1) {
                    mailingList.getContacts().remove(index);
                }
                if (filteredContacts.size() == 0) {
                    getView().hideContactsList();
                }
            }
            // The subtitle shows how many contacts mailingList still holds. When none remain, the
            // subtitle, search and list give way to the empty state.
            getView().showSubtitle(mailingList.getContacts().size());
            if (mailingList.getContacts().size() == 0) {
                getView().hideSubtitle();
                getView().showContactsEmptyState();
                getView().hideSearchContainer();
                getView().hideContacts();
            }
        }
    }

    public final void onSubscriberDeleteFailed(NewsletterContact contact, ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().showSubscriberDeleteFailed(errorVo.getMessage());
            getView().hideContactDeleting(contact);
        }
    }

    @Override
    public void onCloseButtonClicked() {
        if (hasDeletedContacts) {
            // Reported before the base close handling runs, so the view learns of the change
            // before it closes.
            getView().informProfileUpdated();
        }
        super.onCloseButtonClicked();
    }

    public void onEmptyStateCtaClicked() {

    }

    public interface View extends BaseMailingListPresenter.View {
        void informProfileUpdated();

        void showSubscriberDeleteFailed(String errorMessage);

        void hideSubscriberFromList(NewsletterContact newsletterContact);

        void askDeleteConfirmation(NewsletterContact contact);

        void showContactDeleting(NewsletterContact contact);

        void hideContactDeleting(NewsletterContact contact);
    }
}
