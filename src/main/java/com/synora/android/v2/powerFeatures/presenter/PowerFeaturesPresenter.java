/*
 * Drives the power-features screen for one platform. It keeps the user's selected account valid
 * for that platform, shows the platform's power menu from PowerFeaturesService and overlays
 * per-account graph counts. Attaching the view runs the first load. onResume redraws from cached
 * data and then, after a short delay, refetches graph counts. The selected auth uid lives in the
 * shared UserProfileManager, and profile changes arrive through onUserProfileUpdated until
 * onDestroy unregisters. When the platform has no account, the view is closed.
 */
package com.synora.android.v2.powerFeatures.presenter;

import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v1.vo.GraphCountVo;
import com.synora.android.v2.powerFeatures.model.PowerMenu;
import com.synora.android.v2.powerFeatures.service.PowerFeaturesService;
import com.synora.android.v2.powerFeatures.task.GetGraphCountTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class PowerFeaturesPresenter extends BaseFragmentPresenter<PowerFeaturesPresenter.View> implements UserProfileManager.OnUpdateProfileListener, PowerFeaturesService.Listener {

    public Platform platform;
    public UserProfileManager userProfileManager;

    /**
     * Last graph counts received, keyed by auth uid. Filled by onGraphCountFetchSuccess and read
     * whenever the feature list is redrawn, so lookups give null for an account whose counts have
     * not arrived yet.
     */
    public HashMap<String, GraphCountVo> graphCountsVos = new HashMap<>();

    /**
     * Uid of the account the view currently displays. It is null until showSelectedAuth first
     * runs, and comparing it with the manager's selection decides whether the display must switch.
     */
    public String currentlyShowingAuthUid;

    public PowerFeaturesPresenter(Platform platform) {
        this.platform = platform;
        userProfileManager = UserProfileManager.getInstance();
        userProfileManager.register(this);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // The account list, the feature fetch and the display all assume a selected auth that
        // belongs to this platform, so the selection is repaired first.
        if(tryFixingSelectedAuth()) {
            getView().initAccountsList(userProfileManager.getUserDetailVo().getAuths().getPlatformAuths(platform), userProfileManager.getCurrentSelectedAuthUId());
            fetchPowerFeatures(platform);
            showSelectedAuth(userProfileManager.getCurrentSelectedAuthUId());
        } else {
            getView().close();
            Timber.e("Power Features opened even when no account for the platform were present.");
        }
    }

    /**
     * Keeps the shared selection within this platform's accounts. An empty list returns false
     * without touching the selection. Otherwise a selection outside the list is replaced by the
     * first account, e.g. accounts [A, B] with selection C becomes A. The result is whether the
     * selection now matches one of the accounts.
     */
    public final boolean tryFixingSelectedAuth() {
        List<Auth> auths = userProfileManager.getUserDetailVo().getAuths().getPlatformAuths(platform);
        if(!auths.isEmpty()) {
            if(!auths.contains(userProfileManager.getCurrentSelectedAuth())) {
                userProfileManager.setCurrentSelectedAuthUId(auths.get(0).getAuthUid());
            }
            return auths.contains(userProfileManager.getCurrentSelectedAuth());
        }
        return false;
    }

    @Override
    public void onUserProfileUpdated(UserDetailVo vo) {
        if(isViewAttached()) {
            if(tryFixingSelectedAuth()) {
                Auth authVo = userProfileManager.getCurrentSelectedAuth();
                getView().refreshAccountList(authVo.getAuthUid(), vo.getAuths().getPlatformAuths(platform));

                // The comparison ignores case. Only a different account resets the display, so a
                // plain profile refresh keeps the current screen.
                if (!authVo.getAuthUid().equalsIgnoreCase(currentlyShowingAuthUid)) {
                    getView().hideAccountsLists();
                    showSelectedAuth(userProfileManager.getCurrentSelectedAuthUId());
                }
            } else {
                getView().close();
            }
        }
    }

    public void onResume() {
        if(tryFixingSelectedAuth() && isViewAttached()) {
            showSelectedAuth(userProfileManager.getCurrentSelectedAuthUId());
            // Draws at once from the cached menu and cached counts; the counts may be null until
            // the delayed fetch below completes.
            getView().refreshPowerFeatureList(getFeatureList(), platform, graphCountsVos.get(userProfileManager.getCurrentSelectedAuthUId()));

            // fetch graph counts after a 400ms delay
            Timer timer = new Timer();
            // The task runs on the Timer's own background thread, not the UI thread.
            timer.schedule(getFetchGraphCountTask(), 400);
        } else {
            getView().close();
        }
    }

    public final TimerTask getFetchGraphCountTask() {
        return new TimerTask() {
            @Override
            public void run() {
                fetchGraphCounts();
            }
        };
    }

    public final List<Object> getFeatureList() {
        // Only Twitter menus are read; any other platform is logged and gets an empty list. A
        // Twitter menu not yet cached also gives an empty list, while a cached menu whose features
        // are null gives null.
        switch (userProfileManager.getCurrentSelectedAuth().getPlatform()) {
            case TWITTER:
                if(PowerFeaturesService.getInstance().getPlatformPowerMenu(Platform.TWITTER) != null) {
                    return PowerFeaturesService.getInstance().getPlatformPowerMenu(Platform.TWITTER).getFeatures();
                }
                break;
            default:
                Timber.e(new IllegalStateException(), "Currently Selected Platform is not handled: %s", userProfileManager.getCurrentSelectedAuth().getPlatform().getValue());

        }
        return new ArrayList<>();
    }

    public final void fetchPowerFeatures(Platform platform) {
        getView().hideErrorState();
        getView().showProgress();

        // The service may call back synchronously with a cached menu and again when the network
        // result arrives, so success can be handled twice.
        PowerFeaturesService.getInstance().fetchPlatformFeature(platform, this);
    }

    @Override
    public void onPowerFeatureFetchSuccess(PowerMenu powerMenu) {
        if(isViewAttached()) {

            getView().hideProgress();
            // The powerMenu argument is not used; the list is re-read from the service cache,
            // which the service updates before calling back, and the graph counts come from this
            // presenter's cache.
            getView().refreshPowerFeatureList(getFeatureList(), platform, graphCountsVos.get(userProfileManager.getCurrentSelectedAuthUId()));
        }
    }

    @Override
    public void onPowerFeatureFetchFailure(ErrorVo error) {
        if(isViewAttached()) {

            getView().hideProgress();
            // The service reports failure only when it has no cached menu for the platform, so the
            // error state appears only when nothing can be shown.
            getView().showErrorState();
        }
    }

    public void onErrorStateRetryClicked() {
        fetchPowerFeatures(platform);
    }

    public void onAddAccountClicked() {
        getView().showMyProfile();
    }

    public void onSelectAccountBtnClicked() {
        getView().toggleAccountsListVisibility();
    }

    public void onAccountChanged(String authUid, Platform profilePlatform) {
        // The analytics event is sent only for a real switch and only for Twitter or Instagram;
        // selection proceeds in every case.
        if (!currentlyShowingAuthUid.equalsIgnoreCase(authUid)) {
            if (profilePlatform == Platform.TWITTER) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_TYPE_OF_CHANNEL_SELECTED, "TW");
            } else if (profilePlatform == Platform.INSTAGRAM) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_TYPE_OF_CHANNEL_SELECTED, "IG");
            }
        }
        selectAccount(authUid);
    }

    public void onDestroy() {
        userProfileManager.unregister(this);
    }

    public final void showSelectedAuth(String authUid) {
        // The selection is set first and then repaired, so a uid outside this platform's accounts
        // ends up replaced by the first account.
        userProfileManager.setCurrentSelectedAuthUId(authUid);
        if(tryFixingSelectedAuth()) {
            Auth activeAuth = userProfileManager.getCurrentSelectedAuth();
            boolean hasAuthChanged = false;
            // Only a switch of account, such as the first call while currentlyShowingAuthUid is
            // still null, redraws the selected-account header; the list is refreshed on every
            // call.
            if (!activeAuth.getAuthUid().equals(currentlyShowingAuthUid)) {
                hasAuthChanged = true;
                currentlyShowingAuthUid = activeAuth.getAuthUid();
            }
            getView().refreshAccountList(userProfileManager.getCurrentSelectedAuthUId(), UserProfileManager.getInstance().getUserDetailVo().getAuths().getPlatformAuths(this.platform));
            if(hasAuthChanged) {
                getView().showCurrentlySelected(activeAuth);
            }
        } else {
            getView().close();
        }
    }

    public final void selectAccount(String authUid) {
        getView().hideAccountsLists();
        // Choosing the account already shown only hides the list.
        if (!authUid.equalsIgnoreCase(currentlyShowingAuthUid)) {
            getView().showAccountChangingLoader();
            userProfileManager.setCurrentSelectedAuthUId(authUid);
            showSelectedAuth(authUid);
        }
    }

    public final void fetchGraphCounts() {
        // Counts are requested for every V1 account, not only this platform's, and each result is
        // cached so a later switch can read it from graphCountsVos.
        for (Auth auth : userProfileManager.getUserDetailVo().getAuths().getV1Auths()) {
            String authUid = auth.getAuthUid();
            // Each task captures its own authUid, so every result is stored under the account it
            // was requested for.
            new GetGraphCountTask(vo -> onGraphCountFetchSuccess(vo, authUid),
                    (errorCode, err) -> onGraphCountFetchFailure(err),
                    authUid, auth.getPlatform()).execute();
        }
    }

    public final void onGraphCountFetchSuccess(GraphCountVo graphCountVo, String authUid) {
        // Results that arrive after the view detaches are dropped rather than cached.
        if (isViewAttached()) {
            graphCountsVos.put(authUid, graphCountVo);
            // Counts for other accounts are cached silently; only the selected account's counts
            // refresh the view.
            if (authUid.equalsIgnoreCase(userProfileManager.getCurrentSelectedAuthUId())) {
                getView().refreshPowerFeatureGraphCount(graphCountsVos.get(authUid));
            }
        }
    }

    public final void onGraphCountFetchFailure(ErrorVo errorVo) {
        if (isViewAttached()) {
            // Runs once per failed task, so several failures each reach the view.
            getView().handleError(errorVo);
        }
    }

    public interface View extends BasePresenter.View {
        void initAccountsList(List<Auth> authList, String defaultAuthUid);

        void refreshAccountList(String selectedAuthUid, List<Auth> authList);

        void hideAccountsLists();

        void showAccountChangingLoader();

        void showErrorState();

        void hideErrorState();

        void showProgress();

        void hideProgress();

        void refreshPowerFeatureList(List<Object> powerFeatures, Platform platform, GraphCountVo graphCountVo);

        void close();

        void showMyProfile();

        void handleError(ErrorVo error);

        void showCurrentlySelected(Auth currentlySelectedAuth);

        void refreshPowerFeatureGraphCount(GraphCountVo graphCountVo);

        void toggleAccountsListVisibility();
    }
}
