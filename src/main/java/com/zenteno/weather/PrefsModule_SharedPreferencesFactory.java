package com.zenteno.weather;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the SharedPreferences of {@link PrefsModule#sharedPreferences}.
 */
public final class PrefsModule_SharedPreferencesFactory implements Factory<SharedPreferences> {
    private final PrefsModule module;
    private final Provider<Context> contextProvider;

    private PrefsModule_SharedPreferencesFactory(PrefsModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    /**
     * Static factory over a private constructor; the context provider is stored and resolved only
     * in get.
     */
    public static PrefsModule_SharedPreferencesFactory create(PrefsModule module, Provider<Context> contextProvider) {
        return new PrefsModule_SharedPreferencesFactory(module, contextProvider);
    }

    @Override
    public SharedPreferences get() {
        // Each get resolves the context and calls the module again; a null from the module throws
        // instead of entering the graph.
        return Preconditions.checkNotNullFromProvides(module.sharedPreferences(contextProvider.get()));
    }
}
