package com.synora.android.v2.prescriptionsActivity.model;

import java.io.Serializable;

/**
 * Only the type is kept. PrescriptionBase.getActionUrls returns null rather than an instance.
 */
public class ActionUrls implements Serializable {
    public String type;
}
