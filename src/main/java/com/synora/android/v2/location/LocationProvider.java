/*
 * Wraps the Places SDK to find the device's current place, suggest places for typed text and fetch
 * details for a chosen place, reporting each result to its own listener. A caller registers
 * listeners with the chaining add methods, calls connect to build the shared placesClient, and
 * then calls the lookup methods; disconnect drops the client. Current-place lookups first check
 * location permission, GPS and network in that order, and report the first missing one through
 * connectionCallbacks. Keyword searches are debounced on a Timer and skipped if the client has
 * been dropped.
 */
package com.synora.android.v2.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.utils.Connectivity;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationProvider {

    /**
     * Volatile so that a search on the Timer thread sees the client set or cleared on another
     * thread; it is null before connect and after disconnect.
     */
    public volatile PlacesClient placesClient;

    /**
     * Each slot holds one listener; the add methods below replace it and return this for chaining.
     * No slot is null-checked where it is read, so each must be set before its path runs.
     */
    public ConnectionCallbacks connectionCallbacks;
    public FetchCurrentLocationListener fetchCurrentLocationListener;
    public LocationSearchListener locationSearchListener;
    public FetchLocationDetailsListener fetchLocationDetailsListener;

    /**
     * Reasons passed to onConnectionFailed by fetchCurrentLocation, one for each failed precheck.
     */
    public enum ConnectionError {
        LOCATION_PERMISSION_NOT_GRANTED,
        GPS_DISABLED,
        INTERNET_UNAVAILABLE,
        UNKNOWN
    }

    public LocationProvider addConnectionCallbacks(ConnectionCallbacks connectionCallbacks) {
        this.connectionCallbacks = connectionCallbacks;
        return this;
    }

    public LocationProvider addFetchCurrentLocationListener(FetchCurrentLocationListener fetchCurrentLocationListener) {
        this.fetchCurrentLocationListener = fetchCurrentLocationListener;
        return this;
    }

    public LocationProvider addLocationSearchListener(LocationSearchListener locationSearchListener) {
        this.locationSearchListener = locationSearchListener;
        return this;
    }

    public LocationProvider addFetchLocationDetailsListener(FetchLocationDetailsListener fetchLocationDetailsListener) {
        this.fetchLocationDetailsListener = fetchLocationDetailsListener;
        return this;
    }

    /**
     * Decodes the embedded Base64 string and passes it to Places.initialize, then creates the
     * client from the application context; synchronized so concurrent connects cannot interleave
     * initialization and creation.
     */
    public final synchronized void buildPlacesClient() {
        String decoded = new String(
                Base64.decode("QUl6YVN5RFhVM1dSRWl4SkJ0Nmg4TW5iNHJNcnAwMnREV2VwVDQ4", 0)
        );

        // Initialize the SDK
        Places.initialize(Synora.getInstance().getApplicationContext(), decoded);

        // Create a new Places client instance
        placesClient = Places.createClient(Synora.getInstance().getApplicationContext());
    }

    /**
     * Builds a new client on every call, replacing any earlier one, and then reports success at
     * once; connectionCallbacks must be set first.
     */
    public void connect() {
        buildPlacesClient();
        connectionCallbacks.onConnected();
    }

    public void disconnect() {
        placesClient = null;
    }

    /**
     * Needs connect to have run first: the prechecks return early with a connection error, but
     * after them placesClient is used directly. Only NAME and ADDRESS are requested, and the first
     * likelihood entry is taken as the current place; an empty list and any task failure are both
     * reported as a failed fetch.
     */
    public void fetchCurrentLocation() {
        if (!isLocationPermissionGranted()) {
            connectionCallbacks.onConnectionFailed(ConnectionError.LOCATION_PERMISSION_NOT_GRANTED);
            return;
        }

        if (!isGpsEnabled()) {
            connectionCallbacks.onConnectionFailed(ConnectionError.GPS_DISABLED);
            return;
        }

        if (!isInternetAvailable()) {
            connectionCallbacks.onConnectionFailed(ConnectionError.INTERNET_UNAVAILABLE);
            return;
        }

        try {
            List<Place.Field> fields = Arrays.asList(Place.Field.NAME, Place.Field.ADDRESS);
            FindCurrentPlaceRequest placeRequest = FindCurrentPlaceRequest.builder(fields).build();
            placesClient.findCurrentPlace(placeRequest)
                    .addOnSuccessListener(response -> {
                        // No nearby place was found
                        if (response.getPlaceLikelihoods().isEmpty()) {
                            fetchCurrentLocationListener.onCurrentLocationFetchFailed();
                            return;
                        }
                        fetchCurrentLocationListener
                                .onCurrentLocationFetched(response.getPlaceLikelihoods().get(0).getPlace());
                    })
                    .addOnFailureListener(e1 -> fetchCurrentLocationListener
                            .onCurrentLocationFetchFailed());
        } catch (SecurityException e) {
            // Permission can be revoked between the check and the call. In that case the exception
            // is recorded and the fetch reported as failed.
            FirebaseCrashlytics.getInstance().recordException(e);
            fetchCurrentLocationListener.onCurrentLocationFetchFailed();
        }
    }

    /**
     * Checks only fine location, so a grant of coarse location alone counts as not granted.
     */
    public final boolean isLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(Synora.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only the GPS provider is checked, so a device with network location alone is reported as
     * GPS_DISABLED.
     */
    public final boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) Synora.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public final boolean isInternetAvailable() {
        return Connectivity.haveNetworkConnection(Synora.getInstance());
    }

    /**
     * Holds the pending debounce timer so that the next keystroke can cancel it.
     */
    public Timer locationSearchDebounceTimer;
    /**
     * Each call cancels the previous timer and schedules a new one 750 ms out, so only the last
     * keyword of a burst is searched; e.g. calls at 0, 300 and 600 ms give one search, for the 600
     * ms keyword, at about 1350 ms. The search runs on the Timer's own thread.
     */
    public void searchLocationByKeyword(String keyword) {
        if (locationSearchDebounceTimer != null) {
            locationSearchDebounceTimer.cancel();
        }

        locationSearchDebounceTimer = new Timer();
        locationSearchDebounceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                searchPlaces(keyword);
            }
        }, 750);
    }

    /**
     * Each search gets its own session token.
     */
    public final void searchPlaces(String keyword) {
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(token)
                .setQuery(keyword)
                .build();

        // placesClient is read once into a local so a disconnect on another thread cannot clear it
        // between the check and the call; a search after disconnect is dropped with no callback.
        PlacesClient client = placesClient;
        if (client == null) {
            return;
        }

        client.findAutocompletePredictions(request)
                .addOnSuccessListener((response) -> locationSearchListener.onLocationSearched(response.getAutocompletePredictions()))
                .addOnFailureListener((exception) -> {
                    // Only an ApiException carries a status code, so only those failures reach
                    // onLocationSearchFailed; other failures produce no callback.
                    if (exception instanceof ApiException) {
                        ApiException apiException = (ApiException) exception;
                        int responseCode = apiException.getStatusCode();
                        locationSearchListener.onLocationSearchFailed(responseCode, apiException.getLocalizedMessage());
                    }
                });
    }

    /**
     * Requests ID, NAME, ADDRESS and LAT_LNG for one place id; unlike searchPlaces it does not
     * null-check placesClient, so it must run between connect and disconnect.
     */
    public void getLocationDetails(String placeID) {
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
        FetchPlaceRequest request = FetchPlaceRequest.builder(placeID, fields).build();

        placesClient.fetchPlace(request)
                .addOnSuccessListener((response) -> fetchLocationDetailsListener.onLocationDetailsFetched(response.getPlace()))
                .addOnFailureListener((exception) -> {
                    // As in searchPlaces, only ApiException failures are reported, with their
                    // status code and localized message.
                    if (exception instanceof ApiException) {
                        ApiException apiException = (ApiException) exception;
                        int statusCode = apiException.getStatusCode();
                        fetchLocationDetailsListener.onLocationDetailsFetchFailed(statusCode, apiException.getLocalizedMessage());
                    }
                });
    }

    public interface ConnectionCallbacks {
        void onConnected();
        void onConnectionFailed(ConnectionError error);
    }

    public interface FetchCurrentLocationListener {
        void onCurrentLocationFetched(Place place);
        void onCurrentLocationFetchFailed();
    }

    public interface LocationSearchListener {
        void onLocationSearched(List<AutocompletePrediction> predictions);
        void onLocationSearchFailed(int statusCode, String message);
    }

    public interface FetchLocationDetailsListener {
        void onLocationDetailsFetched(Place place);
        void onLocationDetailsFetchFailed(int statusCode, String message);
    }
}
