/*
 * Placeholder analytics model: every event check returns false, getEventCollections returns null,
 * and EventCollections declares no members.
 */
package com.synora.android.shared.model;

import java.io.Serializable;

public class Analytics implements Serializable {

    public static class EventCollections implements Serializable {}
    public boolean hasOnSkipEvents() {
        return false;
    }

    public boolean hasOnCompleteEvents() {
        return false;
    }

    public boolean hasOnViewEvents() {
        return false;
    }

    public EventCollections getEventCollections() {
        return null;
    }

}
