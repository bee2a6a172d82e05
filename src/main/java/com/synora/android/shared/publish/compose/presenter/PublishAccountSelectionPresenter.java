/*
 * Drives an account picker for publishing. It loads the accounts allowed for the launch source and
 * keeps a set of selected account uids, plus a per-account set of chosen boards for Pinterest
 * accounts, and it pushes every change to the attached View. A click on a non-Pinterest account
 * toggles it directly. A click on a Pinterest account fetches or reuses that account's boards and
 * opens a board picker, and the account joins the selection only when that picker closes with at
 * least one board. Twitter accounts get their own rules in the header state, the header toggle and
 * search. Both selection containers are the objects passed in, edited in place and handed back
 * through sendSelectedAccounts.
 */
package com.synora.android.shared.publish.compose.presenter;

import android.os.Handler;
import android.os.Looper;

import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.interactor.FetchPinterestBoardsInteractor;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PublishAccountSelectionPresenter extends BaseActivityPresenter<PublishAccountSelectionPresenter.View> implements FetchPinterestBoardsInteractor.Callback{

    /**
     * One view serves both the account list and the board picker; the board calls carry data for
     * currentSelectedAuth only.
     */
    public interface View extends BasePresenter.View{
        void updateAccount(int position);
        void updateAccountsList(List<Auth> auths, Set<String> selectedAccounts, Map<String, Set<Board>> selectedAccountIdsPinterestBoardsMap);
        void updateCheckBoxHeader(CheckBoxHeaderStatus checkBoxHeaderStatus);
        void showSearchAccountsCursor();
        void hideAccountsHeader();
        void showAccountsHeader();
        void informNoAccountSelected();
        void sendSelectedAccounts(Set<String> selectedAccounts, Map<String, Set<Board>> selectedAccountIdsPinterestBoardsMap);
        void showAddAccountErrorDialog(String message);
        void showAddAccountDialog(AddAccountPresenter.View.LaunchSource addAccountLaunchSource, PublishPost.Source publishSource, String sourceId);

        void openBoardPickerForAccount(List<Board> allBoards, Set<Board> selectedBoards);

        void showSearchBoardsCursor();
        void hideBoardsHeader();
        void updateBoardHeader(CheckBoxHeaderStatus checkBoxHeaderStatus);
        void updateBoardsList(List<Board> boards, Set<Board> selectedBoards);
        void updateBoard(int position, Set<Board> selectedBoards);
        void showBoardsHeader();
        void closeBoardPicker();

        void showBoardsLoader();
        void hideBoardsLoader();
        void showBoardsEmptyState();
        void hideBoardsEmptyState();
    }

    /**
     * SELECT_ALL means the header action will select everything eligible; DESELECT_ALL is chosen
     * once everything eligible is already selected.
     */
    public enum CheckBoxHeaderStatus{SELECT_ALL, DESELECT_ALL}
    public FetchPinterestBoardsInteractor fetchPinterestBoardsInteractor;

    /**
     * Filled by initAccounts from the user profile; positions passed to onAccountClicked index
     * this list unless a search is active.
     */
    public List<Auth> allAuths;
    /**
     * Selected account uids; this is the same set object given to the constructor, edited in place
     * and returned through sendSelectedAccounts.
     */
    public Set<String> selectedAuths;
    /**
     * Chosen boards per Pinterest account uid; an entry left with an empty set is removed when the
     * board picker closes.
     */
    public Map<String, Set<Board>> selectedAccountIdsPinterestBoardsMap;
    /**
     * Filtered accounts for the current query, meaningful only while isInSearchMode is true.
     */
    public List<Auth> searchedAuths;

    /**
     * Fetched boards per account uid. A key with an empty list means the fetch finished with no
     * boards, so a later click shows the empty state instead of fetching again.
     */
    public Map<String, List<Board>> allAccountIdsPinterestBoardsMap;
    public List<Board> searchedBoards;
    /**
     * Last account-header state computed by updateAccountsHeader; onCheckBoxHeaderClicked reads
     * it, so a header update must have run first.
     */
    public CheckBoxHeaderStatus status;
    /**
     * Last board-header state from updateBoardsHeader, read by onBoardsCheckBoxClicked.
     */
    public CheckBoxHeaderStatus boardHeaderStatus;
    public boolean isInSearchMode = false;
    public boolean isInBoardsSearchMode = false;
    public boolean showConnectAccountDialogOnLaunch;

    public enum LaunchSource {
        PUBLISH, TAILORED_POST_PREVIEW_CARD, TAILORED_POST
    }
    public LaunchSource launchSource;
    public PublishPost.Source publishSourceEnum;
    public String publishSourceString;

    /**
     * Keeps references to the given selection set and board map rather than copies, so the caller
     * sees every later edit.
     */
    public PublishAccountSelectionPresenter(Set<String> selectedAccounts, Map<String, Set<Board>> selectedAccountIdsPinterestBoardsMap, LaunchSource launchSource, PublishPost.Source publishSourceEnum, String publishSourceString, boolean showConnectAccountDialogOnLaunch) {
        this.selectedAuths = selectedAccounts;
        this.selectedAccountIdsPinterestBoardsMap = selectedAccountIdsPinterestBoardsMap;
        searchedAuths = new ArrayList<>();
        searchedBoards = new ArrayList<>();
        allAccountIdsPinterestBoardsMap = new HashMap<>();
        this.showConnectAccountDialogOnLaunch = showConnectAccountDialogOnLaunch;
        this.launchSource = launchSource;
        this.publishSourceEnum = publishSourceEnum;
        this.publishSourceString = publishSourceString;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        initAccounts();
        if (showConnectAccountDialogOnLaunch) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isViewAttached()) {
                        getView().showAddAccountDialog(getAddAccountLaunchSource(false), publishSourceEnum, publishSourceString);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        if (isInSearchMode){
            updateAccountsList(searchedAuths, selectedAuths, selectedAccountIdsPinterestBoardsMap);
        }else{
            updateAccountsList(allAuths, selectedAuths, selectedAccountIdsPinterestBoardsMap);
        }
    }

    /**
     * Tailored-post launches read a different account list from the profile than plain publish.
     * The pruning below compares uids case-insensitively; for example, selected {"a1","x9"} with
     * accounts a1 and b2 leaves {"a1"}.
     */
    public final void initAccounts(){
        switch (launchSource) {
            case TAILORED_POST:
            case TAILORED_POST_PREVIEW_CARD:
                allAuths = UserProfileManager.getInstance().getUserDetailVo().getAuths().getTailoredPostPublishAccountAuths();
                break;
            default:
                allAuths = UserProfileManager.getInstance().getUserDetailVo().getAuths().getPublishAuths();
                break;
        }

        int i;
        for (i = 0; i < allAuths.size(); i++) {
            if (Platform.TWITTER.equals(allAuths.get(i).getPlatform())) {
                break;
            }
        }
        // Drop selected ids that no longer belong to any available account
        Iterator<String> itr = selectedAuths.iterator();
        while (itr.hasNext()) {
            String uid = itr.next();
            boolean isFound = false;
            for (int j = 0; j < allAuths.size(); j++) {
                if (uid.equalsIgnoreCase(allAuths.get(j).getAuthUid())) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                itr.remove();
            }
        }
    }

    /**
     * Refreshes the header first so its state matches the list being shown; the view receives the
     * presenter's own board map.
     */
    public final void updateAccountsList(List<Auth> auths, Set<String> selectedAccounts, Map<String, Set<Board>> selectedAccountIdsPinterestBoardsMap) {
        if (isViewAttached()){
            updateAccountsHeader(auths, selectedAccounts);
            getView().updateAccountsList(auths, selectedAccounts, this.selectedAccountIdsPinterestBoardsMap);
        }
    }

    /**
     * Header state is recomputed against the same board list the view will show, which may be the
     * search subset.
     */
    public final void updateBoardsList(List<Board> boards, Set<Board> selectedBoards) {
        if (isViewAttached()){
            updateBoardsHeader(boards, selectedBoards);
            getView().updateBoardsList(boards, selectedBoards);
        }
    }

    /**
     * The Pinterest account whose boards the picker shows; it is set on a Pinterest click, cleared
     * on any other click, and read by the board handlers.
     */
    public Auth currentSelectedAuth;

    /**
     * position indexes searchedAuths in search mode and allAuths otherwise; viewPosition is used
     * only to refresh the row.
     */
    public void onAccountClicked(int position, int viewPosition, boolean explicitSelection) {
        Auth auth;
        if (isInSearchMode) {
            auth = searchedAuths.get(position);
        } else {
            auth = allAuths.get(position);
        }

        // A Pinterest account is not toggled here; it becomes selected only when the board picker
        // closes with boards chosen.
        if (auth.getPlatform().equals(Platform.PINTEREST)){
            currentSelectedAuth = auth;

            // Cached boards open the picker at once; the selection set is created first so
            // onBoardClicked and onCloseBoardsButtonClicked can read it.
            if (allAccountIdsPinterestBoardsMap.containsKey(auth.getAuthUid())){
                if (selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()) == null) {
                    selectedAccountIdsPinterestBoardsMap.put(currentSelectedAuth.getAuthUid(), new HashSet<Board>());
                }
                if (isViewAttached()){
                    if (allAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()).size() > 0){
                        getView().hideBoardsEmptyState();
                        getView().openBoardPickerForAccount(allAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()), selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()));
                        updateBoardsHeader(allAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()), selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()));
                    } else {
                        getView().showBoardsEmptyState();
                    }
                }
            } else {
                // The interactor is created lazily and reused; its result arrives in
                // onFetchBoardsSuccess or onFetchBoardsFailure.
                if (fetchPinterestBoardsInteractor == null){
                    fetchPinterestBoardsInteractor = new FetchPinterestBoardsInteractor(this);
                }
                fetchPinterestBoardsInteractor.fetch(currentSelectedAuth.getAuthUid());
                getView().showBoardsLoader();
            }
        } else {
            currentSelectedAuth = null;
            // An explicit Twitter click replaces any selected id ending in "-tw" with this one, so
            // only one such id stays selected. Any other click toggles the uid.
            if (explicitSelection && auth.getPlatform().equals(Platform.TWITTER)) {
                removeTwitterAuthsFromSelectedAuths();

                selectedAuths.add(auth.getAuthUid());
            } else if (selectedAuths.contains(auth.getAuthUid())) {
                selectedAuths.remove(auth.getAuthUid());
            } else {
                selectedAuths.add(auth.getAuthUid());
            }
            // The header is measured against allAuths even during a search.
            updateAccountsHeader(allAuths, selectedAuths);

            if (isViewAttached()){
                getView().updateAccount(viewPosition);
            }
        }
    }

    /**
     * Removes each selected uid ending in "-tw", then recomputes the account header over allAuths.
     */
    public void removeTwitterAuthsFromSelectedAuths() {
        if (!selectedAuths.isEmpty()) {
            Iterator<String> itr = selectedAuths.iterator();
            while (itr.hasNext()) {
                if (itr.next().endsWith("-tw"))
                    itr.remove();
            }
        }
        updateAccountsHeader(allAuths, selectedAuths);
    }

    /**
     * position indexes searchedBoards during a board search and the current account's full board
     * list otherwise. A second click on the same board removes it again.
     */
    public void onBoardClicked(int position){
        Board board;
        if (isInBoardsSearchMode){
            board = searchedBoards.get(position);
        } else {
            board = allAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()).get(position);
        }

        if (selectedAccountIdsPinterestBoardsMap.containsKey(currentSelectedAuth.getAuthUid())){
            Set<Board> temp = selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid());
            if (!temp.contains(board)) {
                temp.add(board);
            } else {
                temp.remove(board);
            }
            selectedAccountIdsPinterestBoardsMap.put(currentSelectedAuth.getAuthUid(), temp);
        } else {
            Set<Board> temp = new HashSet<>();
            temp.add(board);
            selectedAccountIdsPinterestBoardsMap.put(currentSelectedAuth.getAuthUid(), temp);
        }
        // The header is computed against the full board list, not the search subset.
        updateBoardsHeader(allAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()), selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()));

        if (isViewAttached()){
            getView().updateBoard(position, selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()));
        }
    }

    public void onCloseButtonClicked() {
        if (isViewAttached()) {
            getView().informNoAccountSelected();
        }
    }

    /**
     * Commits the Pinterest choice: the account uid is selected only if at least one board is
     * chosen; otherwise its uid and its empty board entry are both dropped. Needs
     * currentSelectedAuth and its board entry, which the click or fetch path creates.
     */
    public void onCloseBoardsButtonClicked(){
        if (selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()).size() > 0) {
            selectedAuths.add(currentSelectedAuth.getAuthUid());
        } else {
            selectedAuths.remove(currentSelectedAuth.getAuthUid());
            selectedAccountIdsPinterestBoardsMap.remove(currentSelectedAuth.getAuthUid());
        }
        isInBoardsSearchMode = false;
        if (isViewAttached()){
            getView().updateAccountsList(allAuths, selectedAuths, selectedAccountIdsPinterestBoardsMap);
            getView().closeBoardPicker();
        }
    }

    public void onDoneButtonClicked() {
        if (isViewAttached()) {
            getView().sendSelectedAccounts(selectedAuths, selectedAccountIdsPinterestBoardsMap);
        }
    }

    public void addAccountButtonClicked() {
        if (isViewAttached()){
            getView().showAddAccountDialog(getAddAccountLaunchSource(true), publishSourceEnum, publishSourceString);
        }
    }

    /**
     * Shown only while the view is in the foreground, not merely attached.
     */
    public void onAddAccountError(ErrorVo errorVo) {
        if (isViewForeground()){
            getView().showAddAccountErrorDialog(errorVo.getMessage());
        }
    }

    /**
     * Reloads accounts so the new one appears, and prunes the selection again. The full list is
     * shown even if a query was active.
     */
    public void onAddAccountSuccess() {
        initAccounts();
        if (isViewAttached()){
            updateAccountsList(allAuths, selectedAuths, selectedAccountIdsPinterestBoardsMap);
        }
    }

    public void onSearchAccountsClicked() {
        if (isViewAttached()){
            getView().showSearchAccountsCursor();
        }
    }

    public void onSearchBoardsClicked(){
        if (isViewAttached()){
            getView().showSearchBoardsCursor();
        }
    }

    /**
     * Matches the query case-insensitively against the name or the screen name. If any Twitter
     * account matches, every Twitter account is placed first in its original order. For example,
     * accounts T1, F1, T2 where only T2 and F1 match give T1, T2, F1. An empty query leaves search
     * mode and shows allAuths.
     */
    public void searchAccounts(String searchString) {
        if (searchString.length() > 0){
            isInSearchMode = true;
            searchedAuths.clear();

            Set<Auth> searchedTwitterAuths = new LinkedHashSet<>(); // keeps the Twitter accounts in their original order
            boolean isTwitterAuthFound = false;
            for (Auth auth : allAuths) {
                if (Platform.TWITTER.equals(auth.getPlatform())) {
                    searchedTwitterAuths.add(auth);
                }

                if ((auth.getAuthName() != null && auth.getAuthName().toLowerCase().contains(searchString.toLowerCase())) || (auth.getScreenName() != null && auth.getScreenName().toLowerCase().contains(searchString.toLowerCase()))) {
                    if (Platform.TWITTER.equals(auth.getPlatform())) {
                        isTwitterAuthFound = true;
                    } else {
                        searchedAuths.add(auth);
                    }
                }
            }

            if (isTwitterAuthFound) {
                searchedAuths.addAll(0, searchedTwitterAuths);
            }

            updateAccountsList(searchedAuths, selectedAuths, selectedAccountIdsPinterestBoardsMap);
        } else {
            isInSearchMode = false;
            searchedAuths.clear();
            updateAccountsList(allAuths, selectedAuths, selectedAccountIdsPinterestBoardsMap);
        }
    }

    /**
     * Runs only when a Pinterest account is current and has at least one board. It filters that
     * account's boards by name, ignoring case, and an empty query restores the full list.
     */
    public void searchBoards(String searchString){
        if (currentSelectedAuth != null){
            if (allAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()).size() > 0){
                if (searchString.length() > 0){
                    isInBoardsSearchMode = true;
                    searchedBoards.clear();

                    for (Board board : allAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid())){
                        if (board.getName().toLowerCase().contains(searchString.toLowerCase())){
                            searchedBoards.add(board);
                        }
                    }
                    updateBoardsList(searchedBoards, selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()));
                } else {
                    isInBoardsSearchMode = false;
                    searchedBoards.clear();
                    updateBoardsList(allAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()), selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()));
                }
            }
        }
    }

    /**
     * Hides the header for an empty list. Otherwise DESELECT_ALL is chosen when every
     * non-Pinterest account is selected, with Pinterest accounts skipped and Twitter accounts
     * treated as one group.
     */
    public final void updateAccountsHeader(List<Auth> accounts, Set<String> selectedAccounts){
        if (accounts.size() == 0){
            if (isViewAttached()){
                getView().hideAccountsHeader();
            }
            return;
        }

        boolean isAllSelected = false;
        if (selectedAccounts.size() != 0){
            isAllSelected = true;
            // A single selected Twitter account counts for all Twitter accounts
            boolean isTwitterSelected = false;
            for (Auth auth : accounts){
                if (auth.getPlatform().equals(Platform.PINTEREST)){
                    continue;
                }
                // A Twitter miss does not end the loop, so a later selected Twitter account
                // restores true. For example, accounts F1, T1, T2 with F1 and T2 selected: F1
                // passes, T1 sets false, T2 sets true, giving DESELECT_ALL.
                if (auth.getPlatform().equals(Platform.TWITTER)){
                    if (selectedAccounts.contains(auth.getAuthUid()) || isTwitterSelected){
                        isTwitterSelected = true;
                        isAllSelected = true;
                    } else {
                        isAllSelected = false;
                    }
                    continue;
                }
                if (!selectedAccounts.contains(auth.getAuthUid())){
                    isAllSelected = false;
                    break;
                }
            }
        }

        if (isAllSelected){
            status = CheckBoxHeaderStatus.DESELECT_ALL;
        } else {
            status = CheckBoxHeaderStatus.SELECT_ALL;
        }

        if (isViewAttached()){
            getView().updateCheckBoxHeader(status);
            getView().showAccountsHeader();
        }
    }

    /**
     * DESELECT_ALL only when the selected set is non-null, non-empty and holds every listed board.
     * For example, boards B1, B2 with {B1} selected give SELECT_ALL, and {B1, B2} give
     * DESELECT_ALL.
     */
    public final void updateBoardsHeader(List<Board> allBoards, Set<Board> boards){
        if (allBoards.size() == 0){
            if (isViewAttached()){
                getView().hideBoardsHeader();
            }
            return;
        }

        boolean isAllSelected = true;
        if (boards == null || boards.size() == 0){
            isAllSelected = false;
        } else {
            for (Board board : allBoards){
                if (!boards.contains(board)){
                    isAllSelected = false;
                    break;
                }
            }
        }

        if (isAllSelected){
            boardHeaderStatus = CheckBoxHeaderStatus.DESELECT_ALL;
        } else {
            boardHeaderStatus = CheckBoxHeaderStatus.SELECT_ALL;
        }

        if (isViewAttached()){
            getView().updateBoardHeader(boardHeaderStatus);
            getView().showBoardsHeader();
        }
    }

    /**
     * Acts on the visible list. Selecting first clears other "-tw" ids, then adds every
     * non-Pinterest account but only the first Twitter account; deselecting removes every
     * non-Pinterest account. Pinterest accounts are left alone because they need boards. The final
     * list update recomputes status.
     */
    public void onCheckBoxHeaderClicked() {
        List<Auth> authsList;
        if (isInSearchMode) {
            authsList = searchedAuths;
        } else {
            authsList = allAuths;
        }

        if (status.equals(CheckBoxHeaderStatus.SELECT_ALL)) {
            boolean isTwitterAdded = false;
            for (Auth auth : authsList) {
                if (auth.getPlatform().equals(Platform.TWITTER)) {
                    if (!isTwitterAdded) {
                        removeTwitterAuthsFromSelectedAuths();
                        selectedAuths.add(auth.getAuthUid());
                        isTwitterAdded = true;
                    }
                } else if (!auth.getPlatform().equals(Platform.PINTEREST)) {
                    selectedAuths.add(auth.getAuthUid());
                }
            }
        } else if (status.equals(CheckBoxHeaderStatus.DESELECT_ALL)) {
            for (Auth auth : authsList) {
                if (!auth.getPlatform().equals(Platform.PINTEREST)) {
                    selectedAuths.remove(auth.getAuthUid());
                }
            }
        }

        updateAccountsList(authsList, selectedAuths, selectedAccountIdsPinterestBoardsMap);
    }

    /**
     * Adds or removes only the boards now shown, so a search limits the bulk action to its
     * matches. Requires the current account's board set to exist.
     */
    public void onBoardsCheckBoxClicked(){
        List<Board> boards;
        if (isInBoardsSearchMode){
            boards = searchedBoards;
        } else {
            boards = allAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid());
        }

        if (boardHeaderStatus.equals(CheckBoxHeaderStatus.SELECT_ALL)){
            for (Board board : boards){
                selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()).add(board);
            }
        } else if (boardHeaderStatus.equals(CheckBoxHeaderStatus.DESELECT_ALL)){
            for (Board board : boards){
                selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()).remove(board);
            }
        }

        updateBoardsList(boards, selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()));
    }

    @Override
    public void onFetchBoardsInProgress() {
        if (isViewAttached()){
            getView().showBoardsLoader();
        }
    }

    @Override
    public void onFetchBoardsSuccess(String authUid, List<Board> boards) {
        // Boards are filed under the account they were fetched for. The picker opens only while
        // that account is still the current one; otherwise its next click serves them.
        allAccountIdsPinterestBoardsMap.put(authUid, boards);
        if (currentSelectedAuth == null || !authUid.equals(currentSelectedAuth.getAuthUid())) {
            return;
        }
        // Ensures a selection set exists before the picker opens, so board clicks and closing the
        // picker can use it.
        if (selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()) == null){
            selectedAccountIdsPinterestBoardsMap.put(currentSelectedAuth.getAuthUid(), new HashSet<Board>());
        }
        if (isViewAttached()){
            getView().hideBoardsLoader();
            // An empty result shows the empty state and leaves the picker closed.
            if (boards.size() > 0){
                getView().hideBoardsEmptyState();
                getView().openBoardPickerForAccount(allAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()), selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()));
                updateBoardsList(allAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()), selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()));
                updateBoardsHeader(allAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()), selectedAccountIdsPinterestBoardsMap.get(currentSelectedAuth.getAuthUid()));
            } else {
                getView().showBoardsEmptyState();
            }
        }
    }

    @Override
    public void onFetchBoardsFailure(int errorCode, ErrorVo errorVo) {
        if (isViewAttached()){
            getView().hideBoardsLoader();
            getView().showError(errorVo, null);
        }
    }

    /**
     * Maps the launch source to the add-account dialog's source. A preview-card launch reports
     * TAILORED_POST from the add button and TAILORED_POST_PREVIEW_CARD for the automatic dialog
     * posted by attachView.
     */
    public final AddAccountPresenter.View.LaunchSource getAddAccountLaunchSource(boolean isFromAddButton) {
        switch (launchSource) {
            case PUBLISH:
                return AddAccountPresenter.View.LaunchSource.PUBLISH;
            case TAILORED_POST:
                return AddAccountPresenter.View.LaunchSource.TAILORED_POST;
            case TAILORED_POST_PREVIEW_CARD:
                if (isFromAddButton) {
                    return AddAccountPresenter.View.LaunchSource.TAILORED_POST;
                } else {
                    return AddAccountPresenter.View.LaunchSource.TAILORED_POST_PREVIEW_CARD;
                }
            default:
                throw new IllegalArgumentException("Current Launch Source is not handled for Add Account dialog");
        }
    }
}
