/*
 * Extends PrescriptionBase with a list of the shared Record type from the parent prescriptions
 * package; the list has no initializer, so getRecords returns null until it is set.
 */
package com.synora.android.models.prescriptions.followUnfollowPeople;

import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.Record;

import java.io.Serializable;
import java.util.List;

public class PrescriptionFollowUnfollowPeople extends PrescriptionBase implements Serializable {

    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }
}
