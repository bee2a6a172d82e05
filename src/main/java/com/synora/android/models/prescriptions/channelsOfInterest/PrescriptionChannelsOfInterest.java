/*
 * Extends PrescriptionBase with channels grouped by category: each ExistingChannels entry holds a
 * category string and its list of Channels, and each of those wraps one Channel.
 */
package com.synora.android.models.prescriptions.channelsOfInterest;

import com.synora.android.models.PrescriptionBase;

import java.io.Serializable;
import java.util.List;

public class PrescriptionChannelsOfInterest extends PrescriptionBase implements Serializable {

    /**
     * Has no initializer, so getExistingChannels returns null until the field is filled.
     */
    private List<ExistingChannels> existingChannels;

    public List<ExistingChannels> getExistingChannels() {
        return existingChannels;
    }

    public static class ExistingChannels implements Serializable {
        private String category;

        private List<Channels> channels;

        public String getCategory() {
            return category;
        }

        public List<Channels> getChannels() {
            return channels;
        }
    }
}
