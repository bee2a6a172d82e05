/*
 * Lets the user pick a location, either by typing a search or by using the device's current
 * location. Typed text goes to the presenter, which pushes autocomplete predictions into the list;
 * a tapped prediction also goes to the presenter. A chosen Place or "nothing picked" is then
 * forwarded to the host activity through OnLocationPickedListener. The current-location row runs a
 * presenter-driven sequence of permission rationale, runtime permission request, GPS settings
 * prompt and status text, with the permission result fed back through onRequestPermissionsResult.
 * Views are bound in onCreateView before init wires the toolbar, search field and list.
 */
package com.synora.android.shared.publish.compose.view.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.synora.android.R;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.publish.compose.presenter.LocationSelectionPresenter;
import com.synora.android.v2.location.ui.adapter.SearchedLocationsAdapter;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectionFragment extends BaseFragment<LocationSelectionPresenter>
        implements LocationSelectionPresenter.View {

    /**
     * Lets onRequestPermissionsResult tell this fragment's request apart from others, which are
     * passed to super.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 127;

    @BindView(R.id.location_screen_toolbar)
    public Toolbar toolbar;

    @BindView(R.id.locations_list)
    public RecyclerView locationsRecyclerView;

    @BindView(R.id.search_loc)
    public EditText searchLocationEditText;

    @BindView(R.id.current_location_text)
    public TextView currentLocation;

    @BindView(R.id.location_powered_by_google)
    public RelativeLayout locationPoweredByGoogle;

    @BindView(R.id.location_search_progress)
    public RelativeLayout locationSearchProgress;

    public SearchedLocationsAdapter searchedLocationsAdapter;

    /**
     * Set in onAttach; every pick or no-pick outcome is delivered through it.
     */
    public OnLocationPickedListener callback;

    /**
     * Kept as fields so the hide methods and later calls can dismiss the dialogs;
     * hideLocationPermissionRationale expects showLocationPermissionRationale to have run first.
     */
    public CFAlertDialog locationRationaleDialog;
    public CFAlertDialog gpsRationaleDialog;

    public static LocationSelectionFragment newInstance() {
        return new LocationSelectionFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with its own name in
        // the message.
        try {
            callback = (OnLocationPickedListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString()
                    + " must implement OnLocationPickedListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_location_selection, container, false);
        ButterKnife.bind(this, v);
        // Must follow ButterKnife.bind, because every init step uses bound view fields.
        init();
        return v;
    }

    public void init() {
        initToolbar();
        initSearchEditText();
        initRecyclerView();
    }

    public final void initToolbar() {
        toolbar.setNavigationIcon((ContextCompat.getDrawable(getActivity(), R.drawable.v2_ic_clear_grey_24dp)));
        // The close icon only notifies the presenter; the fragment does not remove itself.
        toolbar.setNavigationOnClickListener(v -> {
            getPresenter().onCloseButtonClicked();
        });
    }

    public final void initSearchEditText() {
        searchLocationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Passes the whole current text on every change, including empty text after
                // deleting everything; there is no delay or filtering at this point.
                getPresenter().searchLocation(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Focuses the search field as the screen opens so typing can start at once.
        searchLocationEditText.requestFocus();
        searchLocationEditText.requestFocusFromTouch();
    }

    public final void initRecyclerView() {
        // The adapter starts empty and is filled through showSearchedLocations; each tapped item
        // goes back to the presenter.
        searchedLocationsAdapter = new SearchedLocationsAdapter(new ArrayList<>(), item -> {
            getPresenter().onLocationItemClicked(item);
        });

        locationsRecyclerView.setAdapter(searchedLocationsAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        locationsRecyclerView.setLayoutManager(linearLayoutManager);
        // Every scroll state change (drag start, settling, idle) notifies the presenter, so it can
        // fire several times per gesture.
        locationsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                getPresenter().locationSearchResultsScrolled();
            }
        });
    }


    @Override
    public void sendPickedLocation(Place place) {
        callback.onLocationPicked(place);
    }

    /**
     * Clicking the field goes to the presenter; cursor visibility is set through
     * showSearchLocationCursor and hideSearchLocationCursor.
     */
    @OnClick(R.id.search_loc)
    public void onSearchLocationClicked() {
        getPresenter().searchLocationClicked();
    }

    @Override
    public void hideSearchLocationCursor() {
        searchLocationEditText.setCursorVisible(false);
    }

    @Override
    public void showSearchLocationCursor() {
        searchLocationEditText.setCursorVisible(true);
    }

    @Override
    public void informNoLocationPicked() {
        callback.onNoLocationPicked();
    }

    @OnClick(R.id.showCurrentLocationLayout)
    public void onCurrentLocationLayoutClicked() {
        getPresenter().onCurrentLocationLayoutClicked();
    }

    @Override
    public void showLocationPermissionRationale() {
        // The positive button asks the presenter to start the permission request and then closes
        // the dialog; the negative button reports cancellation to the presenter.
        locationRationaleDialog = new CFAlertDialog.Builder(getContext())
                .setMessage(getString(R.string.location_permission_unavailable_message))
                .addButton(getString(R.string.okay_button_text), ContextCompat.getColor(getContext(), R.color.white),
                        -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> {
                            getPresenter().locationPermissionRequested();
                            dialog.dismiss();
                        }
                )
                .addButton(getString(R.string.logout_cancel), ContextCompat.getColor(getContext(), R.color.white),
                        -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> {
                            getPresenter().locationPermissionCancelled();
                        })
                .create();

        locationRationaleDialog.show();
    }

    @Override
    public void hideLocationPermissionRationale() {
        locationRationaleDialog.dismiss();
    }

    @Override
    public void showEnableGpsDialog() {
        // Enable opens the system location settings screen, and the return from that screen is not
        // reported here; Cancel tells the presenter and closes the dialog.
        gpsRationaleDialog = new CFAlertDialog.Builder(getContext())
                .setMessage(getString(R.string.location_service_unavailable_message))
                .addButton(getString(R.string.common_google_play_services_enable_button), ContextCompat.getColor(getContext(), R.color.white),
                        -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            dialog.dismiss();
                        }
                )
                .addButton(getString(R.string.logout_cancel), ContextCompat.getColor(getContext(), R.color.white), -1,
                        CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> {
                            getPresenter().onEnableGpsCanceled();
                            dialog.dismiss();
                        })
                .create();
        gpsRationaleDialog.show();
    }

    @Override
    public void requestLocationPermission() {
        // Requested through the fragment, so the result arrives in this fragment's
        // onRequestPermissionsResult under LOCATION_PERMISSION_REQUEST_CODE.
        requestPermissions(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                LOCATION_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void showCurrentLocation(LocationSelectionPresenter.CurrentLocationFetchStatus status, String currentLocationText) {
        // Only SUCCESS changes the text; other statuses are shown by
        // showCurrentLocationUnavailable.
        if (status == LocationSelectionPresenter.CurrentLocationFetchStatus.SUCCESS) {
            currentLocation.setText(currentLocationText);
        }
    }

    @Override
    public void showCurrentLocationUnavailable(LocationSelectionPresenter.CurrentLocationFetchStatus fetchStatus) {
        // Maps each failure or progress status to its message. SUCCESS and any status not listed
        // fall to the default error text.
        switch (fetchStatus) {
            case ERROR:
                currentLocation.setText(getString(R.string.location_picker_fetch_current_location_status_error));
                break;
            case LOCATION_PERMISSION_REQUIRED:
                currentLocation.setText(getString(R.string.location_picker_fetch_current_location_status_permission_required));
                break;
            case GPS_REQUIRED:
                currentLocation.setText(getString(R.string.location_picker_fetch_current_location_status_gps_required));
                break;
            case INTERNET_REQUIRED:
                currentLocation.setText(getString(R.string.location_picker_fetch_current_location_status_internet_required));
                break;
            case IN_PROGRESS:
                currentLocation.setText(getString(R.string.location_picker_fetch_current_location_status_progress));
                break;
            default:
                currentLocation.setText(getString(R.string.location_picker_fetch_current_location_status_error));
                break;
        }
    }

    @Override
    public LocationSelectionPresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return new LocationSelectionPresenter();
    }

    @Override
    public void hideKeyboard() {
        // Hides the keyboard for whichever view in the activity has focus; with no focused view,
        // nothing happens.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void hideLocationSearchProgress() {
        // The progress view and the "powered by Google" badge are toggled as a pair, so exactly
        // one of them is visible after either call.
        locationSearchProgress.setVisibility(View.GONE);
        locationPoweredByGoogle.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLocationSearchProgress() {
        locationSearchProgress.setVisibility(View.VISIBLE);
        locationPoweredByGoogle.setVisibility(View.GONE);
    }

    @Override
    public void hideLocationsRecyclerView() {
        locationsRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showLocationsRecyclerView() {
        locationsRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchedLocations(List<AutocompletePrediction> autocompletePredictions) {
        // Replaces the list contents with the latest predictions from the presenter.
        searchedLocationsAdapter.updateSearchResults(autocompletePredictions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                // An empty result array, as when the permission request is interrupted, counts as
                // a denial; only the first entry is checked because exactly one permission is
                // requested.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPresenter().locationPermissionGranted();
                } else {
                    getPresenter().locationPermissionCancelled();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Contract the host activity must implement to receive the chosen Place or a notice that none
     * was picked.
     */
    public interface OnLocationPickedListener {
        void onLocationPicked(Place location);

        void onNoLocationPicked();
    }
}
