/*
 * Checked, message-only exception that PublishPost.getPublishPlatform raises and then catches
 * itself for an unmapped platform.
 */
package com.synora.android.shared.publish.exceptions;

public class NoValidationForPlatformException extends Exception {
    public NoValidationForPlatformException(String message) {
        super(message);
    }
}
