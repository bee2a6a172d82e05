/*
 * Serializable read-only account record holding fields of two profile shapes, for example
 * screenName and profileImageURLHttps alongside username and profilePicture, plus an inactivity
 * period. The nested InactiveFrom enum carries a number for each constant, and Gson annotations
 * fix the JSON name of each constant.
 */
package com.synora.android.models.prescriptions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class Record implements Serializable {

    private long statusesCount;
    private String url;
    private String description;
    private String id;
    private String name;
    /**
     * friendsCount is an int here, while followersCount and statusesCount are long.
     */
    private int friendsCount;
    private String screenName;
    private boolean isProtected;
    private long followersCount;
    private String profileImageURLHttps;
    private String location;
    private boolean isVerified;
    /**
     * Stored as a list but exposed as a single value by getInactiveFrom.
     */
    private ArrayList<InactiveFrom> inactiveFrom;
    private String username;
    private String profilePicture;
    private String fullName;

    public String getId() {
        return id;
    }

    /**
     * Returns only the first element. Throws NullPointerException if the list is null and
     * IndexOutOfBoundsException if it is empty.
     */
    public InactiveFrom getInactiveFrom() {
        return inactiveFrom.get(0);
    }

    public boolean getIsVerified() {
        return isVerified;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public String getLocation() {
        return location;
    }

    public String getProfileImageURLHttps() {
        return profileImageURLHttps;
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean getIsProtected() {
        return isProtected;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public long getFollowersCount() {
        return followersCount;
    }

    public long getStatusesCount() {
        return statusesCount;
    }

    public String getUsername() {
        return username;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * Each constant's value equals its numeric suffix divided by 30; for example INACTIVE_180
     * gives 180 / 30 = 6.
     */
    public enum InactiveFrom {

        /**
         * Each SerializedName string matches its constant's name, so the JSON text INACTIVE_30
         * maps to INACTIVE_30.
         */
        @SerializedName("INACTIVE_30")
        INACTIVE_30(1),

        @SerializedName("INACTIVE_90")
        INACTIVE_90(3),

        @SerializedName("INACTIVE_180")
        INACTIVE_180(6);

        /**
         * Package-private and not final, so code in this package can change it.
         */
        int value;

        InactiveFrom(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
