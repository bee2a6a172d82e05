package com.synora.android.shared.core.exceptions;

/**
 * Reports an image that could not be downloaded.
 */
public class ImageNotDownloadedException extends RuntimeException {

    public ImageNotDownloadedException(String message) {
        super(message);
    }
}
