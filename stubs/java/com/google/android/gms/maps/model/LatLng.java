// Stand-in for LatLng of Google Maps (com.google.android.gms.maps.model), which the Places
// stand-in returns from Place.getLatLng(); play-services-maps is not on the class path. Own code
// written from the callers; only the members they use.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
