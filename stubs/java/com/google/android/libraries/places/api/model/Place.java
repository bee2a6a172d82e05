// Stand-in for the Google Places SDK (com.google.android.libraries.places) at the API this app
// calls: the served places AAR (6.x) no longer has it. Own code written from the callers; only
// the members they use. It answers from the small place list in PlaceList.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/** A place; a field that was not asked for is null. */
public final class Place {

    public enum Field {ID, NAME, ADDRESS, LAT_LNG}

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;

    public Place(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
