package com.synora.android.shared.core.exceptions;

/**
 * Reports an image url or file that can't be used as a post image.
 */
public class InvalidImageException extends RuntimeException {

    public InvalidImageException(String message) {
        super(message);
    }
}
