/*
 * Hosts one profile fragment in a container and sizes a status-bar spacer view to the device's
 * status bar. Callers build launch intents through the static factory methods, which fill the
 * extras that onCreate reads back to choose a fragment factory. An immediate source takes priority
 * over the screen type. Otherwise the screen type picks the connect-new-platform or
 * platform-picker fragment. The chosen fragment is kept in a field so that back presses can be
 * offered to it first.
 */
package com.synora.android.v2.myprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.synora.android.R;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.myProfile.model.PlatformImmediateSource;
import com.synora.android.myProfile.presenter.MyProfilePresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.v2.NavBarHome.view.MyProfileFragment;

public class MyProfileActivity extends BaseActivity
{
    /**
     * Holds the fragment created here or restored by the fragment manager. It stays null if
     * neither yields a MyProfileFragment, and then back presses go straight to the activity.
     */
    public MyProfileFragment profileFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_my_profile);

        MyProfilePresenter.View.ScreenType screenType
                = (MyProfilePresenter.View.ScreenType) getIntent().getSerializableExtra("screen_type");

        MyProfileLaunchSource launchSource = (MyProfileLaunchSource) getIntent().getSerializableExtra("invocation_source");
        PlatformImmediateSource immediateSource = (PlatformImmediateSource) getIntent().getSerializableExtra("immediate_source");
        String thirdPartyName = getIntent().getStringExtra("thirdPartySite");

        // Only a fresh start adds a fragment. After recreation the fragment manager has already
        // restored it, so adding again would stack a second copy in the container.
        if (savedInstanceState == null)
        {
            if (immediateSource != null)
            {
                profileFragment = MyProfileFragment.newInstanceWithImmediateSource(launchSource, thirdPartyName, immediateSource);
            } else {
                // Without an immediate source the intent must carry screen_type, since switching
                // on a null enum throws NullPointerException. Any other screen type leaves the
                // field null, so nothing is added.
                switch (screenType)
                {
                    case CONNECT_NEW_PLATFORM:
                        profileFragment = MyProfileFragment.newInstanceConnectNewPlatform(launchSource, thirdPartyName);
                        break;

                    case PLATFORM_PICKER:
                        profileFragment = MyProfileFragment.newInstancePlatformPicker(launchSource);
                        break;
                }
            }

            if (profileFragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.my_profile_fragment_container, profileFragment).commit();
            }
        } else {
            // Looks up the restored fragment by its container id so the field points at the live
            // instance again.
            Object restoredFragment = getSupportFragmentManager().findFragmentById(R.id.my_profile_fragment_container);
            if (restoredFragment instanceof MyProfileFragment) {
                profileFragment = (MyProfileFragment) restoredFragment;
            }
        }

        // Sets the spacer's height in code because it depends on the device's status bar.
        View statusBarView = findViewById(R.id.status_bar_view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getStatusBarHeight());
        statusBarView.setLayoutParams(params);
    }

    @Override
    public MvpPresenter createPresenter(Bundle bundle)
    {
        return new BasePresenter();
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.v2_activity_my_profile;
    }

    public static Intent getCallingIntentPlatformPicker(Context context, MyProfileLaunchSource launchSource)
    {
        Intent intent = new Intent(context, MyProfileActivity.class);
        intent.putExtra("screen_type", MyProfilePresenter.View.ScreenType.PLATFORM_PICKER);
        intent.putExtra("invocation_source", launchSource);
        return intent;
    }

    public static Intent getCallingIntentConnectNewPlatform(Context context, MyProfileLaunchSource launchSource, String thirdPartyName)
    {
        Intent intent = new Intent(context, MyProfileActivity.class);
        intent.putExtra("screen_type", MyProfilePresenter.View.ScreenType.CONNECT_NEW_PLATFORM);
        intent.putExtra("thirdPartySite", thirdPartyName);
        intent.putExtra("invocation_source", launchSource);
        return intent;
    }

    /**
     * Builds on the connect-new-platform intent, so screen_type is also set. onCreate checks
     * immediate_source first, though, and uses that factory instead.
     */
    public static Intent getCallingIntentWithImmediateSource(Context context, MyProfileLaunchSource launchSource, String thirdPartyName, PlatformImmediateSource immediateSource)
    {
        Intent intent = MyProfileActivity.getCallingIntentConnectNewPlatform(context, launchSource, thirdPartyName);
        intent.putExtra("immediate_source", immediateSource);
        return intent;
    }

    @Override
    public void onBackPressed()
    {
        // The fragment gets the first chance at the press. A true return means it consumed the
        // press, so the default back handling is skipped.
        if(profileFragment!=null)
            if(profileFragment.onBackPressed())
                return;//if handled by fragment, return.
        super.onBackPressed();
    }

    public final int getStatusBarHeight()
    {
        // Falls back to 25 dp in pixels. getIdentifier returns 0 when the platform defines no
        // status_bar_height dimension, so the fallback stands; otherwise the system value replaces
        // it.
        int statusBarHeight = DeviceUtil.convertDpToPixel(25.0F);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
