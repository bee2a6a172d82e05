/*
 * Serializable analytics payload holding a list of named events, each with an optional property
 * map.
 */
package com.synora.android.firebot.model.analytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsV2 implements Serializable {
    public List<Event> events;

    /**
     * Builds a payload with a mutable one-element event list whose event has only a name;
     * properties stays null until getProperties is called.
     */
    public static AnalyticsV2 newTwitterPowerFeatureAnalyticsInstance(String eventName) {
        AnalyticsV2 analyticsV2 = new AnalyticsV2();
        Event event = new Event();
        event.event = eventName;

        analyticsV2.events = new ArrayList<>();
        analyticsV2.events.add(event);

        return analyticsV2;
    }

    public List<Event> getEvents() {
        return events;
    }

    public static class Event implements Serializable {
        public String event;
        public Map<String, Object> properties;

        public String getEventName() {
            return event;
        }

        public Map<String, Object> getProperties() {
            // Lazily creates the map so callers can add properties without a null check; later
            // calls return that same map.
            if (properties == null) {
                properties = new HashMap<>();
            }
            return properties;
        }
    }
}
