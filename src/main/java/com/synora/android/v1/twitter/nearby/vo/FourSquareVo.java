package com.synora.android.v1.twitter.nearby.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the venue and mini-venue lists separately. The getters return the stored lists themselves,
 * so a caller gets null when a list was never filled.
 */
public class FourSquareVo implements Serializable {

    private List<VenueVo> venues;

    private List<MiniVenuesVo> minivenues;

    public List<VenueVo> getVenues() {
        return venues;
    }

    public List<MiniVenuesVo> getMiniVenues() {
        return minivenues;
    }

    /**
     * The nested classes here are not static, so each instance belongs to an enclosing
     * FourSquareVo.
     */
    public class VenueVo implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public VenueLocationVo getLocation() {
            return null;
        }


    }

    public class VenueLocationVo implements Serializable {


    }

    public class MiniVenuesVo implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public VenueLocationVo getLocation() {
            return null;
        }

        public void setLocation(VenueLocationVo location) {
        }


    }

}
