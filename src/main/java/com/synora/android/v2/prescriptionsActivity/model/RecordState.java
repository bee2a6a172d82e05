/*
 * Two states for a record: the default one and ACTION_COMPLETED.
 */
package com.synora.android.v2.prescriptionsActivity.model;

public enum RecordState {
    DEFAULT, ACTION_COMPLETED
}
