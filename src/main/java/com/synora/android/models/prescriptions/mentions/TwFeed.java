/*
 * Describes one feed item: its text, id string, creation time as a long, media entries and
 * favourite and retweet state. The two flags and two counts have setters, so they can be changed
 * on an object already held, while the text, time, id and media are read-only.
 */
package com.synora.android.models.prescriptions.mentions;

import java.io.Serializable;
import java.util.ArrayList;

/*
    TW Feed Object
 */
public class TwFeed implements Serializable {


    private boolean isRetweeted;
    private String text;
    private boolean isFavorited;
    private long createdAt;
    /**
     * Counts are longs and stay 0 until a value is given.
     */
    private long favouriteCount;
    /**
     * Stays null unless a value is given; getMediaEntities returns this same list, not a copy.
     */
    private ArrayList<MediaEntities> mediaEntities;
    private long retweetCount;
    private String idStr;

    public long getFavouriteCount() {
        return favouriteCount;
    }

    public void setFavouriteCount(long favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public String getText() {
        return text;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getRetweetCount() {
        return retweetCount;
    }

    public void setRetweetCount(long retweetCount) {
        this.retweetCount = retweetCount;
    }

    public String getIdStr(){
        return idStr;
    }

    public boolean getIsRetweeted() {
        return isRetweeted;
    }

    public void setIsRetweeted(boolean isRetweeted) {
        this.isRetweeted = isRetweeted;
    }

    public boolean getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(boolean isFavorited) {
        this.isFavorited = isFavorited;
    }

    public ArrayList<MediaEntities> getMediaEntities() {
        return mediaEntities;
    }
}
