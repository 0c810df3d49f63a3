package com.zenteno.weather;

import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the Retrofit.Builder of {@link NetworkModule#retrofitBuilder}.
 */
public final class NetworkModule_RetrofitBuilderFactory implements Factory<Retrofit.Builder> {
    private final NetworkModule module;
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final Provider<Gson> gsonProvider;

    private NetworkModule_RetrofitBuilderFactory(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
        this.gsonProvider = gsonProvider;
    }

    /**
     * Static factory over a private constructor; both providers are stored and resolved only in
     * get.
     */
    public static NetworkModule_RetrofitBuilderFactory create(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
        return new NetworkModule_RetrofitBuilderFactory(module, okHttpClientProvider, gsonProvider);
    }

    @Override
    public Retrofit.Builder get() {
        // Each get resolves a client and a Gson and the module returns a new builder with them; a
        // null from the module throws.
        return Preconditions.checkNotNullFromProvides(module.retrofitBuilder(okHttpClientProvider.get(), gsonProvider.get()));
    }
}
