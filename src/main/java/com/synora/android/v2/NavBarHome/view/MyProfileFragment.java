/*
 * Hosts the My Profile tab. It reads a screen type and launch details from its arguments and
 * builds a MyProfileScreenPresenter from them. It then shows the child screens the presenter asks
 * for, all inside one container, through its child fragment manager. Child screens are pushed with
 * addFragment onto the back stack under their tags, so back presses and removeAllScreens unwind
 * them. The loaded profile is kept in a field, saved with the instance state and handed to the
 * next presenter on recreation. isResumed decides whether an existing same-tag screen is popped
 * first, and isFirstUnHide skips the presenter resume the first time the tab is shown.
 */
package com.synora.android.v2.NavBarHome.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.myProfile.listener.OnMyProfileDataChangedListener;
import com.synora.android.myProfile.model.MyCrowdfireProfile;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.myProfile.model.PlatformImmediateSource;
import com.synora.android.myProfile.model.ThirdPartyNetwork;
import com.synora.android.myProfile.view.fragment.ProfilePlatformFragment;
import com.synora.android.myProfile.view.fragment.platformPicker.PlatformPickerFragment;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.ErrorStateView;
import com.synora.android.v2.NavBarHome.presenter.MyProfileScreenPresenter;
import com.synora.android.v2.newsletter.view.fragment.NewsletterContactSelectionFragment;
import com.synora.android.v2.newsletter.view.fragment.NewsletterSettingsFragment;

/**
 * Main My Profile Fragment
 */
