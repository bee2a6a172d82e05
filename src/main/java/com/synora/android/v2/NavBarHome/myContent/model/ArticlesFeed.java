/*
 * Represents a page of article content on top of BaseContent's paging URLs and lastFetched stamp.
 * Each Record adds link details, author uids, publish data, analytics properties, source metadata,
 * notes and additional actions to BaseRecord. The two predicates on Record check their nested
 * objects for null before delegating.
 */
package com.synora.android.v2.NavBarHome.myContent.model;

import com.synora.android.v2.models.PublishData;
import com.synora.android.v2.prescriptionsActivity.model.AdditionalActions;
import com.synora.android.v2.prescriptionsActivity.model.BaseRecord;
import com.synora.android.v2.prescriptionsActivity.model.UrlDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticlesFeed extends BaseContent {
    public List<Record> records;

    /**
     * records starts as an empty list, so getRecordsCount returns 0 and does not throw before any
     * records are assigned. super() also stamps lastFetched.
     */
    public ArticlesFeed() {
        super();
        records = new ArrayList<>();
    }

    public List<Record> getRecords() {
        return records;
    }

    @Override
    public int getRecordsCount() {
        return records.size();
    }

    public static class Record extends BaseRecord {
        public String urlid;
        public UrlDetails urlDetails;
        public List<String> authUids;
        public PublishData publishData;
        public Map<String, Object> analyticsProperties;
        public List<HashMap<String, Object>> sourceMeta;
        public String notes;
        public AdditionalActions additionalActions;
        public List<String> originIds;
        /**
         * This is a C-style array declaration with the same type as String[] users.
         */
        public String users[];

        public String[] getUsers() {
            return users;
        }

        public UrlDetails getUrlDetails() {
            return urlDetails;
        }

        public String getUrlid() {
            return urlid;
        }

        public PublishData getPublishData() {
            return publishData;
        }

        public List<String> getAuthUids() {
            return authUids;
        }

        public Map<String, Object> getAnalyticsProperties() {
            return analyticsProperties;
        }

        public List<HashMap<String, Object>> getSourceMeta() {
            return sourceMeta;
        }

        public String getNotes() {
            return notes;
        }

        public AdditionalActions getAdditionalActions() {
            return additionalActions;
        }

        public List<String> getOriginIds() {
            return originIds;
        }

        /**
         * Each check short-circuits, so a null additionalActions or a null options list is never
         * dereferenced. The method returns true only when the options list has at least one entry.
         */
        public boolean hasIgnoreOptions() {
            return additionalActions != null && additionalActions.getOptions() != null && !additionalActions.getOptions().isEmpty();
        }

        /**
         * Returns false when publishData is null and otherwise returns PublishData's own answer.
         */
        public boolean hasTailoredPost() {
            return publishData != null && publishData.hasTailoredPost();
        }
    }
}
