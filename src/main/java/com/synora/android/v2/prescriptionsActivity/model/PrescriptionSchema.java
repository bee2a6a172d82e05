/*
 * Serializable list of prescriptions with the server counts totalCount and totalFetched, a
 * client-side totalSupported count and a flowStarted flag.
 */
package com.synora.android.v2.prescriptionsActivity.model;

import java.io.Serializable;
import java.util.List;

public class PrescriptionSchema implements Serializable {

    public int totalCount;
    /**
     * Has a setter but no getter in this class.
     */
    public int totalFetched;

    /**
     * below are client side properties to hold different prescription counts
     */
    public int totalSupported;

    public boolean flowStarted = false;
    /**
     * May be null until set. getPrescriptions returns the stored list itself.
     */
    public List<PrescriptionBase> prescriptions;

    public int getTotalCount() {
        return totalCount;
    }

    public List<PrescriptionBase> getPrescriptions() {
        return prescriptions;
    }

    public void setPrescriptions(List<PrescriptionBase> prescriptions) {
        this.prescriptions = prescriptions;
    }

    public boolean isFlowStarted() {
        return flowStarted;
    }

    public void setFlowStarted(boolean flowStarted) {
        this.flowStarted = flowStarted;
    }

    public void setTotalFetched(int totalFetched) {
        this.totalFetched = totalFetched;
    }

    public int getTotalSupported() {
        return totalSupported;
    }

    public void setTotalSupported(int totalSupported) {
        this.totalSupported = totalSupported;
    }

    /**
     * Always null here. The nested Analytics class has no fields.
     */
    public Analytics getAnalytics() {
        return null;
    }

    public static class Analytics implements Serializable {

    }
}
