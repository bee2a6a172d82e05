/*
 * Runs a location picker: it gets the device's current location and offers keyword search through
 * a LocationProvider, and reports results to the view as a fetch status or a picked Place.
 * attachView creates the provider and registers this presenter as all four of its listeners. The
 * provider is connected in onViewForeground and disconnected in onViewBackground, so attachView
 * must come before foregrounding. Once connected, the current location is fetched. Connection
 * errors become a permission rationale, a GPS dialog or an "unavailable" status. Tapping the
 * current-location row either sends the cached Place or sets a flag so the next fetch result is
 * sent as the pick. Choosing a search result fetches its details, and that Place is sent as the
 * pick.
 */
package com.synora.android.shared.publish.compose.presenter;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.v2.location.LocationProvider;

import java.util.List;

public class LocationSelectionPresenter extends BaseFragmentPresenter<LocationSelectionPresenter.View>
    implements LocationProvider.ConnectionCallbacks, LocationProvider.FetchCurrentLocationListener,
    LocationProvider.LocationSearchListener, LocationProvider.FetchLocationDetailsListener {

    /**
     * Created in attachView. The lifecycle, permission and click methods dereference it, so none
     * of them may run before attachView.
     */
    public LocationProvider locationProvider;

    /**
     * Cached result of a current-location fetch that ran without a prior tap. While it is
     * non-null, tapping the row sends it at once without fetching again.
     */
    public Place saveCurrentLocation;
    /**
     * True when the user tapped the current-location row with nothing cached. It tells
     * onCurrentLocationFetched to send the result as the pick instead of displaying it. It is
     * cleared when a fetch succeeds or fails.
     */
    public boolean isFetchCurrentLocationClicked = false;

    public interface View extends BasePresenter.View{
        void showLocationPermissionRationale();

        void hideLocationPermissionRationale();

        void showCurrentLocation(CurrentLocationFetchStatus previousFetchStatus, String address);

        void showCurrentLocationUnavailable(CurrentLocationFetchStatus status);

        void requestLocationPermission();

        void showLocationSearchProgress();

        void hideLocationSearchProgress();

        void showLocationsRecyclerView();

        void hideLocationsRecyclerView();

        void showSearchedLocations(List<AutocompletePrediction> searchedLocationList);

        void showEnableGpsDialog();

        void hideKeyboard();

        void sendPickedLocation(Place pickedLocation);

        void informNoLocationPicked();

        void hideSearchLocationCursor();

        void showSearchLocationCursor();
    }

    /**
     * Status the view uses to render the current-location row. IN_PROGRESS is shown while a fetch
     * runs, and the other non-success values explain why no location is shown.
     */
    public enum CurrentLocationFetchStatus {
        ERROR,
        LOCATION_PERMISSION_REQUIRED,
        GPS_REQUIRED,
        INTERNET_REQUIRED,
        IN_PROGRESS,
        SUCCESS
    }

    /**
     * A new provider is built on every attach, with this presenter registered for connection,
     * current-location, search and details callbacks.
     */
    public void attachView(LocationSelectionPresenter.View view) {
        super.attachView(view);
        locationProvider = new LocationProvider()
            .addConnectionCallbacks(this)
            .addFetchCurrentLocationListener(this)
            .addLocationSearchListener(this)
            .addFetchLocationDetailsListener(this);
    }

    /**
     * Connects after the base class has handled foregrounding. A successful connection leads to
     * onConnected and a fetch.
     */
    public void onViewForeground() {
        super.onViewForeground();

        locationProvider.connect();
    }

    /**
     * Disconnects before the base class handles backgrounding, mirroring the order used in
     * onViewForeground.
     */
    public void onViewBackground() {
        locationProvider.disconnect();

        super.onViewBackground();
    }

    public void detachView() {
        super.detachView();
    }

    @Override
    public void onConnected() {
        // Requests the current location as soon as the provider is connected.
        locationProvider.fetchCurrentLocation();
    }

    @Override
    public void onConnectionFailed(LocationProvider.ConnectionError connectionError) {

        // Only the three named errors get specific handling. Any other ConnectionError shows the
        // ERROR status.
        switch (connectionError) {
            case LOCATION_PERMISSION_NOT_GRANTED:
                if(isViewAttached()){
                    getView().showLocationPermissionRationale();
                }
                break;
            case GPS_DISABLED:
                if(isViewAttached()){
                    getView().showEnableGpsDialog();
                }
                break;
            case INTERNET_UNAVAILABLE:
                if(isViewAttached()){
                    getView().showCurrentLocationUnavailable(
                        CurrentLocationFetchStatus.INTERNET_REQUIRED);
                }
                break;
            default:
                if(isViewAttached()){
                    getView().showCurrentLocationUnavailable(
                        CurrentLocationFetchStatus.ERROR);
                }
        }
    }

    /**
     * Asks the view for the permission request and then removes the rationale it had shown.
     */
    public void locationPermissionRequested(){
        if(isViewAttached()){
            getView().requestLocationPermission();
            getView().hideLocationPermissionRationale();
        }
    }

    /**
     * After a grant the row shows IN_PROGRESS and the location is fetched directly, without
     * reconnecting the provider.
     */
    public void locationPermissionGranted(){
        if(isViewAttached()){
            getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.IN_PROGRESS);
            locationProvider.fetchCurrentLocation();
        }
    }

    public void locationPermissionCancelled(){
        if(isViewAttached()){
            getView().showCurrentLocationUnavailable(
                CurrentLocationFetchStatus.LOCATION_PERMISSION_REQUIRED
            );
            getView().hideLocationPermissionRationale();
        }
    }

    public void onEnableGpsCanceled(){
        if(isViewAttached()){
            getView().showCurrentLocationUnavailable(
                CurrentLocationFetchStatus.GPS_REQUIRED
            );
        }
    }

    /**
     * Two paths. If the user tapped the row, the flag is cleared and the result is sent as the
     * pick (not cached), or ERROR is shown. Otherwise a non-null place is cached and its address
     * shown with SUCCESS. For example, tap with no cache sets the flag, the fetch returns P, the
     * flag goes false and sendPickedLocation(P) runs while saveCurrentLocation stays null. Both
     * paths act only while the view is foreground, so a result that arrives in the background is
     * dropped, though the flag is still cleared.
     */
    public void onCurrentLocationFetched(Place place) {
        if (isFetchCurrentLocationClicked) {
            isFetchCurrentLocationClicked = false;
            if (isViewForeground()){
                if (place != null) {
                    getView().sendPickedLocation(place);
                }
                else {
                    getView().showCurrentLocationUnavailable(
                        CurrentLocationFetchStatus.ERROR);
                }
            }
        } else if(isViewForeground()){
            if (place != null) {
                saveCurrentLocation = place;
                getView().showCurrentLocation(CurrentLocationFetchStatus.SUCCESS,
                    place.getAddress());
            }
            else {
                getView().showCurrentLocationUnavailable(
                    CurrentLocationFetchStatus.ERROR);
            }
        }
    }

    public void onCurrentLocationFetchFailed() {
        // Resetting the flag makes a later automatic fetch display its result instead of sending
        // it as the pick.
        isFetchCurrentLocationClicked = false;
        if (isViewAttached()) {
            getView().showCurrentLocationUnavailable(
                CurrentLocationFetchStatus.ERROR);
        }
    }

    public void onCloseButtonClicked() {
        if (isViewAttached()) {
            getView().informNoLocationPicked();
        }
    }

    /**
     * The flag is set even when no view is attached, but the fetch itself starts only with a view.
     */
    public void onCurrentLocationLayoutClicked() {
        if (saveCurrentLocation != null) {
            if (isViewAttached()) {
                getView().sendPickedLocation(saveCurrentLocation);
            }
        }
        else {
            isFetchCurrentLocationClicked = true;
            if (isViewAttached()) {
                getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.IN_PROGRESS);
                locationProvider.fetchCurrentLocation();
            }
        }
    }

    /**
     * An empty keyword hides both progress and list without querying. A non-empty one hides the
     * old list and shows progress until onLocationSearched or onLocationSearchFailed.
     */
    public void searchLocation(CharSequence searchKeyword) {
        if (isViewAttached()) {
            if (searchKeyword.length() != 0) {
                getView().showLocationSearchProgress();
                getView().hideLocationsRecyclerView();
                locationProvider.searchLocationByKeyword(searchKeyword.toString());
            }
            else {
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
    public void onLocationSearched(List<AutocompletePrediction> searchedLocations) {
        // A null result list only ends the progress indicator, and the list stays hidden.
        if (isViewAttached()) {
            getView().hideLocationSearchProgress();
            if (searchedLocations != null) {
                getView().showLocationsRecyclerView();
                getView().showSearchedLocations(searchedLocations);
            }
        }
    }

    @Override
    public void onLocationSearchFailed(int status, String errorMessage) {
        if (isViewAttached()) {
            getView().hideLocationSearchProgress();
        }
    }

    /**
     * Asks the provider for the details of the chosen prediction, without checking for a view. The
     * Place arrives in onLocationDetailsFetched and is sent as the pick.
     */
    public void onLocationItemClicked(String placeId) {
        locationProvider.getLocationDetails(placeId);
    }

    @Override
    public void onLocationDetailsFetched(Place place) {
        if (isViewAttached()) {
            getView().sendPickedLocation(place);
        }
    }

    @Override
    public void onLocationDetailsFetchFailed(int status, String errorMessage) {

    }

    /**
     * Scrolling the results hides the keyboard and the search cursor.
     */
    public void locationSearchResultsScrolled() {
        if (isViewAttached()) {
            getView().hideKeyboard();
            getView().hideSearchLocationCursor();
        }
    }

}
