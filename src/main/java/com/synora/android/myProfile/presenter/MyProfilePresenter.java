/*
 * Loads the user's profile when a view attaches, then routes the view to one of three screens
 * chosen at construction: the platform picker, the screen of the network that owns a given auth
 * uid, or the screen of a named third-party site. attachView starts the fetch only while no
 * profile is cached. The service callback stores the profile, drops sections of UNKNOWN type, and
 * then dispatches on the requested screen. setAuthUid or setThirdPartySite must be called before
 * attachView when its screen type is requested. Both targeted redirects fall back to the platform
 * picker when nothing matches.
 */
package com.synora.android.myProfile.presenter;

import com.synora.android.myProfile.model.MyCrowdfireProfile;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.myProfile.model.PlatformImmediateSource;
import com.synora.android.myProfile.model.ThirdPartyNetwork;
import com.synora.android.myProfile.service.MyProfileService;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.StringUtil;

/**
 * Presenter which triggers fetch my profile when attached.
 */

@Deprecated
public class MyProfilePresenter extends BaseActivityPresenter<MyProfilePresenter.View> {

    /**
     * Assigned only when a fetch succeeds while a view is attached; once non-null, later
     * attachView calls neither refetch nor redirect again.
     */
    private MyCrowdfireProfile myCrowdfireProfile;
    /**
     * Computed from myProfileLaunchSource on the first targeted redirect and reused by later
     * redirects.
     */
    private PlatformImmediateSource immediateSource;
    private MyProfileLaunchSource myProfileLaunchSource;

    /**
     * Required before attachView when the initial screen is CONNECTED_AUTH; matched
     * case-insensitively against account auth uids.
     */
    private String authUid;
    /**
     * Required before attachView when the initial screen is CONNECT_NEW_PLATFORM; compared
     * case-insensitively with each network's site.
     */
    private String thirdPartySite;
    private View.ScreenType initialRedirectToScreen;

    /**
     * initialRedirectToScreen must be non-null, since attachView switches on it and switching on a
     * null enum throws NullPointerException.
     */
    public MyProfilePresenter(View.ScreenType initialRedirectToScreen, MyProfileLaunchSource myProfileLaunchSource) {
        this.initialRedirectToScreen = initialRedirectToScreen;
        this.myProfileLaunchSource = myProfileLaunchSource;
    }

    public void setAuthUid(String authUid) {
        this.authUid = authUid;
    }

    public void setThirdPartySite(String thirdPartySite) {
        this.thirdPartySite = thirdPartySite;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);

