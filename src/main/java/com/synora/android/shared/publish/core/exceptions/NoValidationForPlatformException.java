/*
 * Checked exception that only carries a message string to its caller.
 */
package com.synora.android.shared.publish.core.exceptions;

public class NoValidationForPlatformException extends Exception {
    public NoValidationForPlatformException(String message) {
        super(message);
    }
}
