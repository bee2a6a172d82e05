package com.synora.android.jobs.login;

import android.content.pm.ShortcutManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowShortcutManager;

import java.util.List;

/**
 * Robolectric's ShortcutManager, with disableShortcuts as the framework does it: a disabled
 * shortcut is no longer one of the app's dynamic shortcuts (a pinned copy stays, disabled).
 */
@Implements(value = ShortcutManager.class, minSdk = 25)
public class FrameworkShortcutManager extends ShadowShortcutManager {

    @Implementation
    @Override
    protected void disableShortcuts(List<String> shortcutIds, CharSequence disabledMessage) {
        super.disableShortcuts(shortcutIds, disabledMessage);
        removeDynamicShortcuts(shortcutIds);
    }
}
