/*
 * Serializable PrescriptionBase subtype carrying existing DMs grouped by category. Each
 * ExistingDMs group holds a category name and its DMs, and each DMs entry has an id and message
 * text.
 */
package com.synora.android.models.prescriptions.AutoDMs;

import com.synora.android.models.PrescriptionBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TwitterPrescriptionAutoDMs extends PrescriptionBase implements Serializable {
    private List<ExistingDMs> existingDms;

    /**
     * Replaces a null list with an empty ArrayList and keeps it, so callers never get null and
     * later calls return that same list.
     */
    public List<ExistingDMs> getExistingDms() {
        if (existingDms == null) {
            existingDms = new ArrayList<>();
        }
        return existingDms;
    }

    public static class ExistingDMs implements Serializable {
        private String category;
        private List<DMs> dms;

        public String getCategory() {
            return category;
        }

        /**
         * Unlike getExistingDms, this can return null.
         */
        public List<DMs> getDms() {
            return dms;
        }

        public static class DMs implements Serializable {
            private String id;
            private String message;

            public String getId() {
                return id;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
