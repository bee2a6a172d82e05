/*
 * Checked exception with just a message text, which callers must handle.
 */
package com.synora.android.firebot.exceptions;

public class UnsupportedMessageException extends Exception {
  public UnsupportedMessageException(String message) {
    super(message);
  }
}
