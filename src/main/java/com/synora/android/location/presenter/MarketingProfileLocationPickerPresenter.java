/*
 * Drives a location picker where the user builds a list of selected locations from the device's
 * current city or from keyword search, then saves them to the marketing profile. It owns a
 * LocationProvider, connecting it when the view comes to the foreground and disconnecting it when
 * the view goes to the background. It receives connection, current-location, search and
 * place-details results as that provider's listener. The view switches between a default mode
 * (current and selected locations, done button) and a search mode (results list, clear button).
 * Subclasses decide when the done button shows.
 */
package com.synora.android.location.presenter;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.location.LocationProvider;
import com.synora.android.location.model.Location;
import com.synora.android.location.model.LocationSearchResult;
import com.synora.android.models.ErrorVo;
import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.vo.auth.UserMarketingProfile;
import com.synora.android.task.UpdateMarketingProfileTask;

import java.util.ArrayList;
import java.util.List;

public abstract class MarketingProfileLocationPickerPresenter
        extends MvpPresenter<MarketingProfileLocationPickerPresenter.View>
        implements LocationProvider.ConnectionCallbacks, LocationProvider.FetchCurrentLocationListener, LocationProvider.FetchLocationDetailsListener, LocationProvider.LocationSearchListener {

    public interface View extends MvpPresenter.View {
        void showSearchResultsLayout();

        void hideSearchResultsLayout();

        void showToolbar();

        void hideToolbar();

        void showCurrentLocationLayout();

        void hideCurrentLocationLayout();

        void showClearSearchButton();

        void hideClearSearchButton();

        void showSelectedLocationsTagContainer();

        void hideSelectedLocationsTagContainer();

        void clearSearch();

        void clearSearchResults();

        void showSearchProgressLoader();

        void hideSearchProgressLoader();

        void hideKeyboard();

        void showDoneButton();

        void hideDoneButton();

        void redirectToGpsSettings();

        void showDoneButtonLoader();

        void hideDoneButtonLoader();

        void showDoneButtonText();

        void hideDoneButtonText();

        void showCurrentAndSelectedLocations();

        void hideCurrentAndSelectedLocations();

        void renderLocationTag(Location location);

        void removeSelectedLocationTag(int position);

        void renderSearchResults(LocationSearchResult locationSearchResult);

        void showUpdateLocationsFailedMessage();

        void showEnableGpsDialog();

        void hideEnableGpsDialog();

        void showCurrentLocation(String name);

        void showCurrentLocationUnavailable(CurrentLocationFetchStatus status);

        void requestLocationPermission();

        void notifyNoLocationsSelected();

        void notifyLocationsSelectionComplete(List<Location> selectedLocations);
    }

    /**
     * Reasons passed to showCurrentLocationUnavailable; IN_PROGRESS marks a fetch that has
     * started, not a failure.
     */
    public enum CurrentLocationFetchStatus {
        INTERNET_REQUIRED,
        LOCATION_PERMISSION_REQUIRED,
        GPS_REQUIRED,
        IN_PROGRESS,
        ERROR;
    }

    /**
     * Selection order matches the order of rendered tags, so a list index doubles as a tag
     * position.
     */
    private List<Location> selectedLocations;
    /**
     * The last fetched current city, or null before a fetch succeeds or after one fails.
     */
    private Location currentLocation;

    /**
     * Set once the user taps the current location row and never cleared; until then, permission
     * and GPS problems stay silent.
     */
    private boolean userInitiatedFetchCurrentLocation;

    private LocationProvider locationProvider;

    public MarketingProfileLocationPickerPresenter() {
        this.selectedLocations = new ArrayList<>();
        // The presenter registers itself for all four provider callbacks, so every provider result
        // lands in this class.
        this.locationProvider = new LocationProvider()
                .addConnectionCallbacks(this)
                .addFetchCurrentLocationListener(this)
                .addLocationSearchListener(this)
                .addFetchLocationDetailsListener(this);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        // Each foreground entry connects again, and onConnected then fetches the current city.
        locationProvider.connect();
    }

    @Override
    public void onViewBackground() {
        locationProvider.disconnect();
        super.onViewBackground();
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void onConnected() {
        // Fetching right after connecting makes the current city appear without user action
        // whenever the view returns to the foreground.
        locationProvider.fetchCurrentLocation(LocationProvider.AddressType.CITY);
    }

    @Override
    public void onConnectionFailed(LocationProvider.ConnectionError connectionError) {
        if (isViewAttached()) {
            switch (connectionError) {
                case LOCATION_PERMISSION_NOT_GRANTED:
                    // Without a user tap, a missing permission or disabled GPS leaves the current
                    // location row unchanged instead of prompting.
                    if (userInitiatedFetchCurrentLocation) {
                        getView().requestLocationPermission();
                    }
                    break;

                case GPS_DISABLED:
                    if (userInitiatedFetchCurrentLocation) {
                        getView().showEnableGpsDialog();
                    }
                    break;

                // Network and other failures are shown whether or not the user asked.
                case INTERNET_UNAVAILABLE:
                    getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.INTERNET_REQUIRED);
                    break;

                default:
                    getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.ERROR);
                    break;
            }
        }
    }

    /**
     * After the user grants permission, shows the in-progress state and retries the city fetch.
     */
    public void onLocationPermissionGranted() {
        if (isViewAttached()) {
            getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.IN_PROGRESS);
            locationProvider.fetchCurrentLocation(LocationProvider.AddressType.CITY);
        }
    }

    public void onLocationPermissionCanceled() {
        if (isViewAttached()) {
            getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.LOCATION_PERMISSION_REQUIRED);
        }
    }

    public void onEnableGpsClicked() {
        getView().hideEnableGpsDialog();
        getView().redirectToGpsSettings();
    }

    public void onEnableGpsCanceled() {
        getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.GPS_REQUIRED);
    }

    public void onCurrentLocationClicked() {
        userInitiatedFetchCurrentLocation = true;
        // A cached current location is selected at once and its row hidden. Otherwise a fetch
        // starts and the row shows progress, and the user must tap again once the city arrives.
        if (currentLocation != null) {
            selectLocation(currentLocation);
            getView().hideCurrentLocationLayout();
        } else {
            locationProvider.fetchCurrentLocation(LocationProvider.AddressType.CITY);
            getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.IN_PROGRESS);
        }
    }

    protected void selectLocation(Location location) {
        // Duplicates are judged by Location.equals, so picking the same place from search and from
        // the current row adds one tag.
        if (!selectedLocations.contains(location)) {
            getView().renderLocationTag(location);
            selectedLocations.add(location);
            updateSelectedLocationTagsContainerVisibility();
            updateDoneButtonVisibility(selectedLocations.size());
        }
    }

    public void onRemoveSelectedLocationClicked(Location location) {
        deselectLocation(location);

        // Removing the current location brings its row back so it can be picked again.
        if (location.equals(currentLocation)) {
            getView().showCurrentLocationLayout();
        }
    }

    private void deselectLocation(Location location) {
        // The index must be read before removal; afterwards indexOf would return -1 for a single
        // occurrence.
        getView().removeSelectedLocationTag(selectedLocations.indexOf(location));
        selectedLocations.remove(location);
        updateSelectedLocationTagsContainerVisibility();
        updateDoneButtonVisibility(selectedLocations.size());
    }

    private void updateSelectedLocationTagsContainerVisibility() {
        if (selectedLocations.size() > 0) {
            getView().showSelectedLocationsTagContainer();
        } else {
            getView().hideSelectedLocationsTagContainer();
        }
    }

    /**
     * Each call re-enters search mode, clearing earlier results and showing the loader until
     * onLocationSearched or onLocationSearchFailed.
     */
    public void searchLocation(String keyword) {
        switchToSearchMode();
        locationProvider.searchLocationByKeyword(keyword);
    }

    public void onSearchedLocationSelected(String placeId) {
        // Search results carry only a place id; the full Location arrives later in
        // onLocationDetailsFetched.
        locationProvider.getLocationDetails(placeId);
    }

    public void onSearchResultsScrolled() {
        getView().hideKeyboard();
    }

    public void onClearSearchButtonClicked() {
        switchToDefaultMode();
    }

    public void onCloseButtonClicked() {
        getView().hideKeyboard();
        getView().notifyNoLocationsSelected();
    }

    public void onDoneButtonClicked() {
        // The upload runs asynchronously, so the loader replaces the button text here and is
        // cleared by the success or failure handler.
        uploadSelectedLocations();
        getView().hideDoneButtonText();
        getView().showDoneButtonLoader();
    }

    private void uploadSelectedLocations() {
        // The profile is built from the selection as it stands when Done is tapped.
        new UpdateMarketingProfileTask(UserMarketingProfile.newInstanceWithLocations(selectedLocations), new VolleyOnSuccessListener<UserMarketingProfile>() {
            @Override
            public void onSuccessfulResponse(UserMarketingProfile response) {
                handleUploadMarketingProfileSuccess();
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                handleUploadMarketingProfileFailure();
            }
        }).execute();
    }

    private void handleUploadMarketingProfileSuccess() {
        // Only a foreground view is sent the final list. A view that is attached but in the
        // background just gets its button text restored, and a detached view gets nothing.
        if (isViewForeground()) {
            getView().hideDoneButton();
            getView().notifyLocationsSelectionComplete(selectedLocations);
        } else if (isViewAttached()) {
            getView().hideDoneButtonLoader();
            getView().showDoneButtonText();
        }
    }

    private void handleUploadMarketingProfileFailure() {
        if (isViewAttached()) {
            getView().showUpdateLocationsFailedMessage();
            getView().showDoneButtonText();
            getView().hideDoneButtonLoader();
        }
    }

    /**
     * Leaving search mode hands the done button back to the subclass rule, since search mode hid
     * it unconditionally.
     */
    private void switchToDefaultMode() {
        getView().clearSearch();
        getView().showToolbar();
        getView().hideSearchResultsLayout();
        getView().hideClearSearchButton();
        getView().hideSearchProgressLoader();
        getView().showCurrentAndSelectedLocations();
        updateSelectedLocationTagsContainerVisibility();
        updateDoneButtonVisibility(selectedLocations.size());
    }


    private void switchToSearchMode() {
        getView().hideToolbar();
        getView().clearSearchResults();
        getView().showSearchResultsLayout();
        getView().showClearSearchButton();
        getView().showSearchProgressLoader();
        getView().hideCurrentAndSelectedLocations();
        getView().hideDoneButton();
    }

    /**
     * Called with the new count after every selection change and when leaving search mode.
     */
    protected abstract void updateDoneButtonVisibility(int selectedLocationsCount);

    @Override
    public void onCurrentLocationFetched(Location currentLocation) {
        // Stored even when no view is attached, so a later tap on the current row can select it
        // without fetching again.
        this.currentLocation = currentLocation;
        if (isViewAttached()) {
            getView().showCurrentLocation(currentLocation.getName());
        }
    }

    @Override
    public void onCurrentLocationFetchFailed() {
        // Clearing it makes the next tap on the current row start a fresh fetch.
        this.currentLocation = null;
        if (isViewAttached()) {
            getView().showCurrentLocationUnavailable(CurrentLocationFetchStatus.ERROR);
        }
    }

    @Override
    public void onLocationSearched(LocationSearchResult locationSearchResult) {
        if (isViewAttached()) {
            getView().hideSearchProgressLoader();
            getView().renderSearchResults(locationSearchResult);
        }
    }

    /**
     * The view stays in search mode with no results shown; only the loader is removed.
     */
    @Override
    public void onLocationSearchFailed(int VolleyErrorCode, String volleyErrorMessage) {
        if (isViewAttached()) {
            getView().hideSearchProgressLoader();
        }
    }

    @Override
    public void onLocationDetailsFetched(Location location) {
        // Returning to default mode restores the tag container and done button state first, and
        // selectLocation then updates both for the new location.
        if (isViewAttached()) {
            switchToDefaultMode();
            selectLocation(location);
        }
    }

    @Override
    public void onLocationDetailsFetchFailed(int VolleyErrorCode, String volleyErrorMessage) {

    }

}
