/*
 * Hosts a location picker fragment for editing the user's marketing-profile locations from
 * settings. onCreate seeds the picker with the profile's current locations, read from the shared
 * UserProfileManager. The activity then acts as the picker's listener, and either callback from
 * the picker closes the screen. Every close goes through finish, which pairs it with a
 * slide-to-bottom exit animation.
 */
package com.synora.android.settings.editLocationSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.location.model.Location;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class EditLocationSettingActivity extends BaseActivity implements SettingsLocationPickerFragment.OnLocationsSelectedListener {

    private SettingsLocationPickerFragment locationPickerFragment;

    public static Intent getCallingIntent(Context context){
        return new Intent(context, EditLocationSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_location_setting);
        ButterKnife.bind(this);

        // A restored picker is reused; a new one is built only when the container is empty, so
        // recreation never stacks a second picker.
        locationPickerFragment = (SettingsLocationPickerFragment) getSupportFragmentManager().findFragmentById(R.id.location_picker_container);
        if (locationPickerFragment == null) {
            locationPickerFragment = SettingsLocationPickerFragment.newInstance(getPreSelectedLocations());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.location_picker_container, locationPickerFragment).commit();
        }
    }

    /**
     * Copies the profile's locations into a new ArrayList, which is the type newInstance needs for
     * its Serializable argument. When there is no marketing profile, or the profile has no
     * locations, it returns an empty list rather than null.
     */
    private ArrayList<Location> getPreSelectedLocations() {
        UserDetailVo user = UserProfileManager.getInstance().getUserDetailVo();

        ArrayList<Location> locations = user.hasMarketingProfile() && user.getMarketingProfile().hasLocations() ?
                new ArrayList<>(user.getMarketingProfile().getLocations()) : new ArrayList<Location>();
        return locations;
    }

    /**
     * Selection and cancellation both end the screen the same way.
     */
    @Override
    public void onLocationsSelected(List<Location> locations) {
        finish();
    }

    @Override
    public void onNoLocationSelected() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The picker deals with back itself: it either consumes the press inside the base picker
        // or reports onNoLocationSelected, which finishes the screen here.
        if(!locationPickerFragment.onBackPressed()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This call must come after super.finish to replace the default close animation: the
        // revealed screen holds still while this one slides down.
        overridePendingTransition(R.anim.hold, R.anim.slide_exit_to_bottom);
    }
}
