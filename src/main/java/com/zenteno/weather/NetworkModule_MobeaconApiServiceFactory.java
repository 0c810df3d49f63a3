package com.zenteno.weather;

import android.content.Context;
import pl.zenteno.android.mobeacon.network.MobeaconApiService;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the MobeaconApiService of {@link NetworkModule#mobeaconApiService}.
 */
public final class NetworkModule_MobeaconApiServiceFactory implements Factory<MobeaconApiService> {
    private final NetworkModule module;
    private final Provider<Retrofit.Builder> retrofitBuilderProvider;
    private final Provider<Context> contextProvider;

    private NetworkModule_MobeaconApiServiceFactory(NetworkModule module, Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<Context> contextProvider) {
        this.module = module;
        this.retrofitBuilderProvider = retrofitBuilderProvider;
        this.contextProvider = contextProvider;
    }

    /**
     * Static factory over a private constructor; both providers are stored and resolved only in
     * get.
     */
    public static NetworkModule_MobeaconApiServiceFactory create(NetworkModule module, Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<Context> contextProvider) {
        return new NetworkModule_MobeaconApiServiceFactory(module, retrofitBuilderProvider, contextProvider);
    }

    @Override
    public MobeaconApiService get() {
        // Each get resolves a builder and a context and the module builds a new Retrofit and
        // service from them; a null from the module throws.
        return Preconditions.checkNotNullFromProvides(module.mobeaconApiService(retrofitBuilderProvider.get(), contextProvider.get()));
    }
}
