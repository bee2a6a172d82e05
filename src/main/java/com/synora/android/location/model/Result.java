/*
 * Gson fills these fields from one JSON result object. Snake_case keys are mapped through
 * @SerializedName, while geometry and name match their keys as they stand. The nested classes
 * mirror the entries of address_components and the geometry.location object with its lat and lng.
 * Any key absent from the JSON leaves its field null. There are only getters.
 */
package com.synora.android.location.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One geocoding or place details result: its address parts, coordinates, place id, name and
 * formatted address.
 */
public class Result implements Serializable {

    @SerializedName("address_components")
    private List<AddressComponent> addressComponents;

    @SerializedName("formatted_address")
    private String formattedAddress;

    private Geometry geometry;

    @SerializedName("place_id")
    private String placeId;

    private String name;

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getName() {
        return name;
    }

    public static class AddressComponent implements Serializable {

        @SerializedName("long_name")
        private String longName;

        /**
         * Each address part can carry several type strings, so this is a list rather than a single
         * value.
         */
        private List<String> types;

        public String getLongName() {
            return longName;
        }

        public List<String> getTypes() {
            return types;
        }
    }

    public static class Geometry implements Serializable {

        /**
         * This is the nested Geometry.Location, not the Location model of this package.
         */
        private Location location;

        public Location getLocation() {
            return location;
        }

        public static class Location implements Serializable {

            /**
             * The JSON numbers lat and lng are read into Strings, which Gson's String adapter
             * accepts.
             */
            @SerializedName("lat")
            private String latitude;

            @SerializedName("lng")
            private String longitude;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }
    }
}
