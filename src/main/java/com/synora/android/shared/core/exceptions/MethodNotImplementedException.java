package com.synora.android.shared.core.exceptions;

/**
 * Thrown by a base method that a subclass was expected to override.
 */
public class MethodNotImplementedException extends RuntimeException {

    public MethodNotImplementedException(String message) {
        super(message);
    }
}
