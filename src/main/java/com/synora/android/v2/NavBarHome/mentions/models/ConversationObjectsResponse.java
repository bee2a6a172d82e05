/*
 * Gson wrapper for a conversation-list response: a page of conversations, a nextPageUrl for the
 * next page, and a single conversation field.
 */
package com.synora.android.v2.NavBarHome.mentions.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConversationObjectsResponse implements Serializable {

    /**
     * Filled from either the "records" or the "conversations" key.
     */
    @SerializedName(value = "records", alternate = {"conversations"})
    public List<ConversationObject> records;

    public String nextPageUrl;

    public ConversationObject conversation;

    public List<ConversationObject> getRecords() {
        return this.records;
    }

    public String getNextPageUrl() {
        return this.nextPageUrl;
    }

    public ConversationObject getConversation() {
        return this.conversation;
    }
}
