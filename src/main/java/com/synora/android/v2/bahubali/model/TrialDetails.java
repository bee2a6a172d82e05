/*
 * Holds the trial details response as parsed by Gson. Its cachedDate timestamp is set by
 * PaymentExperimentManager on each successful fetch and compared against the one-hour expiry.
 */
package com.synora.android.v2.bahubali.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrialDetails {

    /**
     * Gson maps the JSON strings VIEW and ACTION to these two constants.
     */
    public enum LockType {
        @SerializedName("VIEW")
        LOCK_VIEW,
        @SerializedName("ACTION")
        LOCK_ACTION
    }

    public Bahubali2StatusCollection getBahubali2StatusCollection() {
        return null;
    }

    public static class Bahubali2StatusCollection implements Serializable {

        public static class Bahubali2StatusDetails implements Serializable {
        }
    }

    public long cachedDate;

    public long getCachedDate() {
        return cachedDate;
    }

    public void setCachedDate(long cachedDate) {
        this.cachedDate = cachedDate;
    }
}
