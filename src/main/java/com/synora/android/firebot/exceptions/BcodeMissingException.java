/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.synora.android.firebot.exceptions;

public class BcodeMissingException extends Exception {
  public BcodeMissingException(String message) {
    super(message);
  }
}
