/*
 * Can only be created through builder: the coordinates are fixed when the builder is made, and the
 * other parts are filled by chained builder calls before build. Any part not set stays null.
 * Outside Builder the fields have no setters. Being Serializable, a Location can be put into an
 * Intent or Bundle.
 */
package com.synora.android.location.model;

import java.io.Serializable;

/**
 * A picked place: coordinates, place id, name, address and its city, state, country and postal
 * code. Made through builder(latitude, longitude).
 */
public class Location implements Serializable {

    private String latitude;
    private String longitude;
    private String placeId;
    private String name;
    private String address;
    private String city;
    private String state;
    private String country;
    private String postalCode;

    /**
     * The private constructor leaves Builder as the only way to create a Location.
     */
    private Location() {
    }

    public static Builder builder(String latitude, String longitude) {
        return new Builder(latitude, longitude);
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public static class Builder {

        /**
         * Each Builder owns one Location, and build returns that same object. A setter called
         * after build therefore changes the Location already handed out, and two build calls
         * return the same instance.
         */
        private final Location location = new Location();

        private Builder(String latitude, String longitude) {
            location.latitude = latitude;
            location.longitude = longitude;
        }

        /**
         * Each setter returns the builder for chaining, e.g. Location.builder(lat,
         * lng).name(n).city(c).build().
         */
        public Builder placeId(String placeId) {
            location.placeId = placeId;
            return this;
        }

        public Builder name(String name) {
            location.name = name;
            return this;
        }

        public Builder address(String address) {
            location.address = address;
            return this;
        }

        public Builder city(String city) {
            location.city = city;
            return this;
        }

        public Builder state(String state) {
            location.state = state;
            return this;
        }

        public Builder country(String country) {
            location.country = country;
            return this;
        }

        public Builder postalCode(String postalCode) {
            location.postalCode = postalCode;
            return this;
        }

        public Location build() {
            return location;
        }
    }
}
