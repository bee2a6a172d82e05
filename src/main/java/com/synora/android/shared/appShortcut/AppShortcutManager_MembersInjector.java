/*
 * Assigns a Synora instance to an AppShortcutManager's injectable field.
 */
package com.synora.android.shared.appShortcut;

import com.synora.android.shared.app.Synora;

public final class AppShortcutManager_MembersInjector {
  public static void injectSynora(AppShortcutManager instance, Synora synora) {
    instance.synora = synora;
  }
}
