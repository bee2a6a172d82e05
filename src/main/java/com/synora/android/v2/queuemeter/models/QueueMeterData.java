/*
 * Serializable queue meter totals (target, scheduled, moreToQueue) plus the per-account
 * QueueMeterAuth entries, which stay null when never set.
 */
package com.synora.android.v2.queuemeter.models;

import java.io.Serializable;
import java.util.List;

public class QueueMeterData implements Serializable {

    public int target;
    public int scheduled;
    public int moreToQueue;

    public List<QueueMeterAuth> auths;

    public int getTarget() {
        return target;
    }

    public int getScheduled() {
        return scheduled;
    }

    public int getMoreToQueue() {
        return moreToQueue;
    }

    public List<QueueMeterAuth> getAuths() {
        return auths;
    }
}
