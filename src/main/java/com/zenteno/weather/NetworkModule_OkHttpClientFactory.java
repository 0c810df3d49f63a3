package com.zenteno.weather;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the OkHttpClient of {@link NetworkModule#okHttpClient}.
 */
public final class NetworkModule_OkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule module;
    private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;
    private final Provider<Cache> cacheProvider;

    private NetworkModule_OkHttpClientFactory(NetworkModule module, Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider, Provider<Cache> cacheProvider) {
        this.module = module;
        this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
        this.cacheProvider = cacheProvider;
    }

    /**
     * Static factory over a private constructor; both providers are stored and resolved only in
     * get.
     */
    public static NetworkModule_OkHttpClientFactory create(NetworkModule module, Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider, Provider<Cache> cacheProvider) {
        return new NetworkModule_OkHttpClientFactory(module, httpLoggingInterceptorProvider, cacheProvider);
    }

    @Override
    public OkHttpClient get() {
        // Each get resolves the interceptor and the cache, and the module builds a new client
        // around them; a null from the module throws.
        return Preconditions.checkNotNullFromProvides(module.okHttpClient(httpLoggingInterceptorProvider.get(), cacheProvider.get()));
    }
}
