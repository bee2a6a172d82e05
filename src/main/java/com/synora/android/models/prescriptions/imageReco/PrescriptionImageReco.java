/*
 * Extends PrescriptionBase with a list of Record entries, each pairing an InFeed item with its
 * InFeedAuthor and carrying authorised uids plus three boolean flags. Two of the flags,
 * isArticleShared and isCaptionExpanded, have setters, so records can be changed in place after
 * loading.
 */
package com.synora.android.models.prescriptions.imageReco;

import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.InFeed;
import com.synora.android.v2.prescriptionsActivity.model.InFeedAuthor;

import java.io.Serializable;
import java.util.List;

public class PrescriptionImageReco extends PrescriptionBase implements Serializable {

    /**
     * Has no initializer, so getRecords returns null until the list is assigned.
     */
    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public static class Record implements Serializable {

        private String id;

        private InFeed inFeed;

        private InFeedAuthor inFeedAuthor;

        private boolean isArticleShared;

        private List<String> authUids;

        private boolean actionProgress = false;

        /**
         * Starts false and is not transient, so its current value is kept when a Record is
         * serialized.
         */
        private boolean isCaptionExpanded = false;

        public boolean isCaptionExpanded() {
            return isCaptionExpanded;
        }

        public void setCaptionExpanded(boolean captionExpanded) {
            isCaptionExpanded = captionExpanded;
        }

        public String getId() {
            return id;
        }

        public InFeed getInFeed() {
            return inFeed;
        }

        public InFeedAuthor getInFeedAuthor() {
            return inFeedAuthor;
        }

        /**
         * Autoboxes the primitive field, so the result is never null.
         */
        public Boolean isArticleShared() {
            return isArticleShared;
        }

        public void setArticleShared(boolean articleShared) {
            isArticleShared = articleShared;
        }

        public List<String> getAuthUids() {
            return authUids;
        }
    }
}
