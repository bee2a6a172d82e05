package com.synora.android.firebot.model.analytics;

import java.io.Serializable;

/**
 * One Google Analytics event (category, action, label) that a server-sent action or chat message
 * asks the app to track.
 */
public class GoogleAnalytics implements Serializable {

    public String category;
    public String action;
    public String label;

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }
}
