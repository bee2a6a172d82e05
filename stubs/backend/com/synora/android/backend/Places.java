// Part of the backend replacement (the real Synora backend can't be had): the places it answers
// Foursquare's venue searches with (the old home's near-by tool; the app sends those searches to
// the replacement when it is set).
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * GET /foursquare/v2/venues/suggestCompletion ?query[&ll]  -> {meta:{code}, response:{minivenues}}
 * GET /foursquare/v2/venues/search ?ll                    -> {meta:{code}, response:{venues}} nearest first
 * Test set-up: Places.add(name, address, country, lat, lng).
 */
public final class Places {

    /** A place people tweet from. */
    public static final class Place {
        public final String name;
        public final String address;
        public final String country;
        public final double lat;
        public final double lng;

        Place(String name, String address, String country, double lat, double lng) {
            this.name = name;
            this.address = address;
            this.country = country;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private static final List<Place> places = new ArrayList<>();

    private Places() {
    }

    public static synchronized Place add(String name, String address, String country, double lat, double lng) {
        Place place = new Place(name, address, country, lat, lng);
        places.add(place);
        return place;
    }

    static void register(Router r) {
        r.add("GET", "/foursquare/v2/venues/suggestCompletion", Places::suggest);
        r.add("GET", "/foursquare/v2/venues/search", Places::search);
    }

    static synchronized Reply suggest(Call call) {
        String query = call.param("query");
        if (query == null || query.trim().isEmpty()) {
            return Reply.json(400, Json.obj("meta", Json.obj("code", 400, "errorDetail", "Missing query")));
        }
        JsonArray found = new JsonArray();
        for (Place place : places) {
            if (place.name.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT))) {
                found.add(venue(place));
            }
        }
        return Reply.json(Json.obj("meta", Json.obj("code", 200), "response", Json.obj("minivenues", found)));
    }

    static synchronized Reply search(Call call) {
        double[] ll = latLng(call.param("ll"));
        if (ll == null) {
            return Reply.json(400, Json.obj("meta", Json.obj("code", 400, "errorDetail", "Missing ll")));
        }
        // Every stored place comes back, nearest first, and the query and limit parameters are not
        // read; Foursquare's venue search filters by query and returns at most 50 venues.
        List<Place> nearest = new ArrayList<>(places);
        nearest.sort((a, b) -> Double.compare(km(ll[0], ll[1], a.lat, a.lng), km(ll[0], ll[1], b.lat, b.lng)));
        JsonArray venues = new JsonArray();
        for (Place place : nearest) {
            venues.add(venue(place));
        }
        return Reply.json(Json.obj("meta", Json.obj("code", 200), "response", Json.obj("venues", venues)));
    }

    static JsonObject venue(Place place) {
        return Json.obj("name", place.name, "location", Json.obj("address", place.address,
                "country", place.country, "lat", place.lat, "lng", place.lng));
    }

    /** "lat,lng" as two numbers, or null. */
    static double[] latLng(String ll) {
        if (ll == null || !ll.contains(",")) {
            return null;
        }
        try {
            String[] parts = ll.split(",");
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
