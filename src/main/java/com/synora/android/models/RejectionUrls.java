/*
 * Holds two URL strings, one for reject and one for cancel.
 */
package com.synora.android.models;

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
