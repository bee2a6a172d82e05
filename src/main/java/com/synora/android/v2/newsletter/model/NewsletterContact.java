package com.synora.android.v2.newsletter.model;

import java.io.Serializable;

/**
 * One email contact: a suggestion in the contact picker or an entry of a mailing list. Selection
 * and the deleting flag are screen state only and are not sent to the server.
 */
public class NewsletterContact implements Serializable {

    /**
     * Where the contact was imported from.
     */
    public enum Source {GOOGLE_CONTACTS, YAHOO, PHONEBOOK, UNKNOWN}

    public String email;
    public String name;
    public String imageUrl;
    public String notes;
    public Source source;

    public transient boolean selected;
    public transient boolean deleting;

    public NewsletterContact() {
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * A contact without a known source reports UNKNOWN.
     */
    public Source getSource() {
        return source != null ? source : Source.UNKNOWN;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDeleting() {
        return deleting;
    }

    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }
}
