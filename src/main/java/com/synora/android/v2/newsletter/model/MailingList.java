/*
 * Holds one subscriber or unsubscriber list as FetchMailingListTask parses it, mapping the JSON
 * keys listId, name and emails to id, title and contacts. type has no SerializedName and has a
 * setter, so it can be assigned after parsing.
 */
package com.synora.android.v2.newsletter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MailingList implements Serializable {

    @SerializedName("listId")
    public String id;

    @SerializedName("name")
    public String title;

    @SerializedName("emails")
    public List<NewsletterContact> contacts;

    public enum Type {SUBSCRIBER, UNSUBSCRIBER}

    public Type type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<NewsletterContact> getContacts() {
        return contacts;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
