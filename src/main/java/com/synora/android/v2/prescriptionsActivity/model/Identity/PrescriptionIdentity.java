/*
 * Prescription model whose getProfile and overridden getActionUrls both return null, so no profile
 * or action URLs come from it; the nested serializable Profile only holds an image URL.
 */
package com.synora.android.v2.prescriptionsActivity.model.Identity;

import com.synora.android.v2.prescriptionsActivity.model.ActionUrls;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;

import java.io.Serializable;

public class PrescriptionIdentity extends PrescriptionBase {

    public Profile getProfile() {
        return null;
    }

    @Override
    public ActionUrls getActionUrls() {
        return null;
    }

    public static class Profile implements Serializable {
        public String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
