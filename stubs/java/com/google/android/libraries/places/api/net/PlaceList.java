// Stand-in for the Google Places SDK (com.google.android.libraries.places) at the API this app
// calls: the served places AAR (6.x) no longer has it. Own code written from the callers; only
// the members they use. It answers from the small place list in PlaceList.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;

/** The places the stand-in knows: id, name, address, coordinates. */
final class PlaceList {

    static final class Entry {
        final String id;
        final String name;
        final String address;
        final LatLng latLng;

        Entry(String id, String name, String address, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.latLng = new LatLng(latitude, longitude);
        }
    }

    static final Entry[] PLACES = {
            new Entry("place-eiffel-tower", "Eiffel Tower", "Champ de Mars, 5 Av. Anatole France, 75007 Paris, France", 48.8584, 2.2945),
            new Entry("place-louvre", "Louvre Museum", "Rue de Rivoli, 75001 Paris, France", 48.8606, 2.3376),
            new Entry("place-big-ben", "Big Ben", "Westminster, London SW1A 0AA, United Kingdom", 51.5007, -0.1246),
            new Entry("place-tower-bridge", "Tower Bridge", "Tower Bridge Rd, London SE1 2UP, United Kingdom", 51.5055, -0.0754),
            new Entry("place-statue-of-liberty", "Statue of Liberty", "Liberty Island, New York, NY 10004, USA", 40.6892, -74.0445),
            new Entry("place-central-park", "Central Park", "New York, NY, USA", 40.7829, -73.9654),
            new Entry("place-golden-gate-bridge", "Golden Gate Bridge", "Golden Gate Bridge, San Francisco, CA, USA", 37.8199, -122.4783),
            new Entry("place-gateway-of-india", "Gateway of India", "Apollo Bandar, Colaba, Mumbai, Maharashtra 400001, India", 18.9220, 72.8347),
            new Entry("place-india-gate", "India Gate", "Kartavya Path, New Delhi, Delhi 110001, India", 28.6129, 77.2295),
            new Entry("place-sydney-opera-house", "Sydney Opera House", "Bennelong Point, Sydney NSW 2000, Australia", -33.8568, 151.2153),
            new Entry("place-colosseum", "Colosseum", "Piazza del Colosseo, 1, 00184 Roma RM, Italy", 41.8902, 12.4922),
            new Entry("place-brandenburg-gate", "Brandenburg Gate", "Pariser Platz, 10117 Berlin, Germany", 52.5163, 13.3777),
            new Entry("place-tokyo-tower", "Tokyo Tower", "4 Chome-2-8 Shibakoen, Minato City, Tokyo 105-0011, Japan", 35.6586, 139.7454),
    };

    private PlaceList() {
    }
}
