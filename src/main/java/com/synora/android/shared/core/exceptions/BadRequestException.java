package com.synora.android.shared.core.exceptions;

/**
 * Reports a request the server refused as bad (logged with its message).
 */
public class BadRequestException extends RuntimeException {

    public BadRequestException(String message) {
        super(message);
    }
}
