package com.zenteno.weather;

import android.content.Context;
import pl.zenteno.android.smartpush.network.SmartpushApiService;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the SmartpushApiService of {@link NetworkModule#smartpushApiService}.
 */
public final class NetworkModule_SmartpushApiServiceFactory implements Factory<SmartpushApiService> {
    private final NetworkModule module;
    private final Provider<Retrofit.Builder> retrofitBuilderProvider;
    private final Provider<Context> contextProvider;

    private NetworkModule_SmartpushApiServiceFactory(NetworkModule module, Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<Context> contextProvider) {
        this.module = module;
        this.retrofitBuilderProvider = retrofitBuilderProvider;
        this.contextProvider = contextProvider;
    }

    /**
     * Static factory over a private constructor; both providers are stored and resolved only in
     * get.
     */
    public static NetworkModule_SmartpushApiServiceFactory create(NetworkModule module, Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<Context> contextProvider) {
        return new NetworkModule_SmartpushApiServiceFactory(module, retrofitBuilderProvider, contextProvider);
    }

    @Override
    public SmartpushApiService get() {
        // Each get resolves a builder and a context and the module builds a new Retrofit and
        // service from them; a null from the module throws.
        return Preconditions.checkNotNullFromProvides(module.smartpushApiService(retrofitBuilderProvider.get(), contextProvider.get()));
    }
}
