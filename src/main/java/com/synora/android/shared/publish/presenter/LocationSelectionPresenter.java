/*
 * Backs a location picker that offers the device's current location plus keyword search.
 * attachView builds a LocationProvider with this presenter registered for connection,
 * current-location, search and details callbacks. The provider connects when the view comes to the
 * foreground and disconnects when it goes to the background, and each successful connection starts
 * a current-location fetch. Failures and permission or GPS prompts reach the view as
 * CurrentLocationFetchStatus values. The fetch callbacks and the click handlers share two pieces
 * of state: a cached current location, and a flag marking that the user tapped the
 * current-location row before one was available.
 */
package com.synora.android.shared.publish.presenter;

import com.synora.android.location.LocationProvider;
import com.synora.android.location.model.Location;
import com.synora.android.location.model.LocationSearchResult;
import com.synora.android.shared.core.presenter.MvpPresenter;

public class LocationSelectionPresenter extends MvpPresenter<LocationSelectionPresenter.View> implements LocationProvider.ConnectionCallbacks, LocationProvider.FetchCurrentLocationListener, LocationProvider.FetchLocationDetailsListener, LocationProvider.LocationSearchListener {

    /**
     * Created in attachView, so attachView must run before onViewForeground, onViewBackground,
     * onLocationItemClicked or any other call that uses it; otherwise those calls hit a null
     * reference.
     */
    private LocationProvider locationProvider;
    /**
     * Set when the user taps the current-location row while nothing is cached. It makes
     * onCurrentLocationFetched send the result straight back as the pick instead of caching it,
     * and the next fetch result or failure clears it.
     */
    private boolean isFetchCurrentLocationClicked = false;
    /**
     * Holds the last non-null location from a fetch that no tap triggered. Once set, tapping the
     * current-location row returns it without fetching again.
     */
    private Location saveCurrentLocation;

    @Override
    public void attachView(View view) {
        super.attachView(view);
        locationProvider = new LocationProvider().
                addConnectionCallbacks(this).
                addFetchCurrentLocationListener(this).
                addLocationSearchListener(this).
                addFetchLocationDetailsListener(this);
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        locationProvider.connect();
    }