public class MyProfileFragment extends TabFragment<MyProfileScreenPresenter>
    implements
        MyProfileScreenPresenter.View,
        PlatformPickerFragment.Callback,
        OnMyProfileDataChangedListener {

    /**
     * Request code matched in onActivityResult; a RESULT_OK reply carrying it makes the fragment
     * call the presenter's onSettingsAccountDeleted.
     */
    public static final int SETTINGS_ACTIVITY_REQUEST_CODE = 123;

    // ----------------------------------------------------------------------------------------
    // OnMyProfileDataChangedListener

    @Override
    public void onProfilePlatformDetailsChanged() {
        // Any change to a platform's details reloads third-party networks for the
        // CONNECT_NEW_PLATFORM screen type, whatever screen type this instance was created with.
        getPresenter().refreshThirdPartyNetwork(MyProfileScreenPresenter.View.ScreenType.CONNECT_NEW_PLATFORM);
    }



    // ----------------------------------------------------------------------------------------
    // Fragments Factory Methods

    public static MyProfileFragment newInstancePlatformPicker(MyProfileLaunchSource invocationSource) {
        // Only the screen type and invocation source are stored, so createPresenter sets no
        // third-party site or auth uid for a picker screen.
        MyProfileFragment myProfileFragment = new MyProfileFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_KEY_SCREEN_TYPE, ScreenType.PLATFORM_PICKER);
        bundle.putSerializable(ARG_KEY_INVOCATION_SOURCE, invocationSource);
        myProfileFragment.setArguments(bundle);
        return myProfileFragment;
    }

    /**
     * Same as the picker factory, but marks the screen CONNECT_NEW_PLATFORM and adds the site
     * string that createPresenter passes to presenter.setThirdPartySite.
     */
    public static MyProfileFragment newInstanceConnectNewPlatform(MyProfileLaunchSource invocationSource, String thirdPartySite) {
        MyProfileFragment myProfileFragment = new MyProfileFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_KEY_SCREEN_TYPE, ScreenType.CONNECT_NEW_PLATFORM);
        bundle.putString(ARG_KEY_THIRD_PARTY_SITE, thirdPartySite);
        bundle.putSerializable(ARG_KEY_INVOCATION_SOURCE, invocationSource);
        myProfileFragment.setArguments(bundle);
        return myProfileFragment;
    }

    /**
     * Reuses the connect-new-platform arguments and adds the immediate source to that same Bundle;
     * createPresenter reads it for every screen type but passes it on only in the
     * CONNECT_NEW_PLATFORM case.
     */
    public static MyProfileFragment newInstanceWithImmediateSource(MyProfileLaunchSource invocationSource, String thirdPartySite, PlatformImmediateSource immediateSource) {
        MyProfileFragment myProfileFragment = newInstanceConnectNewPlatform(invocationSource, thirdPartySite);

        Bundle bundle = myProfileFragment.getArguments();
        bundle.putSerializable(ARG_KEY_IMMEDIATE_SOURCE, immediateSource);
        myProfileFragment.setArguments(bundle);

        return myProfileFragment;
    }

    // ----------------------------------------------------------------------------------------
    // UI State Variables

    // UI
    @BindView(R.id.fullscreen_error_state_view)
    public ErrorStateView fullscreenErrorStateView;
    @BindView(R.id.progress_loader)
    public CFProgressLoader progress;

    /**
     * Starts true so that the first onHiddenChanged(false) only clears it and does not call the
     * presenter's onResumed.
     */
    public boolean isFirstUnHide = true;
    /**
     * True between onResume and onPause; addFragment pops an existing same-tag screen only while
     * this is set.
     */
    public boolean isResumed = false;

    /**
     * Profile last set by showPlatformPicker or restored from saved state; it is written out in
     * onSaveInstanceState and stays null if neither has happened.
     */
    public MyCrowdfireProfile myCrowdfireProfile;
    public MyCrowdfireProfile getMyCrowdfireProfile() {
        return myCrowdfireProfile;
    }

    @Override
    public void showPlatformPicker(MyCrowdfireProfile myCrowdfireProfile, MyProfileLaunchSource invocationSource) {
        this.myCrowdfireProfile = myCrowdfireProfile;

        // The picker has its own tag, so a later call made while resumed pops the old picker
        // before the new one replaces it.
        addFragment(PlatformPickerFragment.newInstance(myCrowdfireProfile, invocationSource), "platform_picker_fragment_tag");
    }

    @Override
    public void showProfilePlatform(ThirdPartyNetwork thirdPartyNetwork, MyProfileLaunchSource invocationSource, PlatformImmediateSource immediateSource) {
        // These argument keys are the ones ProfilePlatformFragment.createPresenter reads.
        ProfilePlatformFragment profilePlatformFragment = new ProfilePlatformFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("thirdPartyNetwork", thirdPartyNetwork);
        arguments.putSerializable("my_profile_invocation_source", invocationSource);
        // The immediate source goes under the launch_source key, so the child sees it as its
        // launch source.
        arguments.putSerializable("launch_source", immediateSource);
        profilePlatformFragment.setArguments(arguments);
        addFragment(profilePlatformFragment, "profile_platform_fragment_tag");
    }

    @Override
    public MyProfileScreenPresenter createPresenter(Bundle savedInstanceState) {
        // Arguments must come from one of the factory methods, because the switch below needs a
        // non-null screen type.
        ScreenType screenType = (ScreenType) getArguments().getSerializable(ARG_KEY_SCREEN_TYPE);
        PlatformImmediateSource immediateSource = (PlatformImmediateSource)getArguments().getSerializable(ARG_KEY_IMMEDIATE_SOURCE);

        MyProfileScreenPresenter presenter = new MyProfileScreenPresenter(screenType);

        // On recreation the saved profile replaces the field before it reaches the presenter;
        // otherwise the current field value is passed, which is null on a fresh instance.
        if(savedInstanceState != null && savedInstanceState.containsKey(SAVED_STATE_KEY_PROFILE))
            this.myCrowdfireProfile = (MyCrowdfireProfile) savedInstanceState.getSerializable(SAVED_STATE_KEY_PROFILE);
        presenter.setMyCrowdfireProfile(myCrowdfireProfile);

        // Only these two screen types take extra arguments; PLATFORM_PICKER and any other type
        // keep just the type and profile.
        switch (screenType) {
            case CONNECTED_AUTH:
                String authUid = getArguments().getString(ARG_KEY_AUTH_UID);
                presenter.setAuthUid(authUid);
                break;
            case CONNECT_NEW_PLATFORM:
                String thirdPartySite = getArguments().getString(ARG_KEY_THIRD_PARTY_SITE);
                presenter.setThirdPartySite(thirdPartySite);
                presenter.setImmediateSource(immediateSource);
                break;
        }

        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout holds the child fragment container plus the error view and progress loader
        // bound next; the framework attaches the root, so it is inflated unattached.
        View v = inflater.inflate(R.layout.my_profile_fragment, container, false);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewResumed() {
        // Each time the tab's view resumes, the tab bar menu is shown again.
        showTabBarMenu();
    }

    @Override
    public void removeAllScreens() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every child entry and leaves the
        // container empty.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    public final void addFragment(Fragment fragment, String tag) {
        // Visibility is captured before any pop, so the animation choice below reflects what the
        // user was seeing.
        Fragment originalFragment = getChildFragmentManager().findFragmentByTag(tag);
        boolean isFragmentVisible = originalFragment != null && originalFragment.isVisible();
        // While resumed, the top entry is popped asynchronously before the replace; when not
        // resumed the old entry stays and the replace below still swaps the container content.
        if(originalFragment != null && isResumed) {
            getChildFragmentManager().popBackStack();
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Slides are used only when pushing over a different screen; the first screen, on an empty
        // back stack, appears without animation. The four resources are enter, exit, pop-enter and
        // pop-exit, in that order.
        if(! isFragmentVisible && getChildFragmentManager().getBackStackEntryCount() > 0)
            transaction .setCustomAnimations(
                    R.anim.slide_enter_end,
                    R.anim.slide_exit_start,
                    R.anim.slide_enter_start,
                    R.anim.slide_exit_end
            );

        transaction .replace(R.id.my_profile_fragment_container, fragment, tag);
        // Each screen goes on the back stack named by its tag, so onBackPressed can count entries
        // and removeAllScreens can pop them all.
        transaction .addToBackStack(tag);
        // commitAllowingStateLoss lets presenter callbacks add screens even after state has been
        // saved, though such a transaction may be lost on restore.
        transaction .commitAllowingStateLoss();
    }


    // ----------------------------------------------------------------------------------------
    // Presenter Callbacks, called by Presenter

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }


    @Override
    public void showFullScreenError(String errorTitle, String errorDescription) {
        fullscreenErrorStateView.setVisibility(View.VISIBLE);
        fullscreenErrorStateView.setHeadingVisiblity(View.GONE);
        fullscreenErrorStateView.setEmojiUnicode("generic_error_img");
        fullscreenErrorStateView.setErrorTitle(errorTitle);
        fullscreenErrorStateView.setErrorDescription(errorDescription);
        // Retry goes back to the presenter; this view stays visible until the presenter calls
        // hideFullScreenError.
        fullscreenErrorStateView.setOnActionButtonClickListener(() -> {
            getPresenter().onRetryClicked();
        });
    }

    @Override
    public void hideFullScreenError() {
        fullscreenErrorStateView.setVisibility(View.GONE);
    }

    // Helper method to handle back press
    @Override
    public boolean onBackPressed() {
        // Newsletter screens are looked up by their simple class names, the platform screen by the
        // tag used in showProfilePlatform.
        NewsletterContactSelectionFragment contactSelectionFrag = (NewsletterContactSelectionFragment) getChildFragmentManager().findFragmentByTag(NewsletterContactSelectionFragment.class.getSimpleName());
        NewsletterSettingsFragment newsletterSettingsFrag = (NewsletterSettingsFragment) getChildFragmentManager().findFragmentByTag(NewsletterSettingsFragment.class.getSimpleName());
        ProfilePlatformFragment platformFragment = (ProfilePlatformFragment) getChildFragmentManager().findFragmentByTag("profile_platform_fragment_tag");
        /**
         * Set the on back press flow
         * when NewsletterSettingsFragment is added and its visible
         * if ContactSelection fragment is added and its visible
         * then we perform onback press on ContactSelectionFragment
         */
        if (newsletterSettingsFrag != null && newsletterSettingsFrag.isAdded() && newsletterSettingsFrag.isVisible()) {
            // The settings screen is popped synchronously, so visibility is re-checked afterwards;
            // if contact selection is then showing, it and the platform screen are told contact
            // picking has finished.
            getChildFragmentManager().popBackStackImmediate();
            if (contactSelectionFrag != null && contactSelectionFrag.isAdded() && contactSelectionFrag.isVisible()) {
                contactSelectionFrag.onViewForegroundAfterContactsPicker();
                platformFragment.onContactSelectionCompleted();
            }
            return true;
        } else if (contactSelectionFrag != null && contactSelectionFrag.isAdded() && contactSelectionFrag.isVisible()) {
            // Contact selection on top is popped and the platform screen notified; returning true
            // marks the back press as handled.
            getChildFragmentManager().popBackStack();
            platformFragment.onContactSelectionCompleted();
            return true;
        } else if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
            return true;
        } else
            return false;
    }

    // invoke presenter onResume at screen refocus.
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            // Hiding the tab runs the same back logic, stepping back one child screen as if back
            // had been pressed.
            onBackPressed();
        } else {
            if (isFirstUnHide) {
                // the first unhide does not resume the presenter
                isFirstUnHide = false;
            } else {
                getPresenter().onResumed();
            }
        }
    }

    // saves the current profile
    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The profile is saved even when null; createPresenter restores it only when the key is
        // present.
        savedInstanceState.putSerializable(SAVED_STATE_KEY_PROFILE, myCrowdfireProfile);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code and RESULT_OK must both match; a cancelled settings activity changes
        // nothing.
        if (requestCode == SETTINGS_ACTIVITY_REQUEST_CODE
            && resultCode == Activity.RESULT_OK)
        {
            getPresenter().onSettingsAccountDeleted();
        }

    }

    // ----------------------------------------------------------------------------------------
    // Constants

    private static final String
            ARG_KEY_SCREEN_TYPE = "screen_type",
            ARG_KEY_AUTH_UID = "authUid",
            ARG_KEY_THIRD_PARTY_SITE = "thirdPartySite",
            ARG_KEY_INVOCATION_SOURCE = "invocation_source",
            ARG_KEY_IMMEDIATE_SOURCE = "immediate_source";

    /**
     * Key for the profile in the saved instance state, read back in createPresenter.
     */
    private static final String
            SAVED_STATE_KEY_PROFILE = "my_crowdfire_profile_key";

}
