/*
 * Holds a venue lookup result as two lists, full venues and mini venues, where each entry pairs a
 * name with a LocationVo. Only MiniVenuesVo can be changed after creation; everything else is read
 * through getters.
 */
package com.synora.android.v1.twitter.nearby.vo;

import java.io.Serializable;
import java.util.List;

public class FourSquareVo implements Serializable {

    /**
     * Either list stays null until something assigns it. The getters return the list reference
     * itself, so callers see and change the same object.
     */
    private List<VenueVo> venues;

    private List<MiniVenuesVo> minivenues;

    public List<VenueVo> getVenues() {
        return venues;
    }

    public List<MiniVenuesVo> getMiniVenues() {
        return minivenues;
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to an enclosing
     * FourSquareVo, and Java serialization writes that outer object along with it.
     */
    public class VenueVo implements Serializable {
        private String name;
        private LocationVo location;

        public String getName() {
            return name;
        }

        public LocationVo getLocation() {
            return location;
        }


    }

    /**
     * Where a venue is. Parts Foursquare does not know stay null; lat and lng read 0 then.
     */
    public class LocationVo implements Serializable {
        private String address;
        private String crossStreet;
        private String country;
        private double lat;
        private double lng;

        public String getAddress() {
            return address;
        }

        public String getCrossStreet() {
            return crossStreet;
        }

        public String getCountry() {
            return country;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    /**
     * It has the same fields as VenueVo, but adds setters so a caller can fill or replace the name
     * and location.
     */
    public class MiniVenuesVo implements Serializable {
        private String name;
        private LocationVo location;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public LocationVo getLocation() {
            return location;
        }

        public void setLocation(LocationVo location) {
            this.location = location;
        }


    }

}
