package com.synora.android.shared.notifications;

/**
 * Raised when the FCM token could not be synced with the app server.
 */
public class FcmTokenSyncFailedException extends Exception {
    /**
     * The message is the server's error text from a failed token update.
     */
    public FcmTokenSyncFailedException(String message) {
        super(message);
    }
}
