/*
 * Runs the publish timeline screen's account selector and loads the timeline for the selected
 * account. The constructor registers with UserProfileManager and snapshots the current auth;
 * detachView unregisters. Registration happens only in the constructor, so profile updates stop
 * after the first detach. onAccountChanged is the shared path for foregrounding, profile updates
 * and manual picks. It does nothing when the uid matches the snapshot; otherwise it updates the
 * manager, reloads the timeline and logs analytics. The publish frequency is fetched once per
 * attach for the account selected at that moment.
 */
package com.synora.android.v2.NavBarHome.presenter;

import android.text.TextUtils;

import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.timeline.model.FrequencyResponse;
import com.synora.android.shared.publish.timeline.task.GetPublishFrequencyTask;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.models.action.BaseAction;

import java.util.List;

public class TimelineScreenFragmentPresenter extends BaseFragmentPresenter<TimelineScreenFragmentPresenter.View> implements UserProfileManager.OnUpdateProfileListener {

    public UserProfileManager userProfileManager;
    /**
     * Goes to the toolbar only during attachView, so it must be set before attach. It also blocks
     * toggling in onSelectAccountButtonClicked.
     */
    public boolean disableAccountSwitching = false;
    /**
     * Changed only through the show and hide helpers, which leave it untouched while no view is
     * attached.
     */
    public boolean accountsListVisible = false;
    /**
     * Stays -1 until a frequency fetch succeeds while a view is attached.
     */
    public int frequency = -1;
    @Deprecated
    public int updatedFrequency = -1;

    /**
     * Snapshot compared against in onAccountChanged. It can lag behind the manager until a
     * foreground, profile update or reappear event reconciles them.
     */
    public Auth currentlySelectedAuth;

    public TimelineScreenFragmentPresenter() {
        userProfileManager = UserProfileManager.getInstance();
        userProfileManager.register(this);
        // attachView and onViewForeground dereference this without a null check, so a null current
        // auth fails there.
        currentlySelectedAuth = userProfileManager.getCurrentSelectedAuth();
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // The toolbar is initialised before it is populated with the timeline auths and the
        // selected uid.
        getView().initAuthsToolbar(disableAccountSwitching);
        getView().populateAuthsToolbar(userProfileManager.getUserDetailVo().getAuths().getPublishAuthsTimeline(), currentlySelectedAuth.getAuthUid());
        getView().showCurrentlySelectedAuth(currentlySelectedAuth);
        getView().hideSoftKeyboard();
        getView().loadTimelineFragment(currentlySelectedAuth);
        getPublishFrequency();
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        // The list is refreshed with the old snapshot uid, and onAccountChanged then switches to
        // the manager's selection if it changed while the screen was in the background.
        getView().refreshAuthsList(currentlySelectedAuth.getAuthUid(), userProfileManager.getUserDetailVo().getAuths().getPublishAuthsTimeline());
        hideAccountsSelectionList();
        if (userProfileManager != null && userProfileManager.getCurrentSelectedAuth() != null) {
            onAccountChanged(userProfileManager.getCurrentSelectedAuth().getAuthUid());
        }
    }

    public void onAccountSelected(String authUid) {
        hideAccountsSelectionList();
        onAccountChanged(authUid);
    }

