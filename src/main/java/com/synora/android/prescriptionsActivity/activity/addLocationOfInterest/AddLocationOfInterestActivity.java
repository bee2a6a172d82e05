/*
 * Lets the user pick places by typed search, or take the current location, and returns the chosen
 * Location objects to the caller as the "locations" extra. Each keystroke starts a keyword search
 * through LocationProvider. Tapping a result stores a null placeholder under its place id in
 * selectedlocations and requests the place's details, which later replace that null; null entries
 * are dropped whenever a result is built. The provider connects in onStart and disconnects in
 * onStop, and each connection starts a current-location fetch whose answer is cached for the
 * current-location row. Connection failures lead to a permission dialog, a GPS dialog or a toast.
 */
package com.synora.android.prescriptionsActivity.activity.addLocationOfInterest;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.location.LocationProvider;
import com.synora.android.location.model.Location;
import com.synora.android.location.model.LocationSearchResult;
import com.synora.android.shared.publish.presenter.LocationSelectionPresenter;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.widget.BaseActivity;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.widget.TextViewPlus;
import com.synora.android.shared.widget.newPopupDialogs.MultipleButtonsDialogFragment;
import com.synora.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AddLocationOfInterestActivity extends BaseActivity implements LocationProvider.ConnectionCallbacks, LocationProvider.FetchCurrentLocationListener, LocationProvider.FetchLocationDetailsListener, LocationProvider.LocationSearchListener {

    private LocationProvider locationProvider;
    /**
     * Set only when the user taps the current-location row with nothing cached.
     * onCurrentLocationFetched reads and clears it, returning the next fetched location instead of
     * caching it.
     */
    private boolean isFetchCurrentLocationClicked = false;
    private MultipleButtonsDialogFragment locationRationaleDialog;
    private MultipleButtonsDialogFragment gpsRationaleDialog;
    /**
     * Maps each place id to its Location, or to null while its details are still being fetched.
     * The same map object is handed to every search adapter, so selections survive new searches.
     */
    HashMap<String, Location> selectedlocations = new HashMap<>();
    /**
     * Stays null when the intent has no platform extra. INSTAGRAM hides the global-location row,
     * and TWITTER closes the screen after one selection.
     */
    private Platform platform;

    /**
     * These fields are filled by ButterKnife.bind in onCreate through the generated binder, which
     * writes them directly, so they must stay non-private.
     */
    @Bind(R.id.coordinator_layout)
    protected CoordinatorLayout coordinatorLayout;

    @Bind(R.id.backBtn)
    protected TextViewPlus backBtn;

    @Bind(R.id.add_location_edittext)
    protected EditText addLocationEdittext;

    @Bind(R.id.rv_locations)
    protected RecyclerView locationsRecyclerView;

    @Bind(R.id.fetchCurrentLocationRow)
    protected LinearLayout fetchCurrentLocationRow;

    @Bind(R.id.globalLocationRow)
    protected LinearLayout globalLocationRow;

    @Bind(R.id.currentGlobalLocationRow)
    protected LinearLayout currentGlobalLocationRow;

    @Bind(R.id.progress_loader)
    protected CFProgressLoader progressLoader;


    /**
     * Holds the Location from a background fetch and is returned at once when the current-location
     * row is tapped; nothing in this class clears it.
     */
    private Location saveCurrentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location_of_interest);

        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        locationsRecyclerView.setLayoutManager(layoutManager);

        if (getIntent().hasExtra("platform")) {
            platform = (Platform) getIntent().getSerializableExtra("platform");
            if (platform == Platform.INSTAGRAM) {
                globalLocationRow.setVisibility(View.GONE);
            }
        }
        setListeners();
        // The activity registers itself for all four callback kinds; no connection is made here,
        // only in onStart.
        locationProvider = new LocationProvider()
                .addConnectionCallbacks(this)
                .addFetchCurrentLocationListener(this)
                .addLocationSearchListener(this)
                .addFetchLocationDetailsListener(this);
    }


    private void setListeners() {
        addLocationEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, so each keystroke starts its own search.
                searchLocation(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        fetchCurrentLocationRow.setOnClickListener(v -> onCurrentLocationLayoutClicked());

        globalLocationRow.setOnClickListener(v -> {
            // Finishes with result code 135 and no data Intent, so the caller gets no locations
            // extra for this choice.
            setResult(135,null);
            finish();
        });

        backBtn.setOnClickListener(v -> onBackPressed());
    }

    /**
     * With a cached location, the result is returned and the screen closes. Otherwise a progress
     * toast is shown and a new fetch starts, and the click flag routes its answer to
     * sendCurrentLocationDetails.
     */
    public void onCurrentLocationLayoutClicked(){
        if (saveCurrentLocation != null) {
            sendCurrentLocationDetails(saveCurrentLocation);
        } else {
            isFetchCurrentLocationClicked = true;
            showCurrentLocationUnavailable(LocationSelectionPresenter.CurrentLocationFetchStatus.IN_PROGRESS);
            locationProvider.fetchCurrentLocation(LocationProvider.AddressType.CITY);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting leads to onConnected or onConnectionFailed. It runs on every start, so coming
        // back from the settings screen makes a new connection attempt.
        locationProvider.connect();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 102 is the request code used by requestLocationPermission. An empty or denied
            // grantResults counts as a refusal.
            case 102:
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationPermissionGranted();
                } else {
                    locationPermissionCancelled();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    public void userSelectedLocation(Location response) {

        // Details only fill an entry that is still present. If the place was tapped again and
        // removed while its details were loading, the fetched Location is dropped and the place
        // stays unselected.
        if (selectedlocations.containsKey(response.getPlaceId()))
            selectedlocations.put(response.getPlaceId(), response);
        locationsRecyclerView.getAdapter().notifyDataSetChanged();
        // For Twitter one place is enough, so the selection is returned straight away through
        // onBackPressed.
        if (platform == Platform.TWITTER) {
            onBackPressed();
        }
    }

    /**
     * Removes either a loaded entry or a pending null placeholder. A later details callback for
     * this id then finds no key and is ignored.
     */
    public void userDeSelectedLocation(String place_id) {
        if (selectedlocations.containsKey(place_id))
            selectedlocations.remove(place_id);
    }

    /**
     * Adds the current location to the places already selected, keyed by its place id, and returns
     * them all with RESULT_OK.
     */
    public void sendCurrentLocationDetails(Location response) {

        Intent resultData = new Intent();
        selectedlocations.put(response.getPlaceId(), response);
        ArrayList<Location> valuesList = new ArrayList<Location>(selectedlocations.values());


        // Drop places whose details have not been fetched yet
        for (int i = 0; i < valuesList.size(); i++) {
            // Decrementing i keeps the index on the element that slid into the removed slot. For
            // [A, null, null, B], i = 1 removes a null and stays at 1, then removes the second
            // null, leaving [A, B].
            if (valuesList.get(i) == null) {
                valuesList.remove(i);
                i--;
            }
        }
        resultData.putExtra("locations", valuesList);
        setResult(Activity.RESULT_OK, resultData);
        finish();
    }

    @Override
    protected void onStop() {
        // Disconnecting here pairs with the connect in onStart.
        locationProvider.disconnect();
        super.onStop();
    }


    @Override
    public void onBackPressed() {
        // With nothing selected, no result is set here, so the caller gets whatever result was set
        // earlier. If only pending places exist, for example {p1: null}, the size is 1 and
        // RESULT_OK is sent with an empty list.
        if (selectedlocations.size() > 0) {
            Intent resultdata = new Intent();
            // Null entries for places whose details are still pending are dropped.
            ArrayList<Location> valuesList = new ArrayList<Location>(selectedlocations.values());
            valuesList.removeAll(Collections.singleton(null));
            resultdata.putExtra("locations", valuesList);
            setResult(Activity.RESULT_OK, resultdata);
        }
        finish();
    }

    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(R.anim.nav_forward_enter,
                R.anim.nav_forward_exit);
    }

    /**
     * Non-empty text shows the loader, starts a keyword search and hides the current/global row.
     * Empty text hides the loader and shows that row again. The list is hidden either way until
     * onLocationSearched shows fresh results.
     */
    public void searchLocation(CharSequence s){
        if (s.length() != 0) {
            showLocationSearchProgress();
            locationProvider.searchLocationByKeyword(s.toString());
            currentGlobalLocationRow.setVisibility(View.GONE);
        } else {
            hideLocationSearchProgress();
            currentGlobalLocationRow.setVisibility(View.VISIBLE);
        }
        hideLocationsRecyclerView();
    }

    private void hideLocationSearchProgress() {
        progressLoader.setVisibility(View.GONE);
    }

    private void showLocationSearchProgress() {
        progressLoader.setVisibility(View.VISIBLE);
    }

    private void hideLocationsRecyclerView() {
        locationsRecyclerView.setVisibility(View.GONE);
    }

    private void showLocationsRecyclerView() {
        locationsRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLocationSearchFailed(int errorCode, String errorMessage) {
        // The list stays hidden after a failed search, since searchLocation already hid it.
        hideLocationSearchProgress();
    }

    @Override
    public void onLocationSearched(LocationSearchResult locationsList) {
        hideLocationSearchProgress();
        if (locationsList != null) {
            showLocationsRecyclerView();
            showSearchedLocations(locationsList);
        }
    }

    private void showSearchedLocations(LocationSearchResult locationsList) {
        // A new adapter is built for every result set, but each receives the same
        // selectedlocations map, so places picked in earlier searches still count as selected.
        AddLocationOfInterestAdapter locationAdapter = new AddLocationOfInterestAdapter(locationsList, selectedlocations, platform, new AddLocationOfInterestAdapter.onLocationClicked() {
            @Override
            public void onItemClicked(LocationSearchResult.Predictions predictions) {

                // This is a toggle. An id not in the map is selected and its details are
                // requested; an id already present, whether loaded or still pending, is removed.
                if (!selectedlocations.containsKey(predictions.getPlaceId())) {
                    onLocationItemSelected(predictions.getPlaceId());
                } else {
                    userDeSelectedLocation(predictions.getPlaceId());
                }

            }
        });
        locationsRecyclerView.setAdapter(locationAdapter);
    }

    private void onLocationItemSelected(String placeId) {
        // Placeholder until the location details arrive
        selectedlocations.put(placeId, null);
        // The answer arrives in onLocationDetailsFetched, which fills the placeholder, or in
        // onLocationDetailsFetchFailed.
        locationProvider.getLocationDetails(placeId);
    }

    @Override
    public void onLocationDetailsFetchFailed(int errorCode, String errorMessage) {
        // The failure names no place, so every place still waiting for its details is unselected.
        selectedlocations.values().removeAll(Collections.singleton(null));
        // Removing through the values() view deletes the matching keys from the map itself, and
        // the list is then redrawn from that map.
        locationsRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onLocationDetailsFetched(Location location) {
        userSelectedLocation(location);
    }

    @Override
    public void onCurrentLocationFetchFailed() {
        showCurrentLocationUnavailable(LocationSelectionPresenter.CurrentLocationFetchStatus.ERROR);
    }

    @Override
    public void onCurrentLocationFetched(Location currentLocation) {
        // A fetch started by a tap returns the location and closes the screen. A fetch with the
        // flag unset only caches the location. The flag is cleared first, so later fetches are
        // cached again.
        if (isFetchCurrentLocationClicked) {
            isFetchCurrentLocationClicked = false;
            if (currentLocation != null) {
                sendCurrentLocationDetails(currentLocation);
            } else {
                showCurrentLocationUnavailable(LocationSelectionPresenter.CurrentLocationFetchStatus.ERROR);
            }
        } else {
            if (currentLocation != null) {
                saveCurrentLocation = currentLocation;
            } else {
                showCurrentLocationUnavailable(LocationSelectionPresenter.CurrentLocationFetchStatus.ERROR);
            }
        }
    }

    @Override
    public void onConnectionFailed(LocationProvider.ConnectionError error) {
        // Missing permission and disabled GPS each get a dialog that can resolve the cause;
        // missing internet and any other error only get a toast.
        switch (error) {
            case LOCATION_PERMISSION_NOT_GRANTED:
                showLocationPermissionRationale();
                break;
            case GPS_DISABLED:
                showGpsRationale();
                break;
            case INTERNET_UNAVAILABLE:
                showCurrentLocationUnavailable(LocationSelectionPresenter.CurrentLocationFetchStatus.INTERNET_REQUIRED);
                break;
            default:
                showCurrentLocationUnavailable(LocationSelectionPresenter.CurrentLocationFetchStatus.ERROR);
                break;
        }

    }

    @Override
    public void onConnected() {
        // Runs after each connect, normally with the click flag unset, so the fetched location is
        // cached before the row is tapped.
        locationProvider.fetchCurrentLocation(LocationProvider.AddressType.CITY);
    }

    public void showLocationPermissionRationale() {
        locationRationaleDialog = MultipleButtonsDialogFragment.getInstance("", getString(R.string.media_location_permission_rationale), getString(R.string.common_tv_allow_permission), getString(R.string.cfLBL_NO), R.drawable.ic_social_network_tick_green, R.drawable.ic_cross_orange_small, R.color.solidGrey5);
        locationRationaleDialog.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
            // Records that a button handled the dialog, because the button handlers dismiss it
            // too. Without this, the dismiss that follows a button press would run the cancel path
            // a second time.
            boolean isButtonClicked = false;

            @Override
            public void onPositiveButtonClicked(MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
                isButtonClicked = true;
                locationPermissionRequested();
            }

            @Override
            public void onNegativeButtonClicked(MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
                isButtonClicked = true;
                locationPermissionCancelled();
            }

            @Override
            public void onDialogDismiss(MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
                if (!isButtonClicked)
                    locationPermissionCancelled();
            }
        });
        locationRationaleDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }

    public void hideLocationPermissionRationale() {
        locationRationaleDialog.dismiss();
    }

    public void locationPermissionRequested() {
        // The system's answer comes back to onRequestPermissionsResult under request code 102.
        requestLocationPermission();
        hideLocationPermissionRationale();
    }

    public void locationPermissionGranted() {
        // The click flag is left as it was. The new fetch is therefore returned to the caller only
        // if the user had already tapped the current-location row, and is cached otherwise.
        showCurrentLocationUnavailable(LocationSelectionPresenter.CurrentLocationFetchStatus.IN_PROGRESS);
        locationProvider.fetchCurrentLocation(LocationProvider.AddressType.CITY);
    }

    private void locationPermissionCancelled() {
        showCurrentLocationUnavailable(LocationSelectionPresenter.CurrentLocationFetchStatus.LOCATION_PERMISSION_REQUIRED);
        hideLocationPermissionRationale();
    }


    private void onEnableGps() {
        hideGpsRationale();
        // The settings screen opens on top of this one. When the user comes back, onStart makes a
        // new connection attempt.
        redirectToGpsSettings();
    }

    private void redirectToGpsSettings() {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(myIntent);
    }

    private void gpsEnableCancelled() {
        showCurrentLocationUnavailable(LocationSelectionPresenter.CurrentLocationFetchStatus.GPS_REQUIRED);
    }

    /**
     * Every status is shown as a long toast, IN_PROGRESS included. ERROR and any status not listed
     * share the error text.
     */
    private void showCurrentLocationUnavailable(LocationSelectionPresenter.CurrentLocationFetchStatus status) {
        switch (status) {
            case INTERNET_REQUIRED:
                Toast.makeText(this, getString(R.string.LBL_LOCATION_CURRENT_FETCH_INTERNET_REQUIRED), Toast.LENGTH_LONG).show();
                break;
            case GPS_REQUIRED:
                Toast.makeText(this, getString(R.string.LBL_LOCATION_CURRENT_FETCH_GPS_REQUIRED), Toast.LENGTH_LONG).show();
                break;
            case LOCATION_PERMISSION_REQUIRED:
                Toast.makeText(this, getString(R.string.LBL_LOCATION_CURRENT_FETCH_LOCATION_PERMISSION_REQUIRED), Toast.LENGTH_LONG).show();
                break;
            case IN_PROGRESS:
                Toast.makeText(this, getString(R.string.LBL_LOCATION_CURRENT_FETCH_IN_PROGRESS), Toast.LENGTH_LONG).show();
                break;
            case ERROR:
            default:
                Toast.makeText(this, getString(R.string.LBL_LOCATION_CURRENT_FETCH_ERROR), Toast.LENGTH_LONG).show();
                break;
        }
    }


    public void requestLocationPermission() {
        // The request code 102 must match the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 102);
    }

    public void hideGpsRationale() {
        gpsRationaleDialog.dismiss();
    }

    public void showGpsRationale() {
        gpsRationaleDialog = MultipleButtonsDialogFragment.getInstance("", getString(R.string.media_location_gps_rationale), getString(R.string.common_google_play_services_enable_button), getString(R.string.cfLBL_NO), R.drawable.ic_social_network_tick_green, R.drawable.ic_cross_orange_small, R.color.solidGrey5);
        gpsRationaleDialog.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
            // As in the permission dialog, this flag stops a dismiss that follows a button press
            // from also reporting GPS as required. One such dismiss comes from hideGpsRationale
            // after the positive button.
            boolean isButtonClicked = false;

            @Override
            public void onPositiveButtonClicked(MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
                isButtonClicked = true;
                onEnableGps();
            }

            @Override
            public void onNegativeButtonClicked(MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
                isButtonClicked = true;
                gpsEnableCancelled();
            }

            @Override
            public void onDialogDismiss(MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
                if (!isButtonClicked)
                    gpsEnableCancelled();
            }
        });
        gpsRationaleDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }
}
