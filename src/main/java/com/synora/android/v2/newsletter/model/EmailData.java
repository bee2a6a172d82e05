/*
 * Holds the metadata of one newsletter email, which FetchEmailDetailsTask asks MasterNetworkTask
 * to parse from the response body. It covers the title, a subject with its character bounds, a
 * preview address, the mailing lists the email goes to and the post time options. The class and
 * its nested Subject and MailingListInfo implement Serializable, so an instance can be handed on
 * whole through Java serialization. analyticsProperties is the only top-level field with a setter,
 * so callers can attach properties after parsing.
 */
package com.synora.android.v2.newsletter.model;

import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.model.Analytics;
import com.synora.android.shared.publish.core.model.PostTimeOption;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class EmailData implements Serializable {

    public String id;

    public String title;

    public EmailData.Subject subject;

    /**
     * The JSON key is previewURL, not previewUrl, so a rename here must keep the annotation.
     */
    @SerializedName("previewURL")
    public String previewUrl;

    /**
     * Each entry names one target list by id with its contact count, read from the
     * sendToMailingList key.
     */
    @SerializedName("sendToMailingList")
    public List<EmailData.MailingListInfo> mailingLists;

    public PostTimeOption postTimeOptions;

    public Map<String, Object> analyticsProperties;

    public String getId() {
        return id;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getTitle() {
        return title;
    }

    public Subject getSubject() {
        return subject;
    }

    public List<MailingListInfo> getMailingLists() {
        return mailingLists;
    }

    public PostTimeOption getPostTimeOptions() {
        return postTimeOptions;
    }

    public Analytics.EventCollections getAnalytics() {
        return null;
    }

    public Map<String, Object> getAnalyticsProperties() {
        return analyticsProperties;
    }

    public void setAnalyticsProperties(Map<String, Object> analyticsProperties) {
        this.analyticsProperties = analyticsProperties;
    }

    /**
     * Only the text can change after construction, through setText, while both limits stay as
     * built. Nothing in this class checks the text length against minCharLimit or maxCharLimit.
     */
    public static class Subject implements Serializable {

        public int minCharLimit;

        public int maxCharLimit;

        public String text;

        public Subject(String text, int minCharLimit, int maxCharLimit){
            this.text = text;
            this.minCharLimit = minCharLimit;
            this.maxCharLimit = maxCharLimit;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getMinCharLimit() {
            return minCharLimit;
        }

        public int getMaxCharLimit() {
            return maxCharLimit;
        }
    }

    /**
     * Gson fills listId directly, and callers read it through getId.
     */
    public static class MailingListInfo implements Serializable {

        public String listId;

        public long totalContacts;

        public String getId() {
            return listId;
        }

        public long getTotalContacts() {
            return totalContacts;
        }
    }

}
