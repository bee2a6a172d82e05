/*
 * Loads the user's profile through MyProfileService and sends the view to one of three screens
 * chosen by ScreenType. The target is either the platform picker alone or the picker with a
 * network's screen stacked on it, found by account uid or by third party site. The target's key
 * (authUid or thirdPartySite) must be set before attachView, which throws IllegalArgumentException
 * when the needed key is missing and fetches only while no profile is held. Each successful fetch
 * ends in onMyPlatformFetchSuccess, which stores the profile, drops UNKNOWN sections and
 * redirects. Failures show a full-screen error, and retry, account deletion and resume fetch
 * again.
 */
package com.synora.android.v2.NavBarHome.presenter;

import com.synora.android.myProfile.model.MyCrowdfireProfile;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.myProfile.model.PlatformImmediateSource;
import com.synora.android.myProfile.model.ThirdPartyNetwork;
import com.synora.android.myProfile.service.MyProfileService;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;

import java.util.Iterator;

/**
 * Presenter responsible for redirecting user to the - platform picker / connected auth screen / connect new platform screen
 */
public class MyProfileScreenPresenter extends BaseFragmentPresenter<MyProfileScreenPresenter.View> {
    /**
     * Once this is held, attachView skips fetching; onResumed refetches when it is null or the
     * service reports nothing cached.
     */
    public MyCrowdfireProfile myCrowdfireProfile;
    public MyProfileScreenPresenter.View.ScreenType initialRedirectToScreen;
    public String authUid;
    public String thirdPartySite;
    /**
     * Passed to the view only on the CONNECT_NEW_PLATFORM path, where it defaults to BOTKIT. The
     * CONNECTED_AUTH path passes BOTKIT regardless of this field.
     */
    public PlatformImmediateSource immediateSource;

    public MyProfileScreenPresenter(MyProfileScreenPresenter.View.ScreenType initialRedirectToScreen) {
        this.initialRedirectToScreen = initialRedirectToScreen;
    }

    public void setAuthUid(String authUid) {
        this.authUid = authUid;
    }

    public void setThirdPartySite(String thirdPartySite) {
        this.thirdPartySite = thirdPartySite;
    }

    public void setImmediateSource(PlatformImmediateSource source) {
        this.immediateSource = source;
    }

    public void setMyCrowdfireProfile(MyCrowdfireProfile profile) {
        myCrowdfireProfile = profile;
    }

    /**
     * Checks keys only for the chosen screen: CONNECTED_AUTH needs authUid, CONNECT_NEW_PLATFORM
     * needs thirdPartySite, and PLATFORM_PICKER needs neither.
     */
    @Override
    public void attachView(MyProfileScreenPresenter.View view) {
        super.attachView(view);

        if (myCrowdfireProfile == null) {
            switch (initialRedirectToScreen) {
                case PLATFORM_PICKER:
                    fetchPlatform(MyProfileScreenPresenter.View.ScreenType.PLATFORM_PICKER);
                    break;
                case CONNECTED_AUTH:
                    if (authUid == null) {
                        throw new IllegalArgumentException("Call setAuthUid() if you want to redirect to the CONNECTED_AUTH screen");
                    }
                    fetchPlatform(MyProfileScreenPresenter.View.ScreenType.CONNECTED_AUTH);
                    break;
                case CONNECT_NEW_PLATFORM:
                    if (thirdPartySite == null) {
                        throw new IllegalArgumentException("Call setThirdPartySite() if you want to redirect to the CONNECT_NEW_PLATFORM screen");
                    }
                    fetchPlatform(MyProfileScreenPresenter.View.ScreenType.CONNECT_NEW_PLATFORM);
                    break;
            }
        }
    }

    /**
     * The anonymous listener captures redirectToScreen, so the redirect after the fetch uses the
     * screen asked for at call time.
     */
    public final void fetchPlatform(MyProfileScreenPresenter.View.ScreenType redirectToScreen) {
        getView().showProgress();

        MyProfileService.Listener myProfileServiceListener = new MyProfileService.Listener() {
            @Override
            public void onMyProfileFetchSuccess(MyCrowdfireProfile profile) {
                onMyPlatformFetchSuccess(redirectToScreen, profile);
            }

            @Override
            public void onMyProfileFetchFailure(ErrorVo errorVo) {
                MyProfileScreenPresenter.this.onMyProfileFetchFailure(errorVo);
            }
        };

        MyProfileService.getInstance().getMyProfile(MyProfileLaunchSource.BOTKIT, myProfileServiceListener);
    }

    /**
     * The profile is stored and filtered before redirecting, so each target screen receives it
     * without UNKNOWN sections. Results that arrive after detach are discarded.
     */
    public final void onMyPlatformFetchSuccess(MyProfileScreenPresenter.View.ScreenType redirectToScreen, MyCrowdfireProfile myCrowdfireProfile) {
        if (isViewAttached()) {
            getView().hideProgress();
            this.myCrowdfireProfile = myCrowdfireProfile;

            filterOutUnsupportedSections(myCrowdfireProfile);

            switch (redirectToScreen) {
                case PLATFORM_PICKER:
                    redirectToPlatformPickerScreen(myCrowdfireProfile);
                    break;
                case CONNECTED_AUTH:
                    redirectToConnectedAuthScreen(myCrowdfireProfile, authUid);
                    break;
                case CONNECT_NEW_PLATFORM:
                    redirectToConnectNewPlatformScreen(myCrowdfireProfile, thirdPartySite);
                    break;
            }
        }
    }

