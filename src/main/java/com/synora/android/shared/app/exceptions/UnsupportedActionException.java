/*
 * Checked exception that carries only a caller-supplied message.
 */
package com.synora.android.shared.app.exceptions;

public class UnsupportedActionException extends Exception{

    public UnsupportedActionException(String message) {
        super(message);
    }
}
