/*
 * Callback contract for the app moving between foreground and background.
 */
package com.synora.android.app;

public interface AppStateChangedListener {

  void onAppMaximized();

  void onAppMinimized();
}
