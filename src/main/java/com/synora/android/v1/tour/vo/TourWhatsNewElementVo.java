/*
 * Plain holder for one tour or what's-new entry, carrying its rank, heading, description and image
 * as strings with matching getters.
 */
package com.synora.android.v1.tour.vo;

public class TourWhatsNewElementVo {
    public String rank;
    public String heading;
    public String description;
    public String image;

    public String getRank() {
        return rank;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getHeading() {
        return heading;
    }
}
