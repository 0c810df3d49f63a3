package com.zenteno.weather;

import android.content.Context;
import java.io.File;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the File of {@link NetworkModule#cacheFile}.
 */
public final class NetworkModule_CacheFileFactory implements Factory<File> {
    private final NetworkModule module;
    private final Provider<Context> contextProvider;

    private NetworkModule_CacheFileFactory(NetworkModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    /**
     * Static factory over a private constructor; the context provider is stored and resolved only
     * in get.
     */
    public static NetworkModule_CacheFileFactory create(NetworkModule module, Provider<Context> contextProvider) {
        return new NetworkModule_CacheFileFactory(module, contextProvider);
    }

    @Override
    public File get() {
        // Each get resolves the context and calls the module again; a null from the module throws
        // instead of entering the graph.
        return Preconditions.checkNotNullFromProvides(module.cacheFile(contextProvider.get()));
    }
}
