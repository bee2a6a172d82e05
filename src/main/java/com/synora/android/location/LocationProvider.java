/*
 * Wraps a Google Play Services location client and several network lookups, and reports results
 * through listener interfaces that callers register with chained add methods. connect builds a
 * fresh GoogleApiClient and connects it, and ConnectionCallbacks receives the success or failure.
 * fetchCurrentLocation checks permission, GPS and network, takes the fused provider's last known
 * fix and reverse-geocodes it. Keyword search waits on a debounce timer before it runs, and
 * place-id lookups run at once. Each path calls its listener without a null check, so that
 * listener must be registered before the path is used.
 */
package com.synora.android.location;

import android.Manifest;
import android.app.Service;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.location.model.LatLngLocation;
import com.synora.android.location.model.Location;
import com.synora.android.location.model.LocationMapper;
import com.synora.android.location.model.LocationSearchResult;
import com.synora.android.location.model.PlaceIdLocation;
import com.synora.android.location.network.GetLatLngLocationDetails;
import com.synora.android.location.network.GetPlaceIdLocationDetails;
import com.synora.android.location.network.SearchLocationByKeywordTask;
import com.synora.android.models.ErrorVo;
import com.synora.android.shared.utils.Connectivity;

import java.util.Timer;
import java.util.TimerTask;

