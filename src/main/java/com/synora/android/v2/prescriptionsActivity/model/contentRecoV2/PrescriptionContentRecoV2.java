package com.synora.android.v2.prescriptionsActivity.model.contentRecoV2;

import com.synora.android.v2.models.PublishData;
import com.synora.android.v2.prescriptionsActivity.model.UrlDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Content recommendations: each record is an article (its URL details) with the post prepared
 * for publishing it.
 */
public class PrescriptionContentRecoV2 implements Serializable {

    /**
     * Empty, not null, when the response holds no records.
     */
    public List<Record> records = new ArrayList<>();

    public List<Record> getRecords() {
        return records;
    }

    public static class Record implements Serializable {
        public UrlDetails urlDetails;
        public PublishData publishData;

        public UrlDetails getUrlDetails() {
            return urlDetails;
        }

        public PublishData getPublishData() {
            return publishData;
        }
    }
}
