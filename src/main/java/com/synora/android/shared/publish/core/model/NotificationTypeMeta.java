/*
 * Carries the details attached to a notification: a reminder count, an image address, an id, a
 * caption, a location and an action. There are no setters or constructors, so the fields stay at
 * Java defaults (0, null) unless something outside these methods fills them.
 */
package com.synora.android.shared.publish.core.model;

import com.synora.android.v2.models.action.BaseAction;

import java.io.Serializable;

public class NotificationTypeMeta implements Serializable {

    private int reminderCount;
    private String imageUrl;
    private String id;
    private String caption;
    private PublishPost.Location location;
    private BaseAction action;

    public int getReminderCount() {
        return reminderCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getId() {
        return this.id;
    }

    public String getCaption() {
        return this.caption;
    }

    public PublishPost.Location getLocation() {
        return this.location;
    }

    public BaseAction getAction() {
        return this.action;
    }
}