public class LocationProvider
        implements
            GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {

    /**
     * How detailed the current-location address is; CITY and STATE add a result-type filter to the
     * reverse-geocode request, while EXACT adds none.
     */
    public enum AddressType {
        EXACT,
        CITY,
        STATE
    }

    /**
     * Reasons passed to onConnectionFailed; the first three come from the pre-checks in
     * fetchCurrentLocation, and UNKNOWN comes from a Play Services connection failure.
     */
    public enum ConnectionError {
        LOCATION_PERMISSION_NOT_GRANTED,
        GPS_DISABLED,
        INTERNET_UNAVAILABLE,
        UNKNOWN
    }

    public interface ConnectionCallbacks {
        void onConnected();
        void onConnectionFailed(ConnectionError error);
    }

    public interface FetchCurrentLocationListener {
        void onCurrentLocationFetched(Location fetchedLocation);
        void onCurrentLocationFetchFailed();
    }

    public interface LocationSearchListener {
        void onLocationSearched(LocationSearchResult locationSearchResult);
        void onLocationSearchFailed(int errorCode, String errorMessage);
    }

    public interface FetchLocationDetailsListener {
        void onLocationDetailsFetched(Location location);
        void onLocationDetailsFetchFailed(int errorCode, String errorMessage);
    }

    /**
     * Stays null until connect runs, so disconnect and a fetchCurrentLocation that passes its
     * pre-checks both require an earlier connect.
     */
    private GoogleApiClient googleApiClient;
    private FetchCurrentLocationListener fetchCurrentLocationListener;
    private LocationSearchListener locationSearchListener;
    private FetchLocationDetailsListener fetchLocationDetailsListener;
    private ConnectionCallbacks connectionCallbacks;
    /**
     * Holds the pending keyword search; it is replaced on each searchLocationByKeyword call, so
     * only the last keyword typed within the delay is searched.
     */
    private Timer locationSearchDebounceTimer;

    /**
     * Each add method replaces any earlier listener of its kind and returns this, so registrations
     * can be chained.
     */
    public LocationProvider addConnectionCallbacks(ConnectionCallbacks connectionCallbacks) {
        this.connectionCallbacks = connectionCallbacks;
        return this;
    }

    public LocationProvider addFetchCurrentLocationListener(
            FetchCurrentLocationListener fetchCurrentLocationListener) {
        this.fetchCurrentLocationListener = fetchCurrentLocationListener;
        return this;
    }

    public LocationProvider addLocationSearchListener(
            LocationSearchListener locationSearchListener) {
        this.locationSearchListener = locationSearchListener;
        return this;
    }

    public LocationProvider addFetchLocationDetailsListener(
            LocationProvider.FetchLocationDetailsListener fetchLocationDetailsListener) {
        this.fetchLocationDetailsListener = fetchLocationDetailsListener;
        return this;
    }

    /**
     * Built against the application instance from Synora.getInstance(), with this provider
     * registered for both connection success and connection failure.
     */
    private synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(Synora.getInstance())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Each call drops the previous client reference and creates a new client before connecting.
     */
    public void connect() {
        buildGoogleApiClient();
        googleApiClient.connect();
    }

    public void disconnect() {
        googleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        connectionCallbacks.onConnected();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Not handling any action
    }

    /**
     * Every Play Services failure is reported as UNKNOWN; the ConnectionResult details are not
     * passed on.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        connectionCallbacks.onConnectionFailed(ConnectionError.UNKNOWN);
    }

    // Fetch Current Location
    public void fetchCurrentLocation(AddressType addressType) {
        // The checks run in order: permission, then GPS, then network. Only the first one that
        // fails is reported. If all pass but the client is not yet connected, no listener is
        // called.
        if (!isLocationPermissionGranted()) {
            connectionCallbacks.onConnectionFailed(ConnectionError.LOCATION_PERMISSION_NOT_GRANTED);
        } else if (!isGpsEnabled()) {
            connectionCallbacks.onConnectionFailed(ConnectionError.GPS_DISABLED);
        } else if (!isInternetAvailable()) {
            connectionCallbacks.onConnectionFailed(ConnectionError.INTERNET_UNAVAILABLE);
        } else if (googleApiClient.isConnected()) {
            android.location.Location location = null;
            // getLastLocation can throw SecurityException; it is logged to Crashlytics and
            // location stays null, which then counts as a fetch failure.
            try {
                location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            } catch (SecurityException e) {
                Crashlytics.logException(e);
            }
            // A null last fix is reported as a failure; otherwise the coordinates are passed as
            // strings for reverse geocoding.
            if (location != null) {
                getLocationFromLatLng(String.valueOf(location.getLatitude()),
                        String.valueOf(location.getLongitude()), addressType);
            } else {
                fetchCurrentLocationListener.onCurrentLocationFetchFailed();
            }
        }
    }

    private boolean isLocationPermissionGranted() {
        int locationPermissionCheck = ContextCompat
                .checkSelfPermission(Synora.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
        // Only fine location permission is checked, so holding coarse permission alone counts as
        // not granted.
        return (locationPermissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager)Synora.getInstance().getSystemService(Service.LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location being on does not pass this check.
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gpsEnabled;
    }

    private boolean isInternetAvailable() {
        return Connectivity.haveNetworkConnection(Synora.getInstance());
    }

    /**
     * Network errors and non-OK statuses both end in onCurrentLocationFetchFailed, so the listener
     * cannot tell them apart.
     */
    private void getLocationFromLatLng(String lat, String lng, AddressType addressType) {
        new GetLatLngLocationDetails(lat, lng, getAddressTypeParams(addressType),
                new VolleyOnSuccessListener<LatLngLocation>() {
            @Override
            public void onSuccessfulResponse(LatLngLocation response) {
                handleGetLatLngLocationSuccess(response);
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                fetchCurrentLocationListener.onCurrentLocationFetchFailed();
            }
        }).execute();
    }

    /**
     * EXACT maps to null, meaning no extra result type; CITY becomes LOCALITY and STATE becomes
     * ADMIN_AREA_LEVEL_1. A null addressType throws in the switch.
     */
    private GetLatLngLocationDetails.ExtraResultType getAddressTypeParams(AddressType addressType) {
        GetLatLngLocationDetails.ExtraResultType resultType = null;
        switch (addressType) {
            case CITY:
                resultType = GetLatLngLocationDetails.ExtraResultType.LOCALITY;
                break;
            case STATE:
                resultType = GetLatLngLocationDetails.ExtraResultType.ADMIN_AREA_LEVEL_1;
                break;
        }

        return resultType;
    }

    private void handleGetLatLngLocationSuccess(LatLngLocation latLngLocation) {
        // The status is compared ignoring case; any status other than OK, such as ZERO_RESULTS, is
        // reported as a fetch failure.
        if (latLngLocation.getStatus().equalsIgnoreCase("OK")) {
            Location location = LocationMapper.getInstance().transform(latLngLocation);
            fetchCurrentLocationListener.onCurrentLocationFetched(location);
        } else {
            fetchCurrentLocationListener.onCurrentLocationFetchFailed();
        }
    }

    // Search Location By Keyword
    public void searchLocationByKeyword(final String keyword) {
        // Cancelling the old timer drops its pending search. For example, if "par" is typed and
        // then "pari" 300 ms later, the first task is cancelled and only "pari" is searched, 750
        // ms after the last call.
        if (locationSearchDebounceTimer != null) {
            locationSearchDebounceTimer.cancel();
        }
        locationSearchDebounceTimer = new Timer();
        // The task runs on the Timer's own background thread, so searchPlaces starts its request
        // from that thread rather than the caller's.
        locationSearchDebounceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                searchPlaces(keyword);
            }
        }, 750);
    }

    private void searchPlaces(String keyword) {
        new SearchLocationByKeywordTask(keyword, new VolleyOnSuccessListener<LocationSearchResult>() {
            @Override
            public void onSuccessfulResponse(LocationSearchResult locationsList) {
                handlePlacesSearchSuccess(locationsList);
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // The error path passes the HTTP status and the ErrorVo message, so it relies on
                // errorVo being non-null.
                locationSearchListener.onLocationSearchFailed(statusCode, errorVo.getMessage());
            }
        }).execute();
    }

    private void handlePlacesSearchSuccess(LocationSearchResult locationSearchResult) {
        // OK and ZERO_RESULTS both count as success, so an empty result still reaches
        // onLocationSearched; any other status produces no callback to either listener method.
        if (locationSearchResult.getStatus().equalsIgnoreCase("OK") ||
                locationSearchResult.getStatus().equalsIgnoreCase("ZERO_RESULTS")) {
            locationSearchListener.onLocationSearched(locationSearchResult);
        }
    }

    // Get Location Details
    public void getLocationDetails(String placeId) {
        // Unlike keyword search there is no debounce here; each call sends its request at once.
        new GetPlaceIdLocationDetails(placeId, new VolleyOnSuccessListener<PlaceIdLocation>() {
            @Override
            public void onSuccessfulResponse(PlaceIdLocation response) {
                handleFetchLocationDetailsSuccess(response);
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                fetchLocationDetailsListener.onLocationDetailsFetchFailed(statusCode, errorVo.getMessage());
            }
        }).execute();
    }

    private void handleFetchLocationDetailsSuccess(PlaceIdLocation placeIdLocation) {
        // Only an OK status produces a callback; any other status leaves
        // fetchLocationDetailsListener uncalled.
        if (placeIdLocation.getStatus().equalsIgnoreCase("OK")) {
            Location location = LocationMapper.getInstance().transform(placeIdLocation);
            fetchLocationDetailsListener.onLocationDetailsFetched(location);
        }
    }
}
