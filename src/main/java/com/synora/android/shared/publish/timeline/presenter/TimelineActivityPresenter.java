/*
 * Drives the timeline screen's account switcher: it keeps the selected publishing account and
 * tells the view when to show or hide the account list, redraw the toolbar and reload the timeline
 * fragment. The presenter registers with the shared UserProfileManager in its constructor and
 * unregisters in detachView, so profile updates reach onUserProfileUpdated only between those two
 * points. Foregrounding, picking an account and profile updates all go through onAccountChanged,
 * which reloads only when the new uid differs from currentlySelectedAuth. Trial starts and
 * upgrades go through onTrialUpgradeStatusChanged instead, which reloads without that comparison.
 */
package com.synora.android.shared.publish.timeline.presenter;

import android.text.TextUtils;

import com.synora.android.firebot.model.ActionContext;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.models.action.BaseAction;

import java.util.List;

public class TimelineActivityPresenter extends BaseActivityPresenter<TimelineActivityPresenter.View> implements UserProfileManager.OnUpdateProfileListener {
    public UserProfileManager userProfileManager;
    /**
     * Changed only by showAccountsSelectionList and hideAccountsSelectionList, and only while a
     * view is attached, so it mirrors what the view was last told.
     */
    public boolean accountsListVisible = false;
    /**
     * The auth the timeline is showing; onAccountChanged compares incoming uids against it to
     * decide whether a reload is needed.
     */
    public Auth currentlySelectedAuth;
    public boolean disableAccountSwitching;

    public TimelineActivityPresenter(boolean disableAccountSwitching) {
        this.disableAccountSwitching = disableAccountSwitching;
        userProfileManager = UserProfileManager.getInstance();
        userProfileManager.register(this);


        // Taken now so that attachView can populate the toolbar and load the fragment without
        // another lookup.
        currentlySelectedAuth = userProfileManager.getCurrentSelectedAuth();
    }


    @Override
    public void attachView(View view) {
        super.attachView(view);
        // The toolbar is set up before it is filled, and the flag lets the view know whether
        // account switching is allowed.
        getView().initAuthsToolbar(disableAccountSwitching);
        getView().populateAuthsToolbar(userProfileManager.getUserDetailVo().getAuths().getPublishAuthsTimeline(),
                currentlySelectedAuth.getAuthUid());
        getView().showCurrentlySelectedAuth(currentlySelectedAuth);
        getView().hideSoftKeyboard();
        getView().loadTimelineFragment(currentlySelectedAuth);
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        // The list is refreshed with the uid held here, and the following onAccountChanged call
        // then switches only if the manager's selection has moved since.
        getView().refreshAuthsList(currentlySelectedAuth.getAuthUid(), userProfileManager.getUserDetailVo().getAuths().getPublishAuthsTimeline());
        hideAccountsSelectionList();
        // Uses the manager's current uid, so if nothing changed elsewhere the uid matches and no
        // reload or tracking happens.
        onAccountChanged(userProfileManager.getCurrentSelectedAuth().getAuthUid());
    }

    public void onAccountSelected(String authUid) {
        hideAccountsSelectionList();
        onAccountChanged(authUid);
    }


