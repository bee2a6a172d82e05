package com.synora.android.v2.powerFeatures.model;

import com.synora.android.v2.models.action.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PowerMenu implements Serializable {
    /**
     * Stamped with the creation time, in epoch milliseconds.
     */
    public long lastFetchedOn = System.currentTimeMillis();

    public List<PowerFeature> features;

    /**
     * A copy of the features, or null when the menu has none.
     */
    public List<Object> getFeatures() {
        return features == null ? null : new ArrayList<Object>(features);
    }

    /**
     * One entry of a platform's power menu: its icon glyph, name, description, the feature type
     * (which decides the graph count shown with it) and the action run when it is picked.
     */
    public static class PowerFeature implements Serializable {
        public String icon;
        public String name;
        public String description;
        public String featureType;
        public BaseAction action;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getFeatureType() {
            return featureType;
        }

        public BaseAction getAction() {
            return action;
        }
    }
}
