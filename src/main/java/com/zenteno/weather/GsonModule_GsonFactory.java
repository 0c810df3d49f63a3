package com.zenteno.weather;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the Gson of {@link GsonModule#gson}.
 */
public final class GsonModule_GsonFactory implements Factory<Gson> {
    private final GsonModule module;

    private GsonModule_GsonFactory(GsonModule module) {
        this.module = module;
    }

    public static GsonModule_GsonFactory create(GsonModule module) {
        return new GsonModule_GsonFactory(module);
    }

    @Override
    public Gson get() {
        return Preconditions.checkNotNullFromProvides(module.gson());
    }
}
