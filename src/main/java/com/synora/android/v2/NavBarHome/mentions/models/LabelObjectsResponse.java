/*
 * Gson wrapper for a list of labels, with a helper that filters them by derived category.
 */
package com.synora.android.v2.NavBarHome.mentions.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LabelObjectsResponse implements Serializable {

    public List<LabelObject> records;

    public List<LabelObject> getRecords() {
        return records;
    }

    /**
     * Scans records in order and keeps the labels whose getLabelCategory equals the argument. It
     * returns a new, possibly empty list. records must be non-null.
     */
    public List<LabelObject> getLabelsWithCategory(LabelObject.LabelCategory category) {
        List<LabelObject> result = new ArrayList<>();
        for (LabelObject label : this.records) {
            if (label.getLabelCategory() == category) {
                result.add(label);
            }
        }
        return result;
    }

}
