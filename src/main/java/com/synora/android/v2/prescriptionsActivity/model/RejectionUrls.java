/*
 * Serializable holder of two strings, reject and cancel, which can only be read through its
 * getters because nothing here sets them.
 */
package com.synora.android.v2.prescriptionsActivity.model;

import java.io.Serializable;

public class RejectionUrls implements Serializable {

    private String reject;
    private String cancel;

    public String getReject() {
        return reject;
    }

    public String getCancel() {
        return cancel;
    }
}
