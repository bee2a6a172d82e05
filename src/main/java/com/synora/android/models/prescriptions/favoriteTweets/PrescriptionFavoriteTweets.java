/*
 * Extends PrescriptionBase with a list of Record entries. Each entry joins a record id to a
 * TwFeed, which holds a post's text, media links and counts, and a TwFeedAuthor, which holds the
 * poster's profile. All nested types are read through getters only and implement Serializable, so
 * a whole record graph can be written by Java serialization. Counts on TwFeed are strings, while
 * those on TwFeedAuthor are longs.
 */
package com.synora.android.models.prescriptions.favoriteTweets;

import com.synora.android.models.PrescriptionBase;

import java.io.Serializable;
import java.util.List;

public class PrescriptionFavoriteTweets extends PrescriptionBase implements Serializable {

    /**
     * Has no initializer, so getRecords returns null until the list is assigned.
     */
    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public static class Record implements Serializable {
        private String id;

        private TwFeedAuthor twFeedAuthor;

        private TwFeed twFeed;

        public String getId() {
            return id;
        }

        public TwFeedAuthor getTwFeedAuthor() {
            return twFeedAuthor;
        }

        public TwFeed getTwFeed() {
            return twFeed;
        }

        /**
         * Concatenation calls each nested object's toString; TwFeed overrides it but TwFeedAuthor
         * does not, so that part prints Object's default class name and hash.
         */
        @Override
        public String toString() {
            return "ClassPojo [id = " + id + ", twFeedAuthor = " + twFeedAuthor + ", twFeed = " + twFeed + "]";
        }

        /**
         * Declares the same twelve fields and getters as the first twelve of
         * channelsOfInterest.Channel, but as a separate type.
         */
        public static class TwFeedAuthor implements Serializable {
            /**
             * Primitive flags and counts default to false and zero when no value is set.
             */
            private boolean isVerified;

            private long friendsCount;

            private String location;

            private String profileImageURLHttps;

            private String screenName;

            private boolean isProtected;

            private String url;

            private String id;

            private String description;

            private String name;

            private long followersCount;

            private long statusesCount;

            public boolean getIsVerified() {
                return isVerified;
            }

            public long getFriendsCount() {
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

            public String getId() {
                return id;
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
        }

        public static class TwFeed implements Serializable {
            /**
             * Held as a String, like retweetCount, so a caller wanting a number must parse it and
             * handle null or non-numeric text.
             */
            private String favCount;

            /**
             * Has no getter, like createdTime; both are reachable only through toString.
             */
            private String id;

            private String text;

            private String[] mediaHttpsUrls;

            private String createdTime;

            private String retweetCount;

            public String getFavCount() {
                return favCount;
            }

            public String getText() {
                return text;
            }

            public String[] getMediaHttpsUrls() {
                return mediaHttpsUrls;
            }

            public String getRetweetCount() {
                return retweetCount;
            }

            @Override
            public String toString() {
                return "ClassPojo [favCount = " + favCount + ", id = " + id + ", text = " + text + ", mediaHttpsUrls = " + mediaHttpsUrls + ", createdTime = " + createdTime + ", retweetCount = " + retweetCount + "]";
            }
        }
    }
}
