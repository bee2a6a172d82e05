/*
 * Builds the application's dependency graph around one ApplicationModule. The Builder takes the
 * module, and build() checks that it was given before wrapping it in a component. Each inject call
 * then sets a field on an AppShortcutManager to the value that
 * ApplicationModule_ProvideJuApplicationFactory gets from that module, which is the component's
 * only state.
 */
package com.synora.android.shared.components;

import com.synora.android.shared.appShortcut.AppShortcutManager;
import com.synora.android.shared.appShortcut.AppShortcutManager_MembersInjector;
import com.synora.android.shared.modules.ApplicationModule;
import com.synora.android.shared.modules.ApplicationModule_ProvideJuApplicationFactory;

import dagger.internal.Preconditions;

/**
 * ApplicationComponent in the shape Dagger's annotation processor generates for it (written by
 * hand, as no processor runs in this build).
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerApplicationComponent implements ApplicationComponent {
  private final ApplicationModule applicationModule;

  private DaggerApplicationComponent(ApplicationModule applicationModuleParam) {
    this.applicationModule = applicationModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(AppShortcutManager appShortcutManager) {
    injectAppShortcutManager(appShortcutManager);
  }

  private AppShortcutManager injectAppShortcutManager(AppShortcutManager instance) {
    // The component caches nothing, so every inject goes back to the module through the factory.
    AppShortcutManager_MembersInjector.injectSynora(instance, ApplicationModule_ProvideJuApplicationFactory.provideJuApplication(applicationModule));
    return instance;
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull rejects a null module at once, so this setter never stores null.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public ApplicationComponent build() {
      // This throws when applicationModule(...) was never called, because there is no default
      // module, so call it before build().
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new DaggerApplicationComponent(applicationModule);
    }
  }
}
