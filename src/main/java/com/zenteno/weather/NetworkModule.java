package com.zenteno.weather;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;

import dagger.Module;
import dagger.Provides;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import pl.zenteno.android.mobeacon.network.MobeaconApiService;
import pl.zenteno.android.smartpush.network.SmartpushApiService;
import pogoda.weather.R;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides the HTTP client and the SDKs' API services, each at the address its setting names.
 */
@Module
public class NetworkModule {
    @Provides
    public HttpLoggingInterceptor httpLoggingInterceptor() {
        // BASIC logs only the request and response lines, not headers or bodies.
        return new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
    }

    @Provides
    public File cacheFile(Context context) {
        // The "http" subdirectory of the app's cache directory, which the system may clear.
        return new File(context.getCacheDir(), "http");
    }

    @Provides
    public Cache cache(File cacheFile) {
        // Size limit 10 * 1024 * 1024 = 10,485,760 bytes, i.e. 10 MiB.
        return new Cache(cacheFile, 10 * 1024 * 1024);
    }

    @Provides
    public OkHttpClient okHttpClient(HttpLoggingInterceptor loggingInterceptor, Cache cache) {
        return new OkHttpClient.Builder().addInterceptor(loggingInterceptor).cache(cache).build();
    }

    @Provides
    public Retrofit.Builder retrofitBuilder(OkHttpClient okHttpClient, Gson gson) {
        // Returns the builder rather than a built Retrofit, so each service can set its own base
        // URL.
        return new Retrofit.Builder().client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson));
    }

    @Provides
    public MobeaconApiService mobeaconApiService(Retrofit.Builder builder, Context context) {
        // The URL string must end in '/', or Retrofit's baseUrl rejects it.
        return builder.baseUrl(context.getString(R.string.mobeacon_api_url)).build().create(MobeaconApiService.class);
    }

    @Provides
    public SmartpushApiService smartpushApiService(Retrofit.Builder builder, Context context) {
        return builder.baseUrl(context.getString(R.string.smartpush_api_url)).build().create(SmartpushApiService.class);
    }
}