        if (myCrowdfireProfile == null) {
            // profile is not loaded
            switch (initialRedirectToScreen) {
                case PLATFORM_PICKER:
                    fetchPlatform(View.ScreenType.PLATFORM_PICKER);
                    break;
                case CONNECTED_AUTH:
                    // Checked before any fetch starts, so a missing setter call fails at attach
                    // time instead of after the network round trip.
                    if (authUid == null) {
                        throw new IllegalArgumentException("Call setAuthUid() if you want to redirect to the CONNECTED_AUTH screen");
                    }
                    fetchPlatform(View.ScreenType.CONNECTED_AUTH);
                    break;
                case CONNECT_NEW_PLATFORM:
                    if (thirdPartySite == null) {
                        throw new IllegalArgumentException("Call setThirdPartySite() if you want to redirect to the CONNECT_NEW_PLATFORM screen");
                    }
                    fetchPlatform(View.ScreenType.CONNECT_NEW_PLATFORM);
                    break;
            }
        }
    }

    /**
     * The requested screen is captured by the listener so the success callback knows where to
     * route, even if fields change meanwhile.
     */
    private void fetchPlatform(final View.ScreenType redirectToScreen) {
        getView().showProgress();

        MyProfileService.getInstance().getMyProfile(myProfileLaunchSource, new MyProfileService.Listener() {
            @Override
            public void onMyProfileFetchSuccess(MyCrowdfireProfile myCrowdfireProfile) {
                onMyPlatformFetchSuccess(redirectToScreen, myCrowdfireProfile);
            }

            @Override
            public void onMyProfileFetchFailure(ErrorVo error) {
                MyProfilePresenter.this.onMyProfileFetchFailure(error);
            }
        });
    }

    /**
     * Results that arrive after the view detaches are dropped without caching the profile, so the
     * next attachView fetches again.
     */
    private void onMyPlatformFetchSuccess(final View.ScreenType type, MyCrowdfireProfile myCrowdfireProfile) {
        if (isViewAttached()) {
            getView().hideProgress();

            this.myCrowdfireProfile = myCrowdfireProfile;

            // Runs before dispatch, so the view and the matching loops below never see UNKNOWN
            // sections; it mutates the fetched list in place.
            filterOutUnsupportedSections(myCrowdfireProfile);

            switch (type) {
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

    private void filterOutUnsupportedSections(MyCrowdfireProfile myCrowdfireProfile) {
        // sections of an unknown type are removed from the profile
        for (int sectionIndex = 0; sectionIndex < myCrowdfireProfile.getSections().size(); sectionIndex++) {
            if (myCrowdfireProfile.getSections().get(sectionIndex).getType() == MyCrowdfireProfile.Section.Type.UNKNOWN) {
                myCrowdfireProfile.getSections().remove(sectionIndex);
                sectionIndex--;
            }
        }
    }

    /**
     * Redirect the user to the platform picker screen
     */
    private void redirectToPlatformPickerScreen(MyCrowdfireProfile myCrowdfireProfile) {
        getView().showPlatformPicker(myCrowdfireProfile, myProfileLaunchSource);
    }


    /**
     * Redirect the user to the platform screen of the connected network which has an account with the given auth uid
     */
    private void redirectToConnectedAuthScreen(MyCrowdfireProfile myCrowdfireProfile, String authId) {

        // Walks sections, then connected networks, then accounts; the first account whose auth uid
        // matches ignoring case wins, and only connected networks are searched.
        for (MyCrowdfireProfile.Section section : myCrowdfireProfile.getSections()) {
            for (ThirdPartyNetwork thirdPartyNetwork : section.getIntegrations().getConnectedThirdPartyNetworks()) {
                for (ThirdPartyNetwork.Account account : thirdPartyNetwork.getAccounts()) {
                    if (account.getAuthUid().equalsIgnoreCase(authId)) {
                        if (immediateSource == null) {
                            immediateSource = getPlatformScreenLaunchSource(myProfileLaunchSource,true);
                        }
                        getView().showPlatformScreen(myCrowdfireProfile, thirdPartyNetwork, myProfileLaunchSource, immediateSource);
                        return;
                    }
                }
            }
        }

        // if auth uid does not exist in the list, redirect to platform picker screen
        redirectToPlatformPickerScreen(myCrowdfireProfile);
    }


    /**
     * Redirect the user to my profile screen with a specific platform/integration selected by passing it in arguments
     */
    private void redirectToConnectNewPlatformScreen(MyCrowdfireProfile myCrowdfireProfile, String thirdPartySite) {

        if (immediateSource == null) {
            immediateSource = getPlatformScreenLaunchSource(myProfileLaunchSource,true);
        }

        // Within each section, connected networks are checked before not-connected ones, but a
        // not-connected match in an earlier section still beats a connected match in a later
        // section.
        for (MyCrowdfireProfile.Section section : myCrowdfireProfile.getSections()) {
            for (ThirdPartyNetwork thirdPartyNetwork : section.getIntegrations().getConnectedThirdPartyNetworks()) {
                if (StringUtil.equalsIgnoreCase(thirdPartyNetwork.getDetail().getThirdPartySite(), thirdPartySite)) {
                    this.thirdPartySite = thirdPartySite;
                    getView().showPlatformScreen(myCrowdfireProfile, thirdPartyNetwork, myProfileLaunchSource, immediateSource);
                    return;
                }
            }
            // not connected
            for (ThirdPartyNetwork thirdPartyNetwork : section.getIntegrations().getNotConnectedThirdPartyNetworks()) {
                if (StringUtil.equalsIgnoreCase(thirdPartyNetwork.getDetail().getThirdPartySite(), thirdPartySite)) {
                    this.thirdPartySite = thirdPartySite;
                    getView().showPlatformScreen(myCrowdfireProfile, thirdPartyNetwork, myProfileLaunchSource, immediateSource);
                    return;
                }
            }
        }

        // if network match not found, redirect to platform picker screen
        redirectToPlatformPickerScreen(myCrowdfireProfile);
    }



    /**
     * The profile stays null, so a later attachView retries the fetch; nothing is shown if the
     * view has already detached.
     */
    private void onMyProfileFetchFailure(ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().hideProgress();
            getView().showFullScreenError(errorVo.getMessage());
        }
    }

    /**
     * BOTKIT, DEEPLINK and BOT_MENU map to the constants of the same name and any other launch
     * source maps to UNKNOWN. A false flag gives TAB_BAR, but both callers here pass true.
     */
    private PlatformImmediateSource getPlatformScreenLaunchSource(MyProfileLaunchSource myProfileLaunchSource, boolean isImmediate) {
        if (isImmediate) {
            switch (myProfileLaunchSource) {
                case BOTKIT:
                    return PlatformImmediateSource.BOTKIT;
                case DEEPLINK:
                    return PlatformImmediateSource.DEEPLINK;
                case BOT_MENU:
                    return PlatformImmediateSource.BOT_MENU;
                default:
                    return PlatformImmediateSource.UNKNOWN;
            }
        } else {
            return PlatformImmediateSource.TAB_BAR;
        }
    }


    /**
     * Screen contract: progress toggling around the fetch, a full-screen error on failure, and the
     * two destination screens.
     */
    public interface View extends BaseActivityPresenter.View {
        void showProgress();

        void hideProgress();

        void showFullScreenError(String errorMsg);

        void showPlatformPicker(MyCrowdfireProfile myCrowdfireProfile, MyProfileLaunchSource myProfileLaunchSource);

        void showPlatformScreen(MyCrowdfireProfile myCrowdfireProfile, ThirdPartyNetwork thirdPartyNetwork, MyProfileLaunchSource myProfileLaunchSource, PlatformImmediateSource platformImmediateSource);

        enum ScreenType {
            PLATFORM_PICKER,
            CONNECTED_AUTH,
            CONNECT_NEW_PLATFORM
        }
    }
}
