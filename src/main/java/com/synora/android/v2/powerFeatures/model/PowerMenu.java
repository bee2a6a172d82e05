package com.synora.android.v2.powerFeatures.model;

import java.io.Serializable;
import java.util.List;

public class PowerMenu implements Serializable {
    /**
     * Stamped with the creation time, in epoch milliseconds.
     */
    public long lastFetchedOn = System.currentTimeMillis();

    public List<Object> features;

    public List<Object> getFeatures() {
        return features;
    }
}
