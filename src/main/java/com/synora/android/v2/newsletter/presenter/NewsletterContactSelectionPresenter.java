/*
 * Drives the screen where the user picks contacts to import into a newsletter. Attaching the view
 * fetches the account's contacts into allContacts and swaps the loading state for the picker. Each
 * contact carries its own selected flag, so counts, the main button state and the import list are
 * all recomputed by scanning allContacts. Search fills filteredContacts with contacts whose name
 * or email contains the text, ignoring case, and does not change any selection. Confirming sends
 * the selected contacts to UpdateContactsInteractor. On success the screen closes if newsletter
 * settings were already saved; otherwise settings open first, and onViewForeground closes the
 * picker once they are saved.
 */
package com.synora.android.v2.newsletter.presenter;

import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.v2.models.action.OpenNewsletterSettingsAction;
import com.synora.android.v2.newsletter.interactor.FetchContactsListInteractor;
import com.synora.android.v2.newsletter.interactor.UpdateContactsInteractor;
import com.synora.android.v2.newsletter.model.ContactsData;
import com.synora.android.v2.newsletter.model.NewsletterContact;

import java.util.ArrayList;
import java.util.List;

public class NewsletterContactSelectionPresenter extends BaseFragmentPresenter<NewsletterContactSelectionPresenter.View> {

    /**
     * Account id handed to FetchContactsListInteractor on every fetch.
     */
    public String authUid;
    /**
     * Master list from the last successful fetch. Each fetch clears and refills it, and it is the
     * only list scanned for selection counts and for the contacts to import.
     */
    public List<NewsletterContact> allContacts;
    /**
     * Rebuilt on every search change from the same contact objects held in allContacts. A selected
     * flag on a search result is therefore the same flag that allContacts sees.
     */
    public List<NewsletterContact> filteredContacts;
    /**
     * Set only by launchNewsletterSettings, so onViewForeground can tell a return from that
     * settings screen apart from any other return.
     */
    public boolean hasTriggeredSettingsAction = false;

    /**
     * True while the search text is non-empty; only filterContacts writes it.
     */
    public boolean isInSearchMode = false;

    public NewsletterContactSelectionPresenter(String authUid) {
        this.authUid = authUid;
        this.allContacts = new ArrayList<>();
        this.filteredContacts = new ArrayList<>();
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // On a new presenter allContacts is still empty here, so this shows 0. The fetch started
        // next hides the subtitle until results arrive.
        getView().setSubtitle(allContacts.size());
        fetchContactsList();
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        // Both checks must pass. Returning from some other screen, or leaving settings without
        // saving, keeps the picker open.
        if (hasTriggeredSettingsAction && JuPreferences.hasUpdatedNewsletterSettings()) {
            onContactSelectionCompleted();
            getView().close();
        }
    }

    public final void fetchContactsList() {
        // Hides the picker widgets, any notification and the empty state before the request, so
        // the old list is not shown while the fetch runs.
        showLoadingState();

        new FetchContactsListInteractor(authUid, new FetchContactsListInteractor.OnContactsListFetchedListener() {
            @Override
            public void onContactsFetched(ContactsData contactsData) {
                // The response may arrive after the view is detached. In that case it is dropped,
                // and allContacts keeps its old contents.
                if (isViewAttached()) {
                    hideLoadingState();
                    // Clearing first makes a refetch replace the list rather than append to it. A
                    // null at any level of the response leaves the list empty, and the picker is
                    // still shown with a count of 0.
                    allContacts.clear();
                    if (contactsData != null && contactsData.getContact() != null && contactsData.getContact().getContacts() != null) {
                        allContacts.addAll(contactsData.getContact().getContacts());
                    }
                    getView().setSubtitle(allContacts.size());
                    getView().showSelectAllBar();
                    getView().showSearchOverlay();
                    getView().showMainCta();
                    getView().showContactsList();
                    getView().refreshContactsList(allContacts);
                    // Fetched contacts keep the selected flags they arrive with, so the count and
                    // the footer are recomputed from them rather than reset.
                    getView().updateSelectedContactsCount(getSelectedContactsCount(), allContacts.size());
                    updateFooterState();
                }
            }

            @Override
            public void onFetchContactsFailed(ErrorVo errorVo) {
                if (isViewAttached()) {
                    hideLoadingState();
                    // On failure the picker widgets stay hidden; only the loader is removed and
                    // the error message is shown.
                    getView().showErrorNotification(errorVo.getMessage());
                }
            }
        });
    }

