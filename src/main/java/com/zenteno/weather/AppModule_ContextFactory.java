package com.zenteno.weather;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the Context of {@link AppModule#context}.
 */
public final class AppModule_ContextFactory implements Factory<Context> {
    private final AppModule module;

    private AppModule_ContextFactory(AppModule module) {
        this.module = module;
    }

    public static AppModule_ContextFactory create(AppModule module) {
        return new AppModule_ContextFactory(module);
    }

    @Override
    public Context get() {
        return Preconditions.checkNotNullFromProvides(module.context());
    }
}
