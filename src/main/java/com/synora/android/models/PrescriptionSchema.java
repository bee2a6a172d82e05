/*
 * Top-level container for a list of PrescriptionBase entries plus the counts and flow flag that go
 * with it. totalCount has no setter, so it can only be filled by deserialization, while the other
 * counts and the flag can be set freely. getPrescriptions returns the stored list itself, so
 * changes through it affect this schema. The flowStarted flag starts false.
 */
package com.synora.android.models;

import java.io.Serializable;
import java.util.ArrayList;

public class PrescriptionSchema implements Serializable {
    private int totalCount;

    private ArrayList<PrescriptionBase> prescriptions;
    private boolean flowStarted = false;

    private int totalFetched;

    private int totalSupported;

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<PrescriptionBase> getPrescriptions() {
        return this.prescriptions;
    }

    public void setPrescriptions(ArrayList<PrescriptionBase> prescriptions) {
        this.prescriptions = prescriptions;
    }

    public boolean isFlowStarted() {
        return flowStarted;
    }

    public void setFlowStarted(boolean flowStarted) {
        this.flowStarted = flowStarted;
    }

    public int getTotalFetched() {
        return totalFetched;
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
}
