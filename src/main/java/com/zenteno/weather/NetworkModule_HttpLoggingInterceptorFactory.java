package com.zenteno.weather;

import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the HttpLoggingInterceptor of {@link NetworkModule#httpLoggingInterceptor}.
 */
public final class NetworkModule_HttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
    private final NetworkModule module;

    private NetworkModule_HttpLoggingInterceptorFactory(NetworkModule module) {
        this.module = module;
    }

    /**
     * Static factory over a private constructor; the module is the only dependency.
     */
    public static NetworkModule_HttpLoggingInterceptorFactory create(NetworkModule module) {
        return new NetworkModule_HttpLoggingInterceptorFactory(module);
    }

    @Override
    public HttpLoggingInterceptor get() {
        // Each get asks the module for a new interceptor; a null from the module throws instead of
        // entering the graph.
        return Preconditions.checkNotNullFromProvides(module.httpLoggingInterceptor());
    }
}
