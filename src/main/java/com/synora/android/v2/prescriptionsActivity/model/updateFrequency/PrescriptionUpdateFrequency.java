package com.synora.android.v2.prescriptionsActivity.model.updateFrequency;

import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;

import java.io.Serializable;

/**
 * Both getters always return null here, so callers must handle a missing profile and frequency
 * data.
 */
public class PrescriptionUpdateFrequency extends PrescriptionBase {

    public static class Profile implements Serializable {
    }

    public static class FrequencyData implements Serializable {
    }

    public Profile getProfile() {
        return null;
    }

    public FrequencyData getFrequencyData() {
        return null;
    }
}