    /**
     * Removes sections in place, and i-- re-checks the same index after the list shifts. For types
     * [A, UNKNOWN, UNKNOWN, B]: at i=1 the removal gives [A, UNKNOWN, B], i comes back to 1 on the
     * next pass and removes again, leaving [A, B].
     */
    public final void filterOutUnsupportedSections(MyCrowdfireProfile myCrowdfireProfile) {
        for (int i = 0; i < myCrowdfireProfile.getSections().size(); i++) {
            MyCrowdfireProfile.Section section = myCrowdfireProfile.getSections().get(i);
            if (section.getType() == MyCrowdfireProfile.Section.Type.UNKNOWN) {
                myCrowdfireProfile.getSections().remove(i);
                i--;
            }
        }
    }

    public final void redirectToPlatformPickerScreen(MyCrowdfireProfile myCrowdfireProfile) {
        getView().showPlatformPicker(myCrowdfireProfile, MyProfileLaunchSource.BOTKIT);
    }

    /**
     * The picker is shown first, and the screen of the connected network holding the account goes
     * on top of it. Without such a network only the picker shows.
     */
    public final void redirectToConnectedAuthScreen(MyCrowdfireProfile myCrowdfireProfile, String authUid) {
        redirectToPlatformPickerScreen(myCrowdfireProfile);

        Iterator<MyCrowdfireProfile.Section> iterator = myCrowdfireProfile.getSections().iterator();
        while (iterator.hasNext()) {
            for (ThirdPartyNetwork network : iterator.next().getIntegrations().getConnectedThirdPartyNetworks()) {
                for (ThirdPartyNetwork.Account account : network.getAccounts()) {
                    // Only accounts of connected networks are searched, and the first exact uid
                    // match wins; a null uid matches nothing.
                    if (authUid != null && authUid.equals(account.getAuthUid())) {
                        getView().showProfilePlatform(network, MyProfileLaunchSource.BOTKIT, PlatformImmediateSource.BOTKIT);
                        return;
                    }
                }
            }
        }
    }

    public final void redirectToConnectNewPlatformScreen(MyCrowdfireProfile myCrowdfireProfile, String thirdPartySite) {
        // The default is applied only here, so setImmediateSource must run before the redirect to
        // take effect.
        if (immediateSource == null) {
            immediateSource = PlatformImmediateSource.BOTKIT;
        }

        // The picker goes first; the screen of the network with this third party site goes on top.
        redirectToPlatformPickerScreen(myCrowdfireProfile);

        Iterator<MyCrowdfireProfile.Section> iterator = myCrowdfireProfile.getSections().iterator();
        while (iterator.hasNext()) {
            for (ThirdPartyNetwork network : iterator.next().getIntegrations()) {
                // The site comparison ignores case. Networks without a detail are skipped, and the
                // first match ends the search.
                if (thirdPartySite != null && network.getDetail() != null
                        && thirdPartySite.equalsIgnoreCase(network.getDetail().getThirdPartySite())) {
                    getView().showProfilePlatform(network, MyProfileLaunchSource.BOTKIT, immediateSource);
                    return;
                }
            }
        }
    }

    /**
     * Errors that arrive after detach are ignored.
     */
    public final void onMyProfileFetchFailure(ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().hideProgress();
            getView().showFullScreenError(errorVo.getTitle(), errorVo.getMessage());
        }
    }

    /**
     * Refetches for the original target, not for whatever screen a later refresh used.
     */
    public void onRetryClicked() {
        getView().hideFullScreenError();
        fetchPlatform(initialRedirectToScreen);
    }

    /**
     * The fetch starts before the screens are removed; the redirect that rebuilds them comes from
     * onMyPlatformFetchSuccess for the original target.
     */
    public void onSettingsAccountDeleted() {
        fetchPlatform(initialRedirectToScreen);

        if (isViewAttached()) {
            getView().removeAllScreens();
        }
    }

    /**
     * Unlike fetchPlatform, clears the service's stored profile before requesting one, and targets
     * the given screen.
     */
    public void refreshThirdPartyNetwork(MyProfileScreenPresenter.View.ScreenType screenType) {
        getView().showProgress();

        MyProfileService.getInstance().clearMyCrowdfireProfile();
        MyProfileService.getInstance().getMyProfile(MyProfileLaunchSource.BOTKIT, new MyProfileService.Listener() {
            @Override
            public void onMyProfileFetchSuccess(MyCrowdfireProfile profile) {
                onMyPlatformFetchSuccess(screenType, profile);
            }

            @Override
            public void onMyProfileFetchFailure(ErrorVo errorVo) {
                MyProfileScreenPresenter.this.onMyProfileFetchFailure(errorVo);
            }
        });
    }

    /**
     * Refreshes to the platform picker, not to initialRedirectToScreen.
     */
    public void onResumed() {
        if (myCrowdfireProfile == null || !MyProfileService.getInstance().isCached()) {
            refreshThirdPartyNetwork(MyProfileScreenPresenter.View.ScreenType.PLATFORM_PICKER);
        }
    }

    public interface View extends BasePresenter.View {
        void showProgress();

        void hideProgress();

        void showPlatformPicker(MyCrowdfireProfile myCrowdfireProfile, MyProfileLaunchSource source);

        void showProfilePlatform(ThirdPartyNetwork thirdPartyNetwork, MyProfileLaunchSource source, PlatformImmediateSource immediateSource);

        void showFullScreenError(String title, String message);

        void hideFullScreenError();

        void removeAllScreens();

        /**
         * One value is fixed in the constructor for the initial redirect and retries; refreshes
         * pass their own.
         */
        enum ScreenType {
            PLATFORM_PICKER,
            CONNECTED_AUTH,
            CONNECT_NEW_PLATFORM
        }
    }
}
