/*
 * Empty class with no members; GdprStatus declares it as its pop-up details type.
 */
package com.synora.android.v2.gdpr.model;

public class CFAlertPopUp {
}