    public final void showLoadingState() {
        if(isViewAttached()) {
            getView().showLoadingState();
            getView().hideSubtitle();
            hideContactPickerState();
            getView().hideNotification();
            hideEmptyState();
        }
    }

    public final void hideLoadingState() {
        if (isViewAttached()) {
            getView().hideLoadingState();
        }
    }

    public final void hideEmptyState() {
        if (isViewAttached()) {
            getView().hideEmptyState();
        }
    }

    public final void hideContactPickerState() {
        if (isViewAttached()) {
            getView().hideSelectAllBar();
            getView().hideSearchOverlay();
            getView().hideMainCta();
            getView().hideContactsList();

            // The search container is also hidden, so while loading neither the picker nor the
            // search UI is visible.
            getView().hideSearchContactsContainer();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Search mode callbacks
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public void onSearchStringChanged(String searchString) {
        // Every change to the text re-runs the full filter over allContacts.
        filterContacts(searchString);
    }

    public final void filterContacts(String searchString) {
        filteredContacts.clear();
        // searchString must not be null, because length() is called on it. An empty string leaves
        // search mode and shows the whole list again.
        if (searchString.length() > 0) {
            isInSearchMode = true;
            for (NewsletterContact contact : allContacts) {
                // Both sides are lower-cased. For example, "ann" matches the name "Joanne" or an
                // email containing "ANN".
                if (contact.getName().toLowerCase().contains(searchString.toLowerCase()) || contact.getEmail().toLowerCase().contains(searchString.toLowerCase())) {
                    filteredContacts.add(contact);
                }
            }
            if (isViewAttached()) {
                // When nothing matches, the list is hidden and the no-results indicator is shown
                // instead of an empty list.
                if (filteredContacts.size() > 0) {
                    getView().showContactsList();
                    getView().hideNoResultsIndicator();
                    getView().refreshContactsList(filteredContacts);
                } else {
                    getView().hideContactsList();
                    getView().showNoResultsIndicator();
                }
            }
        } else {
            isInSearchMode = false;
            if (isViewAttached()) {
                getView().showContactsList();
                getView().hideNoResultsIndicator();
                getView().refreshContactsList(allContacts);
            }
        }
    }

    public void onSelectAllContactsCheckboxClicked(boolean checked) {
        // Sets the flag on every contact in allContacts, including contacts hidden by the current
        // search.
        setAllContactsSelectionState(checked);
        getView().refreshContactsList(allContacts);
    }

    public final void setAllContactsSelectionState(boolean state) {
        for (NewsletterContact contact : allContacts) {
            contact.setSelected(state);
        }

        if (isViewAttached()) {
            // Keeps the checkbox, the "selected of total" count and the main button in step with
            // the new flags.
            getView().setSelectAllCheckedState(state);
            getView().updateSelectedContactsCount(getSelectedContactsCount(), allContacts.size());
            updateFooterState();
        }
    }

    public final void updateFooterState() {
        if (isViewAttached()) {
            // The main button is enabled only while at least one contact in allContacts is
            // selected.
            if (isAtleastOneContactSelected()) {
                getView().enableMainCta();
            } else {
                getView().disableMainCta();
            }
        }
    }

    public void onSearchAccountsOverlayClicked() {
        showSearchMode();
    }

    public final void showSearchMode() {
        if (isViewAttached()) {
            // Search mode replaces the overlay with the search bar and hides the toolbar, main
            // button and select-all bar. hideSearchMode shows each of them again.
            getView().hideSearchOverlay();
            getView().showSearchbar();
            getView().hideToolbar();
            getView().hideMainCta();
            getView().hideSelectAllBar();
        }
    }

    public void onCloseSearchModeClicked() {
        hideSearchMode();
    }

    public final void hideSearchMode() {
        if (isViewAttached()) {
            getView().showSelectAllBar();
            getView().showMainCta();
            getView().showToolbar();

            getView().hideSearchbar();
            getView().showSearchOverlay();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Picker mode callbacks
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public void onCloseButtonClicked() {
        getView().cancel();
    }

    public void onPrimaryCtaButtonClicked() {
        // A click with nothing selected does nothing, matching the disabled button.
        if (isAtleastOneContactSelected()) {
            updateContactsList();
        }
    }

    public final boolean isAtleastOneContactSelected() {
        // Stops at the first selected contact and returns false for an empty list.
        for (NewsletterContact contact: allContacts) {
            if (contact.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Update contacts list
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public final void updateContactsList() {
        if (isViewAttached()) {
            // Shows the small loader rather than the full loading state, so the list stays visible
            // while the import runs.
            getView().showSmallLoader();
        }

        // The selection is taken once before the request. Its size is what gets reported on
        // success.
        final List<NewsletterContact> selectedContacts = getSelectedContacts();
        new UpdateContactsInteractor(selectedContacts, new UpdateContactsInteractor.OnContactsImportedListener() {
            @Override
            public void onContactsImportedSuccessfully() {
                if (isViewAttached()) {
                    getView().hideSmallLoader();
                    trackImportContactsEvent(selectedContacts.size());
                    // If settings were already saved, the picker closes. Otherwise settings open
                    // first and the picker stays open for onViewForeground to close later.
                    if (JuPreferences.hasUpdatedNewsletterSettings()) {
                        onContactSelectionCompleted();
                        getView().close();
                    } else {
                        launchNewsletterSettings();
                    }
                }
            }

            @Override
            public void onContactsImportFailed(ErrorVo errorVo) {
                if (isViewAttached()) {
                    getView().hideSmallLoader();
                    getView().showErrorNotification(errorVo.getMessage());
                }
            }
        });
    }

    /**
     * No analytics event is defined for an import of contacts, so nothing is sent.
     */
    public final void trackImportContactsEvent(int size) {
    }

    /**
     * Returns a new list of the selected contacts in allContacts order, holding the same contact
     * objects.
     */
    public final List<NewsletterContact> getSelectedContacts() {
        List<NewsletterContact> selectedContacts = new ArrayList<>();
        for (NewsletterContact contact: allContacts) {
            if (contact.isSelected()) {
                selectedContacts.add(contact);
            }
        }
        return selectedContacts;
    }

    public final void launchNewsletterSettings() {
        onActionClicked(OpenNewsletterSettingsAction.getDefaultActionInstance());
        // Set after the action is dispatched. It stays true for the life of the presenter.
        hasTriggeredSettingsAction = true;
    }

    /**
     * Counts the selected contacts with a full scan, so it always equals
     * getSelectedContacts().size().
     */
    public final int getSelectedContactsCount() {
        int count = 0;
        for (NewsletterContact contact : allContacts) {
            if (contact.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Only commands to show, hide or fill widgets. The presenter decides when each one is called.
     */
    public interface View extends BasePresenter.View {
        void showLoadingState();

        void hideLoadingState();
        void showSelectAllBar();

        void hideSelectAllBar();

        void showSearchbar();

        void hideSearchbar();

        void setSubtitle(int count);

        void hideSubtitle();

        void showMainCta();

        void hideMainCta();

        void showErrorNotification(String errorMessage);

        void hideNotification();

        void refreshContactsList(List<NewsletterContact> allContacts);

        void showSearchOverlay();

        void hideSearchOverlay();

        void hideToolbar();

        void showToolbar();

        void setSelectAllCheckedState(boolean state);

        void hideEmptyState();

        void updateSelectedContactsCount(int selectedContacts, int allContacts);

        void hideContactsList();

        void hideSearchContactsContainer();

        void hideSmallLoader();

        void close();

        void showContactsList();

        void cancel();

        void enableMainCta();

        void disableMainCta();

        void showNoResultsIndicator();

        void hideNoResultsIndicator();

        void showSmallLoader();
    }
}
