/*
 * An empty class with no fields, methods or explicit supertype.
 */
package com.synora.android.shared.vo;

public class PrescriptionUI {
}