    /**
     * The comparison ignores case, so "Abc" and "abc" count as the same account. The new auth is
     * read back from the manager after setting the uid, and the view is updated from that value.
     * Every platform other than TWITTER falls into the second tracking branch.
     */
    public final void onAccountChanged(String newAuthUid) {
        if (!newAuthUid.equalsIgnoreCase(currentlySelectedAuth.getAuthUid()) && isViewAttached()) {
            getView().showProgress();
            getView().showAccountChangingLoader();
            userProfileManager.setCurrentSelectedAuthUId(newAuthUid);
            currentlySelectedAuth = userProfileManager.getCurrentSelectedAuth();
            getView().showCurrentlySelectedAuth(currentlySelectedAuth);
            getView().loadTimelineFragment(currentlySelectedAuth);
            if (currentlySelectedAuth.getPlatform() == Platform.TWITTER) {
                Synora.getV2Tracker().trackPageView("Settings-Channel-Publish-Tw");
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_PUBLISH_COMPOSE, "Compose");
            } else {
                Synora.getV2Tracker().trackPageView("Settings-Channel-Publish-IG");
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_PUBLISH_COMPOSE, "Compose");
            }
        }
    }

    @Override
    public void onActionClicked(BaseAction action) {
        Synora.getInstance().getAnalyticsServiceUtil().addPublishFeatureToBahubaliActionAnalytics(action);
        super.onActionClicked(action);
    }





    @Override
    public void onUserProfileUpdated(UserDetailVo userDetailVo) {
        if (isViewAttached()) {
            getView().refreshAuthsList(currentlySelectedAuth.getAuthUid(), userProfileManager.getUserDetailVo().getAuths().getPublishAuthsTimeline());
            // Reloads only if the update changed the selected account; otherwise only the account
            // list is redrawn.
            onAccountChanged(userProfileManager.getCurrentSelectedAuth().getAuthUid());
        }
    }


    @Override
    public void detachView() {
        super.detachView();
        // After this call no further profile updates reach this presenter, because registration
        // happens only in the constructor.
        userProfileManager.unregister(this);
    }

    public void onSelectAccountButtonClicked() {
        // When switching is disabled the button does nothing, so the list can never be opened this
        // way.
        if (!disableAccountSwitching) {
            if (accountsListVisible) {
                hideAccountsSelectionList();
            } else {
                showAccountsSelectionList();
            }
        }
    }

    public void onAddAccountSuccess(Platform platform) {
    }

    public void onOverlayViewClicked() {
        hideAccountsSelectionList();
    }

    public void onBackPressed() {
        // The first back press closes an open account list, and only a second one closes the
        // screen.
        if (accountsListVisible) {
            hideAccountsSelectionList();
        } else {
            getView().close();
        }
    }

    public void onAddAccountError(ErrorVo errorVo) {
        getView().showAddAccountErrorDialog(errorVo.getMessage());
    }

    public void onAddAccountButtonClicked() {
        getView().showAddAccountDialog();
    }

    public final void hideAccountsSelectionList() {
        if (isViewAttached()) {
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
    public void onUpgradeSuccess(ActionContext actionContext) {
        super.onUpgradeSuccess(actionContext);
        if (isViewAttached()) {
            onTrialUpgradeStatusChanged();
        }
    }

    @Override
    public void onCallApiSuccess(String apiName, String data) {
        super.onCallApiSuccess(apiName, data);
        // TextUtils.equals tolerates a null apiName, and any other API name leaves the screen
        // unchanged.
        if (TextUtils.equals(apiName, "START_TRIAL")) {
            if (isViewAttached()) {
                onTrialUpgradeStatusChanged();
            }
        }
    }


    /**
     * Unlike onAccountChanged there is no uid comparison, so the fragment is reloaded even for the
     * same account; callers check that the view is attached before calling.
     */
    public final void onTrialUpgradeStatusChanged() {
        currentlySelectedAuth = userProfileManager.getCurrentSelectedAuth();
        getView().showCurrentlySelectedAuth(currentlySelectedAuth);
        getView().loadTimelineFragment(currentlySelectedAuth);
    }


    public interface View extends BasePresenter.View {

        void hideAccountsLists();

        void showAccountsLists();

        void close();

        void showAddAccountDialog();

        void showAddAccountErrorDialog(String message);

        void showAccountChangingLoader();

        void initAuthsToolbar(boolean disablePublishAccount);

        void populateAuthsToolbar(List<Auth> authVoList, String currentAuthUid);

        void refreshAuthsList(String currentAuthUid, List<Auth> authVoList);

        void showCurrentlySelectedAuth(Auth auth);

        void hideSoftKeyboard();

        void loadTimelineFragment(Auth auth);

        void showProgress();

    }

}
