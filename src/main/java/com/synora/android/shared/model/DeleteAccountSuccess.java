/*
 * Holds one message string, read through getMessage.
 */
package com.synora.android.shared.model;

import java.io.Serializable;

public class DeleteAccountSuccess implements Serializable {

    public String message;

    public String getMessage() {
        return message;
    }
}
