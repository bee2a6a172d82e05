package com.synora.android.shared.modules;

import com.synora.android.shared.app.Synora;

import dagger.Module;
import dagger.Provides;

/**
 * Module which provides all required dependencies about the application.
 */
@Module
public class ApplicationModule {

    public Synora application;

    public ApplicationModule(Synora application) {
        this.application = application;
    }

    /**
     * Hands out the instance given to the constructor; a null one fails when the factory provides
     * it.
     */
    @Provides
    public Synora provideJuApplication() {
        return application;
    }
}
