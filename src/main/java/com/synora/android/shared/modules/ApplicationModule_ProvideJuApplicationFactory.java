/*
 * Supplies the application object held by an ApplicationModule through a Provider. Both get() and
 * the static provideJuApplication call the module's provideJuApplication, then pass the result
 * through Preconditions.checkNotNull, which throws with the given message if the module returns
 * null.
 */
package com.synora.android.shared.modules;

import com.synora.android.shared.app.Synora;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApplicationModule_ProvideJuApplicationFactory implements Provider<Synora> {
  public final ApplicationModule module;

  public ApplicationModule_ProvideJuApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Synora get() {
    return provideJuApplication(module);
  }

  public static ApplicationModule_ProvideJuApplicationFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideJuApplicationFactory(module);
  }

  public static Synora provideJuApplication(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideJuApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
