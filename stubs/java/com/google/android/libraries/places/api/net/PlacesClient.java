// Stand-in for the Google Places SDK (com.google.android.libraries.places) at the API this app
// calls: the served places AAR (6.x) no longer has it. Own code written from the callers; only
// the members they use. It answers from the small place list in PlaceList.
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PlacesClient {

    /** A known place farther than this from the device is not a "current place" candidate. */
    private static final float CURRENT_PLACE_RADIUS_METERS = 50_000f;

    private final Context context;

    public PlacesClient(Context context) {
        this.context = context;
    }

    /**
     * Known places near the device's last known position, nearest first. Throws SecurityException
     * without the location permission, like the real client.
     */
    public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = null;
        if (locationManager != null) {
            here = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (here == null) {
                here = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        List<PlaceLikelihood> likelihoods = new ArrayList<>();
        if (here != null) {
            List<float[]> ranked = new ArrayList<>();
            for (int i = 0; i < PlaceList.PLACES.length; i++) {
                PlaceList.Entry entry = PlaceList.PLACES[i];
                float[] distance = new float[1];
                Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                        entry.latLng.latitude, entry.latLng.longitude, distance);
                if (distance[0] <= CURRENT_PLACE_RADIUS_METERS) {
                    ranked.add(new float[]{distance[0], i});
                }
            }
            Collections.sort(ranked, (a, b) -> Float.compare(a[0], b[0]));
            for (float[] r : ranked) {
                PlaceList.Entry entry = PlaceList.PLACES[(int) r[1]];
                likelihoods.add(new PlaceLikelihood(toPlace(entry, request.getPlaceFields())));
            }
        }
        return Tasks.forResult(new FindCurrentPlaceResponse(likelihoods));
    }

    /** Known places whose name or address contains the query, names that start with it first. */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.getQuery() == null ? "" : request.getQuery().trim();
        List<AutocompletePrediction> startsWith = new ArrayList<>();
        List<AutocompletePrediction> contains = new ArrayList<>();
        if (!query.isEmpty()) {
            String q = query.toLowerCase(Locale.ROOT);
            for (PlaceList.Entry entry : PlaceList.PLACES) {
                String name = entry.name.toLowerCase(Locale.ROOT);
                if (name.startsWith(q)) {
                    startsWith.add(new AutocompletePrediction(entry.id, entry.name, entry.address, query));
                } else if (name.contains(q) || entry.address.toLowerCase(Locale.ROOT).contains(q)) {
                    contains.add(new AutocompletePrediction(entry.id, entry.name, entry.address, query));
                }
            }
        }
        startsWith.addAll(contains);
        return Tasks.forResult(new FindAutocompletePredictionsResponse(startsWith));
    }

    /** The known place with the given id, holding only the requested fields. */
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (PlaceList.Entry entry : PlaceList.PLACES) {
            if (entry.id.equals(request.getPlaceId())) {
                return Tasks.forResult(new FetchPlaceResponse(toPlace(entry, request.getPlaceFields())));
            }
        }
        return Tasks.forException(new ApiException(
                new Status(CommonStatusCodes.ERROR, "No place with id " + request.getPlaceId())));
    }

    private static Place toPlace(PlaceList.Entry entry, List<Place.Field> fields) {
        return new Place(
                fields.contains(Place.Field.ID) ? entry.id : null,
                fields.contains(Place.Field.NAME) ? entry.name : null,
                fields.contains(Place.Field.ADDRESS) ? entry.address : null,
                fields.contains(Place.Field.LAT_LNG) ? entry.latLng : null);
    }
}
