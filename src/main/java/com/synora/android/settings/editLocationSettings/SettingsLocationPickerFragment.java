/*
 * Adapts the shared marketing-profile location picker for the settings screen. newInstance stores
 * the starting locations in the fragment arguments, and buildPresenter reads them back to make a
 * SettingsLocationPickerPresenter. onAttach binds the host activity as the listener for the
 * outcome. A completed selection, an explicit no-selection, and a back press the base picker
 * leaves unhandled are each forwarded to that listener until onDetach clears it.
 */
package com.synora.android.settings.editLocationSettings;

import android.content.Context;
import android.os.Bundle;

import com.synora.android.location.model.Location;
import com.synora.android.location.presenter.MarketingProfileLocationPickerPresenter;
import com.synora.android.location.ui.fragment.MarketingProfileLocationPickerFragment;

import java.util.ArrayList;
import java.util.List;

public class SettingsLocationPickerFragment extends MarketingProfileLocationPickerFragment {

    public interface OnLocationsSelectedListener {

        void onLocationsSelected(List<Location> locations);

        void onNoLocationSelected();
    }

    private OnLocationsSelectedListener onLocationsSelectedListener;

    /**
     * Keeping the list in the arguments rather than a field lets the fragment framework restore it
     * when the fragment is recreated.
     */
    public static SettingsLocationPickerFragment newInstance(final ArrayList<Location> preSelectedLocations) {
        SettingsLocationPickerFragment fragment = new SettingsLocationPickerFragment();

        Bundle args = new Bundle();
        args.putSerializable("pre_selected_locations", preSelectedLocations);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected MarketingProfileLocationPickerPresenter buildPresenter() {
        // This is an unchecked cast, and the key must match the one written in newInstance.
        List<Location> preSelectedLocations = (List<Location>) getArguments().getSerializable("pre_selected_locations");
        return new SettingsLocationPickerPresenter(preSelectedLocations);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement the listener; if it doesn't, this rethrows with the host named,
        // so the failure surfaces at attach time rather than at the first callback.
        try{
            onLocationsSelectedListener = (OnLocationsSelectedListener) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement OnLocationSelectedListener");
        }
    }

    @Override
    public boolean onBackPressed() {
        // super returns false when the base picker has nothing of its own to handle, and that case
        // is reported as no selection. Returning true in every case tells the host the press was
        // dealt with.
        if(!super.onBackPressed()) {
            onLocationsSelectedListener.onNoLocationSelected();
        }
        return true;
    }

    @Override
    public void notifyLocationsSelectionComplete(List<Location> selectedLocations) {
        onLocationsSelectedListener.onLocationsSelected(selectedLocations);
    }

    @Override
    public void notifyNoLocationsSelected() {
        onLocationsSelectedListener.onNoLocationSelected();
    }

    @Override
    public void onDetach() {
        // Drops the reference to the host activity before the base class detaches.
        onLocationsSelectedListener = null;

        super.onDetach();
    }
}
