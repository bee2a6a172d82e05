/*
 * Groups tour entries into three lists, takeoff, whatsnew and tour, each made of
 * TourWhatsNewElementVo items, plus a shouldShow flag; every getter returns its field directly, so
 * any list may be null.
 */
package com.synora.android.v1.tour.vo;

import java.util.List;

public class TourWhatsNewVo {

    public boolean shouldShow;
    public List<TourWhatsNewElementVo> takeoff;
    public List<TourWhatsNewElementVo> whatsnew;
    public List<TourWhatsNewElementVo> tour;

    public List<TourWhatsNewElementVo> getTour() {
        return tour;
    }

    public List<TourWhatsNewElementVo> getWhatsnew() {
        return whatsnew;
    }

    public List<TourWhatsNewElementVo> getTakeoff() {
        return takeoff;
    }

    /**
     * The getter carries the bare field name, not a "get" or "is" prefix.
     */
    public boolean shouldShow() {
        return shouldShow;
    }
}
