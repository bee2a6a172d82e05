/*
 * Wraps a prescription's list of records, each pairing an id with an InFeed item and its
 * InFeedAuthor. Next to that read-only data, a Record carries two mutable flags that both start
 * false: a caption-expanded flag with a getter and setter, and an actionProgress flag with no
 * accessor here.
 */
package com.synora.android.models.prescriptions.prescriptionLikeImages;

import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.InFeed;
import com.synora.android.v2.prescriptionsActivity.model.InFeedAuthor;

import java.io.Serializable;
import java.util.List;

public class InstaPrescriptionLikeImages extends PrescriptionBase implements Serializable {

    private List<Record> records;


    public InstaPrescriptionLikeImages() {

    }

    public List<Record> getRecords() {
        return records;
    }

    public static class Record implements Serializable {

        private String id;
        private InFeed inFeed;
        private InFeedAuthor inFeedAuthor;
        /**
         * Protected, so subclasses and classes in this package can read and set it directly.
         */
        protected boolean actionProgress = false;

        public boolean isCaptionExpanded() {
            return isCaptionExpanded;
        }

        public void setCaptionExpanded(boolean captionExpanded) {
            isCaptionExpanded = captionExpanded;
        }

        private boolean isCaptionExpanded = false;

        public Record() {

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


    }

}
