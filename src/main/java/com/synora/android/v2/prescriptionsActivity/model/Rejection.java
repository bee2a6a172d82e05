/*
 * Empty serializable type used by PrescriptionBase's reject-details getter and setter.
 */
package com.synora.android.v2.prescriptionsActivity.model;

import java.io.Serializable;

public class Rejection implements Serializable {
}
