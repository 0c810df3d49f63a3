package com.zenteno.weather;

import java.io.File;
import okhttp3.Cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the Cache of {@link NetworkModule#cache}.
 */
public final class NetworkModule_CacheFactory implements Factory<Cache> {
    private final NetworkModule module;
    private final Provider<File> fileProvider;

    private NetworkModule_CacheFactory(NetworkModule module, Provider<File> fileProvider) {
        this.module = module;
        this.fileProvider = fileProvider;
    }

    /**
     * Static factory over a private constructor; the provider is stored and resolved only in get.
     */
    public static NetworkModule_CacheFactory create(NetworkModule module, Provider<File> fileProvider) {
        return new NetworkModule_CacheFactory(module, fileProvider);
    }

    @Override
    public Cache get() {
        // Nothing is kept: each get provides the file again and calls the module, and a null
        // result throws.
        return Preconditions.checkNotNullFromProvides(module.cache(fileProvider.get()));
    }
}
