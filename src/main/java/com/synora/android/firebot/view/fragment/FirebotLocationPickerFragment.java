/*
 * Extends the marketing-profile location picker so that it reports its result to the host
 * activity, tagged with a request code given at creation. newInstance stores the code in the
 * arguments and onCreate reads it back. onAttach casts the host context to the listener and
 * onDetach clears it. Selection complete, no selection and an unhandled back press each forward to
 * that listener with the same code.
 */
package com.synora.android.firebot.view.fragment;

import android.content.Context;
import android.os.Bundle;

import com.synora.android.firebot.presenter.FirebotLocationPickerPresenter;
import com.synora.android.location.model.Location;
import com.synora.android.location.presenter.MarketingProfileLocationPickerPresenter;
import com.synora.android.location.ui.fragment.MarketingProfileLocationPickerFragment;

import java.util.List;

public class FirebotLocationPickerFragment extends MarketingProfileLocationPickerFragment {

    public interface OnLocationsSelectedListener {
        void onNoLocationSelected(int requestCode);
        void onLocationsSelected(int requestCode, List<Location> selectedLocations);
    }

    private int requestCode;
    private OnLocationsSelectedListener onLocationSelectedListener;

    /**
     * The request code goes through the arguments bundle, which Android keeps when the fragment is
     * recreated; onCreate reads it back under the same "requestCode" key.
     */
    public static FirebotLocationPickerFragment newInstance(int requestCode) {
        FirebotLocationPickerFragment fragment = new FirebotLocationPickerFragment();
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestCode = getArguments().getInt("requestCode");
    }

    @Override
    protected MarketingProfileLocationPickerPresenter buildPresenter() {
        return new FirebotLocationPickerPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnLocationsSelectedListener, otherwise the failed
            // cast is rethrown with a message naming the context.
            onLocationSelectedListener = (OnLocationsSelectedListener)context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() +
                " must implement OnLocationSelectedListener");
        }
    }

    @Override
    public boolean onBackPressed() {
        // A back press counts as "no selection" only when the superclass does not consume it;
        // returning true marks it handled in either case.
        if (!super.onBackPressed()) {
            onLocationSelectedListener.onNoLocationSelected(requestCode);
        }
        return true;
    }

    @Override
    public void notifyLocationsSelectionComplete(List<Location> selectedLocations) {
        onLocationSelectedListener.onLocationsSelected(requestCode, selectedLocations);
    }

    @Override
    public void notifyNoLocationsSelected() {
        onLocationSelectedListener.onNoLocationSelected(requestCode);
    }

    @Override
    public void onDetach() {
        // Cleared before detaching, so the fragment keeps no reference to the host afterwards.
        onLocationSelectedListener = null;
        super.onDetach();
    }
}
