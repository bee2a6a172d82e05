package com.synora.android.shared.components;

import com.synora.android.shared.appShortcut.AppShortcutManager;
import com.synora.android.shared.modules.ApplicationModule;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The application's Dagger component: provides what ApplicationModule provides to the classes
 * injected below.
 */
@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    void inject(AppShortcutManager appShortcutManager);
}
