/*
 * Receives whole-app foreground and background events from ApplicationLifecycleHelper.
 */
package com.synora.android.shared.app;

public interface AppStateChangedListener {

    void onAppMaximized();
    void onAppMinimized();

}
