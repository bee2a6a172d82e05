/*
 * Keeps the set of chosen publish-account UIDs for an account picker and pushes list and header
 * updates to an attached View. On attach, and again after an account is added, the account list is
 * reloaded from the user profile and any selected UID with no matching account is removed from the
 * set. The set passed to the constructor is changed in place, so the caller's set tracks every
 * toggle. Searching fills a second, filtered list, and a search-mode flag decides which list click
 * positions and the header checkbox act on. The header's SELECT_ALL/DESELECT_ALL state is
 * recomputed whenever the shown list or the selection changes, and it is read back when the header
 * is clicked.
 */
package com.synora.android.shared.publish.presenter;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.vo.auth.Auth;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PublishAccountSelectionPresenter extends MvpPresenter<PublishAccountSelectionPresenter.View> {
    /**
     * allAuths is the profile's full publish list; searchedAuths is one list that is cleared and
     * refilled on each non-empty search.
     */
    private List<Auth> allAuths, searchedAuths;

    /**
     * True only while a non-empty search term is active; it makes clicks and the header action use
     * searchedAuths instead of allAuths.
     */
    private boolean isInSearchMode;

    public enum CheckBoxHeaderStatus {
        SELECT_ALL,
        DESELECT_ALL
    }

    /**
     * UIDs of the chosen accounts, held by reference and mutated directly by clicks, header
     * actions and the stale-UID cleanup.
     */
    private Set<String> selectedAuths;

    /**
     * The action the header checkbox performs next; it is written only by updateAccountsHeader
     * when the list it is given is non-empty.
     */
    private CheckBoxHeaderStatus status;

    public PublishAccountSelectionPresenter(Set<String> selectedAuths) {
        this.isInSearchMode = false;
        this.selectedAuths = selectedAuths;
        searchedAuths = new ArrayList<>();
    }

    @Override
    public void attachView(PublishAccountSelectionPresenter.View view) {
        // super runs first so isViewAttached() is already true when the list is pushed below.
        super.attachView(view);
        initAccounts();
        updateAccountsList(allAuths, selectedAuths);
    }

    private void initAccounts() {
        allAuths = UserProfileManager.getInstance().getUserDetailVo().getAuths().getPublishAuths();
        // remove the previous selected auth UID which isn't present in all auths.
        Iterator<String> iter = selectedAuths.iterator();
        while (iter.hasNext()) {
            String authUid = iter.next();
            // UIDs are compared case-insensitively, so a selected "AB12" is kept when an account's
            // UID is "ab12".
            boolean isSelectedAuthPresent = false;
            for (int i = 0; i < allAuths.size(); i++) {
                String allAuthUid = allAuths.get(i).getAuthUid();
                if (authUid.equalsIgnoreCase(allAuthUid)) {
                    isSelectedAuthPresent = true;
                    break;
                }
            }
            if (!isSelectedAuthPresent) {
                // Removing through the iterator lets the loop shrink the set while walking it;
                // calling selectedAuths.remove here would break the iteration.
                iter.remove();
            }
        }
    }

    private void updateAccountsList(List<Auth> authsList, Set<String> selectedAuths) {
        if (isViewAttached()) {
            // The header is refreshed before the list so both reflect the same selection.
            updateAccountsHeader(authsList, selectedAuths);
            this.getView().updateAccountsList(authsList, selectedAuths);
        }
    }

    /**
     * pos is taken as an index into the visible list; a click toggles that UID in or out of the selection.
     */
    public void onAccountClicked(int pos) {
        // pos must index whichever list is currently shown, because search mode shifts positions
        // relative to allAuths.
        String authUid = (isInSearchMode ? searchedAuths : allAuths).get(pos).getAuthUid();
        if (selectedAuths.contains(authUid)) {
            selectedAuths.remove(authUid);
        } else {
            selectedAuths.add(authUid);
        }
        updateAccountsHeader(allAuths, selectedAuths);
        if (isViewAttached()) {
            getView().updateAccount(pos);
        }
    }

    public void onCloseButtonClicked() {
        if (isViewAttached())
            getView().informNoAccountSelected();
    }

    public void onDoneButtonClicked() {
        if (isViewAttached())
            this.getView().sendSelectedAccounts(selectedAuths);
    }

    public void addAccountButtonClicked() {
        if (isViewAttached()) {
            getView().showAddAccountDialog();
        }
    }

    public void onAddAccountError(ErrorVo errorResponse) {
        // Checks foreground rather than attachment, so the error dialog appears only while the
        // screen is in front.
        if (isViewForeground()) {
            this.getView().showAddAccountErrorDialog(errorResponse.getMessage());
        }
    }

    public void onAddAccountSuccess() {
        initAccounts();
        if (isViewAttached())
            updateAccountsList(allAuths, selectedAuths);
    }

    public void onSearchAccountsClicked() {
        if (isViewAttached())
            getView().showSearchAccountsCursor();
    }

    public void searchAccounts(String searchedInput) {
        if (searchedInput.length() > 0) {
            isInSearchMode = true;
            searchedAuths.clear();
            for (Auth auth : allAuths) {
                if (auth.getAuthName().toLowerCase().contains(searchedInput.toLowerCase())
                        || (auth.getScreenName() != null
                        && auth.getScreenName().toLowerCase().contains(searchedInput.toLowerCase()))) {
                    searchedAuths.add(auth);
                }
            }

            updateAccountsList(searchedAuths, selectedAuths);
        } else {
            isInSearchMode = false;
            searchedAuths.clear();
            updateAccountsList(allAuths, selectedAuths);
        }
    }

    /**
     * An empty list hides the header. An empty selection gives SELECT_ALL. Otherwise the result is
     * DESELECT_ALL only if every listed UID is selected: for list {a,b}, selection {a,b,c} gives
     * DESELECT_ALL, but {a} gives SELECT_ALL.
     */
    private void updateAccountsHeader(List<Auth> authList, Set<String> selectedAuths) {
        if (authList.size() == 0) {
            if (isViewAttached())
                getView().hideAccountsHeader();
        } else {
            boolean isAllAccountsSelected;

            if (selectedAuths.size() == 0) {
                isAllAccountsSelected = false;
            } else {
                isAllAccountsSelected = true;
                for (Auth auth : authList) {
                    if (!selectedAuths.contains(auth.getAuthUid())) {
                        isAllAccountsSelected = false;
                        break;
                    }
                }
            }

            if (isAllAccountsSelected) {
                status = CheckBoxHeaderStatus.DESELECT_ALL;
            } else {
                status = CheckBoxHeaderStatus.SELECT_ALL;
            }

            if (isViewAttached()) {
                getView().updateCheckBoxHeader(status);
                getView().showAccountsHeader();
            }
        }
    }

    /**
     * Adds or removes only the UIDs in the shown list, so during a search any accounts outside the
     * filter keep their selection state.
     */
    public void onCheckBoxHeaderClicked() {
        List<Auth> auths;
        if (isInSearchMode) {
            auths = searchedAuths;
        } else {
            auths = allAuths;
        }

        if (status.equals(CheckBoxHeaderStatus.SELECT_ALL)) {
            for (Auth auth : auths) {
                selectedAuths.add(auth.getAuthUid());
            }
        } else if (status.equals(CheckBoxHeaderStatus.DESELECT_ALL)) {
            for (Auth auth : auths) {
                selectedAuths.remove(auth.getAuthUid());
            }
        }

        updateAccountsList(auths, selectedAuths);
    }

    /**
     * Callbacks the presenter drives; each call is made only after an attachment or foreground
     * check.
     */
    public interface View extends MvpPresenter.View {
        void updateAccountsList(List<Auth> auths, Set<String> selectedAuths);

        void updateAccount(int position);

        void sendSelectedAccounts(Set<String> selectedAuths);

        void informNoAccountSelected();

        void showAddAccountDialog();

        void showAddAccountErrorDialog(String message);

        void showSearchAccountsCursor();

        void showAccountsHeader();

        void hideAccountsHeader();

        void updateCheckBoxHeader(CheckBoxHeaderStatus status);
    }

}
