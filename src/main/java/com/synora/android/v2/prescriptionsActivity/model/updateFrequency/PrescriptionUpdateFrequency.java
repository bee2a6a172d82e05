package com.synora.android.v2.prescriptionsActivity.model.updateFrequency;

import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;

import java.io.Serializable;

/**
 * The account's publish profile with its posting frequency, and the frequency data (allowed range,
 * title and description) the prescription is shown with. Either is null when its key is missing.
 */
public class PrescriptionUpdateFrequency extends PrescriptionBase {

    public static class Profile implements Serializable {
        public int frequency;

        public int getFrequency() {
            return frequency;
        }
    }

    public static class FrequencyData implements Serializable {
        public int minPossibleFrequency;
        public int maxPossibleFrequency;
        public String title;
        public String desc;

        public int getMinPossibleFrequency() {
            return minPossibleFrequency;
        }

        public int getMaxPossibleFrequency() {
            return maxPossibleFrequency;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }

    public Profile profile;
    public FrequencyData frequencyData;

    public Profile getProfile() {
        return profile;
    }

    public FrequencyData getFrequencyData() {
        return frequencyData;
    }
}
