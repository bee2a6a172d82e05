/*
 * Serializable read-only counts of locations, keywords and channels. No method assigns them, so
 * each is 0 unless filled from outside.
 */
package com.synora.android.models.Settings.AdvanceSettings.channelSettings;

import java.io.Serializable;

public class Interests implements Serializable {
    private int locationsCount, keywordsCount, channelsCount;

    public int getLocationsCount() {
        return locationsCount;
    }

    public int getKeywordsCount() {
        return keywordsCount;
    }

    public int getChannelsCount() {
        return channelsCount;
    }

}
