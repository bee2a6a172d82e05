/*
 * Drives a mailing-list screen that loads one list, shows its contacts or an empty state, and
 * filters them by text search. Attaching a view sets up the screen chrome, shows the loading
 * state, then calls the subclass's fetchMailingList; results are handled by
 * onMailingListFetchedSuccess and onMailingListFetchError. The fetched list is kept in mailingList
 * and read later by filterContacts, so searching relies on a successful fetch having stored it
 * first. showSearchMode and hideSearchMode switch isInSearchMode together with the toolbar, search
 * bar and overlay.
 */
package com.synora.android.v2.newsletter.presenter;

import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.newsletter.model.MailingList;
import com.synora.android.v2.newsletter.model.NewsletterContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses decide how the list is fetched and how the view event is tracked; the attached view
 * must implement the nested View contract.
 */
public abstract class BaseMailingListPresenter<V extends BaseMailingListPresenter.View> extends BaseFragmentPresenter<V> {
    public String listId;
    public MailingList mailingList;
    /**
     * Reused buffer of search matches: filterContacts clears and refills it on each call, and this
     * same list instance is passed to refreshContacts.
     */
    public List<NewsletterContact> filteredContacts = new ArrayList<>();
    /**
     * Set by showSearchMode and cleared by hideSearchMode; nothing in this class reads it.
     */
    public boolean isInSearchMode = false;

    public interface View extends BasePresenter.View {
        void fixStatusBarHeight();

        void showTitle(String title);

        void hideSubtitle();

        void showSubtitle(int contactsCount);

        void initializeSearch();

        void hideLoader();

        void hideSearchContainer();

        void hideContacts();

        void hideContactsEmptyState();

        void hideNotification();

        void showLoader();

        void showSearchContainer();

        void showSearchOverlay();

        void showSearchbar();

        void refreshContacts(List<NewsletterContact> contacts);

        void showContacts(List<NewsletterContact> contacts, MailingList.Type listType);

        void hideToolbar();

        void showToolbar();

        void hideSearchbar();

        void hideSearchOverlay();

        void hideBackButton();

        void showCloseButton();

        void hideContactsList();

        void showContactsList();

        void showErrorNotification(String message);

        void showContactsEmptyState();

        void close();
    }

    public BaseMailingListPresenter() {
    }

    /**
     * trackViewEvent is abstract and called from the constructor, so a subclass override runs
     * before that subclass's own field initializers and constructor body.
     */
    public BaseMailingListPresenter(String listId) {
        this();
        this.listId = listId;
        trackViewEvent();
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);

        // The fetch is started last, after the chrome is set up and the loading state is shown, so
        // its result handlers replace a screen that is already in the loading state.
        initializeView();

        getView().showTitle("");
        getView().hideSubtitle();

        showLoadingState();

        fetchMailingList();
    }

    public final void initializeView() {
        getView().fixStatusBarHeight();
        getView().initializeSearch();
        getView().showCloseButton();
        getView().hideBackButton();
    }

    /**
     * Does nothing when no view is attached.
     */
    public final void showLoadingState() {
        if (isViewAttached()) {
            getView().showLoader();
            getView().hideSearchContainer();
            getView().hideContacts();
            getView().hideContactsEmptyState();
            getView().hideNotification();
        }
    }

    /**
     * The list is stored even when no view is attached, so later searches can use it. A null
     * contact list and an empty one are handled alike: no subtitle, the empty state, and a hidden
     * search container. With 3 contacts the subtitle gets 3 and the list, search container and
     * overlay are shown.
     */
    public void onMailingListFetchedSuccess(MailingList mailingList) {
        this.mailingList = mailingList;

        if (isViewAttached()) {
            getView().hideLoader();
            getView().showTitle(mailingList.getTitle());

            if (mailingList.getContacts() != null &&
                    mailingList.getContacts().size() > 0) {
                getView().showSubtitle(mailingList.getContacts().size());
            } else {
                getView().hideSubtitle();
            }

            if (mailingList.getContacts() != null &&
                    mailingList.getContacts().size() > 0) {
                getView().showContacts(mailingList.getContacts(), mailingList.getType());
                getView().hideContactsEmptyState();
                getView().showSearchContainer();
                getView().showSearchOverlay();
            } else {
                getView().showContactsEmptyState();
                getView().hideSearchContainer();
                getView().hideContacts();
            }
        }
    }

    /**
     * Nothing is stored on failure, so mailingList keeps its earlier value, which may be null.
     */
    public void onMailingListFetchError(ErrorVo error) {
        if (isViewAttached()) {
            getView().hideLoader();
            getView().showErrorNotification(error.getMessage());
        }
    }

    public void onSearchStringChanged(String searchString) {
        filterContacts(searchString);
    }

    /**
     * Matching is a case-insensitive substring test on name or email; for example, "ann" matches
     * the name "Joanna". An empty search restores the full contact list. This needs a non-null
     * searchText and a mailingList set by a successful fetch.
     */
    public final void filterContacts(String searchText) {
        filteredContacts.clear();

        if (searchText.length() > 0) {
            for (NewsletterContact contact : mailingList.getContacts()) {
                if (contact.getName().toLowerCase().contains(searchText.toLowerCase()) ||
                        contact.getEmail().toLowerCase().contains(searchText.toLowerCase())) {
                    filteredContacts.add(contact);
                }
            }

            if (isViewAttached()) {
                // With no matches the list is hidden rather than shown empty; no other empty
                // message is shown here.
                if (filteredContacts.size() > 0) {
                    getView().showContactsList();
                    getView().refreshContacts(filteredContacts);
                } else {
                    getView().hideContactsList();
                }
            }
        } else {
            // Empty text shows all of mailingList's contacts again, not the filtered buffer.
            if (isViewAttached()) {
                getView().showContactsList();
                getView().refreshContacts(mailingList.getContacts());
            }
        }
    }

    public void onSearchAccountsOverlayClicked() {
        showSearchMode();
    }

    /**
     * Search mode replaces the tappable overlay and the toolbar with the search bar.
     * hideSearchMode reverses these same three view calls.
     */
    public final void showSearchMode() {
        isInSearchMode = true;

        if (isViewAttached()) {
            getView().hideSearchOverlay();
            getView().showSearchbar();
            getView().hideToolbar();
        }
    }

    public void onCloseSearchModeClicked() {
        hideSearchMode();
    }

    public final void hideSearchMode() {
        isInSearchMode = false;

        if (isViewAttached()) {
            getView().showToolbar();
            getView().hideSearchbar();
            getView().showSearchOverlay();
        }
    }

    public void onCloseButtonClicked() {
        if (isViewAttached()) {
            getView().close();
        }
    }

    /**
     * Called from attachView after the loading state is shown.
     */
    public abstract void fetchMailingList();

    public abstract void trackViewEvent();
}