    @Override
    public void onViewBackground() {
        // Pairs with the connect in onViewForeground, so each foreground period opens its own
        // connection and gets a fresh fetch through onConnected.
        locationProvider.disconnect();
        super.onViewBackground();
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void onConnected() {
        // Unless a tap is pending, the result of this fetch fills the cache and shows the location
        // name rather than becoming the pick.
        locationProvider.fetchCurrentLocation(LocationProvider.AddressType.EXACT);
    }

    @Override
    public void onConnectionFailed(LocationProvider.ConnectionError connectionError) {
        // Permission and GPS errors ask the view to prompt the user. Internet loss and every other
        // error only set an unavailable status.
        switch (connectionError) {
            case LOCATION_PERMISSION_NOT_GRANTED:
                if (isViewAttached()) {
                    getView().showLocationPermissionRationale();
                }
                break;

            case GPS_DISABLED:
                if (isViewAttached()) {
                    getView().showEnableGpsDialog();
                }
                break;

            case INTERNET_UNAVAILABLE:
                if (isViewAttached()) {
                    getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.INTERNET_REQUIRED);
                }
                break;

            default:
                if (isViewAttached()) {
                    getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.ERROR);
                }
                break;
        }
    }

    public void locationPermissionRequested() {
        if (isViewAttached()) {
            getView().requestLocationPermission();
            // The rationale is hidden both here and on cancel, so it goes away after either
            // choice.
            getView().hideLocationPermissionRationale();
        }
    }

    public void locationPermissionGranted() {
        if (isViewAttached()) {
            // Shows the in-progress status before refetching. The tap flag is left alone, so the
            // result is cached or picked depending on whether a tap is pending.
            getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.IN_PROGRESS);
            locationProvider.fetchCurrentLocation(LocationProvider.AddressType.EXACT);
        }
    }

    public void locationPermissionCancelled() {
        if (isViewAttached()) {
            getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.LOCATION_PERMISSION_REQUIRED);
            getView().hideLocationPermissionRationale();
        }
    }

    public void onEnableGpsClicked() {
        if (isViewAttached()) {
            getView().redirectToGpsSettings();
        }
    }

    public void onEnableGpsCanceled() {
        if (isViewAttached()) {
            getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.GPS_REQUIRED);
        }
    }

    @Override
    public void onCurrentLocationFetched(Location location) {

        // A tap-triggered result is returned as the pick without being cached, and the flag is
        // cleared first so later fetches cache again. Both branches check isViewForeground rather
        // than isViewAttached, so a result that arrives while the view is in the background is
        // dropped, though the flag is still cleared.
        if (isFetchCurrentLocationClicked) {
            isFetchCurrentLocationClicked = false;
            if(isViewForeground()) {
                if (location != null) {
                    getView().sendPickedLocation(location);
                } else {
                    getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.ERROR);
                }
            }
        } else {
            if (isViewForeground()) {
                if (location != null) {
                    // Caching here lets onCurrentLocationLayoutClicked answer at once on the next
                    // tap.
                    saveCurrentLocation = location;
                    getView().showCurrentLocation(CurrentLocationFetchStatus.SUCCESS, location.getName());
                } else {
                    getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.ERROR);
                }
            }
        }
    }

    @Override
    public void onCurrentLocationFetchFailed() {
        // Clearing the flag stops a pending tap from turning a later connection-triggered fetch
        // into a pick.
        isFetchCurrentLocationClicked = false;
        if (isViewAttached()) {
            getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.ERROR);
        }
    }

    public void onCloseButtonClicked() {
        if (isViewAttached()) {
            getView().informNoLocationPicked();
        }
    }

    public void onCurrentLocationLayoutClicked() {
        // With a cached location the pick is immediate. Otherwise the flag is set and a fetch
        // starts, and onCurrentLocationFetched sends that result as the pick. The flag is set even
        // when the view is detached, although no fetch starts then.
        if (saveCurrentLocation != null) {
            if (isViewAttached()) {
                getView().sendPickedLocation(saveCurrentLocation);
            }
        } else {
            isFetchCurrentLocationClicked = true;
            if (isViewAttached()) {
                getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.IN_PROGRESS);
                locationProvider.fetchCurrentLocation(LocationProvider.AddressType.EXACT);
            }
        }
    }

    public void searchLocation(CharSequence searchInput) {
        if (isViewAttached()) {
            // Empty input hides the progress and the list instead of searching; for example,
            // clearing the field removes the old results. searchInput must not be null.
            if (searchInput.length() != 0) {
                getView().showLocationSearchProgress();
                getView().hideLocationsRecyclerView();
                locationProvider.searchLocationByKeyword(searchInput.toString());
            } else {
                getView().hideLocationSearchProgress();
                getView().hideLocationsRecyclerView();
            }
        }
    }

    public void searchLocationClicked() {
        if (isViewAttached()) {
            getView().showSearchLocationCursor();
        }
    }

    @Override
    public void onLocationSearched(LocationSearchResult locationSearchResult) {
        if (isViewAttached()) {
            getView().hideLocationSearchProgress();
            // A null result only hides the progress, so the list stays hidden from searchLocation.
            if (locationSearchResult != null) {
                getView().showLocationsRecyclerView();
                getView().showSearchedLocations(locationSearchResult);
            }
        }
    }

    @Override
    public void onLocationSearchFailed(int errorCode, String errorMessage) {
        if (isViewAttached()) {
            getView().hideLocationSearchProgress();
        }
    }

    public void onLocationItemClicked(String locationId) {
        // The chosen id is resolved to full details, and onLocationDetailsFetched then sends that
        // location as the pick.
        locationProvider.getLocationDetails(locationId);
    }

    @Override
    public void onLocationDetailsFetched(Location location) {
        if (isViewAttached()) {
            getView().sendPickedLocation(location);
        }
    }

    @Override
    public void onLocationDetailsFetchFailed(int errorCode, String errorMessage) {
    }

    public void locationSearchResultsScrolled() {
        if (isViewAttached()) {
            getView().hideKeyboard();
            getView().hideSearchLocationCursor();
        }
    }


    /**
     * IN_PROGRESS is shown before tap- and permission-triggered fetches. SUCCESS goes to the view
     * only through showCurrentLocation, together with a location name.
     */
    public enum CurrentLocationFetchStatus {
        ERROR,
        LOCATION_PERMISSION_REQUIRED,
        GPS_REQUIRED,
        INTERNET_REQUIRED,
        IN_PROGRESS,
        SUCCESS
    }

    public interface View extends MvpPresenter.View {
        void requestLocationPermission();

        void redirectToGpsSettings();

        void showEnableGpsDialog();

        void showLocationPermissionRationale();

        void hideLocationPermissionRationale();

        void showCurrentLocation(CurrentLocationFetchStatus status, String currentLocationName);

        void showCurrentLocationUnavailable(CurrentLocationFetchStatus currentLocationAvailabilityStatus);

        void informNoLocationPicked();

        void showSearchLocationCursor();

        void hideSearchLocationCursor();

        void hideKeyboard();

        void showSearchedLocations(LocationSearchResult result);

        void hideLocationSearchProgress();

        void showLocationSearchProgress();

        void hideLocationsRecyclerView();

        void showLocationsRecyclerView();

        void sendPickedLocation(Location location);
    }
}
