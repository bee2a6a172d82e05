/*
 * Extends PrescriptionBase with keyword groups: each ExistingKeywords entry holds an array of
 * Keywords, and each Keywords item has an id, keyword text, a Location, a creation time and a
 * deletion marker.
 */
package com.synora.android.models.prescriptions.keywordsOfInterest;

import com.synora.android.location.model.Location;
import com.synora.android.models.PrescriptionBase;

import java.io.Serializable;
import java.util.List;

public class PrescriptionKeywordsOfInterest extends PrescriptionBase implements Serializable {

    private List<ExistingKeywords> existingKeywords;

    public List<ExistingKeywords> getExistingKeywords() {
        return existingKeywords;
    }

    public static class ExistingKeywords implements Serializable {

        /**
         * Uses C-style array syntax, so the type is the same as Keywords[]; it stays null until
         * assigned.
         */
        private Keywords keywords[];

        public Keywords[] getKeywords() {
            return keywords;
        }

        public static class Keywords implements Serializable {
            private String _id;
            private Location location;
            private String createdAt;
            private String keyword;
            /**
             * Stored as a String rather than a boolean, and, like createdAt, has no getter, so it
             * is seen only through toString.
             */
            private String isDeleted;

            public String get_id() {
                return _id;
            }

            public Location getLocation() {
                return location;
            }

            public String getKeyword() {
                return keyword;
            }

            @Override
            public String toString() {
                return "ClassPojo [_id = " + _id + ", location = " + location + ", createdAt = " + createdAt + ", keyword = " + keyword + ", isDeleted = " + isDeleted + "]";
            }
        }
    }
}
