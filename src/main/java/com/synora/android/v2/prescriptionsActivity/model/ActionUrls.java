package com.synora.android.v2.prescriptionsActivity.model;

import java.io.Serializable;

/**
 * No fields. PrescriptionBase.getActionUrls returns null rather than an instance.
 */
public class ActionUrls implements Serializable {
}
