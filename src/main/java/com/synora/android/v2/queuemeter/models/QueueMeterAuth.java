/*
 * Serializable queue meter entry for one account. It holds the authUid, mapped from the JSON key
 * "authUid", plus the account's target, scheduled and frequency counts.
 */
package com.synora.android.v2.queuemeter.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QueueMeterAuth implements Serializable {

    @SerializedName("authUid")
    public String authUid;

    public int target;
    public int scheduled;
    public int frequency;

    public String getAuthUid() {
        return authUid;
    }

    public int getTarget() {
        return target;
    }

    public int getScheduled() {
        return scheduled;
    }

    public int getFrequency() {
        return frequency;
    }
}
