/*
 * Keeps the accounts chosen for a post in the publish toolbar, as a list of auth uids plus a map
 * from Pinterest auth uid to chosen boards, and pushes that state to a View. The five-argument
 * constructor fills an empty selection from recently used accounts or the current auth, filtered
 * to the auths allowed for the launch source, and attachView then sets up the view and renders it.
 * Three entry points open the account picker and record the first add-account source. Removing an
 * account takes two taps: a profile-icon tap arms a 2000 ms Timer per auth uid, and a remove tap
 * within that window drops the account.
 */
package com.synora.android.shared.publish.core.presenter;

import android.os.Handler;
import android.os.Looper;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.publish.compose.presenter.PublishAccountSelectionPresenter;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Auths;
import com.synora.android.shared.vo.auth.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class AccountSelectionToolbarPresenter
    extends BaseFragmentPresenter<AccountSelectionToolbarPresenter.View> {

  public enum LaunchSource {
    PUBLISH, TAILORED_POST
  }

  public enum SelectedAddAccountsSource {
    TOOLBAR_ADD_ACCOUNT_BUTTON, EXTERNAL_SOURCE, UNKNOWN
  }

  /**
   * Handed to the View by reference in every callback; onRemoveAccountClicked changes it in place,
   * while onAccountsSelected replaces it.
   */
  public List<String> selectedAuthUids = new ArrayList<>();
  public Map<String, Set<Board>> selectedAuthBoardsMap = new HashMap<String, Set<Board>>();
  public boolean isAddAccountHighlighted;
  public LaunchSource launchSource;
  public PublishPost.Source publishSourceEnum;
  public String publishSourceString;
  /**
   * Set once: setSelectedAddAccountsSource ignores new values after this leaves UNKNOWN.
   */
  public SelectedAddAccountsSource selectedAddAccountsSource = SelectedAddAccountsSource.UNKNOWN;
  /**
   * Maps an auth uid to the Timer that arms its removal; while a key is present, a remove tap is
   * accepted and a second icon tap is ignored.
   */
  public Map<String, Timer> removeAccountTimerTasks = new HashMap<>();

  public AccountSelectionToolbarPresenter() {

  }

  public AccountSelectionToolbarPresenter(List<String> selectedAuthUids,
      Map<String, Set<Board>> selectedAuthBoardsMap, LaunchSource launchSource, PublishPost.Source publishSourceEnum, String publishSourceString) {
    // launchSource is assigned before initializeDefaultAccounts runs, because getValidAuthUids
    // switches on it and a switch on a null enum throws NullPointerException; the no-argument
    // constructor leaves it null.
    this();
    this.selectedAuthUids = selectedAuthUids;
    this.selectedAuthBoardsMap = selectedAuthBoardsMap;
    this.launchSource = launchSource;
    this.publishSourceEnum = publishSourceEnum;
    this.publishSourceString = publishSourceString;
    initializeDefaultAccounts(selectedAuthUids);
  }

  @Override public void attachView(View view) {
    Timber.d("attachView");
    super.attachView(view);
    getView().initializeViews(launchSource);
    // updateAccountsView calls getView without an attachment check, so it runs only after
    // super.attachView.
    updateAccountsView();
  }

  public final void initializeDefaultAccounts(List<String> selectedAuthUids) {
    Timber.d("initializeDefaultAccounts");
    // Defaults apply only when the caller passed no selection; a non-empty list is kept as it was
    // passed, without filtering.
    if (selectedAuthUids == null || selectedAuthUids.size() == 0) {
      List<String> recentlyUsedAccountIds =
          JuPreferences.getPublishRecentlyUsedAccountIds();
      // getValidAuthUids removes invalid entries from recentlyUsedAccountIds in place and returns
      // that same list, so every later call below sees the already filtered list.
      if (recentlyUsedAccountIds != null && recentlyUsedAccountIds.size() > 0 && getValidAuthUids(
          recentlyUsedAccountIds).size() > 0) {
        // The saved board map is cut down to the valid uids, stored, and written back to
        // preferences only when at least one board entry survives; otherwise selectedAuthBoardsMap
        // keeps its constructor value.
        if (!getValidPinterestBoards(JuPreferences.getPublishRecentlyUsedPinterestBoards(), getValidAuthUids(
                recentlyUsedAccountIds))
            .isEmpty()) {
          selectedAuthBoardsMap = getValidPinterestBoards(JuPreferences.getPublishRecentlyUsedPinterestBoards(), getValidAuthUids(
                  recentlyUsedAccountIds));
          JuPreferences.setPublishRecentlyUsedPinterestBoards(
              getValidPinterestBoards(JuPreferences.getPublishRecentlyUsedPinterestBoards(), getValidAuthUids(
                    recentlyUsedAccountIds)));
          Timber.d("selectedAuthBoardsMap %d", selectedAuthBoardsMap.size());
        }
        this.selectedAuthUids = getValidAuthUids(recentlyUsedAccountIds);
      } else if (UserProfileManager.getInstance().getCurrentSelectedAuth() != null && !(
          UserProfileManager.getInstance().getCurrentSelectedAuth().getPlatform() == Platform.PINTEREST)
          && launchSource.equals(LaunchSource.TAILORED_POST)) {
        // Falls back to the current auth only for TAILORED_POST with a non-Pinterest current auth;
        // for PUBLISH with no recent accounts, the selection stays as passed.
        List<String> authUIds = new ArrayList<String>();
        authUIds.add(UserProfileManager.getInstance().getCurrentSelectedAuthUId());
        this.selectedAuthUids = getValidAuthUids(authUIds);
      }
    }
  }

  /**
   * Builds a new map holding only keys found in validAuthUids, while the board sets are the same
   * objects as in boardMap. Example: {a:[b1], c:[b2]} with valid [a] gives {a:[b1]}, and a null or
   * empty boardMap gives an empty map.
   */
  public final Map<String, Set<Board>> getValidPinterestBoards(Map<String, Set<Board>> boardMap,
      List<String> validAuthUids) {
    Map<String, Set<Board>> validBoardsMap = new HashMap<>();
    if (boardMap != null && !boardMap.isEmpty()) {
      for (String authUidKey : boardMap.keySet()) {
        if (validAuthUids.contains(authUidKey)) {
          validBoardsMap.put(authUidKey, boardMap.get(authUidKey));
        }
      }
    }
    return validBoardsMap;
  }

  public final List<String> getValidAuthUids(List<String> proposedUids) {
    Timber.d("getValidAuthUids");
    Map<String, Auth> authsMap;
    // TAILORED_POST checks against the tailored-post auths only; any other source checks against
    // all of the user's auths.
    switch (launchSource) {
      case TAILORED_POST:
        authsMap = Auths.getAuthsMapFromAuths(
            UserProfileManager.getInstance().getUserDetailVo().getAuths().getTailoredPostAuths());
        break;
      default:
        authsMap = UserProfileManager.getInstance()
            .getUserDetailVo()
            .getAuths()
            .getAllAuthsMap();
    }
    // Invalid uids are gathered first and removed afterwards, since removing while iterating
    // proposedUids could throw ConcurrentModificationException. Example: proposed [u1, u2] with
    // only u1 known leaves [u1] in the caller's own list.
    List<String> invalidUids = new ArrayList<>();
    for (String authUid : proposedUids) {
      if (!authsMap.containsKey(authUid)) {
        invalidUids.add(authUid);
      }
    }
    proposedUids.removeAll(invalidUids);
    return proposedUids;
  }

  public final void updateAccountsView() {
    Timber.d("updateAccountsView");
    // isAddAccountHighlighted remembers which icon is shown, so the view is told only on a change;
    // it starts false, so the first render with no accounts highlights the icon.
    if (selectedAuthUids != null && selectedAuthUids.size() > 0) {
      if (isAddAccountHighlighted) {
        getView().showAddAccountNormalIcon();
        isAddAccountHighlighted = false;
      }
    } else {
      if (!isAddAccountHighlighted) {
        getView().showAddAccountHighlightedIcon();
        isAddAccountHighlighted = true;
      }
    }
    // The full selection is pushed every time, whether or not the icon changed; the view must be
    // attached, since no check is made here.
    getView().updateAccountsAdapter(PublishPostUtil.getAuthsForAccountUids(selectedAuthUids),
        selectedAuthBoardsMap);
    getView().informAccountsUpdated(selectedAuthUids, selectedAuthBoardsMap,
        selectedAddAccountsSource);
  }

  /**
   * The picker's launch source comes from the parameter, which shadows the field of the same name.
   */
  public void onAddAccountsInvoked(PublishAccountSelectionPresenter.LaunchSource launchSource) {
    Timber.d("onAddAccountsInvoked");
    if (isViewAttached()) {
      getView().openAccountPicker(selectedAuthUids, selectedAuthBoardsMap,
          launchSource, publishSourceEnum, publishSourceString, false);
    }
    setSelectedAddAccountsSource(SelectedAddAccountsSource.EXTERNAL_SOURCE);
  }

  public final void setSelectedAddAccountsSource(
      SelectedAddAccountsSource selectedAddAccountsSource) {
    // Only the first caller's source sticks: a toolbar click followed by an external request keeps
    // TOOLBAR_ADD_ACCOUNT_BUTTON, and the source is recorded even when no view is attached.
    if (this.selectedAddAccountsSource == SelectedAddAccountsSource.UNKNOWN) {
      this.selectedAddAccountsSource = selectedAddAccountsSource;
    }
  }

  public void onAddAccountsButtonClicked() {
    Timber.d("onAddAccountsButtonClicked");
    if (isViewAttached()) {
      PublishAccountSelectionPresenter.LaunchSource accountPickerSource = null;
      switch (launchSource) {
        case TAILORED_POST:
          accountPickerSource = PublishAccountSelectionPresenter.LaunchSource.TAILORED_POST;
          break;
        case PUBLISH:
          accountPickerSource = PublishAccountSelectionPresenter.LaunchSource.PUBLISH;
          break;
        default:
          throw new IllegalArgumentException(
              "Current launch source is not handled for accounts picker");
      }
      getView().openAccountPicker(selectedAuthUids, selectedAuthBoardsMap,
          accountPickerSource, publishSourceEnum, publishSourceString, false);
    }
    setSelectedAddAccountsSource(SelectedAddAccountsSource.TOOLBAR_ADD_ACCOUNT_BUTTON);
  }

  public void invokeConnectAccount(PublishAccountSelectionPresenter.LaunchSource launchSource) {
    Timber.d("invokeConnectAccount");
    if (isViewAttached()) {
      // Same as onAddAccountsInvoked, except that it passes true for shouldInvokeConnectAccount.
      getView().openAccountPicker(selectedAuthUids, selectedAuthBoardsMap,
          launchSource, publishSourceEnum, publishSourceString, true);
    }
    setSelectedAddAccountsSource(SelectedAddAccountsSource.EXTERNAL_SOURCE);
  }

  public void onUserProfileIconClicked(Auth auth) {
    Timber.d("onUserProfileIconClicked");
    // A second tap while removal is armed does nothing, so the first 2000 ms window is not
    // restarted.
    if (removeAccountTimerTasks.containsKey(auth.getAuthUid())) {
      return;
    }
    // Each armed account gets its own Timer and so its own background thread.
    Timer timer = new Timer();
    TimerTask timerTask = new RemoveAccountTimerTask(auth);
    timer.schedule(timerTask, 2000);
    removeAccountTimerTasks.put(auth.getAuthUid(), timer);
    if (isViewAttached()) {
      getView().showUserAccountRemoveIcon(auth);
    }
  }

  /**
   * Acts only within the armed window after a profile-icon tap. A Pinterest auth may have no
   * entry in selectedAuthBoardsMap, for example on a post opened from the queue.
   */
  public void onRemoveAccountClicked(Auth auth) {
    Timber.d("onRemoveAccountClicked");
    if (!removeAccountTimerTasks.containsKey(auth.getAuthUid())) {
      return;
    }
    selectedAuthUids.remove(auth.getAuthUid());
    if (auth.getPlatform().equals(Platform.PINTEREST)) {
      Timber.d("Before pinterest remove board: %d", selectedAuthBoardsMap.get(auth.getAuthUid()) != null
          ? selectedAuthBoardsMap.get(auth.getAuthUid()).size() : 0);
      selectedAuthBoardsMap.remove(auth.getAuthUid());
    }
    Timber.d("Pinterest account removed %d", selectedAuthBoardsMap.size());
    // cancel discards the pending hide and ends the Timer's thread, and removing the entry lets a
    // later icon tap arm removal again.
    Timer timer = removeAccountTimerTasks.get(auth.getAuthUid());
    timer.cancel();
    timer.purge();
    removeAccountTimerTasks.remove(auth.getAuthUid());
    if (isViewAttached()) {
      getView().removeAccount(auth);
      onAccountsUpdated();
    }
  }

  public final void onAccountsUpdated() {
    Timber.d("OnAccountsUpdated");
    // Listeners get informAccountsUpdated twice per call, once here and again from
    // updateAccountsView, which runs without the attachment check.
    if (isViewAttached()) {
      getView().informAccountsUpdated(selectedAuthUids, selectedAuthBoardsMap,
          selectedAddAccountsSource);
    }
    updateAccountsView();
  }

  public void onAccountsSelected(Set<String> accountsUids,
      Map<String, Set<Board>> selectedAuthBoardsMap) {
    Timber.d("onAccountsSelected");
    // The set is copied into a new ArrayList in its iteration order, while the board map is kept
    // by reference.
    selectedAuthUids = new ArrayList<String>(accountsUids);
    this.selectedAuthBoardsMap = selectedAuthBoardsMap;
    if (isViewAttached()) {
      onAccountsUpdated();
    }
  }

  public void onPlatformsDisabled(List<Platform> disabledPlatforms) {
    if (isViewAttached()) {
      getView().disablePlatforms(disabledPlatforms);
    }
  }

  public void onNoAccountsSelected() {
    Timber.d("onNoAccountsSelected");
  }

  public interface View extends BasePresenter.View {

    void openAccountPicker(List<String> selectedAccountsUids,
        Map<String, Set<Board>> pinterestBoards,
        PublishAccountSelectionPresenter.LaunchSource launchSource, PublishPost.Source publishSource, String publishSourceString, boolean shouldInvokeConnectAccount);

    void showAddAccountHighlightedIcon();

    void showAddAccountNormalIcon();

    void removeAccount(Auth auth);

    void updateAccountsAdapter(List<Auth> auths, Map<String, Set<Board>> boardsPinterest);

    void showUserAccountRemoveIcon(Auth auth);

    void hideUserAccountRemoveIcon(Auth auth);

    void informAccountsUpdated(List<String> authUids, Map<String, Set<Board>> boardsPinterest,
        SelectedAddAccountsSource selectedSource);

    void disablePlatforms(List<Platform> disabledPlatforms);

    void initializeViews(LaunchSource launchSource);
  }

  /**
   * An inner rather than static class, so run reaches the presenter's timer map and view.
   */
  public class RemoveAccountTimerTask extends TimerTask {

    public Auth auth;

    public RemoveAccountTimerTask(Auth auth) {
      Timber.d("TimerTaskCreated for authUid %s", auth.getAuthUid());
      this.auth = auth;
    }

    /**
     * Runs on the Timer's own thread once 2000 ms have passed and hands the hide to the main
     * thread, where the map is also changed. Removing the entry lets the next tap arm removal
     * again.
     */
    @Override public void run() {
      Timber.d("TimerTaskRunning for authUid %s", auth.getAuthUid());
      new Handler(Looper.getMainLooper()).post(() -> {
        if (isViewAttached()) {
          getView().hideUserAccountRemoveIcon(auth);
        }
        removeAccountTimerTasks.remove(auth.getAuthUid());
      });
    }
  }
}
