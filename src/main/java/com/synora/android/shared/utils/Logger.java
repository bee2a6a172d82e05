/*
 * Offers a debug call d taking a key and message, whose body is empty.
 */
package com.synora.android.shared.utils;

public class Logger {

  public static void d(String key, String message) {
  }
}