    /**
     * The comparison ignores case, so "AbC" and "abc" count as the same account and trigger no
     * reload. A null authUid throws. The whole change, including the manager update, happens only
     * while a view is attached.
     */
    public final void onAccountChanged(String authUid) {
        if(!authUid.equalsIgnoreCase(currentlySelectedAuth.getAuthUid())) {
            if (isViewAttached()) {
                getView().showProgress();
                getView().showAccountChangingLoader();

                // The new uid is set on the manager first and the auth is read back, so the
                // snapshot holds whatever the manager resolved.
                userProfileManager.setCurrentSelectedAuthUId(authUid);
                currentlySelectedAuth = userProfileManager.getCurrentSelectedAuth();
                getView().showCurrentlySelectedAuth(currentlySelectedAuth);

                getView().loadTimelineFragment(currentlySelectedAuth);

                // Analytics
                if (currentlySelectedAuth.getPlatform() == Platform.TWITTER) {
                    Synora.getV2Tracker().trackPageView("Settings-Channel-Publish-Tw");
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_PUBLISH_COMPOSE, "Compose");
                } else {
                    Synora.getV2Tracker().trackPageView("Settings-Channel-Publish-IG");
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_PUBLISH_COMPOSE, "Compose");
                }
            }
        }
    }

    @Override
    public void onActionClicked(BaseAction action) {
        // Analytics is recorded before the base class handles the action.
        Synora.getInstance().getAnalyticsServiceUtil().addPublishFeatureToBahubaliActionAnalytics(action);
        super.onActionClicked(action);
    }

    public void onAddAccountButtonClicked() {
        getView().showAddAccountDialog();
    }

    public void onAddAccountSuccess(Platform platform) {}

    public void onAddAccountError(ErrorVo errorVo) {
        getView().showAddAccountErrorDialog(errorVo.getMessage());
    }

    @Override
    public void onUserProfileUpdated(UserDetailVo userDetailVo) {
        if (isViewAttached()) {
            // The list is refreshed with the previous selection, then reconciled with the
            // manager's current auth.
            getView().refreshAuthsList(currentlySelectedAuth.getAuthUid(), userProfileManager.getUserDetailVo().getAuths().getPublishAuthsTimeline());
            onAccountChanged(userProfileManager.getCurrentSelectedAuth().getAuthUid());
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregisters after the base detach so no profile callback reaches this presenter once the
        // view is gone.
        userProfileManager.unregister(this);
    }

    public void onSelectAccountButtonClicked() {
        if (!disableAccountSwitching) {
            if (accountsListVisible) {
                hideAccountsSelectionList();
            } else {
                showAccountsSelectionList();
            }
        }
    }

    public void onOverlayViewClicked() {
        hideAccountsSelectionList();
    }

    /**
     * Returns true when the back press closed the account list, and false to let the caller handle
     * it.
     */
    public boolean onBackPressed() {
        if(accountsListVisible) {
            hideAccountsSelectionList();
            return true;
        } else {
            return false;
        }
    }

    public final void hideAccountsSelectionList() {
        if(isViewAttached()) {
            accountsListVisible = false;
            getView().hideAccountsLists();
        }
    }

    public final void showAccountsSelectionList() {
        if (isViewAttached()) {
            accountsListVisible = true;
            getView().showAccountsLists();
        }
    }

    @Override
    public void onCallApiSuccess(String taskId, String response) {
        super.onCallApiSuccess(taskId, response);

        // Only the "START_TRIAL" task id triggers a refresh; other task ids get only the base
        // handling.
        if(TextUtils.equals(taskId, "START_TRIAL")) {
            if (isViewAttached()) {
                onTrialUpgradeStatusChanged();
            }
        }
    }

    /**
     * Reloads the timeline even when the uid is unchanged, bypassing the same-uid check in
     * onAccountChanged. It calls getView() without an attach check, so callers must ensure a view
     * is attached.
     */
    public final void onTrialUpgradeStatusChanged() {
        currentlySelectedAuth = userProfileManager.getCurrentSelectedAuth();
        getView().showCurrentlySelectedAuth(currentlySelectedAuth);
        getView().loadTimelineFragment(currentlySelectedAuth);
    }

    public void onScreenReappeared() {
        if(userProfileManager != null && userProfileManager.getCurrentSelectedAuth() != null){
            // Same reconciliation as onViewForeground, but without refreshing or hiding the
            // account list.
            onAccountChanged(userProfileManager.getCurrentSelectedAuthUId());
        }
    }

    public final void getPublishFrequency() {
        // Uses the snapshot uid at call time. Since only attachView calls this, frequency is not
        // refetched when the account changes.
        GetPublishFrequencyTask getFrequencyTask = new GetPublishFrequencyTask(currentlySelectedAuth.getAuthUid(),
                getFrequencyResponse -> onGetPublishFrequencySuccess(getFrequencyResponse),
                (errCode, errObj) -> onGetPublishFrequencyFailed(errCode, errObj));
        getFrequencyTask.execute();
    }

    public final void onGetPublishFrequencySuccess(FrequencyResponse frequencyResponse) {
        if(isViewAttached()) {
            getView().showFrequencySettingsButton();
            // Stored only while attached; the settings button is shown before the value is read.
            frequency = frequencyResponse.getProfile().getFrequency();

        }
    }

    public final void onGetPublishFrequencyFailed(int i, ErrorVo errorVo) {
    }

    public void onFrequencySettingsButtonClicked() {
        if(isViewAttached()) {
            getView().showPostingSchedule();
        }
    }

    public interface View extends BasePresenter.View {
        void loadTimelineFragment(Auth auth);

        void refreshAuthsList(String seletedAuthUid, List<Auth> authsList);

        void showAccountChangingLoader();

        void showAccountsLists();

        void hideAccountsLists();

        void showCurrentlySelectedAuth(Auth selectedAuth);

        void hideSoftKeyboard();

        void showAddAccountDialog();

        void showAddAccountErrorDialog(String errorMessage);

        void initAuthsToolbar(boolean disableAccountSwitching);

        void showFrequencySettingsButton();

        void populateAuthsToolbar(List<Auth> authsList, String uid);

        void showPostingSchedule();

        void showProgress();
    }
}
