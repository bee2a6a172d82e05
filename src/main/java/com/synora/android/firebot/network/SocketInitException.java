/*
 * Checked exception that carries the underlying failure as its cause.
 */
package com.synora.android.firebot.network;

public class SocketInitException extends Exception {
    public SocketInitException(Exception e) {
        super(e);
    }
}
