/*
 * Extends PrescriptionBase with a list of Record entries, each tying a urlid and its UrlDetails to
 * user names, authorised uids and a shared flag. Scores and counts are held as strings, and
 * isArticleShared is the one field a caller can change.
 */
package com.synora.android.models.prescriptions.contentRecoV2;

import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.UrlDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrescriptionContentRecoV2 extends PrescriptionBase implements Serializable {

    /**
     * Starts as an empty ArrayList, so a new instance returns an empty list rather than null.
     */
    private List<Record> records = new ArrayList<>();

    public List<Record> getRecords() {
        return records;
    }

    public static class Record implements Serializable {
        private String[] users;

        private UrlDetails urlDetails;

        private String createdAt;

        private String score;

        private String favorites;

        private String urlid;

        private String retweets;

        private boolean isArticleShared;

        private List<String> authUids;

        public String[] getUsers() {
            return users;
        }

        public UrlDetails getUrlDetails() {
            return urlDetails;
        }

        public String getUrlid() {
            return urlid;
        }

        /**
         * Autoboxes the primitive field, so the result is never null.
         */
        public Boolean isArticleShared() {
            return isArticleShared;
        }

        public void setArticleShared(boolean articleShared) {
            this.isArticleShared = articleShared;
        }

        public List<String> getAuthUids() {
            return authUids;
        }

        /**
         * Leaves out isArticleShared and authUids; createdAt, score, favorites and retweets have
         * no getters and show up only here.
         */
        @Override
        public String toString() {
            return "ClassPojo [users = " + users + ", urlDetails = " + urlDetails + ", createdAt = " + createdAt + ", score = " + score + ", favorites = " + favorites + ", urlid = " + urlid + ", retweets = " + retweets + "]";
        }
    }
}
